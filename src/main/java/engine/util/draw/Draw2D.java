package engine.util.draw;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * Class that provides easy drawing methods for 2D Graphics
 *
 */
public class Draw2D {

    /**
     * private constructor to prevent from initialize
     */
    private Draw2D() {
    }
    /**
     * One shared buffer is refilled by every draw call. It holds 24 floats, of which drawImage
     * uses 20: 4 vertices times 3 position floats, then 4 times 2 texture floats. rewind leaves
     * the limit at capacity, so every upload sends all 24 floats. Stale floats past the written
     * ones are uploaded but not drawn.
     */
    private static FloatBuffer buffer = BufferUtils.createFloatBuffer(6 * 2 * 2);
    private static int vboID;
    private static int vaoID;

    /**
     * inits the data for the 2D Graphic drawing
     */
    public static void init() {

        // This needs a current GL context. It must run before any draw method, or the ids stay 0.
        vboID = glGenBuffers();
        vaoID = glGenVertexArrays();

    }

    /**
     * destroy needed buffer data
     */
    public static void destroy() {

        // After this the ids are stale. init must be called again before drawing.
        glDeleteBuffers(vboID);
        glDeleteVertexArrays(vaoID);

    }

    /**
     * draws an openGL image with zero as depth
     * @param texture openGL image pointer
     * @param x x position
     * @param y y position 
     * @param width  width of the image to draw
     * @param height height of the image to draw
     */
    public static void drawImage(int texture, int x, int y, int width, int height) {

        // The texture is bound only for this draw and then reset to 0.
        glBindTexture(GL_TEXTURE_2D, texture);
        // The texture rectangle 0,0,1,1 selects the whole image.
        drawImage(x, y, width, height, 0, 0, 1, 1);
        glBindTexture(GL_TEXTURE_2D, 0);

    }

    /**
     * draws an openGL image with given depth
     * @param texture openGL image pointer
     * @param x x position
     * @param y y position 
     * @param width  width of the image to draw
     * @param height height of the image to draw
     * @param depth depth of the image to draw
     */
    public static void drawImage(int texture, int x, int y, int width, int height, float depth) {

        glBindTexture(GL_TEXTURE_2D, texture);
        drawImage(x, y, width, height, 0, 0, 1, 1, depth);
        glBindTexture(GL_TEXTURE_2D, 0);

    }

    /**
     * draws an openGL image with the given percentage parameters and zero as depth
     * @param x x position
     * @param y y position 
     * @param width  width of the image to draw
     * @param height height of the image to draw
     * @param texX x % position in the image
     * @param texY y % position in the image
     * @param texWidth width multiplicator in % of the image
     * @param texHeight height multiplicator in % of the image
     */
    public static void drawImage(float x, float y, float width, float height, float texX, float texY, float texWidth, float texHeight) {

        buffer.rewind();
        // The corners go (x,y), (x+w,y), (x+w,y+h), (x,y+h), so the triangle fan of 4 vertices
        // covers the quad with two triangles.
        buffer.put(x);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y + height);
        buffer.put(0);
        buffer.put(x);
        buffer.put(y + height);
        buffer.put(0);

        // v runs opposite to y. With the full texture, the corner at y gets v = 1 and the corner
        // at y + height gets v = 0.
        buffer.put(texX);
        buffer.put(texY + texHeight);
        buffer.put(texX + texWidth);
        buffer.put(texY + texHeight);
        buffer.put(texX + texWidth);
        buffer.put(texY);
        buffer.put(texX);
        buffer.put(texY);

        buffer.rewind();

