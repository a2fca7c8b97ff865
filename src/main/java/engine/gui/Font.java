package engine.gui;

/**
 * A font the GUI draws text with, in the colour last sent to the GUI shader.
 */
public interface Font {

    /**
     * Height of one line of text in pixels.
     */
    public float getHeight();

    /**
     * Width of the given text in pixels.
     */
    public float getWidth(String text);

    /**
     * Draws the text with its left edge at x and the bottom of its line at y (GUI coordinates, y
     * downward).
     */
    public void draw(String text, float x, float y);

}
