/*
 * Builds one GL_TEXTURE_2D_ARRAY from several image files. Each file is decoded through
 * TextureLoader.loadRawData, all layers must match layer 0 in size and formats, and the pixels are
 * joined layer after layer into one buffer that a single glTexImage3D call uploads. On any failure
 * it returns 0.
 */
package engine.util.texture;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

	public class TextureArrayLoader 
	{
		public static int loadTextureArray(String[] files, int minFilter, int magFilter, int textureWrapS, int textureWrapT, boolean mipmapped)
		{
			String version = GL11.glGetString(GL11.GL_VERSION);
			// The major version comes from the first character of GL_VERSION; for example, "3.3.0"
			// gives 3. A version below 3 prints a warning, and loading still goes on.
			int majorVersion = Integer.parseInt(version.charAt(0) + "");
			
			if(majorVersion < 3)
			{
				System.err.println("You need opengl version 3.0 or higher to use texture arrays. It could be, that this is not supported on your system. ");
			}
			
			if(files == null || files.length == 0)
			{
				System.err.println("Invalid nuber of file names while requesting texture array");
				return 0;
			}
				
			
			RawData[] rawData = new RawData[files.length];
			for(int i = 0; i < rawData.length; i++)
			{
				// Raw data is cached per path, so a file listed twice gives the same RawData
				// object both times.
				rawData[i] = TextureLoader.loadRawData(files[i]);
				if(rawData[i] == null)
					return 0;
			}
			
			//Test if all textures are the same size
			for(int i = 1; i < files.length; i++)
			{
				if(rawData[0].getWidth() != rawData[i].getWidth() || rawData[0].getHeight() != rawData[i].getHeight())
				{
					System.err.println("It is required, that any texture in an array has the same dimension");
					return 0;
				}
				
				if(rawData[0].getSrcPixelFormat() != rawData[i].getSrcPixelFormat() || rawData[0].getDstPixelFormat() != rawData[i].getDstPixelFormat())
				{
					System.err.println("It is required, that any texture in an array has the same pixel formats");
					return 0;
				}
			}
			
			// All layers have the same capacity, e.g. 3 layers of 64x64 RGB need 3 x 12288
			// = 36864 bytes.
			ByteBuffer texels = BufferUtils.createByteBuffer(rawData[0].getTextureBuffer().capacity() * rawData.length);
			for(int i = 0; i < rawData.length; i++)
			{
				//load the data
				rawData[i].getTextureBuffer().rewind();//Ensure position is set to zero
				// put copies the source's remaining bytes and advances its position. Rewinding
				// first ensures the whole layer is copied even after an earlier upload moved it.
				texels.put(rawData[i].getTextureBuffer());
			}
			// Resets texels so the upload reads from the first layer.
			texels.rewind();
			
			//generate texture
			int textureID = GL11.glGenTextures();
			GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, textureID);
			GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY, GL11.GL_TEXTURE_WRAP_S, textureWrapS);
			GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY, GL11.GL_TEXTURE_WRAP_T, textureWrapT);
			GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			GL11.glTexParameteri(GL30.GL_TEXTURE_2D_ARRAY, GL11.GL_TEXTURE_MAG_FILTER, magFilter);

			// upload all layers at once; the loaders pack rows without padding
			GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
			// The depth argument is the layer count, so layer i is the i-th file.
			GL12.glTexImage3D(GL30.GL_TEXTURE_2D_ARRAY, 0, rawData[0].getDstPixelFormat(), rawData[0].getWidth(), rawData[0].getHeight(), rawData.length, 0, rawData[0].getSrcPixelFormat(), GL11.GL_UNSIGNED_BYTE, texels);
			if(mipmapped)
				GL30.glGenerateMipmap(GL30.GL_TEXTURE_2D_ARRAY);
			
			// Unbinding keeps later array-texture calls from changing this texture.
			GL11.glBindTexture(GL30.GL_TEXTURE_2D_ARRAY, 0);

			return textureID;
		}
	}
