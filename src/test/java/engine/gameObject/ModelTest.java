package engine.gameObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;
import engine.camera.FlyoverCamera;
import engine.core.scene.Scene;
import engine.gameObject.collider.SphereCollider;
import engine.material.Material;
import engine.util.draw.Disk;
import engine.util.math.Quaternion;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;

public class ModelTest {

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	/**
	 * One triangle in the corner of the z = 0 plane; a fourth vertex, used by no triangle,
	 * stretches the bounds to a 3-wide cube.
	 */
	private static Model triangle(int collisionLevels) {
		FloatBuffer vertices = BufferUtils.createFloatBuffer(12).put(new float[] { 0, 0, 0, 2, 0, 0, 0, 2, 0, 3, 3, 3 });
		FloatBuffer normals = BufferUtils.createFloatBuffer(12).put(new float[] { 0, 0, -1, 0, 0, -1, 0, 0, -1, 0, 0, -1 });
		IntBuffer indices = BufferUtils.createIntBuffer(3).put(new int[] { 0, 1, 2 });
		Model model = new Model();
		model.setup(indices, vertices, normals, null, new Material(null, null, null, new float[] { 1, 0, 0, 1 }, 0), 0, collisionLevels);
		return model;
	}

	@Test
	public void setupDrawsTheMeshAndBuildsItsCollisionTree() {
		Model model = triangle(2);
		assertEquals(Math.sqrt(27), model.getBoundingRadius(), 1e-5f);
		// Of the eight octants only the three lower ones that the triangle touches get a sphere.
		assertEquals(3, ((SphereCollider) model.getCollider()).getChildren().size());
		assertNull(triangle(0).getCollider());

		Scene scene = TestDisplay.start(new Scene("model") {
		});
		scene.setCurrentCamera(new FlyoverCamera());
		model.setPosition(0, 0, 10);
		scene.addGameObject(model);
		Disk disk = new Disk(1, 2, 10, 1);
		disk.setPosition(0, 0, -10);
		scene.addGameObject(disk);
		scene.renderAbs(16);

		// The disk lies behind the camera; the triangle's point (0.5, 0.5, 10) shows left of and
		// above the centre, since the camera looks along +z.
		assertEquals(1, scene.getNumDrawCalls());
		assertEquals(1, scene.getNumPolygons());
		assertArrayEquals(new int[] { 255, 0, 0 }, TestDisplay.pixel(145, 134));
		assertArrayEquals(new int[] { 0, 0, 0 }, TestDisplay.pixel(175, 134));

		disk.setPosition(0, 0, 10);
		scene.renderAbs(16);
		assertEquals(2, scene.getNumDrawCalls());
		assertEquals(1 + 20, scene.getNumPolygons());

		// A copy keeps the rotation and stays a trigger.
		disk.rotate(Quaternion.convRotAxisToQuat((float) Math.PI / 2, 1, 0, 0));
		disk.setTrigger(true);
		GameObject copy = disk.copy();
		assertArrayEquals(disk.getRotation().getForwardVector(), copy.getRotation().getForwardVector(), 0);
		assertTrue(copy.isTrigger());
	}
}
