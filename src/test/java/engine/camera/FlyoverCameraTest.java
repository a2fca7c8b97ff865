package engine.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import engine.TestDisplay;
import engine.core.scene.Scene;
import engine.gui.elements.Panel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;

public class FlyoverCameraTest {

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	@Test
	public void keysMoveAndRightDragTurnsUnlessTheGuiTakesThePress() {
		Scene scene = TestDisplay.start(new Scene("fly") {
		});
		FlyoverCamera camera = new FlyoverCamera();
		scene.setCurrentCamera(camera);
		// A solid panel in the window's top-left 100x100 pixels.
		scene.getWindowManager().addComponent(new Panel(0, 0, 100, 100));

		scene.keyPressedAbs(Keyboard.KEY_W);
		camera.update(100);
		assertEquals(2f, camera.getEyeZ(), 1e-5f);
		scene.keyReleasedAbs(Keyboard.KEY_W);
		scene.keyPressedAbs(Keyboard.KEY_A);
		camera.update(100);
		scene.keyReleasedAbs(Keyboard.KEY_A);
		camera.update(100);
		assertEquals(2f, camera.getEyeX(), 1e-5f);
		assertEquals(2f, camera.getEyeZ(), 1e-5f);

		// Mouse y counts from the bottom: y 189 is 50 pixels below the top, on the panel.
		camera.look();
		float[] view = viewRow(camera);
		rightDrag(scene, camera, 50, 189);
		assertEquals(view[0], viewRow(camera)[0], 1e-6f);
		rightDrag(scene, camera, 200, 100);
		assertNotEquals(view[0], viewRow(camera)[0], 1e-3f);
	}

	/**
	 * Drags 40 pixels to the right with the right button from x, y, then looks.
	 */
	private static void rightDrag(Scene scene, Camera camera, int x, int y) {
		scene.mousePressedAbs(x, y, 1);
		scene.mouseDraggedAbs(x + 40, y, 1);
		scene.mouseReleasedAbs(x + 40, y, 1);
		camera.update(0);
		camera.look();
	}

	private static float[] viewRow(Camera camera) {
		return new float[] { camera.getViewMatrix().m02, camera.getViewMatrix().m12, camera.getViewMatrix().m22 };
	}
}
