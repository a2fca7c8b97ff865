package engine.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;
import engine.gui.elements.Label;
import engine.gui.elements.Panel;
import engine.gui.popup.Popup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL11;

public class GuiTest {

	private static GUIStyle style;

	private WindowManager windowManager;

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
		style = GUIStyle.getDefaultStyle();
	}

	@Before
	public void newWindowManager() {
		windowManager = new WindowManager(TestDisplay.WIDTH, TestDisplay.HEIGHT);
		windowManager.setGuiStyle(style);
	}

	private int[] drawnAt(int x, int y) {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		windowManager.render();
		return TestDisplay.pixel(x, TestDisplay.HEIGHT - 1 - y);
	}

	/**
	 * A press at x, y in GUI coordinates, turned into LWJGL's upward mouse y.
	 */
	private boolean press(int x, int y) {
		return windowManager.mousePressed(x, TestDisplay.HEIGHT - 1 - y, 0);
	}

	@Test
	public void labelsDrawTheirTextInTheStylesFont() {
		Font font = style.getFont();
		assertEquals(font.getWidth("ab"), font.getWidth("a") + font.getWidth("b"), 0);
		assertTrue(font.getWidth("WW") > font.getWidth("ii"));
		assertTrue(font.getHeight() >= 18);

		Label label = new Label("", 10, 10, 100, 25);
		windowManager.addComponent(label);
		int lit = 0;
		for (String text : new String[] { "", "HHHH" }) {
			label.setText(text);
			drawnAt(0, 0);
			for (int x = 10; x < 110; x++)
				for (int y = 10; y < 35; y++)
					lit += TestDisplay.pixel(x, TestDisplay.HEIGHT - 1 - y)[0] > 128 ? 1 : 0;
			assertEquals(text.isEmpty(), lit == 0);
		}
	}

	@Test
	public void componentsTakeTheEventsOverThem() {
		// A solid panel against the right edge holding a label; a panel that is not solid.
		Panel right = new Panel(0, 0, 100, 50);
		right.setAlign(1);
		Panel open = new Panel(0, 100, 100, 100);
		open.setSolid(false);
		Label label = new Label("x", 10, 10, 20, 20);
		open.addComponent(label);
		windowManager.addComponent(right);
		windowManager.addComponent(open);

		assertArrayEquals(new int[] { 36, 36, 36 }, drawnAt(300, 10));
		assertArrayEquals(new int[] { 0, 0, 0 }, drawnAt(10, 10));
		assertTrue(press(300, 10));
		assertFalse(press(10, 10));
		assertTrue(press(15, 115));
		assertFalse(press(50, 150));
		assertFalse(windowManager.keyPressed(30));
	}

	private void drag(int fromX, int fromY, int toX, int toY) {
		assertTrue(press(fromX, fromY));
		windowManager.mouseDragged(toX, TestDisplay.HEIGHT - 1 - toY, 0);
		windowManager.mouseReleased(toX, TestDisplay.HEIGHT - 1 - toY, 0);
	}

	@Test
	public void popupsDragStayInsideComeToFrontAndClose() {
		// Headers 30 high; the one below has a red body.
		Popup below = new Popup("Below", 20, 20, 100, 80);
		GUIStyle red = GUIStyle.getDefaultStyle();
		red.setPopupBodyColor(1, 0, 0, 1);
		below.setStyle(red);
		windowManager.addPopup(below);
		Popup top = new Popup("Top", 150, 20, 100, 80);
		windowManager.addPopup(top);

		// Dragged by its header 100 to the left, the top one now covers part of the other.
		drag(160, 25, 60, 25);
		assertFalse(press(200, 60));
		assertArrayEquals(new int[] { 40, 28, 28 }, drawnAt(100, 80));
		// A click on the one below brings it to the front.
		assertTrue(press(25, 80));
		assertArrayEquals(new int[] { 40, 0, 0 }, drawnAt(100, 80));

		// Dragged past the window's right and top edges, it stops at them.
		drag(60, 25, 400, -100);
		assertTrue(press(225, 60));
		assertFalse(press(215, 60));

		// Its close button is the header's last 30 pixels.
		assertTrue(press(300, 10));
		drawnAt(0, 0);
		assertFalse(press(250, 40));

		// One without a title draws its header with no text.
		windowManager.addPopup(new Popup(20, 140, 100, 80));
		assertArrayEquals(new int[] { 35, 63, 105 }, drawnAt(40, 150));
	}
}
