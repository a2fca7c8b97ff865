package demo.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class TransformDemoTest {

	@Test
	public void demoDrawsTheSunSystemAndProfilerAndStops() throws InterruptedException {
		int[][] seen = new int[2][];
		String[] title = new String[1];
		// Started as main starts it; after a second it reads back the frame it showed last.
		TransformDemo demo = new TransformDemo("Transform demo") {
			@Override
			public void render(float timeElapsed) {
				// The title shows the frame rate after the first second.
				if (Display.getTitle().endsWith(" FPS")) {
					seen[0] = shownPixel(getWidth() / 2, getHeight() / 2);
					seen[1] = shownPixel(getWidth() - 5, getHeight() - 5);
					title[0] = Display.getTitle();
					setRunning(false);
				}
			}
		};
		demo.addScene(new TransformScene());
		demo.setCurrentScene("transform");
		Throwable[] failure = new Throwable[1];
		Thread thread = new Thread(demo);
		thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
		thread.start();
		thread.join(120000);

		assertFalse("still running", thread.isAlive());
		assertNull(failure[0]);
		// The sun in the middle: its orange emission on the white placeholder texture.
		assertEquals(255, seen[0][0]);
		assertEquals(102, seen[0][1], 2);
		assertEquals(0, seen[0][2]);
		// The profiler panel in the top-right corner: the dark panel placeholder over the sky.
		assertTrue(seen[1][0] < 60 && seen[1][0] == seen[1][1]);
		assertTrue(title[0].matches("Transform demo - \\d+ FPS"));
	}

	private static int[] shownPixel(int x, int y) {
		ByteBuffer buffer = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
		return new int[] { buffer.get(0) & 0xFF, buffer.get(1) & 0xFF, buffer.get(2) & 0xFF };
	}
}
