/*
 * Loads a GLSL file holding a vertex section and a fragment section, compiles both, binds the
 * given attribute locations, links them into one program and caches the program id per file name.
 * The constructor drives the flow: compileShader reads and splits the file and compiles each
 * stage, then the constructor links the program and deletes the stage objects. Compile errors are
 * printed with their line numbers shifted to match the combined file. Callers enable the program,
 * send uniforms by name, then disable it.
 */
package engine.shader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.lwjgl.opengl.GL20;

public class Shader {
	
	/**
	 * A second Shader for a cached file skips compiling and linking, so its attributes argument is
	 * ignored and its log stays empty.
	 */
	private static HashMap<String, Integer> cache = new HashMap<String, Integer>();
	
	private String log = "";
	
	private int vertexShader;
	private int fragmentShader;
	private int program;
	
	private int vertexShaderLine;
	private int fragmentShaderLine;
	
	public Shader(String fileName, Map<Integer, String> attributes) {
		if(cache.containsKey(fileName)) {
			program = cache.get(fileName);
		} else {
			// Sets vertexShader and fragmentShader; a stage that fails to compile, or a file that
			// is missing, leaves 0.
			this.compileShader(fileName);

			program = GL20.glCreateProgram();
			GL20.glAttachShader(program, vertexShader);
			GL20.glAttachShader(program, fragmentShader);

			// Attribute bindings only take effect at link time, so they must come before
			// glLinkProgram.
			if (attributes != null) {
				for (Map.Entry<Integer, String> e : attributes.entrySet()) {
					GL20.glBindAttribLocation(program, e.getKey(), e.getValue());
				}
			}

			GL20.glLinkProgram(program);
			String infoLog = GL20.glGetProgramInfoLog(program,
					GL20.glGetProgrami(program, GL20.GL_INFO_LOG_LENGTH));
			if(infoLog != null && infoLog.trim().length() != 0) {
				log += infoLog;
			}
			// A failed link is only printed; the program id is still cached and returned.
			if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
				System.err.println("Failure in linking program. Error log:\n"
						+ infoLog);
			}

			// Release shader resources
			GL20.glDetachShader(program, vertexShader);
			GL20.glDetachShader(program, fragmentShader);
			GL20.glDeleteShader(vertexShader);
			GL20.glDeleteShader(fragmentShader);
			
			cache.put(fileName, program);
		}
	}
	
	private synchronized void compileShader(String fileName) {
		StringBuffer vertexBuffer = new StringBuffer();
		StringBuffer fragmentBuffer = new StringBuffer();
		
		int currentLine = 0;
		
		StringBuffer current = null;
		
		File file = new File(fileName);
		
		try {
			Scanner scanner = null;
			// A file system path wins over a classpath resource. A missing resource gives a null
			// stream, the Scanner constructor throws NullPointerException, and the catch below
			// handles it.
			if(file.exists()) {
				scanner = new Scanner(new FileInputStream(fileName));
			} else {
				scanner = new Scanner(Shader.class.getClassLoader().getResourceAsStream(fileName));
			}
			
			while(scanner.hasNext()) {
				String line = scanner.nextLine();
				
				if(line.trim().equals("#vertex shader")) {
					current = vertexBuffer;
					vertexShaderLine = currentLine+1;
				} else if(line.trim().equals("#fragment shader")) {
					current = fragmentBuffer;
					fragmentShaderLine = currentLine+1;
				} else if(current != null) {
					current.append(line + "\n");
				}
				
				currentLine++;
			}
			
			scanner.close();
		} catch (NullPointerException ex) {
			System.err.println("Could not find: " + fileName);
			return;
		} catch (FileNotFoundException e) {
			System.err.println("Could not find: " + fileName);
			return;
		}
		
		vertexShader = compileShader(fileName, vertexBuffer.toString(), GL20.GL_VERTEX_SHADER);
		fragmentShader = compileShader(fileName, fragmentBuffer.toString(), GL20.GL_FRAGMENT_SHADER);
	}
	
	/**
	 * Returns 0 on failure. Any nonempty info log is still appended to log.
	 */
	private int compileShader(String fileName, String shaderSource, int type) {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, shaderSource);
		GL20.glCompileShader(shader);
		String infoLog = GL20.glGetShaderInfoLog(shader,
				GL20.glGetShaderi(shader, GL20.GL_INFO_LOG_LENGTH));
		if(infoLog != null && infoLog.trim().length() != 0) {
			log += fileName + ": " + infoLog + "\n";
		}
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
			System.err.println("Failure in compiling " + fileName + ". Error log: \n"
					+ replaceLineNumber(getLineNumber(type), infoLog));
			return 0;
		}
		return shader;
	}
	
	/**
	 * Shifts driver error lines by baseNumber in two formats. With base 1, "0:12(5): x" becomes
	 * "0:13(5): x" and "0(12) : x" becomes "0(13) : x". Lines matching neither format are left out
	 * of the result.
	 */
	private String replaceLineNumber(int baseNumber, String message) {
		String[] split = message.split("\n");
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < split.length; i++) {
			if(split[i].matches("[0-9]*:[0-9]*.*")) {
				String[] split2 = split[i].split(":");
				if(split2.length >= 3) {
					int bracket = split2[1].indexOf("(");
					if(bracket >= 0) {
						int curNumber = Integer.parseInt(split2[1].substring(0, bracket));
						split2[1] = (curNumber+baseNumber) + "(" + split2[1].substring(bracket+1);
					} else {
						int curNumber = Integer.parseInt(split2[1]);
						split2[1]= "" + (curNumber + baseNumber);
					}
					
					for(int j = 0; j < split2.length; j++) {
						buffer.append(split2[j]);
						if(j < split2.length-1) buffer.append(":");
					}
					buffer.append("\n");
				} else {
					System.out.println("There occured an error while correcting line of: " + split[i]);
				}
			}
			else if(split[i].matches("[0-9]*\\([0-9]*\\).*")) {
				int firstBracket = split[i].indexOf("(");
				int lastBracket = split[i].indexOf(")");
				int curNumber = Integer.parseInt(split[i].substring(firstBracket+1, lastBracket));
				buffer.append(split[i].substring(0, firstBracket+1) + (curNumber + baseNumber) + split[i].substring(lastBracket, split[i].length()) + "\n");
			}
		}
		return buffer.toString();
	}
	
	private int getLineNumber(int type) {
		if(type == GL20.GL_VERTEX_SHADER) {
			return vertexShaderLine;
		} else if(type == GL20.GL_FRAGMENT_SHADER) {
			return fragmentShaderLine;
		}
		return 0;
	}
	
	/**
	 * Uniforms must be sent between enable and disable, because glUniform acts on the current
	 * program.
	 */
	public void enable() {
		GL20.glUseProgram(program);
	}
	
	public void disable() {
		GL20.glUseProgram(0);
	}
	
	public int getProgram() {
		return program;
	}
	
	public String getLog() {
		return log;
	}
	
	/**
	 * The location is looked up on every call; an unknown name gives -1, and OpenGL ignores
	 * uniform writes to -1.
	 */
	public void sendUniform1i(String name, int value) {
		int location = GL20.glGetUniformLocation(program, name);
		GL20.glUniform1i(location, value);
	}
	
	public void sendUniform1f(String name, float value) {
		int location = GL20.glGetUniformLocation(program, name);
		GL20.glUniform1f(location, value);
	}
	
	public void sendUniform4f(String name, float x, float y, float z, float w) {
		int location = GL20.glGetUniformLocation(program, name);
		GL20.glUniform4f(location, x, y, z, w);
	}

	public void sendUniform4f(String name, float[] values) {
		this.sendUniform4f(name, values[0], values[1], values[2], values[3]);
	}
	
	/**
	 * Rewinding lets the whole buffer be read from the start. With transpose false, OpenGL reads
	 * the 16 floats as column-major.
	 */
	public void sendUniformMatrix4(String name, FloatBuffer buffer) {
		buffer.rewind();
		int location = GL20.glGetUniformLocation(program, name);
		GL20.glUniformMatrix4(location, false, buffer);
	}
	
	public void sendUniformMatrix3(String name, FloatBuffer buffer) {
		buffer.rewind();
		int location = GL20.glGetUniformLocation(program, name);
		GL20.glUniformMatrix3(location, false, buffer);
	}

}
