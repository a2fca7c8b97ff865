package engine.util.draw;

import engine.gameObject.Model;
import engine.material.DefaultMaterial;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * creates a 3D disk model
 *
 */
public class Disk extends Model {

    /**
     * constructor for creating a diskmodel with given parameter
     * @param innerRadius the inner radius
     * @param outerRadius the outer radius
     * @param slices the slicesizes (high count = high detail) (small count = low detail) 
     * @param loops the loopsizes (high count = high detail) (small count = low detail) 
     */
    public Disk(float innerRadius, float outerRadius, int slices, int loops) {
        // The last argument is the index count that getTriangleCount returns, not a count of
        // triangles.
        setup(getIndexPointer(innerRadius, outerRadius, slices, loops), getVAOID(innerRadius, outerRadius, slices, loops), new DefaultMaterial(), 0, true, getTriangleCount(slices, loops));
        setBoundingRadius(outerRadius);
    }

    /**
     * creates the indexbuffer for the disk
     * @param innerRadius inner radius
     * @param outerRadius outer radius
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param loops loopsizes (high count = high detail) (small count = low detail) 
     * @return vbo ID
     */
    public static int getIndexPointer(float innerRadius, float outerRadius, int slices, int loops) {

        // The capacity is exactly slices * loops * 6, which is what the loops below write. The
        // buffer is never full early and never has slack.
        IntBuffer indexBuffer = BufferUtils.createIntBuffer(getTriangleCount(slices, loops));
        for (int i = 0; i < loops; i++) {
            // Each ring holds slices + 1 vertices, so the ring start for ring i is i * (slices +
            // 1). For example, with slices = 4, ring 2 starts at index 10.
            int baseIndexTop = i * (slices + 1);
            int baseIndexBottom = (i + 1) * (slices + 1);
            for (int j = 0; j < slices; j++) {
                // Each cell between two rings becomes two triangles: (bottom j, bottom j+1, top j)
                // and (top j, bottom j+1, top j+1). Both share the same winding.
                indexBuffer.put(j + baseIndexBottom);
                indexBuffer.put(j + 1 + baseIndexBottom);
                indexBuffer.put(j + baseIndexTop);
                indexBuffer.put(j + baseIndexTop);
                indexBuffer.put(j + 1 + baseIndexBottom);
                indexBuffer.put(j + 1 + baseIndexTop);
            }
        }
        // glBufferData uploads from the position to the limit, so the position must go back to 0
        // after filling.
        indexBuffer.rewind();

        int indexPointer = glGenBuffers();
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexPointer);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        return indexPointer;

    }

    /**
     * creates the array for the disk
     * @param innerRadius inner radius
     * @param outerRadius outer radius
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param loops loopsizes (high count = high detail) (small count = low detail) 
     * @return vao ID
     */
    public static int getVAOID(float innerRadius, float outerRadius, int slices, int loops) {

        // Example: slices = 4 and loops = 2 give 5 * 3 = 15 vertices and 120 floats.
        int numVertices = (slices + 1) * (loops + 1);
        FloatBuffer buffer = BufferUtils.createFloatBuffer(numVertices * 8);

        for (int i = 0; i <= loops; i++) {

            // This steps linearly from innerRadius to outerRadius. loops must be at least 1,
            // because 0 makes this a float 0/0, which is NaN, with no exception.
            float radius = innerRadius + i * (outerRadius - innerRadius) / loops;

            for (int j = 0; j <= slices; j++) {

                // When j equals slices the angle reaches 2 pi, which repeats the j = 0 position so
                // the ring closes. slices = 0 gives NaN here.
                float angle = 2.0f * (float) Math.PI * j / slices;
                float x = (float) Math.cos(angle) * radius;
                float z = (float) Math.sin(angle) * radius;

                buffer.put(x);
                buffer.put(0);
                buffer.put(z);
                // This maps the outer circle onto the unit texture square centered at 0.5. x =
                // outerRadius gives 1.0 and x = -outerRadius gives 0.0.
                buffer.put(x / outerRadius / 2 + 0.5f);
                buffer.put(z / outerRadius / 2 + 0.5f);
                // The disk lies in the XZ plane, so every normal is +Y.
                buffer.put(0);
                buffer.put(1);
                buffer.put(0);

            }
        }
        buffer.rewind();

        // There are 8 floats of 4 bytes each per vertex, giving 32 bytes. The attribute offsets
        // below are 0, 12 and 20 bytes.
        int stride = 4 * (3 + 2 + 3);

        int vaoID = glGenVertexArrays();
        glBindVertexArray(vaoID);

        int vboID = glGenBuffers();
        glBindBuffer(GL_ARRAY_BUFFER, vboID);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STATIC_DRAW);

        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, stride, 0 * 4);

        glEnableVertexAttribArray(1);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, stride, 3 * 4);
        
        glEnableVertexAttribArray(2);
        glVertexAttribPointer(2, 3, GL_FLOAT, false, stride, 5 * 4);

        // The attribute pointers already hold vboID, so unbinding GL_ARRAY_BUFFER does not detach
        // it from the VAO. vboID is reachable only through the VAO.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        return vaoID;

    }

    /**
     * method that returnes the number of triangles
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param loops loopsizes (high count = high detail) (small count = low detail) 
     * @return the number of triangles
     */
    public static int getTriangleCount(int slices, int loops) {
        // This is the index count, three per triangle. Example: slices = 4 and loops = 2 give 48
        // indices for 16 triangles.
        return slices * 2 * loops * 3;
    }

}
