/*
 * Tests shader loading against a GL context that TestDisplay opens once before any test. One test
 * loads a shader from the classpath with fixed attribute bindings and checks that it links, binds
 * the attribute and gives GUIShader the same program. The other writes a shader file whose vertex
 * stage uses an undefined name into a temporary folder, then captures standard error to read the
 * compile message.
 */
package engine.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL20;

public class ShaderTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	@Test
	public void classpathShaderLinksOnceAndIsCached() {
		Shader shader = new Shader("shader/engine/gui/guiRender.shader", Map.of(0, "vertex_in", 1, "texcoord_in"));
		// GL_LINK_STATUS reads 1 (GL_TRUE) only when the program linked.
		assertEquals(1, GL20.glGetProgrami(shader.getProgram(), GL20.GL_LINK_STATUS));
		// Location 0 shows that the key in the map became the attribute's bound location.
		assertEquals(0, GL20.glGetAttribLocation(shader.getProgram(), "vertex_in"));
		// The same program id coming from GUIShader shows that the program is shared rather than
		// built a second time.
		assertEquals(shader.getProgram(), new GUIShader().getProgram());
	}

	@Test
	public void compileErrorsNameTheFilesOwnLines() throws IOException {
		File file = folder.newFile("broken.shader");
		Files.writeString(file.toPath(), String.join("\n",
				"A shader with a mistake on line 7.",
				"",
				"#vertex shader",
				"#version 330 core",
				"in vec3 vertex_in;",
				"void main() {",
				"	gl_Position = vec4(vertex_in, 1.0) + undefinedName;",
				"}",
				"#fragment shader",
				"#version 330 core",
				"out vec4 color;",
				"void main() { color = vec4(1.0); }"));

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The test passes without catching anything, so a compile failure is printed rather than
		// thrown. The stream is swapped to capture that output and restored in finally, even if
		// the constructor throws.
		System.setErr(new PrintStream(printed, true));
		try {
			new Shader(file.getPath(), Map.of(0, "vertex_in"));
		} finally {
			System.setErr(err);
		}
		String message = printed.toString();
		assertTrue(message, message.startsWith("Failure in compiling " + file.getPath()));
		// Expecting 7 checks that the reported line is the file's own line, not one counted within
		// the vertex section.
		assertTrue(message, message.contains("0:7("));
		assertTrue(message, message.contains("undefinedName"));
	}
}
