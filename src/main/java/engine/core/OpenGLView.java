/*
 * Runs a resizable LWJGL window with a forward-compatible core-profile OpenGL context and drives a
 * single-threaded main loop until the window is asked to close or setRunning(false) is called.
 * run() creates the window and initializes the drawing and sound helpers. It then calls the
 * subclass init() hook, followed by initAbs() on every registered Scene. Each frame it applies a
 * pending scene switch, handles a resize, dispatches keyboard and mouse events to the subclass
 * hooks and to the current Scene, renders, counts frames and swaps buffers. On exit it tears down
 * the scenes, the helpers and the display in a fixed order.
 */
package engine.core;

import engine.core.scene.Scene;
import engine.sound.SoundManager;
import engine.util.draw.Draw2D;
import engine.util.error.Check;
import engine.util.texture.TextureLoader;
import engine.util.timer.Timer;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

public abstract class OpenGLView implements Runnable {
	// Generell
	private ArrayList<Scene> scenes;
	private Scene currentScene;
	/**
	 * Pending switch target written by setCurrentScene; it only becomes currentScene at the start
	 * of the next loop pass, so a switch requested inside a callback never replaces the scene in
	 * the middle of a frame.
	 */
	private Scene newCurrentScene;
	private int width;
	private int height;
	private String title;
	/**
	 * Set by any button press and cleared by any button release; it decides whether pure motion
	 * events are reported as drags or moves.
	 */
	private boolean drag;

	// Mainloop und Timer
	private float timeElapsed;
	private int frames;
	/**
	 * Timer deadline for the next FPS update, kept 1000 Timer units ahead of the last update.
	 */
	private float timeToWait;
	private boolean isRunning;

	// Einstellungen
	private int majorOpenGLVersion = 3;
	private int minorOpenGLVersion = 3;

	// fps
	private int fps;
	private float swapBufferTime;

	/**
	 * Erzeugt eine neue OpenGLView mit Titel
	 * 
	 * @param title
	 */
	public OpenGLView(String title) {
		this.title = title;
		scenes = new ArrayList<Scene>();
	}

	/**
	 * Erzeugt eine neue OpenGLView mit Titel und definierter Größe
	 * 
	 * @param title
	 */
	public OpenGLView(String title, int width, int height) {
		this(title);

		// A width or height of 0, the default from the title-only constructor, makes
		// createOpenGLWindow use the desktop display mode.
		this.width = width;
		this.height = height;
	}

	/**
	 * Erzeugt eine neue OpenGLView mit Titel definierter Größe und OpenGL
	 * version
	 * 
	 * @param title
	 */
	public OpenGLView(String title, int width, int height, int majorOpenGLVersion, int minorOpenGLVersion) {
		this(title, width, height);

		this.majorOpenGLVersion = majorOpenGLVersion;
		this.minorOpenGLVersion = minorOpenGLVersion;
	}

	@Override
	public void run() {
		createOpenGLWindow();
		Check.error("Core created opengl window: ");

		initPresets();
		Check.error("Core init presets: ");

		init();
		Check.error("Core subclass init: ");

		// Scenes are initialized after init(), so scenes added inside init() are included; scenes
		// added after this point never get initAbs() from run().
		for(Scene s: scenes)
			s.initAbs();

		reshape();
		// Seeding timeElapsed here keeps the first frame's delta t small instead of spanning the
		// whole setup time.
		timeElapsed = Timer.getTime();
		timeToWait = Timer.getTime() + 1000.0f;
		isRunning = true;

		// Clearing isRunning ends the loop only after the current pass has finished.
		while (isRunning && !Display.isCloseRequested()) {
			
			if(newCurrentScene != null) {				
				if(currentScene != null)
						currentScene.unsetCurrent();
				
				currentScene = newCurrentScene;
				currentScene.setCurrentAbs();
				
				newCurrentScene = null;
			}			
			
			if (Display.wasResized()) {
				width = Display.getWidth();
				height = Display.getHeight();

				GL11.glViewport(0, 0, getWidth(), getHeight());
				for(Scene s: scenes)
					s.updateView(width, height);
				
				reshape();
			}

			manageInput();

			// t is the Timer difference between the start of this frame's timing and the previous
			// one, passed to both the subclass render and the current scene.
			float lastTimeElapsed = timeElapsed;
			timeElapsed = Timer.getTime();

			float t = timeElapsed - lastTimeElapsed;

			render(t);
			
			if(currentScene != null)
				currentScene.renderAbs(t);

			frames++;
			// Example: with the deadline at 5000, the first frame read at 5001 shows and stores
			// the count of frames rendered since the last reset, then restarts counting with a
			// deadline of 6001.
			if (timeToWait < Timer.getTime()) {
				timeToWait = Timer.getTime() + 1000.0f;
				Display.setTitle(title + " - " + frames + " FPS");
				fps = frames;
				frames = 0;
			}

			// swapBufferTime covers Display.update plus the event polling in reduceInputLag, not
			// just the buffer swap.
			float time = Timer.getTime();
			Display.update();
			reduceInputLag();
			swapBufferTime = Timer.getTime() - time;
		}
		
		// Shutdown order: leave the current scene, exit all scenes, release the helpers and the
		// subclass resources, and destroy the window and its context last.
		if(currentScene != null)
			currentScene.unsetCurrent();
		
		for(Scene s: scenes)
			s.exit();
		
		Draw2D.destroy();
		SoundManager.destroy();
		dealloc();
		TextureLoader.dealloc();
		Display.destroy();
	}

