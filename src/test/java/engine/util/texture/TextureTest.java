/*
 * Checks the texture loaders against small images written at run time into a temporary folder,
 * after a display is opened for GL uploads. write saves PIXELS as 8-bit RGB PNG or BMP, and
 * write16 stores the same colours as 16-bit samples. bytes copies a whole buffer from position 0.
 * Every path tested, whether file, split stream, palette, 16-bit or GL read-back, must turn these
 * inputs into the same bottom-up RGB bytes in EXPECTED.
 */
package engine.util.texture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL11;

public class TextureTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 3x2 pixels: top row red, green, blue; bottom row white, black, grey.
	 */
	private static final int[][] PIXELS = { { 0xFF0000, 0x00FF00, 0x0000FF }, { 0xFFFFFF, 0x000000, 0x808080 } };

	/**
	 * The bytes the loaders give for PIXELS: bottom row first, RGB.
	 */
	private static final byte[] EXPECTED = { -1, -1, -1, 0, 0, 0, -128, -128, -128, -1, 0, 0, 0, -1, 0, 0, 0, -1 };

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	private static String write(String name, int width) throws IOException {
		BufferedImage image = new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, PIXELS[y][x % 3]);
		File file = folder.newFile(name);
		// The last three letters of the name pick the ImageIO format, png or bmp.
		ImageIO.write(image, name.substring(name.length() - 3), file);
		return file.getPath();
	}

	/**
	 * PIXELS at 16 bits a sample, each high byte the 8-bit value over a low byte of 0x5A; with
	 * alpha, an alpha of 0x80 over it.
	 */
	private static String write16(String name, boolean alpha) throws IOException {
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), alpha, false,
				alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		WritableRaster raster = model.createCompatibleWritableRaster(3, 2);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				for (int band = 0; band < raster.getNumBands(); band++)
					raster.setSample(x, y, band, (band < 3 ? PIXELS[y][x] >> (16 - 8 * band) & 0xFF : 0x80) << 8 | 0x5A);
		File file = folder.newFile(name);
		ImageIO.write(new BufferedImage(model, raster, false, null), "png", file);
		return file.getPath();
	}

	private static byte[] bytes(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.capacity()];
		// rewind ignores the buffer's current position, and capacity, not limit, sets the length,
		// so the whole backing store is compared.
		buffer.rewind();
		buffer.get(bytes);
		return bytes;
	}

	@Test
	public void pngAndBmpFilesGiveTheirPixelsAndAreCached() throws IOException {
		String png = write("a.png", 3);
		String bmp = write("a.bmp", 3);
		RawData pngData = TextureLoader.loadRawData(png);
		assertEquals(3, pngData.getWidth());
		assertEquals(GL11.GL_RGB, pngData.getSrcPixelFormat());
		assertArrayEquals(EXPECTED, bytes(pngData.getTextureBuffer()));
		assertArrayEquals(EXPECTED, bytes(TextureLoader.loadRawData(bmp).getTextureBuffer()));
		// A stream that gives the file in two reads.
		byte[] file = Files.readAllBytes(Paths.get(bmp));
		// getBMP is given the full file length, so it must keep reading past the first 60-byte
		// part to get all the pixels.
		InputStream parts = new SequenceInputStream(new ByteArrayInputStream(file, 0, 60), new ByteArrayInputStream(file, 60, file.length - 60));
		assertArrayEquals(EXPECTED, bytes(BMPLoader.getBMP(parts, file.length).getTextureBuffer()));
		// An 8-bit bitmap gives the colours of its palette.
		byte[][] palette = new byte[3][256];
		// Palette entry i holds PIXELS row i/3, column i%3. c selects red, green or blue by
		// shifting 16, 8 or 0.
		for (int i = 0; i < 6; i++)
			for (int c = 0; c < 3; c++)
				palette[c][i] = (byte) (PIXELS[i / 3][i % 3] >> (16 - 8 * c));
		BufferedImage indexed = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, palette[0], palette[1], palette[2]));
		// Indices 0 to 5 laid out row by row reproduce PIXELS through the palette.
		indexed.getRaster().setDataElements(0, 0, 3, 2, new byte[] { 0, 1, 2, 3, 4, 5 });
		File indexedFile = folder.newFile("indexed.bmp");
		ImageIO.write(indexed, "bmp", indexedFile);
		RawData indexedData = TextureLoader.loadRawData(indexedFile.getPath());
		assertEquals(GL11.GL_RGB, indexedData.getSrcPixelFormat());
		assertArrayEquals(EXPECTED, bytes(indexedData.getTextureBuffer()));
		// 16-bit samples keep their high byte.
		RawData deep = TextureLoader.loadRawData(write16("deep.png", false));
		assertEquals(GL11.GL_RGB, deep.getSrcPixelFormat());
		assertArrayEquals(EXPECTED, bytes(deep.getTextureBuffer()));
		RawData deepAlpha = TextureLoader.loadRawData(write16("alpha.png", true));
		assertEquals(GL11.GL_RGBA, deepAlpha.getSrcPixelFormat());
		// These are the first two bottom-row pixels, white then black, each with alpha 0x80 read
		// as -128. A 3x2 RGBA buffer is 24 bytes.
		assertArrayEquals(new byte[] { -1, -1, -1, -128, 0, 0, 0, -128 }, Arrays.copyOf(bytes(deepAlpha.getTextureBuffer()), 8));
		assertEquals(24, deepAlpha.getTextureBuffer().capacity());

		// Loading the same path twice yields the same id, while the PNG loaded with mipmapping
		// gets a different one.
		int texture = TextureLoader.loadTexture(bmp);
		assertEquals(texture, TextureLoader.loadTexture(bmp));
		assertNotEquals(texture, TextureLoader.loadTexture(png, GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, true));
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		ByteBuffer uploaded = BufferUtils.createByteBuffer(18);
		// Pack alignment 1 is needed because a 3-pixel RGB row is 9 bytes. With GL's default of 4,
		// each row would be padded and the 18-byte buffer would not match.
		GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, uploaded);
		assertArrayEquals(EXPECTED, bytes(uploaded));
	}

	@Test
	public void classpathImagesLoadAndMissingOnesGiveNull() {
		assertTrue(TextureLoader.loadTexture("img/demo/planets/planet1.png") > 0);

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// A missing image prints "Cannot find:" and its path to standard error and returns
			// null instead of throwing.
			assertNull(TextureLoader.loadRawData("img/none.png"));
		} finally {
			System.setErr(err);
		}
		assertEquals("Cannot find: img/none.png", printed.toString().trim());
		// A missing path gives texture id 0 from both the single-texture loader and the array
		// loader.
		assertEquals(0, TextureLoader.loadTexture("img/none.png"));
		assertEquals(0, TextureArrayLoader.loadTextureArray(new String[] { "img/none.png" }, GL11.GL_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, false));
	}

	@Test
	public void textureArraysNeedLayersOfOneSizeAndFormat() throws IOException {
		String small = write("small.png", 3);
		String wide = write("wide.png", 6);
		// Layers 3 and 6 pixels wide differ in size, and the RGB layer next to the 16-bit RGBA one
		// differs in format. Each mismatch returns 0, while two equal layers give a nonzero array
		// texture.
		assertEquals(0, TextureArrayLoader.loadTextureArray(new String[] { small, wide }, GL11.GL_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, false));
		assertEquals(0, TextureArrayLoader.loadTextureArray(new String[] { small, write16("layer.png", true) }, GL11.GL_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, false));
		assertTrue(TextureArrayLoader.loadTextureArray(new String[] { small, small }, GL11.GL_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, true) > 0);
	}
}
