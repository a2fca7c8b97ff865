package engine.gui;

import engine.util.draw.Draw2D;

import java.awt.Color;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A TrueType font whose printable ASCII glyphs are drawn once into one texture, from which text is
 * then drawn glyph by glyph.
 */
public class BitmapFont implements Font {

    private static final char FIRST = 32;
    private static final char LAST = 126;

    private int texture;
    private int textureWidth;
    private int textureHeight;
    private int height;
    /**
     * Left edge of each glyph in the texture, and its advance width.
     */
    private int[] glyphX = new int[LAST - FIRST + 1];
    private int[] glyphWidth = new int[LAST - FIRST + 1];

    /**
     * Loads the font from the classpath, or from a file where the classpath has none.
     *
     * @param file The TrueType file
     * @param size The size in pixels
     * @param antiAlias Whether glyph edges are smoothed
     */
    public BitmapFont(String file, int size, boolean antiAlias) {
        java.awt.Font font;
        try (InputStream in = BitmapFont.class.getClassLoader().getResource(file) != null
                ? BitmapFont.class.getClassLoader().getResourceAsStream(file) : new FileInputStream(new File(file))) {
            font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont((float) size);
        } catch (IOException | FontFormatException e) {
            throw new RuntimeException("Cannot load font: " + file, e);
        }

        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        height = metrics.getHeight();
        for (char c = FIRST; c <= LAST; c++) {
            glyphX[c - FIRST] = textureWidth;
            glyphWidth[c - FIRST] = metrics.charWidth(c);
            // One pixel apart, so that linear filtering does not bleed into the neighbour.
            textureWidth += glyphWidth[c - FIRST] + 1;
        }
        g.dispose();
        textureHeight = height;

        BufferedImage image = new BufferedImage(textureWidth, textureHeight, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                antiAlias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(Color.WHITE);
        for (char c = FIRST; c <= LAST; c++)
            g.drawString(String.valueOf(c), glyphX[c - FIRST], metrics.getAscent());
        g.dispose();

        // Bottom row first, as PNGLoader stores images, so v = 1 is the glyphs' top.
        ByteBuffer pixels = BufferUtils.createByteBuffer(textureWidth * textureHeight * 4);
        for (int y = textureHeight - 1; y >= 0; y--) {
            for (int x = 0; x < textureWidth; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
            }
        }
        pixels.rewind();

        texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, textureWidth, textureHeight, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Characters outside printable ASCII count as a space; a null text is 0 wide and draws nothing.
     */
    @Override
    public float getWidth(String text) {
        float width = 0;
        for (int i = 0; text != null && i < text.length(); i++)
            width += glyphWidth[glyph(text.charAt(i))];
        return width;
    }

    @Override
    public void draw(String text, float x, float y) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        for (int i = 0; text != null && i < text.length(); i++) {
            int glyph = glyph(text.charAt(i));
            Draw2D.drawImage(x, y - height, glyphWidth[glyph], height,
                    glyphX[glyph] / (float) textureWidth, 0, glyphWidth[glyph] / (float) textureWidth, 1);
            x += glyphWidth[glyph];
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

    private int glyph(char c) {
        return c < FIRST || c > LAST ? 0 : c - FIRST;
    }
}
