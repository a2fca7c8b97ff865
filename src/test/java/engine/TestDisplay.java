package engine;

import engine.core.scene.Scene;
import engine.util.draw.Draw2D;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Opens one OpenGL 3.3 core context, a 320x240 window on the X display, for the tests that need
 * GL. The engine caches GL names in static fields, so each test class runs in a JVM of its own
 * (see the Surefire settings) and opens the context once.
 */
public final class TestDisplay {

	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;

	private TestDisplay() {
	}

	public static void open() throws LWJGLException {
		if (Display.isCreated())
			return;
		Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
		Display.create(new PixelFormat(), new ContextAttribs(3, 3).withForwardCompatible(true).withProfileCore(true));
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glDepthFunc(GL11.GL_LEQUAL);
		Draw2D.init();
	}

	/**
	 * Prepares the scene as the view does when it becomes current.
	 */
	public static <T extends Scene> T start(T scene) {
		scene.initAbs();
		scene.setCurrentAbs();
		return scene;
	}

	/**
	 * The colour at x, y (from the bottom left) of what was drawn last.
	 */
	public static int[] pixel(int x, int y) {
		ByteBuffer buffer = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
		return new int[] { buffer.get(0) & 0xFF, buffer.get(1) & 0xFF, buffer.get(2) & 0xFF };
	}
}
