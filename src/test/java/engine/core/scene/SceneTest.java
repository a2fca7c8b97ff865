/*
 * Renders small scenes on the test display and checks pixel colours and the scene's counters. It
 * covers near pane over far pane over sky, the default camera's aspect after updateView, culling,
 * lookup by id, and rigidbody callbacks. Spheres carry only an emission colour, and with no light
 * added the tests expect that colour back exactly.
 */
package engine.core.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;
import engine.camera.Camera;
import engine.camera.DefaultCamera;
import engine.camera.FlyoverCamera;
import engine.gameObject.GameObject;
import engine.material.Material;
import engine.util.draw.Sphere;
import engine.util.texture.TextureLoader;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.LWJGLException;

public class SceneTest {

	private static final int[] RED = { 255, 0, 0 };
	private static final int[] GREEN = { 0, 255, 0 };

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	/**
	 * A scene looking along +z through a FlyoverCamera with its own panes (near 0.1, 40, 100).
	 */
	private static Scene flyoverScene() {
		Scene scene = TestDisplay.start(new Scene("panes") {
		});
		scene.setCurrentCamera(new FlyoverCamera());
		return scene;
	}

	private static Sphere sphere(float radius, float z, float[] emission) {
		Sphere sphere = new Sphere(radius, 20, 20);
		sphere.setMaterial(new Material(null, null, null, emission, 0));
		sphere.setPosition(0, 0, z);
		return sphere;
	}

