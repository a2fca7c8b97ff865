package engine.util.math;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Matrix4f with projection and view builders, plus reusable FloatBuffers for uploading.
 */
public class Matrix extends Matrix4f {

	private static final long serialVersionUID = -5708140434641481992L;

	/**
	 * Per-instance and reused, so each toFloatBuffer call overwrites the contents returned by the
	 * previous one.
	 */
	private FloatBuffer floatBuffer = BufferUtils.createFloatBuffer(16);

	/**
	 * Contructs a new Matrix object and sets it to an identity matrix.
	 */
	public Matrix() {
	}

	/**
	 * Contructs a new Matrix object and sets it to the other matrix.
	 * 
	 * @param src
	 *            A Matrix object
	 */
	public Matrix(Matrix src) {
		this();
		this.load(src);
	}

	/**
	 * Converts this Matrix object to a FloatBuffer.
	 * 
	 * @return A FloatBuffer representing this Matrix object
	 */
	public FloatBuffer toFloatBuffer() {
		// store writes from the current position, so the buffer is rewound first. It is rewound
		// again so readers start at index 0.
		floatBuffer.rewind();
		this.store(floatBuffer);
		floatBuffer.rewind();
		return floatBuffer;
	}

	/**
	 * Sets the matrix as a perspective projection matrix
	 * 
	 * @param fov
	 *            Our camera's field of view
	 * @param ratio
	 *            Our camera's aspect ratio
	 * @param zNear
	 *            Our camera's nearest clipping plane
	 * @param zFar
	 *            Our camera's farthest clipping plane
	 */
	public void perspective(float fov, float ratio, float zNear, float zFar) {
		// Only five entries are set below; the rest, including m33, must be zero.
		setZero();

		// For example, fov 90 gives tan(45°) = 1, so yScale is 1; with ratio 2, xScale is 0.5.
		float yScale = 1 / (float) Math.tan(Math.toRadians(fov / 2));
		float xScale = yScale / ratio;
		float frustumLength = zFar - zNear;

		m00 = xScale;
		m11 = yScale;
		// With zNear 1 and zFar 101, frustumLength is 100, m22 is -1.02 and m32 is -2.02.
		m22 = -((zFar + zNear) / frustumLength);
		// Fields are named column then row, so this puts -z into w for the perspective divide.
		m23 = -1;
		m32 = -(2 * zNear * zFar / frustumLength);
	}

	/**
	 * Sets the matrix as an orthographic projection matrix
	 * 
	 * @param left
	 *            The left side of the camera's region of projection
	 * @param right
	 *            The right side of the camera's region of projection
	 * @param bottom
	 *            The bottom side of the camera's region of projection
	 * @param top
	 *            The top side of the camera's region of projection
	 * @param zNear
	 *            Our camera's nearest clipping plane
	 * @param zFar
	 *            Our camera's farthest clipping plane
	 */
	public void ortho(float left, float right, float bottom, float top,
			float zNear, float zFar) {
		setZero();

		float rl = right - left;
		float tb = top - bottom;
		float fn = zFar - zNear;

		// For example, left 0 and right 800 give m00 = 0.0025 and m30 = -1.
		m00 = 2 / rl;
		m30 = -((right + left) / rl);
		m11 = 2 / tb;
		m31 = -((top + bottom) / tb);
		m22 = -2 / fn;
		m32 = -((zFar + zNear) / fn);
		m33 = 1;
	}

	/**
	 * Sets the matrix as a view matrix looking from the eye position towards
	 * the looking point
	 * 
	 * @param eyeX
	 *            eye's position X
	 * @param eyeY
	 *            eye's position Y
	 * @param eyeZ
	 *            eye's position Z
	 * @param lookAtX
	 *            looking point's position X
	 * @param lookAtY
	 *            looking point's position Y
	 * @param lookAtZ
	 *            looking point's position Z
	 * @param upX
	 *            up vector's X (usually 0)
	 * @param upY
	 *            up vector's Y (usually 1)
	 * @param upZ
	 *            up vector's Z (usually 0)
	 */
	public void lookAt(float eyeX, float eyeY, float eyeZ, float lookAtX,
			float lookAtY, float lookAtZ, float upX, float upY, float upZ) {

		// If the eye equals the look-at point, or forward is parallel to up, a vector of zero
		// length is normalised here.
		setIdentity();

		Vector3f forward = new Vector3f(lookAtX - eyeX, lookAtY - eyeY,
				lookAtZ - eyeZ);
		Vector3f up = new Vector3f(upX, upY, upZ);
		Vector3f side = new Vector3f();
		forward.normalise();
		Vector3f.cross(forward, up, side);
		side.normalise();
		// Recomputes up so it is exactly perpendicular to side and forward.
		Vector3f.cross(side, forward, up);
		up.normalise();

		// These fields form row 0, so side, up and -forward become the rows of the rotation.
		m00 = side.getX();
		m10 = side.getY();
		m20 = side.getZ();

		m01 = up.getX();
		m11 = up.getY();
		m21 = up.getZ();

		m02 = -forward.getX();
		m12 = -forward.getY();
		m22 = -forward.getZ();

		// Multiplies on the right, so the eye offset is applied to points before the rotation.
		translate(new Vector3f(-eyeX, -eyeY, -eyeZ));
	}
	
	/**
	 * put leaves the position at 16, so identity() must rewind before handing the buffer out.
	 */
	private static FloatBuffer identity = BufferUtils.createFloatBuffer(16).put(new float[] {
		1.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 1.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 1.0f
	});
	
	private static Matrix normalMatrix = new Matrix();
	private static FloatBuffer staticBuffer = BufferUtils.createFloatBuffer(9);
	
	/**
	 * Shared buffer; callers must not write into it.
	 */
	public static FloatBuffer identity() {
		identity.rewind();
		return identity;
	}
	
	/**
	 * Inverse transpose of view*model, stored as its upper 3x3 in column order. The static matrix
	 * and buffer are reused, so each call overwrites the previous result.
	 */
	public static FloatBuffer getNormalMatrix(Matrix viewMatrix, Matrix modelMatrix) {
		Matrix.mul(viewMatrix, modelMatrix, normalMatrix);
		normalMatrix.invert();
		normalMatrix.transpose();
		
		staticBuffer.rewind();
		normalMatrix.store3f(staticBuffer);
		staticBuffer.rewind();
		return staticBuffer;
	}

}
