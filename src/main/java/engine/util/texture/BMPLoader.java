package engine.util.texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

	public class BMPLoader 
	{
		private BMPLoader(){}
		
		/**
		 * Reads fileSize bytes into memory and parses the header from that copy, so fileSize
		 * decides how many bytes are looked at.
		 */
		public static RawData getBMP(InputStream input, int fileSize)
		{
			if(input == null)
			{
				System.err.println("No input stream in getBMP().");
				return null;
			}
			
			byte[] data = new byte[fileSize];
			try 
			{
				new DataInputStream(input).readFully(data);
			}
			catch (IOException e1) 
			{
				System.err.println("Error while reading header in .bmp");
				return null;
			}
			
			// 0x22 (34) bytes is the smallest header that still covers the 4-byte compression
			// field read at 0x1e.
			if(data.length < 0x22)
			{
				System.err.println("Invalid .bmp header");
				return null;
			}
			
			// Copy to buffer
			ByteBuffer dataBuffer = BufferUtils.createByteBuffer(data.length).put(data);
			
			// read offset
			int offset = dataBuffer.getInt(0x0a);
				
			// read width
			int width = dataBuffer.getInt(0x12);
			
			// read height
			int height = dataBuffer.getInt(0x16);
			
			// read biBitCount
			short biBitCount = dataBuffer.getShort(0x1c);
			
			// read compression
			int biCompression = dataBuffer.getInt(0x1e);
			
			if(biCompression != 0)
			{
				System.err.println("Wrong Bitmap Compression used");
				return null;
			}
			
			// Computed in long so large dimensions cannot wrap, e.g. 40000 x 40000 x 24 bits is
			// about 3.8e10.
			long imageBits = (long) width * height * biBitCount;
			// Each stored row is padded to a multiple of four bytes.
			int rowSize = (int) (((long) width * biBitCount / 8 + 3) / 4 * 4);
			// Ensures every pixel byte read below lies inside data and that the int size at
			// allocation cannot overflow.
			if(width <= 0 || height <= 0 || biBitCount <= 0 || offset < 0 || imageBits > Integer.MAX_VALUE
					|| (long) offset + (long) rowSize * height > data.length)
			{
				System.err.println("Invalid .bmp dimensions");
				return null;
			}
			
			// An 8-bit pixel is an index into the palette after the info header, whose entries are
			// blue, green, red and one unused byte; it gives the three colour bytes of its entry.
			int pixelBytes = biBitCount == 8 ? 3 : biBitCount / 8;
			int palette = 0x0e + dataBuffer.getInt(0x0e);
			ByteBuffer imageData = BufferUtils.createByteBuffer(width * height * pixelBytes);
			// invert because BMP stores RGB as BGR
			for( int i = 0; i < width * height; i++ )
			{
				int pixel = offset + i / width * rowSize + i % width * biBitCount / 8;
				if(biBitCount == 8)
					pixel = palette + 4 * (dataBuffer.get(pixel) & 0xff);
				// Reverses the bytes within each pixel; depths under 8 bits copy nothing and are
				// rejected by the switch below.
				for( int j = pixelBytes - 1; j >= 0; j-- )
				{
					imageData.put(dataBuffer.get(pixel + j));
				}
			}
				
			int srcPixelFormat = 0;
			// Only 1 and 3 bytes per pixel are accepted.
			switch(biBitCount/8)
			{ 
				case 1 : 
				case 3: 
					srcPixelFormat = GL11.GL_RGB;
					break;
				default: 
					System.err.println("Wrong bit count");
					return null;
			}
			
			return new RawData(width, height, GL11.GL_RGB, srcPixelFormat, imageData);
		}
	}
