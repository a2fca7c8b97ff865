/*
 * Keeps all OpenAL state for the engine in static fields. init creates the context and sends the
 * listener's starting values. loadALSample decodes an Ogg file once per path into a buffer, caches
 * that buffer under the path, and gives each caller a new source bound to it. destroy stops and
 * deletes every source and buffer, then tears down the context and device. init has to run first:
 * while soundworks is false, loadALBuffer returns -1 instead of a buffer.
 */
package engine.sound;

import engine.util.ogg.OggInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCcontext;
import org.lwjgl.openal.ALCdevice;
import org.lwjgl.openal.OpenALException;

public class SoundManager {
	
	/**
	 * Set only when AL.create succeeds; it gates listener setup, buffer loading and destroy.
	 */
	private static boolean soundworks;
	
	/**
	 * Maps a file path to its OpenAL buffer name, so each file is decoded once and several sources
	 * can share one buffer.
	 */
	private static HashMap<String, Integer> loadedFiles;
	/**
	 * Every source made by loadALSample is recorded here so that destroy can delete it.
	 */
	private static ArrayList<Integer> sources;
	
	private static FloatBuffer listenerPosition;
	private static FloatBuffer listenerVelocity;
	/**
	 * The orientation uses six floats: the facing direction, then the up vector.
	 */
	private static FloatBuffer listenerOrientation;
	
	static {
		soundworks = false;
		loadedFiles = new HashMap<String, Integer>();
		sources = new ArrayList<Integer>();
		listenerPosition = BufferUtils.createFloatBuffer(3).put(new float[]{0.0f, 0.0f, 0.0f});
		listenerVelocity = BufferUtils.createFloatBuffer(3).put(new float[]{0.0f, 0.0f, 0.0f});
		// The default listener faces down -Z with +Y as up.
		listenerOrientation = BufferUtils.createFloatBuffer(6).put(new float[]{0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f});
	}
	
	private SoundManager() {} /*a private constructor prevents creating an object of this class*/
	
	public static void init()
	{
		initAL();
		if (soundworks)
			initListenerValues();
	}
	
	private static void initAL()
	{
		try {
			AL.create();
			soundworks = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			// On failure the error is only printed, soundworks stays false, and init skips the
			// listener setup.
			return;
		}
		// Reading the error clears any flag left over from context creation, so later checks see
		// only new errors.
		AL10.alGetError();
	}
	
	private static void initListenerValues()
	{
		// The static block filled these buffers with put, so flip resets the position to 0 and the
		// limit to the floats written, and OpenAL reads them from the start.
		listenerOrientation.flip();
		listenerPosition.flip();
		listenerVelocity.flip();
		AL10.alListener(AL10.AL_POSITION, listenerPosition);
		AL10.alListener(AL10.AL_VELOCITY, listenerVelocity);
		AL10.alListener(AL10.AL_ORIENTATION, listenerOrientation);
	}
	
	/**
	 * setListenerPosition
	 * @param position
	 * 	new position for listener to be at
	 * −	Updates listener (player) position in the sound manager
	 **/
	public static void setListenerPosition(float[] position)
	{
		// put throws BufferOverflowException if the array has more than 3 floats. The new buffer
		// replaces the stored one, so the getter returns the last value sent.
		FloatBuffer listenerPos = BufferUtils.createFloatBuffer(3).put(position);
		listenerPos.flip();
		listenerPosition = listenerPos;
		AL10.alListener(AL10.AL_POSITION, listenerPos);
	}
	
	public static float[] getListenerPosition()
	{
		// Absolute get(i) ignores the buffer position and returns a copy, so callers cannot change
		// the stored buffer.
		return new float[] {listenerPosition.get(0), listenerPosition.get(1), listenerPosition.get(2)};
	}
	
	public static void setListenerVelocity(float[] listenerVelocity)
	{
		FloatBuffer listenerVel = BufferUtils.createFloatBuffer(6).put(listenerVelocity);
		listenerVel.flip();
		SoundManager.listenerVelocity = listenerVel;
		AL10.alListener(AL10.AL_VELOCITY, listenerVel);
	}
	
	public static float[] getListenerVelocity()
	{
		return new float[] {listenerVelocity.get(0), listenerVelocity.get(1), listenerVelocity.get(2)};
	}
	
	/**
	 * setListenerOrientation
	 * @param orientation
	 * 	new orientation for the listener
	 * -	Updates orientation in the sound manager. The array holds the direction the listener is looking in,
	 * 	followed by its up-vector. (The up-vector has to be perpendicular to the direction you're looking in!)
	 **/
	public static void setListenerOrientation(float[] orientation)
	{
		// An array longer than 6 floats overflows the buffer and throws.
		FloatBuffer listenerOri = BufferUtils.createFloatBuffer(6).put(orientation);
		listenerOri.flip();
		listenerOrientation = listenerOri;
		AL10.alListener(AL10.AL_ORIENTATION, listenerOri);
	}
	
	public static float[] getListenerOrientation()
	{
		return new float[] {
			listenerOrientation.get(0), listenerOrientation.get(1), listenerOrientation.get(2),
			listenerOrientation.get(3), listenerOrientation.get(4), listenerOrientation.get(5)
			};
	}
	
