package engine.util.draw;

import engine.gameObject.Model;
import engine.gameObject.collider.BoundingSphere;
import engine.gameObject.collider.SphereCollider;
import engine.material.DefaultMaterial;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * generates an 3D sphere model
 *
 */
public class Sphere extends Model {

    /**
     * method for creation an 3D sphere model
     * @param radius the radius of the sphere
     * @param slices the slicesizes (high count = high detail) (small count = low detail) 
     * @param stacks the stacksizes (high count = high detail) (small count = low detail) 
     */
    public Sphere(float radius, int slices, int stacks) {

        setup(getIndexPointer(radius, slices, stacks), getVAOID(radius, slices, stacks), new DefaultMaterial(), 0, true, getIndexCount(slices, stacks));
        setBoundingRadius(radius);
        
        SphereCollider collider = new SphereCollider();
        // The collider is a single sphere at the model origin with the same radius as the mesh.
        collider.addSphere(new BoundingSphere(radius, new float[]{0f, 0f, 0f}));
        setCollider(collider);

    }

    /**
     * creates the indexbuffer for the sphere
     * @param radius radius of the spehere
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param stacks stacksizes (high count = high detail) (small count = low detail) 
     * @return vbo ID
     */
    private static int getIndexPointer(float radius, int slices, int stacks) {

        // The capacity is exactly stacks * slices * 6, matching the writes below.
        IntBuffer indexBuffer = BufferUtils.createIntBuffer(getIndexCount(slices, stacks));
        for (int i = 0; i < stacks; i++) {
            int baseIndexTop = i * (slices + 1);
            int baseIndexBottom = (i + 1) * (slices + 1);
            for (int j = 0; j < slices; j++) {
                indexBuffer.put(j + baseIndexBottom);
                indexBuffer.put(j + 1 + baseIndexBottom);
                indexBuffer.put(j + baseIndexTop);
                indexBuffer.put(j + baseIndexTop);
                indexBuffer.put(j + 1 + baseIndexBottom);
                indexBuffer.put(j + 1 + baseIndexTop);
            }
        }
        indexBuffer.rewind();

        int indexPointer = glGenBuffers();
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexPointer);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

        return indexPointer;

    }

    /**
     * creates the array for the sphere
     * @param radius radius of the sphere
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param stacks stacksizes (high count = high detail) (small count = low detail) 
     * @return vao ID
     */
    private static int getVAOID(float radius, int slices, int stacks) {

        // The extra column repeats the seam and the extra row closes the bottom pole. Example:
        // stacks = 4 and slices = 8 give 45 vertices.
        int numVertices = (stacks + 1) * (slices + 1);
        FloatBuffer buffer = BufferUtils.createFloatBuffer(numVertices * 8);

        for (int i = 0; i <= stacks; i++) {

            // This runs from 0 at the top pole (y = +radius) to pi at the bottom pole (y =
            // -radius). At both poles every vertex of the row sits on one point, so each slice
            // there yields one zero-area triangle.
            float angleVertical = i / (float) stacks * (float) Math.PI;
            float curRadius = radius * (float) Math.sin(angleVertical);
            float curHeight = radius * (float) Math.cos(angleVertical);

            for (int j = 0; j <= slices; j++) {

                // When j equals slices the position repeats j = 0 but u is 1 instead of 0, so the
                // texture wraps without running back across the whole sphere.
                float angleHorizontal = j / (float) slices * 2 * (float) Math.PI;
                float x = (float) Math.cos(angleHorizontal) * curRadius;
                float y = curHeight;
                float z = (float) Math.sin(angleHorizontal) * curRadius;

                buffer.put(x);//x
                buffer.put(y);//y
                buffer.put(z);//z

                // u = angleHorizontal / (2 pi) and v = angleVertical / pi, both in [0, 1].
                buffer.put(angleHorizontal / (float) Math.PI / 2);//u
                buffer.put(angleVertical / (float) Math.PI);//v

                // The length equals radius up to rounding, so the normal is the direction from the
                // center. radius = 0 makes it 0/0 and the normals NaN.
                float length = (float) Math.sqrt(x * x + y * y + z * z);
                buffer.put(x / length);
                buffer.put(y / length);
                buffer.put(z / length);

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

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        return vaoID;

    }

    /**
     * method that returnes the number of indices, three per triangle
     * @param slices slicesizes (high count = high detail) (small count = low detail) 
     * @param stacks stacksizes (high count = high detail) (small count = low detail) 
     * @return the number of indices
     */
    private static int getIndexCount(int slices, int stacks) {
        // Example: slices = 8 and stacks = 4 give 192 indices for 64 triangles.
        return stacks * slices * 2 * 3;
    }

}
