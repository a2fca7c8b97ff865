/*
 * Checks the matrix, quaternion and timer utilities numerically, with no GL context. apply pushes
 * a point through a Matrix and divides by w to get normalized device coordinates. rotate turns a
 * vector by treating it as a pure quaternion and computing q·v·q⁻¹.
 */
package engine.util.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import engine.util.timer.Timer;

import org.junit.Test;
import org.lwjgl.util.vector.Vector4f;

public class MathTest {

	private static float[] apply(Matrix m, float x, float y, float z) {
		Vector4f v = Matrix.transform(m, new Vector4f(x, y, z, 1), null);
		return new float[] { v.x / v.w, v.y / v.w, v.z / v.w };
	}

	private static float[] rotate(Quaternion q, float x, float y, float z) {
		Quaternion p = Quaternion.mult(Quaternion.mult(q, new Quaternion(x, y, z, 0)), Quaternion.invert(q));
		return new float[] { p.getX(), p.getY(), p.getZ() };
	}

	@Test
	public void projectionsMapTheirPlanes() {
		Matrix m = new Matrix();
		// Uses a 90 degree vertical view, aspect 2, near 1 and far 101. At distance 101, y 101
		// lies on the top edge, and x 101 gives 101/(2·101) = 0.5.
		m.perspective(90, 2, 1, 101);
		// Near plane to depth -1, far plane to +1, the edge of a 90 degree view to y = 1.
		assertArrayEquals(new float[] { 0, 0, -1 }, apply(m, 0, 0, -1), 1e-5f);
		assertArrayEquals(new float[] { 0, 0, 1 }, apply(m, 0, 0, -101), 1e-4f);
		assertArrayEquals(new float[] { 0.5f, 1, 1 }, apply(m, 101, 101, -101), 1e-4f);

		// ortho replaces the perspective above, since these asserts hold for the ortho alone. It
		// maps x 0 to 800 and y 0 to 600 onto -1 to 1, and eye z 0 to -1 onto -1 to +1.
		m.ortho(0, 800, 0, 600, 0, 1);
		assertArrayEquals(new float[] { 1, 1, -1 }, apply(m, 800, 600, 0), 1e-5f);
		assertArrayEquals(new float[] { -1, -1, 1 }, apply(m, 0, 0, -1), 1e-5f);
	}

	@Test
	public void lookAtPutsTheTargetAheadAndNormalMatrixKeepsNormals() {
		Matrix view = new Matrix();
		// The eye is at (0,10,0) and looks at the origin, with up along -z.
		view.lookAt(0, 10, 0, 0, 0, 0, 0, 0, -1);
		// Looking down from 10 above: the origin lies 10 ahead, on -z of the eye space.
		assertArrayEquals(new float[] { 0, 0, -10 }, apply(view, 0, 0, 0), 1e-5f);

		Matrix model = new Matrix();
		// Setting m00 on a new matrix gives a stretch by 2 along x. It is passed with a plain new
		// Matrix as the other argument.
		model.m00 = 2;
		float[] normal = new float[9];
		Matrix.getNormalMatrix(new Matrix(), model).get(normal);
		// Inverse transpose of a stretch along x shrinks x normals.
		assertEquals(0.5f, normal[0], 1e-6f);
		assertEquals(1f, normal[4], 1e-6f);
	}

	@Test
	public void quaternionsRotateMultiplyAndInvert() {
		// The angle is in radians, followed by the axis. A quarter turn about y takes +x to -z.
		Quaternion y90 = Quaternion.convRotAxisToQuat((float) Math.PI / 2, 0, 1, 0);
		Quaternion x90 = Quaternion.convRotAxisToQuat((float) Math.PI / 2, 1, 0, 0);
		assertArrayEquals(new float[] { 0, 0, -1 }, rotate(y90, 1, 0, 0), 1e-6f);
		assertArrayEquals(new float[] { 1, 0, 0 }, y90.getForwardVector(), 1e-6f);

		// mult(a, b) turns by b first, then by a.
		assertArrayEquals(new float[] { 0, 1, 0 }, rotate(Quaternion.mult(x90, y90), 1, 0, 0), 1e-6f);

		// A quaternion times its inverse gives the identity, with w = 1 last in (x,y,z,w) order.
		Quaternion identity = Quaternion.mult(y90, Quaternion.invert(y90));
		assertArrayEquals(new float[] { 0, 0, 0, 1 }, new float[] { identity.getX(), identity.getY(), identity.getZ(), identity.getW() }, 1e-6f);

		// divide(a, b) is the turn that takes b to a.
		Quaternion both = Quaternion.mult(x90, y90);
		Quaternion step = Quaternion.divide(both, y90);
		// Multiplying the quotient back by y90 must recover the product exactly, to within 1e-6
		// per component.
		Quaternion back = Quaternion.mult(step, y90);
		assertArrayEquals(new float[] { both.getX(), both.getY(), both.getZ(), both.getW() },
				new float[] { back.getX(), back.getY(), back.getZ(), back.getW() }, 1e-6f);
	}

	@Test
	public void timerCountsMilliseconds() throws InterruptedException {
		// Timer.getTime counts milliseconds, so 50 ms of sleep must read at least 45 and well
		// under a second.
		float start = Timer.getTime();
		Thread.sleep(50);
		float elapsed = Timer.getTime() - start;
		assertTrue("elapsed " + elapsed, elapsed >= 45 && elapsed < 1000);
	}
}
