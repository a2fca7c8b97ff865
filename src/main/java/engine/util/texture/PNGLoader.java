/*
 * Decodes a PNG stream into a RawData for OpenGL upload. getPNG checks the signature, then reads
 * chunks until the stream ends and hands each one to an Image, which keeps the IHDR header and
 * appends every IDAT payload to one compressed buffer. After Image.flush, the header fields are
 * validated and the colour type picks the GL formats. getDeflatedData then inflates the buffer,
 * undoes each row's filter, flips the rows to bottom-first order and keeps one byte per sample.
 * Any failure prints a message and returns null.
 */
package engine.util.texture;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

	public class PNGLoader
	{
		private PNGLoader(){}
		
		/**
		 * fileSize is not used here; the chunk loop reads until the stream ends.
		 */
		public static RawData getPNG(InputStream input, int fileSize)
		{
			DataInputStream in = new DataInputStream(input);
			long signature = 0;
			try 
			{
				signature = in.readLong();
			}
			catch (IOException e1) 
			{
				System.err.println("Error while reading png signature");
				return null;
			}
			
			// The standard eight-byte PNG signature, read as one big-endian long.
			if(signature != 0x89504E470D0A1A0AL)
			{
				System.err.println("This is not a .png file");
				return null;
			}
			
			Image image = new Image();
			
			try 
			{
				// The loop has no exit test. It ends when a read reaches end of stream
				// (EOFException) or fails with another IOException; both are caught below, and the
				// chunks gathered so far are used. A chunk cut off partway through is dropped,
				// because an exception escapes before image.add.
				while(true)
				{
					int length = in.readInt();
					// readInt is signed, so a length field of 2^31 or more shows up here as
					// negative.
					if(length < 0)
					{
						System.out.println("Computed this length: " + length);
						System.err.println("File is too long");
						return null;
					}
					byte[] chunkType = new byte[4];
					in.readFully(chunkType);
					
					byte[] chunkData = readChunkData(in, length);
					
					// Reading the CRC moves the stream to the next chunk's length field; its value
					// is not compared.
					@SuppressWarnings("unused")
					int crc = in.readInt(); //last four bytes are CRC data
					
					Chunk c = new Chunk(chunkType, chunkData);
					
					image.add(c);
				}
			}
			catch(EOFException eof){}
			catch (IOException e)
			{
			}
			
			
			//cleanup
			image.flush();
			
			// This check must come before any header getter. Those getters index the IHDR data up
			// to offset 12, so a missing chunk would throw NullPointerException and a short one
			// ArrayIndexOutOfBoundsException.
			if(image.ihdr == null || image.ihdr.getData().length < 13)
			{
				System.err.println("Missing or invalid IHDR chunk");
				return null;
			}
			
			//check if compression and filtering format are valid
			if(image.getCompression() != 0 || image.getFilter() != 0)
			{
				System.err.println("This image is not compressed correctly");
				return null;
			}
			//Check if interlace format is valid
			if(image.getInterlace() != 0)
			{
				System.err.println("interlace is currently unsupported by png");
				return null;
			}
			
			//loop through the different color types
			int dstPixelFormat = 0;
			int srcPixelFormat = 0;
			// Only colour types 2 and 6 at depth 8 or 16 pass. Source and destination formats
			// match because the buffer ends up with one byte per channel at either depth.
			switch(image.getColorType())
			{
				//greyscale
				case 0:
					System.err.println("grayscale is currently unsupported by png");
					return null;
				//True color
				case 2:
					dstPixelFormat = GL11.GL_RGB;
					if(image.getBitDepth() == 8 || image.getBitDepth() == 16)
						srcPixelFormat = GL11.GL_RGB;
					else
					{
						System.err.println("Not a valid RGB pixel depth");
						return null;
					}
					break;
				//Indexed
				case 3:
					System.err.println("palette is currently unsupported by png");
					return null;
				//Greyscale with alpha
				case 4:
					System.err.println("grayscale with alpha is currently unsupported by png");
					return null;
				//True color with alpha
				case 6:
					dstPixelFormat = GL11.GL_RGBA;
					if(image.getBitDepth() == 8 || image.getBitDepth() == 16)
						srcPixelFormat = GL11.GL_RGBA;
					else
					{
						System.err.println("Not a valid RGB pixel depth");
						return null;
					}
					break;
				default:
					System.err.println("Unsupported color type");
					return null;
			}
			
			// The returned buffer's position is at its end. The texture loaders rewind it before
			// upload.
			ByteBuffer pixels = image.getDeflatedData();
			if(pixels == null)
			{
				return null;
			}
			
			return new RawData(image.getWidth(), image.getHeight(), dstPixelFormat, srcPixelFormat, pixels);
		}
		
		/**
		 * Copies at most 8192 bytes at a time, so memory grows with the bytes actually present,
		 * not with the declared length. A stream that ends early throws EOFException, which ends
		 * getPNG's chunk loop; a length of 0 gives an empty array.
		 */
		private static byte[] readChunkData(DataInputStream in, int length) throws IOException
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
			byte[] buffer = new byte[8192];
			int remaining = length;
			while(remaining > 0)
			{
				int read = in.read(buffer, 0, Math.min(remaining, buffer.length));
				if(read < 0)
					throw new EOFException();
				out.write(buffer, 0, read);
				remaining -= read;
			}
			return out.toByteArray();
		}
	    
	    private static class Chunk
	    {
	    	byte[] chunkType;
	        byte[] chunkData;
	        
	        private Chunk(byte[] chunkType, byte[] chunkData)
	        {
	            this.chunkType = chunkType;
	            this.chunkData = chunkData;
	        }
	        
	        public byte[] getData()
	        {
	            return chunkData;
	        }
	        
	        /**
	         * Decodes the four type bytes so they can be compared with "IHDR" and "IDAT".
	         */
	        public String getType()
	        {
	        	try 
	        	{
					return new String(chunkType, "UTF8");
				}
	        	catch (UnsupportedEncodingException e) 
	        	{
					return "";
				}
	        }
	        
	        public byte getByte(int pos)
	        {
	        	return chunkData[pos];
	        }
	        
	        /**
	         * Example: bytes 00 00 01 00 at pos give 256.
	         */
	        public int getInt(int pos)
	        {
	        	//big endian
	        	int number = 0;
	        	
	        	for(int i = 0; i < 4; i++)
	        	{
	        		number = number | ((chunkData[pos + i] & 0xFF) << ((3 - i) * 8));
	        	}
	        	
	        	return number;
	        }
	    }
	    
	    /**
	     * Holds the state built up by the chunk loop: the header chunk and the concatenated IDAT
	     * payloads. flush must be called before the header getters and getDeflatedData are used.
	     */
	    private static class Image
	    {
	    	private Chunk ihdr;
	    	
	    	private ArrayList<Chunk> chunks = new ArrayList<Chunk>();
	    	
	    	private boolean isReading = true;
	    	private ByteArrayOutputStream compressedData = new ByteArrayOutputStream();
	    	
	    	public Image()
	    	{
	    		
	    	}
	    	
	    	public void add(Chunk chunk)
	    	{
	    		if(chunk.getType().equals("IHDR"))
	    		{
	    			// A later IHDR chunk replaces an earlier one.
	    			ihdr = chunk;
	    		}
	    		else if(isReading)
	    		{
	    			// IDAT payloads are joined in the order they arrive. Only the joined bytes
	    			// form the zlib stream that getDeflatedData inflates.
	    			if(chunk.getType().equals("IDAT"))
	    			{
	    				try 
	    				{
							compressedData.write(chunk.getData());
						}
			    		catch (IOException e) 
	    				{
						}
	    			}
	    		}
	    		
	    		chunks.add(chunk);
	    	}
	    	
	    	public ByteBuffer getDeflatedData()
	    	{
				Inflater inflater = new Inflater();
				try 
				{
					int bytesPerPixel = getBytesPerPixel();
					
					// Computed as a long so that overflow is caught. For example, 50000 × 50000 ×
					// 4 = 10^10, which exceeds Integer.MAX_VALUE and is rejected.
					long size = (long) this.getWidth() * this.getHeight() * bytesPerPixel;
					if(this.getWidth() <= 0 || this.getHeight() <= 0 || bytesPerPixel <= 0 || size > Integer.MAX_VALUE)
					{
						System.err.println("Invalid image dimensions");
						return null;
					}
					
					// One byte a channel: a 16-bit sample keeps its high byte, which PNG stores first.
					int bytesPerSample = getBitDepth() / 8;
					// Example: a 2×2 RGBA image at 16 bits has 8 bytes per pixel. filtered then
					// holds 32 bytes, and data holds 16.
					ByteBuffer data = BufferUtils.createByteBuffer(this.getWidth() * this.getHeight() * bytesPerPixel / bytesPerSample);
					byte[] filtered = new byte[this.getWidth() * this.getHeight() * bytesPerPixel];
					inflater.setInput(this.compressedData.toByteArray());

					// One scanline without its leading filter byte; the same array is reused for
					// every row.
					byte[] row = new byte[this.getWidth() * this.getBytesPerPixel()];
					for(int y = 0; y < this.getHeight(); y++)
					{
						byte[] b = new byte[1];
						//read filter type byte; a stream that ends early gives no image
						if(inflater.inflate(b) != 1 || inflater.inflate(row) != row.length)
						{
							System.err.println("Image data ends early");
							return null;
						}
						
						// Each filter rebuilds bytes from bytes already decoded in filtered,
						// working top row first. Sums are cast to byte, so they wrap modulo 256.
						switch(b[0])
						{
							case 0: 
								for(int x = 0; x < row.length; x++)
								{
									filtered[y * row.length + x] = row[x];
								}
								break;
							// The first bytesPerPixel bytes have no left neighbour, which counts
							// as 0, so they are copied unchanged.
							case 1:
								/* must do pixel per pixel, because of byte over/underflow mismatch*/
								for(int x = 0; x < bytesPerPixel; x++)
								{
									filtered[y * row.length + x] = row[x];
								}
								for(int x = bytesPerPixel; x < row.length; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + filtered[y * row.length + (x - bytesPerPixel)]);
								}
								break;
							// getAbove gives 0 on the first row, so there this filter acts like
							// filter 0.
							case 2:
								for(int x = 0; x < row.length; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + getAbove(filtered, y, row.length, x));
								}
								break;
							// Adds the unsigned floor mean of left and above. Example: left 200
							// and above 100 give 150.
							case 3:
								/* must do pixel per pixel, because of byte over/underflow mismatch*/
								for(int x = 0; x < bytesPerPixel; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + getAverage((byte) 0, getAbove(filtered, y, row.length, x)));
								}
								for(int x = bytesPerPixel; x < row.length; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + getAverage(getAbove(filtered, y, row.length, x), filtered[y * row.length + (x - bytesPerPixel)]));
								}
								break;
							// In the first pixel, left and upper-left count as 0, which makes the
							// predictor the byte above.
							case 4:
								/* must do pixel per pixel, because of byte over/underflow mismatch*/
								for(int x = 0; x < bytesPerPixel; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + getPaethPredictor((byte)0, getAbove(filtered, y, row.length, x), (byte) 0));
								}
								for(int x = bytesPerPixel; x < row.length; x++)
								{
									filtered[y * row.length + x] = (byte) (row[x] + getPaethPredictor(filtered[y * row.length + (x - bytesPerPixel)], getAbove(filtered, y, row.length, x), getAbove(filtered, y, row.length, x - bytesPerPixel)));
								}
								break;
							// A filter type byte above 4 gives no image.
							default: 
								System.err.println("Not a valid filter format");
								return null;
						}
					}
					
					//flip rows vertically, png stores the top row first
					for(int y = 0; y < this.getHeight()/2; y++)
					{
						// Example: with a height of 3, rows 0 and 2 are swapped and row 1 stays in
						// place, since the loop runs height/2 = 1 time.
						for(int x = 0; x < row.length; x++)
						{
							byte b = filtered[y * row.length + x];
							filtered[y * row.length + x] = filtered[(this.getHeight() - y - 1) * row.length + x];
							filtered[(this.getHeight() - y - 1) * row.length + x] = b;
						}
					}
					
					// Keeps every bytesPerSample-th byte: all bytes at depth 8, and every other
					// byte at depth 16.
					for(int i = 0; i < filtered.length; i += bytesPerSample)
					{
						data.put(filtered[i]);
					}
					
					return data;
				}
				catch (DataFormatException e) 
				{
				}
				finally
				{
					// Releases the inflater's native memory on every path, including the early
					// returns.
					inflater.end();
				}

		    	// Reached only when inflate throws DataFormatException, meaning the compressed
		    	// data is malformed.
		    	return null;
	    	}
	    	
	    	private byte getAbove(byte[] filtered, int y, int rowLength, int x)
	    	{
	    		// Row 0 has no row above, which counts as 0.
	    		return (y == 0) ? 0 : filtered[(y - 1) * rowLength + x];
	    	}
	    	
	    	private int getUnsignedByte(byte b)
	    	{
	    		// Example: byte -1 gives 255.
	    		return b + ((b < 0) ? 256 : 0);
	    	}
	    	
	    	private byte getAverage(byte a, byte b)
	    	{
	    		int ia = getUnsignedByte(a);
	    		int ib = getUnsignedByte(b);
	    		// Example: bytes -1 (255) and 1 give 128.
	    		return (byte) ((ia + ib) / 2);
	    	}
	    	
	    	private byte getPaethPredictor(byte a, byte b, byte c)
	    	{
	    		int ia = getUnsignedByte(a);
	    		int ib = getUnsignedByte(b);
	    		int ic = getUnsignedByte(c);
	    		
	    	    // Example: with a=10, b=20 and c=15, p=15 and the distances are 5, 5 and 0, so c
	    	    // is returned.
	    	    int p = ia + ib - ic;
	    	    int pa = Math.abs(p - ia);
	    	    int pb = Math.abs(p - ib);
	    	    int pc = Math.abs(p - ic);
	    	    if (pa <= pb && pa <= pc) return a;
	    	    else if (pb <= pc) return b;
	    	    else return c;
	    	}
	    	
	    	public void flush()
	    	{
	    		try 
	    		{
					compressedData.flush();
				} 
	    		catch (IOException e) 
				{
				}
	    		// After this, add no longer appends IDAT data.
	    		isReading = false;
	    	}
	    	
	    	public int getWidth()
	    	{
	    		// IHDR layout: width at offset 0 and height at offset 4, both four-byte
	    		// big-endian. Bit depth, colour type, compression, filter and interlace are single
	    		// bytes at offsets 8 to 12.
	    		return ihdr.getInt(0);
	    	}
	    	
	    	public int getHeight()
	    	{
	    		return ihdr.getInt(4);
	    	}
	    	
	    	public int getBitDepth()
	    	{
	    		return ihdr.getByte(8);
	    	}
	    	
	    	public int getColorType()
	    	{
	    		return ihdr.getByte(9);
	    	}
	    	
	    	public int getCompression()
	    	{
	    		return ihdr.getByte(10);
	    	}
	    	
	    	public int getFilter()
	    	{
	    		return ihdr.getByte(11);
	    	}
	    	
	    	public int getInterlace()
	    	{
	    		return ihdr.getByte(12);
	    	}
	    	
	    	/**
	    	 * Channel count times bitDepth/8. Any other combination gives 0, which getDeflatedData
	    	 * rejects.
	    	 */
	    	public int getBytesPerPixel()
	    	{
	    		//True color
	            if(getColorType() == 2)
	            {
	            	if(getBitDepth() == 8)
	            		return 3;
	            	else if(getBitDepth() == 16)
	            		return 6;
	            	else
	            		return 0;
	            }
	    		//True color with alpha
	            else if(getColorType() == 6)
	            {
	            	if(getBitDepth() == 8)
	            		return 4;
	            	else if(getBitDepth() == 16)
	            		return 8;
	            	else
	            		return 0;
	            }
	            else
	            	return 0;
	    	}
	    }
	}