	public static int loadALSample(String fileName)
	{
		IntBuffer source = BufferUtils.createIntBuffer(1);
		// The buffer is fetched or decoded before the source is generated, so load errors surface
		// first.
		int buffer = getLoadedALBuffer(fileName);
		
		AL10.alGenSources(source); /*generate the audio source*/

		int result;
		if ((result = AL10.alGetError()) != AL10.AL_NO_ERROR) /*check for errors*/
		{
			// Error codes are turned into their constant names, for example AL_OUT_OF_MEMORY, for
			// the exception message.
			throw new OpenALException(getALErrorString(result));
		}
		AL10.alSourcei(source.get(0), AL10.AL_BUFFER, buffer);
		
		sources.add(source.get(0));
		
		return source.get(0);
	}

	private static int getLoadedALBuffer(String fileName)
	{
		if (!loadedFiles.containsKey(fileName))
		{
			// The first call for a path decodes the file; later calls get the cached name,
			// including a cached -1.
			loadedFiles.put(fileName, loadALBuffer(fileName));
		}
		return loadedFiles.get(fileName);
	}
	
	private static int loadALBuffer(String fileName)
	{
		InputStream in = null;
		File file = new File(fileName);
		
		// The file system is tried first. A path missing on disk is then looked up as a classpath
		// resource.
		if (file.exists()) {
			try {
				in = new FileInputStream(fileName);
			} catch (FileNotFoundException e1) {
				System.out.println("File not found as input stream: " + fileName);
			}
		} else {
			in = SoundManager.class.getClassLoader().getResourceAsStream(fileName);
		}

		// A missing file throws even when sound is off, because this check comes before the
		// soundworks test.
		if (in == null) {
			throw new RuntimeException("Resource not found: " + fileName);
		}
		
		// Without OpenAL the stream is closed and -1 is returned, and that value is cached for the
		// path.
		if (!soundworks)
		{
			System.out.println("sound does not work");
			try { in.close(); } catch (IOException e) {}
			return -1;
		}
		
		IntBuffer buffer = BufferUtils.createIntBuffer(1);
		AL10.alGenBuffers(buffer);
		
		int result;
		if ((result = AL10.alGetError()) != AL10.AL_NO_ERROR) /*check for errors*/
		{
			throw new OpenALException(getALErrorString(result));
		}
		
		try
		{
			ByteArrayOutputStream dataout = new ByteArrayOutputStream();
			OggInputStream oggInput = new OggInputStream(in);
			
			// Decoded PCM is copied one byte at a time into memory, so the whole track is held
			// before upload.
			while (!oggInput.atEnd()) /*Manually extracting the decoded audio data from the ogg file*/
			{
				dataout.write(oggInput.read());
			}

			byte[] data = dataout.toByteArray();
			// A direct buffer is used for the native call. rewind makes alBufferData read from
			// byte 0.
			ByteBuffer oggData = ByteBuffer.allocateDirect(data.length);
			oggData.put(data);
			oggData.rewind();

			// The data is uploaded as 16-bit samples: more than one channel means stereo,
			// otherwise mono. The sample rate comes from the stream.
			AL10.alBufferData(buffer.get(0), oggInput.getChannels() > 1 ? AL10.AL_FORMAT_STEREO16 : AL10.AL_FORMAT_MONO16, oggData, oggInput.getRate());
			oggInput.close();
		}
		catch (Exception e)
		{
			System.out.println("Unable to load: " + fileName);
			try { in.close(); } catch (IOException e1) {}
		}
		
		// Any error left by alBufferData is thrown here.
		if ((result = AL10.alGetError()) != AL10.AL_NO_ERROR) /*check for errors*/
		{
			throw new OpenALException(getALErrorString(result));
		}
		
		return buffer.get(0);
	}
	
	private static String getALErrorString(int err)
	{
		// Unknown codes fall through to a generic message.
		switch (err) {
			case AL10.AL_NO_ERROR:
				return "AL_NO_ERROR";
			case AL10.AL_INVALID_NAME:
				return "AL_INVALID_NAME";
			case AL10.AL_INVALID_ENUM:
				return "AL_INVALID_ENUM";
			case AL10.AL_INVALID_VALUE:
				return "AL_INVALID_VALUE";
			case AL10.AL_INVALID_OPERATION:
				return "AL_INVALID_OPERATION";
			case AL10.AL_OUT_OF_MEMORY:
				return "AL_OUT_OF_MEMORY";
			default:
				return "No such error code";
		}
	}

	public static void destroy()
	{
		// If OpenAL never started there is nothing to release.
		if (!soundworks)
			return;
		IntBuffer scratch = BufferUtils.createIntBuffer(1);
		Iterator<Integer> iter = sources.iterator();
		
		while (iter.hasNext())
		{
			scratch.put(0, iter.next().intValue());
			
			// Stop is repeated until the source no longer reports AL_PLAYING, then the source is
			// deleted.
			do
			{
				AL10.alSourceStop(scratch);
			}
			while (AL10.alGetSourcei(scratch.get(0), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING);
			
			AL10.alDeleteSources(scratch);
		}
		
		// Buffers are deleted only after every source is gone, because OpenAL refuses to delete a
		// buffer still attached to a source.
		Iterator<Integer> iter2 = loadedFiles.values().iterator();
		while (iter2.hasNext())
		{
			scratch.put(0, iter2.next().intValue());
			AL10.alDeleteBuffers(scratch);
		}
		
		// Both tables are emptied, so a later load does not reuse names from the destroyed
		// context.
		sources.clear();
		loadedFiles.clear();
		
		ALCcontext context = ALC10.alcGetCurrentContext();
		ALCdevice device = ALC10.alcGetContextsDevice(context);
		// The context is released as current before it is destroyed. The device is closed last
		// because the context belongs to it.
		ALC10.alcMakeContextCurrent(null);
		ALC10.alcDestroyContext(context);
		ALC10.alcCloseDevice(device);
	}
}
