package engine.gameObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import engine.util.math.Quaternion;

import org.junit.Test;

public class GameObjectTest {

	private static GameObject object(float radius, float x, float y, float z) {
		GameObject g = new GameObject();
		g.setBoundingRadius(radius);
		g.setPosition(x, y, z);
		return g;
	}

	@Test
	public void childrenMoveTurnAndScaleWithTheirParent() {
		GameObject parent = object(1, 0, 0, 0);
		GameObject child = object(1, 2, 0, 0);
		parent.addChild(child);

		parent.translate(1, 0, 0);
		assertArrayEquals(new float[] { 3, 0, 0 }, child.getPosition(), 1e-6f);

		// A quarter turn about y carries the child from +x to -z around the parent.
		parent.rotate(Quaternion.convRotAxisToQuat((float) Math.PI / 2, 0, 1, 0));
		assertArrayEquals(new float[] { 1, 0, -2 }, child.getPosition(), 1e-5f);
		assertArrayEquals(new float[] { 1, 0, 0 }, child.getRotation().getForwardVector(), 1e-5f);

		parent.scale(2, 2, 2);
		assertArrayEquals(new float[] { 1, 0, -4 }, child.getPosition(), 1e-5f);
		assertArrayEquals(new float[] { 2, 2, 2 }, child.getScale(), 1e-6f);

		parent.setPosition(0, 5, 0);
		assertArrayEquals(new float[] { 0, 5, -4 }, child.getPosition(), 1e-5f);
	}

	@Test
	public void setRotationTurnsChildrenFromAnyStartingRotation() {
		GameObject parent = object(1, 0, 0, 0);
		GameObject child = object(1, 0, 0, 2);
		parent.addChild(child);
		Quaternion y90 = Quaternion.convRotAxisToQuat((float) Math.PI / 2, 0, 1, 0);
		Quaternion x90 = Quaternion.convRotAxisToQuat((float) Math.PI / 2, 1, 0, 0);

		parent.setRotation(y90);
		assertArrayEquals(new float[] { 2, 0, 0 }, child.getPosition(), 1e-5f);
		// From y90 to x90 * y90: the child at +x stays on the x axis.
		parent.setRotation(Quaternion.mult(x90, y90));
		assertArrayEquals(new float[] { 2, 0, 0 }, child.getPosition(), 1e-5f);
		// Back to no rotation: the child returns to +z.
		parent.setRotation(new Quaternion(0, 0, 0, 1));
		assertArrayEquals(new float[] { 0, 0, 2 }, child.getPosition(), 1e-5f);
	}

	@Test
	public void boundingSpheresEncloseChildrenAfterMovesAndScaling() {
		GameObject parent = object(1, 0, 0, 0);
		GameObject child = object(1, 3, 0, 0);
		parent.addChild(child);
		assertEquals(4, parent.getSurroundingBoundRadius(), 1e-6f);

		child.translate(3, 0, 0);
		// Recomputed as the padded box corner of the child: sqrt(7^2 + 1 + 1).
		assertEquals(Math.sqrt(51), parent.getSurroundingBoundRadius(), 1e-5f);

		parent.setScale(1, 3, 2);
		assertEquals(3, parent.getBoundingRadius(), 1e-6f);
		parent.setScale(1, 1, 1);
		assertEquals(1, parent.getBoundingRadius(), 1e-6f);
		// Setting the scale moves the children by the same factor.
		parent.setScale(2, 2, 2);
		assertArrayEquals(new float[] { 12, 0, 0 }, child.getPosition(), 1e-5f);

		// Scaled by 4, a grandchild 2 beyond the child lies 56 from the parent with radius 4.
		GameObject grandchild = object(1, 14, 0, 0);
		child.addChild(grandchild);
		parent.scale(4, 4, 4);
		assertArrayEquals(new float[] { 56, 0, 0 }, grandchild.getPosition(), 1e-5f);
		assertTrue(parent.getSurroundingBoundRadius() >= 56 + 4);
	}

	@Test
	public void copiesAreIndependent() {
		GameObject parent = object(1, 1, 2, 3);
		parent.addChild(object(1, 4, 2, 3));
		GameObject copy = parent.copy();

		assertArrayEquals(parent.getPosition(), copy.getPosition(), 0);
		assertEquals(1, copy.getChildren().size());
		assertNotSame(parent.getChildren().get(0), copy.getChildren().get(0));

		copy.translate(10, 0, 0);
		assertArrayEquals(new float[] { 1, 2, 3 }, parent.getPosition(), 0);
		assertArrayEquals(new float[] { 4, 2, 3 }, parent.getChildren().get(0).getPosition(), 0);
		assertArrayEquals(new float[] { 14, 2, 3 }, copy.getChildren().get(0).getPosition(), 0);

		// A copy of a rigidbody trigger takes part in collisions as one.
		parent.setRigidbody(true);
		parent.setTrigger(true);
		copy = parent.copy();
		assertTrue(copy.isRigidbody() && copy.isColliding() && copy.isTrigger());
	}
}