	/**
	 * Diese Methode wird benutzt um interne Variablen zu setzen, welche schon
	 * funktionieren bevor die Scene initalisiert wird.
	 */
	private void initPresets() {
		Draw2D.init();
		SoundManager.init();
	}

	private void reduceInputLag() {
		Check.error("Main loop");
		Display.processMessages();
		Mouse.poll();
		Keyboard.poll();
	}

	private void manageInput() {

		/*
		 * KEYBOARD
		 */
		while (Keyboard.next()) {
			boolean keyState = Keyboard.getEventKeyState();
			int eventKey = Keyboard.getEventKey();

			if (keyState) {
				keyPressed(eventKey);
				if(currentScene != null)
					currentScene.keyPressedAbs(eventKey);
			} else {
				keyReleased(eventKey);
				if(currentScene != null)
					currentScene.keyReleasedAbs(eventKey);
			}

		}

		/*
		 * MOUSE
		 */
		while (Mouse.next()) {
			boolean buttonState = Mouse.getEventButtonState();
			int x = Mouse.getX();
			int y = Mouse.getY();
			int eventButton = Mouse.getEventButton();
			int wheel = Mouse.getEventDWheel();

			if (buttonState) {
				drag = true;
				mousePressed(x, y, eventButton);
				if(currentScene != null)
					currentScene.mousePressedAbs(x, y, eventButton);
			} else {
				// An event button below zero marks a pure motion event; a release of a real button
				// falls to the else branch.
				if (Mouse.getEventButton() < 0) {
					if (drag) {
						mouseDragged(x, y, eventButton);
						if(currentScene != null)
							currentScene.mouseDraggedAbs(x, y, eventButton);
					} else {
						mouseMoved(x, y, eventButton);
						if(currentScene != null)
							currentScene.mouseMovedAbs(x, y, eventButton);
					}
				} else {
					drag = false;
					mouseReleased(x, y, eventButton);
					if(currentScene != null)
						currentScene.mouseReleasedAbs(x, y, eventButton);
				}
			}
			
			// Integer division by 120: a wheel delta of -240 becomes -2, while 60 becomes 0. The
			// subclass hook is called for every mouse event, and the scene is called only when the
			// raw delta is nonzero, which can still pass it 0.
			mouseWheelMoved(wheel / 120);
			
			if (currentScene != null && wheel != 0) {
				currentScene.mouseWheelMovedAbs(wheel / 120);
			}
		}
	}

	private void createOpenGLWindow() {
		try {
			Display.setFullscreen(false);
			Display.setResizable(true);
			Display.setVSyncEnabled(true);
			Display.setTitle(title);
			Keyboard.enableRepeatEvents(true);

			// Both sizes must be nonzero to request a specific mode; otherwise the desktop mode is
			// used.
			if (width != 0 && height != 0) {
				Display.setDisplayMode(getDisplayMode(width, height));
			} else {
				Display.setDisplayMode(Display.getDesktopDisplayMode());
			}

			PixelFormat pixelFormat = new PixelFormat();
			ContextAttribs contextAttribute = new ContextAttribs(majorOpenGLVersion, minorOpenGLVersion).withForwardCompatible(true).withProfileCore(true);

			Display.create(pixelFormat, contextAttribute);
			checkVersion();
			checkGraphicsCard();

			// Sizes are read back because the created display may differ from the requested size.
			width = Display.getWidth();
			height = Display.getHeight();

		} catch (LWJGLException e) {
			System.err.println("Error while creating the Display");
			// Any failure to set up or create the display ends the process with exit status 0.
			System.exit(0);
		}
	}

