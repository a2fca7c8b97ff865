package engine.util.math;

/**
 * Mutable quaternion with w as the scalar part. The static operations always return new instances
 * and never modify their arguments.
 */
public class Quaternion {

	private float x;
	private float y;
	private float z;
	private float w;
	
	/**
	 * Creates a quaternion.
	 * 
	 * @param x The x component
	 * @param y The y component
	 * @param z The z component
	 * @param w The w component
	 */
	public Quaternion(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
	
	/**
	 * Computes and returns the conjugate of a quaternion
	 * 
	 * @param conj
	 *            A quaternion
	 * @return The quaternion conjugate
	 */
	public static Quaternion conjugate(Quaternion conj) {
		// For a unit quaternion this equals the inverse.
		return new Quaternion(-conj.getX(), -conj.getY(), -conj.getZ(), conj.getW());
	}

	/**
	 * Computes and returns the inverse of a quaternion
	 * 
	 * @param inv
	 *            A quaternion
	 * @return The quaternion inverse
	 */
	public static Quaternion invert(Quaternion inv) {
		// Squared magnitude, e.g. (0,0,0,2) gives 4 and inverts to (0,0,0,0.5). A zero quaternion
		// yields NaN or infinite components.
		float mag = (float) Math.pow(magnitude(inv), 2);

		return new Quaternion(-inv.getX() / mag, -inv.getY() / mag,
				-inv.getZ() / mag, inv.getW() / mag);
	}

	/**
	 * Computes and returns the magnitude of a quaternion
	 * 
	 * @param mag
	 *            A quaternion
	 * @return The quaternion magnitude
	 */
	public static float magnitude(Quaternion mag) {
		return (float) Math.sqrt(mag.getX() * mag.getX() + mag.getY()
				* mag.getY() + mag.getZ() * mag.getZ() + mag.getW() * mag.getW());
	}

	/**
	 * Computes and returns the normaliztion of a quaternion
	 * 
	 * @param norm
	 *            A quaternion
	 * @return The quaternion normalization
	 */
	public static Quaternion normalize(Quaternion norm) {
		// A zero quaternion gives a zero magnitude, and every component becomes NaN.
		float mag = magnitude(norm);

		return new Quaternion(norm.getX() / mag, norm.getY() / mag,
				norm.getZ() / mag, norm.getW() / mag);
	}

	/**
	 * Returns the product of two quaternions.
	 * 
	 * @param left
	 *            A quaternion on the left side of the multiplication symbol
	 * @param right
	 *            A quaternion on the right side of the multiplication symbol
	 * @return A Quaternion object representing the product of the two
	 *         quaternions
	 */
	public static Quaternion mult(Quaternion left, Quaternion right) {
		// Hamilton product; order matters, so mult(a, b) generally differs from mult(b, a).
		return new Quaternion((left.getW() * right.getX()
				+ left.getX() * right.getW()
				+ left.getY() * right.getZ() - left.getZ()
				* right.getY()), (left.getW() * right.getY()
				+ left.getY() * right.getW()
				+ left.getZ() * right.getX() - left.getX()
				* right.getZ()), (left.getW() * right.getZ()
				+ left.getZ() * right.getW()
				+ left.getX() * right.getY() - left.getY()
				* right.getX()), (left.getW() * right.getW()
				- left.getX() * right.getX()
				- left.getY() * right.getY() - left.getZ()
				* right.getZ()));
	}

	/**
	 * Converts a rotation axis and an angle (in radians) to a normalized
	 * rotation quaternion.
	 * 
	 * @param angle
	 *            Angle of rotation
	 * @param x
	 *            X-component of the axis of rotation
	 * @param y
	 *            Y-component of the axis of rotation
	 * @param z
	 *            Z-component of the axis of rotation
	 * @return A quaternion representing the rotation
	 */
	public static Quaternion convRotAxisToQuat(float angle, float x, float y,
			float z) {
		// Half angle, e.g. angle PI/2 about (0,1,0) gives (0, 0.707, 0, 0.707).
		float sin = (float) Math.sin(angle / 2);

		return normalize(new Quaternion(x * sin, y * sin, z * sin, (float) Math
				.cos(angle / 2)));
	}

	/**
	 * Subtracts a quaternion from another quaternion
	 * 
	 * @param left
	 *            A quaternion on the left side of the subtraction symbol
	 * @param right
	 *            A quaternion on the right side of the subtraction symbol
	 * @return A Quaternion object representing the differnce of two quaternions
	 */
	public static Quaternion sub(Quaternion left, Quaternion right) {
		// The difference is normalized, so equal inputs give a zero vector and NaN components.
		return normalize(new Quaternion(left.getX() - right.getX(), left.getY()
				- right.getY(), left.getZ() - right.getZ(), left.getW()
				- right.getW()));
	}

	/**
	 * Adds a quaternion to another quaternion
	 * 
	 * @param left
	 *            A quaternion on the left side of the addition symbol
	 * @param right
	 *            A quaternion on the right side of the addition symbol
	 * @return A Quaternion object representing the sum of two quaternions
	 */
	public static Quaternion add(Quaternion left, Quaternion right) {
		// The sum is normalized, so a quaternion added to its negation gives NaN components.
		return normalize(new Quaternion(left.getX() + right.getX(), left.getY()
				+ right.getY(), left.getZ() + right.getZ(), left.getW()
				+ right.getW()));
	}

	/**
	 * Divides a quaternion by another quaternion
	 * 
	 * @param up
	 *            A quaternion on the top side of the division symbol
	 * @param down
	 *            A quaternion on the bottom side of the division symbol
	 * @return A Quaternion object representing the quotient of two quaternions
	 */
	public static Quaternion divide(Quaternion up, Quaternion down) {
		// Squared magnitude of down, with no square root taken.
		float mag = down.getX() * down.getX() + down.getY() * down.getY()
				+ down.getZ() * down.getZ() + down.getW()
				* down.getW();

		// Equivalent to mult(up, invert(down)).
		return new Quaternion(
				(down.getW() * up.getX() - down.getX() * up.getW()
						+ down.getY() * up.getZ() - down.getZ()
						* up.getY())
						/ mag,
				(down.getW() * up.getY() - down.getX() * up.getZ()
						- down.getY() * up.getW() + down.getZ()
						* up.getX())
						/ mag,
				(down.getW() * up.getZ() + down.getX() * up.getY()
						- down.getY() * up.getX() - down.getZ()
						* up.getW())
						/ mag,
				(down.getW() * up.getW() + down.getX() * up.getX()
						+ down.getY() * up.getY() + down.getZ()
						* up.getZ())
						/ mag);
	}

	/**
	 * Returns a vector representing the quaternion's forward direction assuming
	 * that, under the identity quaternion, the forward vector is (0.0, 0.0,
	 * 1.0).
	 * 
	 * @return A vector representing the quaternion's forward direction
	 */
	public float[] getForwardVector() {
		// Assumes a unit quaternion. For example, a 90° turn about Y, (0, 0.707, 0, 0.707), gives
		// forward (1, 0, 0).
		return new float[] { 2 * (x * z + w * y),
				2 * (y * z - w * x), 1 - 2 * (x * x + y * y) };
	}

	/**
	 * Returns a vector representing the quaternion's up direction assuming that,
	 * under the identity quaternion, the upward vector is (0.0, 1.0, 0.0).
	 * 
	 * @return A vector representing the quaternion's up direction
	 */
	public float[] getUpVector() {

		// Identity (0,0,0,1) gives (0, 1, 0).
		return new float[] { 2 * (x * y - w * z), 1 - 2 * (x * x + z * z),
				2 * (y * z + w * x) };
	}

	/**
	 * Returns a vector representing the quaternion's right direction assuming
	 * that, under the identity quaternion, the right vector is (1.0, 0.0, 0.0).
	 * 
	 * @return A vector representing the quaternion's right direction
	 */
	public float[] getRightVector() {

		// Identity (0,0,0,1) gives (1, 0, 0).
		return new float[] { 1 - 2 * (y * y + z * z),
				2 * (x * y + w * z), 2 * (x * z - w * y) };
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public float getW() {
		return w;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setW(float w) {
		this.w = w;
	}

}