        glBindVertexArray(vaoID);
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);

        glEnableVertexAttribArray(0);
        // Positions and texture coordinates are stored as two packed blocks, not interleaved, so
        // the stride is 0. The texture block starts after 4 * 3 floats, which is 48 bytes.
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, 0 * 4);
        glEnableVertexAttribArray(1);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, 0, 3 * 4 * 4);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        draw(GL_TRIANGLE_FAN, 4);

    }

    /**
     * draws an openGL image with the given percentage parameters and the defined depth
     * @param x x position
     * @param y y position 
     * @param width  width of the image to draw
     * @param height height of the image to draw
     * @param texX x % position in the image
     * @param texY y % position in the image
     * @param texWidth width multiplicator in % of the image
     * @param texHeight height multiplicator in % of the image
     * @param depth depth of the image
     */
    public static void drawImage(int x, int y, int width, int height, float texX, float texY, float texWidth, float texHeight, float depth) {

        buffer.rewind();
        // The int coordinates are widened to float by put.
        buffer.put(x);
        buffer.put(y);
        buffer.put(depth);
        buffer.put(x + width);
        buffer.put(y);
        buffer.put(depth);
        buffer.put(x + width);
        buffer.put(y + height);
        buffer.put(depth);
        buffer.put(x);
        buffer.put(y + height);
        buffer.put(depth);

        buffer.put(texX);
        buffer.put(texY + texHeight);
        buffer.put(texX + texWidth);
        buffer.put(texY + texHeight);
        buffer.put(texX + texWidth);
        buffer.put(texY);
        buffer.put(texX);
        buffer.put(texY);

        buffer.rewind();

        glBindVertexArray(vaoID);
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);

        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, 0 * 4);
        glEnableVertexAttribArray(1);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, 0, 3 * 4 * 4);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        draw(GL_TRIANGLE_FAN, 4);

    }

    /**
     * draws an ractangle
     * @param x x position of the ractangle
     * @param y y position of the ractangle
     * @param width width of the ractangle
     * @param height height of the ractangle
     */
    public static void drawRect(float x, float y, float width, float height) {

        buffer.rewind();
        buffer.put(x);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y + height);
        buffer.put(0);
        buffer.put(x);
        buffer.put(y + height);
        buffer.put(0);
        buffer.rewind();

        glBindVertexArray(vaoID);
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);

        // Only positions are set up here. The fill and outline do not read texture coordinates
        // from this upload.
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, 0 * 4);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        // GL_LINE_LOOP joins the fourth corner back to the first, which closes the outline.
        draw(GL_LINE_LOOP, 4);

    }

    /**
     * draws an filled ractangle
     * @param x x position of the ractangle
     * @param y y position of the ractangle
     * @param width width of the ractangle
     * @param height height of the ractangle
     */
    public static void fillRect(float x, float y, float width, float height) {

        buffer.rewind();
        buffer.put(x);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y);
        buffer.put(0);
        buffer.put(x + width);
        buffer.put(y + height);
        buffer.put(0);
        buffer.put(x);
        buffer.put(y + height);
        buffer.put(0);
        buffer.rewind();

        glBindVertexArray(vaoID);
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);

        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, 0 * 4);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        draw(GL_TRIANGLE_FAN, 4);

    }

    /**
     * draws a line
     * @param startX x position of the start point
     * @param startY y position of the start point 
     * @param endX x position of the end point
     * @param endY y position of the end point
     */
    public static void drawLine(float startX, float startY, float endX, float endY) {

        buffer.rewind();
        buffer.put(startX);
        buffer.put(startY);
        buffer.put(0);
        buffer.put(endX);
        buffer.put(endY);
        buffer.put(0);
        buffer.rewind();

        glBindVertexArray(vaoID);
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);

        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, 0, 0 * 4);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        // Only the first two vertices of the shared buffer are drawn.
        draw(GL_LINES, 2);

    }

    /**
     * helper method that draws the vertex array and disables the attribute arrays afterwards
     * @param type type of the gl drawing call
     * @param length the length of the draw elements
     */
    private static void draw(int type, int length) {

        // This draws with whatever attribute setup the calling method just recorded in vaoID.
        glBindVertexArray(vaoID);
        glDrawArrays(type, 0, length);
        glDisableVertexAttribArray(0);
        glDisableVertexAttribArray(1);
        glBindVertexArray(0);

    }

}
