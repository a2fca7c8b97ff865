/*
 * Checks that OpenGLView switches scenes at a frame boundary. NamedScene records set, unset and
 * render calls into the shared events list. The view's own render override counts frames, asks for
 * scene b on frame 2 and stops the loop on frame 3.
 */
package engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import engine.core.scene.Scene;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OpenGLViewTest {

	private final List<String> events = new ArrayList<>();

	private class NamedScene extends Scene {
		NamedScene(String name) {
			super(name);
		}

		@Override
		public void setCurrent() {
			events.add("set " + getName());
		}

		@Override
		public void unsetCurrent() {
			events.add("unset " + getName());
		}

		@Override
		public void render(float timeElapsed) {
			events.add("render " + getName());
		}
	}

	@Test
	public void namedSceneBecomesCurrentAtTheNextFrame() {
		Scene a = new NamedScene("a");
		Scene b = new NamedScene("b");
		List<String> errors = new ArrayList<>();
		OpenGLView view = new OpenGLView("scenes") {
			private int frame;

			@Override
			public void render(float timeElapsed) {
				frame++;
				if (frame == 2) {
					// Frame 2 still renders a after this request; a is unset and b set before
					// frame 3.
					setCurrentScene("b");
					events.add("asked for b");
					try {
						// An unknown name throws IllegalArgumentException and leaves the pending
						// switch to b in place.
						setCurrentScene("c");
					} catch (IllegalArgumentException e) {
						errors.add(e.getMessage());
					}
				} else if (frame == 3) {
					assertSame(b, getCurrentScene());
					setRunning(false);
				}
			}
		};
		view.addScene(a);
		view.addScene(b);
		view.setCurrentScene("a");
		view.run();

		assertEquals(List.of("set a", "render a", "asked for b", "render a", "unset a", "set b", "render b", "unset b"), events);
		assertEquals(List.of("There is no scene with the name: c"), errors);
	}
}
