package engine.gui.elements;

import engine.util.draw.Draw2D;
import engine.util.texture.TextureLoader;

import org.lwjgl.opengl.GL11;

/**
 * An image the GUI draws its components with. A border, in pixels of the image, keeps its size
 * when the image is drawn larger or smaller; only the parts between the borders stretch.
 */
public class Image {

    private int texture;
    private int width;
    private int height;
    private int border;

    /**
     * @param file The image, from the classpath or a file
     * @param width The image's width in pixels
     * @param height The image's height in pixels
     */
    public Image(String file, int width, int height) {
        this.texture = TextureLoader.loadTexture(file);
        this.width = width;
        this.height = height;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Draws the image into the rectangle as nine parts: corners, edges and middle.
     */
    public void draw(float x, float y, float width, float height) {
        float borderX = Math.min(border, width / 2);
        float borderY = Math.min(border, height / 2);
        float[] xs = { x, x + borderX, x + width - borderX, x + width };
        float[] ys = { y, y + borderY, y + height - borderY, y + height };
        float[] us = { 0, border / (float) this.width, 1 - border / (float) this.width, 1 };
        // The loaders keep the bottom row first, so the image's top is v = 1.
        float[] vs = { 1, 1 - border / (float) this.height, border / (float) this.height, 0 };

        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                Draw2D.drawImage(xs[i], ys[j], xs[i + 1] - xs[i], ys[j + 1] - ys[j], us[i], vs[j + 1], us[i + 1] - us[i], vs[j] - vs[j + 1]);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
    }

}
