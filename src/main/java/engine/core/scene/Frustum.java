package engine.core.scene;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Holds the six clipping planes of the current camera, extracted from the combined view and
 * projection matrix, and tests spheres and boxes against them.
 */
public class Frustum {
	private Scene scene;
	private FloatBuffer projectionMatrix = BufferUtils.createFloatBuffer(16);
	private FloatBuffer modelviewMatrix = BufferUtils.createFloatBuffer(16);
	/**
	 * Sized 16 because LWJGL's glGetInteger requires 16 ints of room; the viewport fills only the
	 * first four.
	 */
	private IntBuffer viewPort = BufferUtils.createIntBuffer(16);
	
	// Points are stored in (A, B, C, D) format for equation (Ax+By+Cz+D = 0)
	private float[][] frustum = new float[6][4];
	
	// Matrix storing the result of proj*model matrix
	private float[] result = new float[16];
	
	/**
	 * setScene must have been called before this, and it must be called again whenever the camera
	 * moves.
	 */
	public void update() {
		updateResult();
		// Extracting the numbers for the RIGHT plane
		frustum[0][0] = result[3] - result[0];
		frustum[0][1] = result[7] - result[4];
		frustum[0][2] = result[11] - result[8];
		frustum[0][3] = result[15] - result[12];

		// Extracting the numbers for the LEFT plane
		frustum[1][0] = result[3] + result[0];
		frustum[1][1] = result[7] + result[4];
		frustum[1][2] = result[11] + result[8];
		frustum[1][3] = result[15] + result[12];

		// Extracting the BOTTOM plane
		frustum[2][0] = result[3] + result[1];
		frustum[2][1] = result[7] + result[5];
		frustum[2][2] = result[11] + result[9];
		frustum[2][3] = result[15] + result[13];

		// Extracting the TOP plane
		frustum[3][0] = result[3] - result[1];
		frustum[3][1] = result[7] - result[5];
		frustum[3][2] = result[11] - result[9];
		frustum[3][3] = result[15] - result[13];

		// Extracting the FAR plane
		frustum[4][0] = result[3] - result[2];
		frustum[4][1] = result[7] - result[6];
		frustum[4][2] = result[11] - result[10];
		frustum[4][3] = result[15] - result[14];

		// Extracting the NEAR plane
		frustum[5][0] = result[3] + result[2];
		frustum[5][1] = result[7] + result[6];
		frustum[5][2] = result[11] + result[10];
		frustum[5][3] = result[15] + result[14];

		// Normalizing the result
		normalizeFrustum();
	}
	
	private void updateResult() {
		// Load the projection matrix
		projectionMatrix = scene.getCurrentCamera().getCurrentMatrix().toFloatBuffer();

		// Load the model view matrix
		modelviewMatrix = scene.getCurrentCamera().getViewMatrix().toFloatBuffer();

		// Load the view port
		viewPort.rewind();
		GL11.glGetInteger(GL11.GL_VIEWPORT, viewPort);

		// Multiplying matrices
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float result = 0;
				
				for(int k = 0; k < 4; k++)
					result += modelviewMatrix.get(i*4+k) * projectionMatrix.get(k*4+j);

				this.result[i*4+j] = result;
			}
		}
	}

	/**
	 * Normalising makes the plane value a true distance, which sphereInFrustum compares against
	 * the radius. A zero-length normal would give NaN or Infinity.
	 */
	private void normalizeFrustum() {
		for (int i = 0; i < frustum.length; i++) {
			// sqrt(a*a + b*b + c*c);
			float length = (float) Math.sqrt(frustum[i][0] * frustum[i][0] + frustum[i][1] * frustum[i][1] + frustum[i][2] * frustum[i][2]);
			frustum[i][0] /= length;
			frustum[i][1] /= length;
			frustum[i][2] /= length;
			frustum[i][3] /= length;
		}
	}

	/**
	 * A sphere is rejected only when it lies wholly behind one plane. Centre distance -3 with
	 * radius 2 is culled; -1 with radius 2 is kept.
	 */
	public boolean sphereInFrustum(double x, double y, double z, double radius) {
		// Go through all the sides of the frustum
		for (int i = 0; i < frustum.length; i++) {
			// Calculate the plane equation and check if the sphere is behind
			// a side of the frustum
			if (frustum[i][0] * x + frustum[i][1] * y + frustum[i][2] * z + frustum[i][3] <= -radius) {
				// The sphere was behind a side of the frustum, return false.
				return false;
			}
		}
		// The sphere was inside of the frustum, return true.
		return true;
	}

	/**
	 * A box is rejected only when all eight corners are on or behind the same plane; otherwise it
	 * counts as visible.
	 */
	public boolean cubeInFrustum(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		for (int p = 0; p < 6; p++) {
			if (frustum[p][0] * minX + frustum[p][1] * minY + frustum[p][2] * minZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * maxX + frustum[p][1] * minY + frustum[p][2] * minZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * minX + frustum[p][1] * maxY + frustum[p][2] * minZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * maxX + frustum[p][1] * maxY + frustum[p][2] * minZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * minX + frustum[p][1] * minY + frustum[p][2] * maxZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * maxX + frustum[p][1] * minY + frustum[p][2] * maxZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * minX + frustum[p][1] * maxY + frustum[p][2] * maxZ + frustum[p][3] > 0)
				continue;
			if (frustum[p][0] * maxX + frustum[p][1] * maxY + frustum[p][2] * maxZ + frustum[p][3] > 0)
				continue;
			return false;
		}
		return true;
	}
	
	/*
	 * GETTER
	 */
	public float[] getResult() {
		return result;
	}
	public FloatBuffer getModelviewMatrix() {
		modelviewMatrix.rewind();
		return modelviewMatrix;
	}
	
	public FloatBuffer getProjectionMatrix() {
		projectionMatrix.rewind();
		return projectionMatrix;
	}
	
	public IntBuffer getViewPort() {
		viewPort.rewind();
		return viewPort;
	}
	
	public void setScene(Scene scene) {
		this.scene = scene;
	}
}