	private void checkVersion() {
		String versionString = GL11.glGetString(GL11.GL_VERSION);
		// Takes the leading "major.minor[.release]" token of the version string; for example,
		// "3.2.0 vendor" gives major 3 and minor 2.
		String[] split1 = versionString.split(" ");
		String[] split2 = split1[0].split("\\.");

		int major = Integer.parseInt(split2[0]);
		int minor = Integer.parseInt(split2[1]);

		// Example: with 3.3 requested and 3.2 reported, the majors are equal and 2 < 3, so the
		// dialog is shown. Only the No answer exits; Yes or closing the dialog continues.
		if (major < majorOpenGLVersion || (major == majorOpenGLVersion && minor < minorOpenGLVersion)) {
			int confirm = JOptionPane.showConfirmDialog(null, "Your system seems to not support the requested opengl version " + majorOpenGLVersion + "."
					+ minorOpenGLVersion + ". Do you want to start anyway?", "Wrong openGL version", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null);
			if (confirm == JOptionPane.NO_OPTION) {
				Display.destroy();
				System.exit(0);
			}
		}
	}

	private void checkGraphicsCard() {
		String card = GL11.glGetString(GL11.GL_RENDERER);
		System.out.println(card);
	}

	private DisplayMode getDisplayMode(int width, int height) throws LWJGLException {

		DisplayMode desktop = Display.getDesktopDisplayMode();

		// Nach Display in richtiger Größe suchen
		ArrayList<DisplayMode> usableModes = new ArrayList<DisplayMode>();

		// Only modes whose resolution matches the request exactly are candidates.
		for (DisplayMode d : Display.getAvailableDisplayModes()) {
			if (d.getWidth() == width && d.getHeight() == height)
				usableModes.add(d);
		}

		// Falls keine Modi gefunden wurden nehme die Desktop auflösung
		if (usableModes.size() == 0)
			return desktop;

		// Den besten nehmen
		DisplayMode best = usableModes.get(0);
		for (DisplayMode d : usableModes) {
			// The current best is replaced only while it already has the desktop's bits per pixel.
			// The replacement is the mode whose frequency is closest to the desktop's. Example:
			// desktop at 60 with candidates at 75 and then 60 gives 15 > 0, so the 60 mode wins.
			if (best.getBitsPerPixel() == desktop.getBitsPerPixel())
				if (Math.abs(desktop.getFrequency() - best.getFrequency()) > Math.abs(desktop.getFrequency() - d.getFrequency()))
					best = d;
		}

		return best;
	}

	/**
	 * Returns the width of the current window.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the height of the current window.
	 */
	public int getHeight() {
		return height;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	public void init() {
	}

	public void reshape() {
	}

	public void render(float timeElapsed) {
	}

	public void keyPressed(int key) {
	}

	public void keyReleased(int key) {
	}

	public void mousePressed(int posX, int posY, int button) {
	}

	public void mouseReleased(int posX, int posY, int button) {
	}

	public void mouseMoved(int posX, int posY, int button) {
	}

	public void mouseDragged(int posX, int posY, int button) {
	}
	
	public void mouseWheelMoved(int movement) {
	}
	
	public void dealloc() {
	}
	
	public void addScene(Scene scene) {
		scene.setOpenGLView(this);
		scenes.add(scene);
	}
	
	public void removeScene(Scene scene) {
		// Removing a scene leaves currentScene and any pending switch untouched.
		scenes.remove(scene);
	}
	
	public Scene getCurrentScene() {
		return currentScene;
	}
	
	public void setCurrentScene(Scene currentScene) {
		// Stores the scene without checking that it was added; null clears any pending switch.
		newCurrentScene = currentScene;
	}
	
	public void setCurrentScene(String name) {
		for(Scene s: scenes) {
			// Scenes with a null name are skipped, and the first name match wins. If nothing
			// matches, including a null name argument, an IllegalArgumentException is thrown and
			// any earlier pending switch is kept.
			if(s.getName() != null && s.getName().equals(name)) {
				newCurrentScene = s;
				return;
			}
		}
		throw new IllegalArgumentException("There is no scene with the name: "+name);
	}
	
	public int getFps() {
		return fps;
	}
	
	public float getSwapBufferTime() {
		return swapBufferTime;
	}
}