	/**
	 * Pixels from the screen centre upward, at the given angle off the view direction (45 degree
	 * opening).
	 */
	private static int[] pixelAbove(double degrees) {
		// The offset is tan(angle) / tan(22.5), half the opening, times half the height: with a
		// height of 240, 5 degrees gives 0.0875 / 0.4142 * 120 ≈ 25 pixels and 12 degrees about
		// 61; pixel rows count upward, so it is added.
		double offset = Math.tan(Math.toRadians(degrees)) / Math.tan(Math.toRadians(22.5)) * TestDisplay.HEIGHT / 2;
		return TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2 + (int) offset);
	}

	@Test
	public void nearPaneIsLaidOverFarPaneOverSky() {
		Scene scene = flyoverScene();
		Sphere sky = new Sphere(2, 30, 30);
		sky.setTexture(TextureLoader.loadTexture("img/demo/sky/skysphere3.png"));
		scene.setSkyObject(sky);
		scene.addGameObject(sphere(3, 30, new float[] { 1, 0, 0, 1 }));
		Sphere far = sphere(20, 70, new float[] { 0, 1, 0, 1 });
		// Out of the near pane it goes to the far pane; at z 70 it lies past the near pane's end
		// at 40 anyway.
		far.setInNearPane(false);
		scene.addGameObject(far);
		scene.renderAbs(16);

		// The near sphere (5.7 degrees wide) whole and in front, the far one around it, the sky
		// (dark blue placeholder) beyond.
		assertArrayEquals(RED, TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2));
		// Radius 3 at distance 30 reaches asin(0.1) ≈ 5.7 degrees off centre, so 5 degrees is
		// still red; 12 degrees falls outside it but inside the green sphere's asin(20/70) ≈ 16.6.
		assertArrayEquals(RED, pixelAbove(5));
		assertArrayEquals(GREEN, pixelAbove(12));
		assertArrayEquals(new int[] { 16, 24, 64 }, TestDisplay.pixel(3, 3));
	}

	@Test
	public void nearPaneEndsAtNearPaneDistance() {
		Scene scene = flyoverScene();
		scene.addGameObject(sphere(3, 60, new float[] { 1, 0, 0, 1 }));
		scene.renderAbs(16);
		// The sphere spans z 57 to 63, all beyond the near pane's end at 40, so nothing shows and
		// the centre stays black.
		assertArrayEquals(new int[] { 0, 0, 0 }, TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2));
	}

	@Test
	public void defaultCameraHasTheWindowsAspectAndFollowsResizes() {
		Scene scene = TestDisplay.start(new Scene("default") {
		});
		Camera camera = scene.getCurrentCamera();
		assertTrue(camera instanceof DefaultCamera);
		camera.prepareNearPane();
		// In a perspective matrix m00 is m11 divided by the aspect, so m11 / m00 gives width over
		// height: 320 / 240 here, 480 / 240 = 2 after the resize.
		assertEquals(320 / 240f, camera.getCurrentMatrix().m11 / camera.getCurrentMatrix().m00, 1e-5f);

		scene.updateView(480, 240);
		camera.prepareFarPane();
		assertEquals(2f, camera.getCurrentMatrix().m11 / camera.getCurrentMatrix().m00, 1e-5f);
		assertEquals(480, scene.getWindowManager().getWidth());

		// The default camera looks down -z from the origin.
		scene.addGameObject(sphere(1, -10, new float[] { 0, 1, 0, 1 }));
		scene.updateView(320, 240);
		scene.renderAbs(16);
		assertArrayEquals(GREEN, TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2));
	}

	@Test
	public void objectsOutsideTheViewAreCulledAndCounted() {
		Scene scene = flyoverScene();
		Sphere ahead = sphere(1, 20, new float[] { 1, 0, 0, 1 });
		Sphere behind = sphere(1, -20, new float[] { 1, 0, 0, 1 });
		scene.addGameObject(ahead);
		scene.addGameObject(behind);
		scene.renderAbs(16);
		// The sphere at z -20 is behind the camera and culled; the one drawn counts 800 polygons,
		// 20 * 20 * 2 for the 20 by 20 sphere.
		assertEquals(1, scene.getNumDrawCalls());
		assertEquals(20 * 20 * 2, scene.getNumPolygons());

		scene.removeGameObject(ahead);
		scene.renderAbs(16);
		assertEquals(0, scene.getNumDrawCalls());
	}

	@Test
	public void findsObjectsByIdInBothPanes() {
		Scene scene = flyoverScene();
		GameObject near = new GameObject();
		near.setId("rock");
		GameObject child = new GameObject();
		child.setId("rock");
		near.addChild(child);
		GameObject far = new GameObject();
		far.setId("rock");
		far.setInNearPane(false);
		scene.addGameObject(near);
		scene.addGameObject(far);

		assertSame(near, scene.find("rock"));
		// Search order is near pane before far pane and a parent before its children.
		assertEquals(Arrays.asList(near, child, far), scene.findAll("rock"));
		assertNull(scene.find("tree"));
		scene.removeGameObject(near);
		// Removing near also drops its child from the search, leaving only far.
		assertSame(far, scene.find("rock"));
	}

	@Test
	public void overlappingRigidbodiesCollide() {
		Scene scene = flyoverScene();
		GameObject[] hits = new GameObject[2];
		Sphere a = new Sphere(1, 8, 8) {
			@Override
			public void collides(GameObject other, float[] upVector) {
				hits[0] = other;
			}
		};
		Sphere b = new Sphere(1, 8, 8) {
			@Override
			public void collides(GameObject other, float[] upVector) {
				hits[1] = other;
			}
		};
		a.setPosition(0, 0, 10);
		b.setPosition(3, 0, 10);
		a.setRigidbody(true);
		b.setRigidbody(true);
		scene.addGameObject(a);
		scene.addGameObject(b);
		scene.renderAbs(16);
		// Radii 1 and centres 3 apart leave a gap of 1, so neither callback runs.
		assertArrayEquals(new GameObject[2], hits);

		b.setPosition(1.5f, 0, 10);
		scene.renderAbs(16);
		// At 1.5 apart, less than the summed radii of 2, each sphere is told of the other.
		assertArrayEquals(new GameObject[] { b, a }, hits);

		// Once removed, a rigidbody is no longer checked.
		scene.removeGameObject(a);
		Arrays.fill(hits, null);
		scene.renderAbs(16);
		assertArrayEquals(new GameObject[2], hits);
	}
}
