package engine.gameObject.collider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColliderTest {

	/**
	 * The triangle (0,0,0), (2,0,0), (0,2,0) in the z = 0 plane.
	 */
	private static boolean touches(float x, float y, float z, float radius) {
		return Collider.sphereInPolygon(new float[] { x, y, z }, radius, 0, 0, 0, 2, 0, 0, 0, 2, 0);
	}

	@Test
	public void sphereTouchesATriangleOnlyWhereItsPlaneCircleReachesIt() {
		// Over the inside, and beside the long edge off the plane.
		assertTrue(touches(0.5f, 0.5f, 0.5f, 1));
		assertTrue(touches(1.2f, 1.2f, 0.5f, 1));
		// Outside, beside a corner and on the line of the long edge beyond it.
		assertFalse(touches(3, -1, 0.1f, 0.5f));
		// A floor triangle in the y = 0 plane.
		assertTrue(Collider.sphereInPolygon(new float[] { 0.5f, 0.3f, 0.5f }, 0.5f, 0, 0, 0, 2, 0, 0, 0, 0, 2));
	}
}
