/*
 * Turns image paths into OpenGL texture names. A path is looked up on the classpath first and on
 * the filesystem second, decoded by the loader chosen from its extension, and uploaded as a
 * GL_TEXTURE_2D. Decoded RawData and texture names are cached in two static maps keyed by the
 * exact path string. The shorter loadTexture overloads fill in defaults and call the full one, and
 * dealloc clears only the texture-name cache.
 */
package engine.util.texture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class TextureLoader 
{
	private final static String BMP = "bmp";
	private final static String PNG = "png";
	private final static String JPG = "jpg";
	private final static String JPEG = "jpeg";
	private final static String TIFF = "tiff";
	private final static String TIF = "tif";
	
	private final static String[] EXTENSIONS = new String[]{ BMP, PNG, JPG, JPEG, TIFF, TIF };
	
	private static HashMap<String, Integer> imageIDCache = new HashMap<String, Integer>();
	private static HashMap<String, RawData> rawDataCache = new HashMap<String, RawData>();
	
	private TextureLoader(){}

	//Linear filtering, repeat wrapping, no mipmaps
	public static int loadTexture(String file)
	{
		return loadTexture(file, GL11.GL_LINEAR, GL11.GL_LINEAR, false);
	}
	
	//Repeat wrapping
	public static int loadTexture(String file, int minFilter, int magFilter, boolean mipmapped)
	{
		return loadTexture(file, minFilter, magFilter, GL11.GL_REPEAT, GL11.GL_REPEAT, mipmapped);
	}
	
	//Full control loading
	public static int loadTexture(String file, int minFilter, int magFilter, int textureWrapS, int textureWrapT, boolean mipmapped)
	{
		// A cache hit returns the earlier texture whatever filter, wrap or mipmap arguments are
		// passed now.
		if(imageIDCache.containsKey(file))
			return imageIDCache.get(file);
		
		//Load the raw data
		final RawData rawData = loadRawData(file);
		// Failures are not cached, so a later call tries the file again.
		if(rawData == null)
			return 0;
		
		//generate texture
		final int texture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, textureWrapS);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, textureWrapT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, magFilter);

		rawData.getTextureBuffer().rewind();//Ensure position is set to zero
		// The loaders pack rows without padding; GL's default expects rows padded to four bytes.
		GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
		
		if(mipmapped)
			GLU.gluBuild2DMipmaps(GL11.GL_TEXTURE_2D, rawData.getDstPixelFormat(), rawData.getWidth(), rawData.getHeight(), rawData.getSrcPixelFormat(), GL11.GL_UNSIGNED_BYTE, rawData.getTextureBuffer());
        else
        	GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, rawData.getDstPixelFormat(), rawData.getWidth(), rawData.getHeight(), 0, rawData.getSrcPixelFormat(), GL11.GL_UNSIGNED_BYTE, rawData.getTextureBuffer());
		
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		
		imageIDCache.put(file, texture);
		
		return texture;
	}
	
	/**
	 * Raw data stays cached, so reloading a file after this skips decoding but creates a new
	 * texture name.
	 */
	public static void dealloc()
	{
		for(Integer tex : imageIDCache.values())
		{
			GL11.glDeleteTextures(tex);
		}
		imageIDCache.clear();
	}
	
	/**
	 * Returns the lower-cased text after the last dot; for example, "a/Tex.PNG" gives "png". A
	 * name with no dot, with only a leading dot, or ending in a dot leaves ending null, which
	 * matches no entry and throws.
	 */
	private static String getExtension(String file)
	{
		String ending = null;
		int i = file.lastIndexOf('.');
		if (i > 0 &&  i < file.length() - 1)
		{
			ending = file.substring(i+1).toLowerCase();
		}
		
		for(i = 0; i < EXTENSIONS.length; i++)
		{
			if( EXTENSIONS[i].equals(ending) )
				return ending;
		}
		
		throw new IllegalArgumentException("The following image extension is not supported: " + ending);
	}
	
	public static RawData loadRawData(String file)
	{
		if(rawDataCache.containsKey(file))
			return rawDataCache.get(file);
		
		// A classpath resource takes precedence over a file of the same path.
		final URL url = TextureLoader.class.getClassLoader().getResource(file);
		final File f = new File(file);
		if( url == null && !f.exists() )
		{
			System.err.println("Cannot find: "+ file);
			return null;
		}
		
		InputStream input = null;
		int fileSize = 0;
		if( url != null )
		{
			// BMPLoader reads exactly fileSize bytes, while PNGLoader ignores the value.
			// File.length gives 0 when the URL's path is not a file on disk.
			fileSize = (int)new File(url.getPath()).length();
			input = TextureLoader.class.getClassLoader().getResourceAsStream(file);
			if(input == null)
			{
				System.err.println("Error occured while loading file as a url: "+file);
				return null;
			}
		}
		else
		{
			fileSize = (int)f.length();
			try 
			{
				input = new FileInputStream(f);
			} 
			catch (FileNotFoundException e) 
			{
				System.err.println("Error occured while loading file as a file: "+file);
				e.printStackTrace();
				return null;
			}
		}
		
		//Get file ending
		String extension = null;
		try
		{
			extension = getExtension(file);
		}
		catch(IllegalArgumentException iae)
		{
			iae.printStackTrace();
			// An unsupported extension ends the whole process rather than returning null.
			System.exit(1);
		}
		
		//Read raw data from image
		RawData rawData = null;
		if( extension.equals( BMP ) )
		{
			rawData = BMPLoader.getBMP(input, fileSize);
		}
		else if( extension.equals( PNG ) )
		{
			rawData = PNGLoader.getPNG(input, fileSize);
		}
		else if( extension.equals( JPG ) || extension.equals( JPEG ) || extension.equals( TIFF ) || extension.equals( TIF ) )
		{
			//no loader for these formats, rawData stays null
		}
		
		try 
		{
			// The stream is closed whether decoding worked or not.
			input.close();
		}
		catch (IOException e) 
		{
			System.out.println("Error occured while closing the input stream");
		}

		if(rawData == null)
		{
			System.err.println("The image is not valid!");
			return null;
		}
		
		// Only successful decodes are cached.
		rawDataCache.put(file, rawData);
		
		return rawData;
	}
}
