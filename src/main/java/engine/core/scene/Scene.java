package engine.core.scene;

import engine.camera.Camera;
import engine.camera.DefaultCamera;
import engine.core.OpenGLView;
import engine.gameObject.GameObject;
import engine.gui.GUIStyle;
import engine.gui.WindowManager;
import engine.light.Light;
import engine.light.LightManager;
import engine.shader.DefaultShader;
import engine.shader.Shader;
import engine.util.draw.Draw2D;
import engine.util.error.Check;
import engine.util.fbo.FBORenderer;
import engine.util.math.Matrix;
import engine.util.timer.Timer;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * 
 * Abstract class representing a Scene. 
 * A Scene is the main work window in which 3D objects can be added and manipulated. 
 * Subclasses of this class can be added to the View to view them in 3D. 
 * 
 * The Scene contains 2 Sphere-trees, one for the near pane and one for the far pane. 
 * Each pane is rendered to its own FBO and the resulting textures are then 
 * composited onto the screen.
 * 
 *
 */
public abstract class Scene {

	/**
	 * Scene name
	 */
	private String name;

	/**
	 * Viewport camera.
	 */
	private Camera currentCamera;
	
	/**
	 * Sphere-trees, one for each pane
	 */
	private SphereTree nearSphereTree, farSphereTree;
	
	/**
	 * 2 Frustum objects, reused for every frustum test.
	 */
	private static Frustum nearFrustum, farFrustum;
	
	/**
	 * Render-to-texture full-screen shader
	 */
	private Shader texToScreenShader;
	
	/**
	 * Used for rendering Skybox object to sky FBO
	 */
	private Shader skyFBOShader;

	/**
	 * FBO rendering instances
	 */
	private FBORenderer nearFBO, farFBO, skyFBO;
	
	/**
	 * WindowManager (for GUI)
	 */
	private WindowManager windowManager;
	
	/**
	 * LightManger.
	 */
	private LightManager lightManager;
	
	/**
	 * OpenGLView this scene is attached to
	 */
	private OpenGLView openGLView;
	
	/**
	 * Default shader
	 */
	private Shader defaultShader;

	/**
	 * The skybox object
	 */
	private GameObject skyObject;
	
	/**
	 * List with rigidbodies
	 */
	private ArrayList<GameObject> rigidbodies;
	
	/**
	 * Projection matrix for 2D rendering.
	 */
	private Matrix projectionMatrix;

	/**
	 * Stats
	 */
	private int numPolygons, numDrawCalls;
	private float renderLoopTime;

	/**
	 * 
	 * Creates a new Scene with the given name.
	 * 
	 * 
	 * @param name The name
	 * 
	 */
	public Scene(String name) {
		
		this.name = name;
		
		currentCamera = new DefaultCamera();
		
		// Both frustums are static, so every new Scene replaces the pair shared by all scenes;
		// setCurrentAbs points them back at whichever scene becomes current.
		nearFrustum = new Frustum();
		farFrustum = new Frustum();
		
		nearSphereTree = new SphereTree(this);
		farSphereTree = new SphereTree(this);
		
		projectionMatrix = new Matrix();
		
		rigidbodies = new ArrayList<GameObject>();
		
	}

	/**
	 * 
	 * Add the given GameObject to the Sphere-tree.
	 * 
	 * 
	 * @param gameObject The gameObject to add
	 * 
	 */
	public void addGameObject(GameObject gameObject) {
		
		// Each object goes into exactly one tree, chosen by isInNearPane at the moment it is
		// added; this is the only place the rigidbody list grows.
		if (gameObject.isInNearPane())
			nearSphereTree.addGameObject(gameObject);
		else
			farSphereTree.addGameObject(gameObject);
		
		// Add rigidbodies
		if (gameObject.isRigidbody())
			rigidbodies.add(gameObject);
		
	}

	/**
	 * 
	 * Removes the given gameObject from the scene.
	 * 
	 * 
	 * @param gameObject The gameObject to remove
	 * 
	 */
	public void removeGameObject(GameObject gameObject) {
		
		// The pane is not stored, so removal is asked of both trees.
		nearSphereTree.removeGameObject(gameObject);
		farSphereTree.removeGameObject(gameObject);
		rigidbodies.remove(gameObject);
		
	}
	
	/**
	 * 
	 * Add the given Light to the current LightManager.
	 * 
	 * 
	 * @param light The Light
	 * 
	 */
	public void addLight(Light light) {
		
		// The light manager is created in initAbs, so lights can only be added or removed after it
		// has run.
		lightManager.add(light);
		
	}
	
	/**
	 * 
	 * Removes the given Light from the current LightManager.
	 * 
	 * 
	 * @param light The light to remove
	 * 
	 */
	public void removeLight(Light light) {
		
		lightManager.remove(light);
		
	}

	/**
	 * 
	 * Runs immediately after setting the current Scene to prepare it for rendering.
	 * 
	 */
	public void initAbs() {
		
		lightManager = new LightManager(this);
		Check.error("light manager (" + name + "): ");

		// Initialize window manager
		IntBuffer viewport = BufferUtils.createIntBuffer(16); // Size has to be at least 16 for GL to fill settings
		GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
		// GL_VIEWPORT fills x, y, width, height, so indices 2 and 3 are the viewport width and
		// height.
		windowManager = new WindowManager(viewport.get(2), viewport.get(3));
		windowManager.setScene(this);
		// Gives the default camera the window's size, in case init() sets no camera of its own.
		setCurrentCamera(currentCamera);
		viewport.clear();
		Check.error("Window manager (" + name + "): ");
		
		// The light manager and window manager already exist here, so init() may add lights and
		// GUI. The trees are marked initialised only after it, so objects added inside init() are
		// loaded by the tree init below rather than one by one on add.
		init();
		Check.error("Subclass init (" + name + "): ");
		
		nearSphereTree.init();
		farSphereTree.init();
		Check.error("Spheretree init (" + name + "): ");
		
		// Init FBOs
		DisplayMode dm = Display.getDesktopDisplayMode();
		// Rounds the desktop size up to powers of two, so the FBOs fit any window up to full
		// screen without resizing; e.g. 1920x1080 gives 2048x2048, since 1024 < 1080.
		int newWidth = 1, newHeight = 1;
		while (newWidth < dm.getWidth()) 
			newWidth *= 2;
		while (newHeight < dm.getHeight()) 
			newHeight *= 2;
		
		// Each side is then capped at the largest texture the GL context allows.
		newWidth = Math.min(newWidth, GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
		newHeight = Math.min(newHeight, GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
		
		nearFBO = FBORenderer.getRenderer("near", newWidth, newHeight, false);
		farFBO = FBORenderer.getRenderer("far", newWidth, newHeight, false);
		skyFBO = FBORenderer.getRenderer("sky", newWidth, newHeight, false);
		
		Check.error("FBO init (" + name + "): ");

		// Init texToScreen shader
		Map<Integer, String> locations = new HashMap<Integer, String>();
		locations.put(0, "vertex_in");
		locations.put(1, "texcoord_in");
		
		texToScreenShader = new Shader("shader/engine/core/texToScreen.shader", locations);
		texToScreenShader.enable();
		// tex samples unit 0 and depthTexture unit 1; renderTexturesToScreen binds each pane's
		// color and depth textures to these units.
		texToScreenShader.sendUniform1i("tex", 0);
		texToScreenShader.sendUniform1i("depthTexture", 1);
		// Starting value only; renderTexturesToScreen sets maxDepth again before each pane is
		// drawn.
		texToScreenShader.sendUniform1f("maxDepth", 1.f);
		texToScreenShader.disable();
		
		// Init default objects shader
		defaultShader = new DefaultShader();
		
		// Init skybox shader
		locations = new HashMap<Integer, String>();
		locations.put(0, "vertex_in");
		locations.put(1, "texcoord_in");
		locations.put(2, "normal_in");		
		
		// This shader draws the sky object into skyFBO and then draws skyFBO onto the screen.
		skyFBOShader = new Shader("shader/engine/default/textureOnly.shader", locations);
		skyFBOShader.enable();
		skyFBOShader.sendUniform1i("tex", 0);
		skyFBOShader.disable();
		
		Check.error("Shader init (" + name + "): ");
		
	}

	/**
	 * 
	 * Runs immediately after setting the current Scene to prepare it for rendering.
	 * 
	 */
	public void init() {}
	
	/**
	 * 
	 * Updates the current Scene's view to the given width and height
	 * 
	 * 
	 * @param width The width
	 * @param height The height
	 * 
	 */
	public void updateView(int width, int height) { // Encapsulate setWidth/setHeight methods
		
		// setCurrentCamera and the 2D compositing projection read the window manager's size, so it
		// must follow every view change.
		windowManager.updateView(width, height);
		
		currentCamera.setWidth(width);
		currentCamera.setHeight(height);
		
	}

	/**
	 * 
	 * Runs immediately after making the current Scene current.
	 * 
	 */
	public void setCurrentAbs() {
		
		// Needed because the static frustums may still refer to the scene created most recently,
		// not this one.
		nearFrustum.setScene(this);
		farFrustum.setScene(this);
		
		setCurrent();

	}
	
	/**
	 * 
	 * Runs immediately after making the current Scene current.
	 * 
	 */
	public void setCurrent() {}
	
	/**
	 * 
	 * Runs immediately after unsetting this Scene and selecting a new Scene.
	 * 
	 */
	public void unsetCurrent() {}
		
	/**
	 * 
	 * Renders the current Scene.
	 * 
	 * 
	 * @param timeElapsed Time elapsed since last rendering pass
	 * 
	 */
	public void renderAbs(float timeElapsed) {

		// Get current time
		float time = Timer.getTime();
		
		// Reset stats
		numDrawCalls = 0;
		// Counters only grow during this call through addPolygons and addDrawCall, so a full
		// frame's totals are only available once renderAbs returns.
		numPolygons = 0;
		
		// Update sphere trees
		nearSphereTree.update(timeElapsed);
		// Objects are updated and collisions checked before the camera moves and anything is
		// drawn, so this frame renders the updated state.
		farSphereTree.update(timeElapsed);
		
		// Check for collisions
		detectCollisions();
		
		// Clear the color and depth buffers
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

		// Update camera position
		currentCamera.update(timeElapsed);
		
		// Set the camera to look at the eye location
		currentCamera.look();
		
		// Render sky object
		renderSkyObject(timeElapsed);
		
		// Prepare default shader and send view matrix
		defaultShader.enable();
		defaultShader.sendUniformMatrix4("viewMatrix", getCurrentCamera().getViewMatrix().toFloatBuffer());
		
		// Load lights
		getLightManager().apply(defaultShader);
		
		// Render 2 panes
		renderFarPane();
		// Each pane renders into its own FBO; the order in which they are layered is set by
		// renderTexturesToScreen, not by this order.
		renderNearPane();
		
		// Disable default shader
		defaultShader.disable();
		
		// Render textures to screen
		renderTexturesToScreen();
		
		// Run subclass render method
		render(timeElapsed);
		
		// Render window manager
		windowManager.render();
		
		// Get end time
		renderLoopTime = Timer.getTime() - time;
		
	}
	
	/**
	 * 
	 * Detect all collisions in the scene for all rigidbodies.
	 * 
	 * 
	 */
	private void detectCollisions() {
		
		for (GameObject gameObject : rigidbodies) {
			
			detectCollision(gameObject);

		}
		
	}
	
	/**
	 * 
	 * Check for collision of given gameObject, as well as its children. <br/>
	 * If a collision has been detected, returns true.
	 * 
	 * 
	 * @param g The gameobject
	 * @return If it collides with another rigidbody in the scene or not.
	 * 
	 */
	private boolean detectCollision(GameObject g) {
		
		boolean nearCollision = nearSphereTree.checkCollision(g);
		boolean farCollision = farSphereTree.checkCollision(g);
		
		if (nearCollision || farCollision) {

			return true;

		} else {
			
			for (GameObject child : g.getChildren()) {
				
				if (child.isRigidbody() && detectCollision(child))
					return true;
				
			}
			
			return false;
		}
		
	}
	
	/**
	 * 
	 * Renders the near panel onto the nearFBO.
	 * 
	 */	
	private void renderNearPane() {
		
		// Bind nearFBO
		nearFBO.preRender();
		
		// Prepare near pane for rendering
		currentCamera.prepareNearPane();

		// Update near frustum before rendering
		nearFrustum.update();
		
		// Render near sphere-tree
		nearSphereTree.render(nearFrustum, defaultShader);
		
		// Unbind nearFBO
		nearFBO.postRender();
		
	}
	
	/**
	 * 
	 * Renders the far panel onto the farFBO.
	 * 
	 */
	private void renderFarPane() {
		
		// Bind farFBO
		farFBO.preRender();

		// Prepare far pane for rendering
		currentCamera.prepareFarPane();
		
		// Update far frustum before rendering
		farFrustum.update();
		
		// Render far sphere-tree
		farSphereTree.render(farFrustum, defaultShader);

		// Unbind farFBO
		farFBO.postRender();

	}
	
	/**
	 * 
	 * Render the sky object to the skyFBO.
	 * 
	 */
	private void renderSkyObject(float timeElapsed) {
		
		// Enable skyFBO shader
		skyFBOShader.enable();
		
		// Send current view matrix
		skyFBOShader.sendUniformMatrix4("viewMatrix", getCurrentCamera().getViewMatrix().toFloatBuffer());
		
		// Bind skyFBO
		skyFBO.preRender();
		
		// With no sky object, skyFBO is still bound and unbound, and its texture is still drawn to
		// the screen.
		if (skyObject != null) {
		
			// Prepare skybox for rendering
			currentCamera.prepareFarPane();
			
			// Update skybox
			skyObject.updateAbs(timeElapsed);
			
			// Move skybox to camera position
			skyObject.setPosition(currentCamera.getEyeX(), currentCamera.getEyeY(), currentCamera.getEyeZ());
			
			// Rendering sky object
			skyObject.renderAbs(null, skyFBOShader);
			
		}
		
		// Unbind skyFBO
		skyFBO.postRender();
		
		// Disable skyFBO shader
		skyFBOShader.disable();
		
	}
	
	/**
	 * 
	 * Renders the sky, far and near pane textures to the current view's FBO.
	 * 
	 */
	private void renderTexturesToScreen() {
		
		// Alpha blending lets each layer show through where the one above it is transparent: near
		// over far over sky.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	
		// Setup projection
		projectionMatrix.setIdentity();
		// Pixel-space projection with the origin at the bottom left, sized to the window manager's
		// width and height.
		projectionMatrix.ortho(0, windowManager.getWidth(), 0, windowManager.getHeight(), 0, 1);
		
		// Render skyFBO
		skyFBOShader.enable();
		// The FBO texture is drawn as a flat screen quad, so view and model transforms are
		// identity.
		skyFBOShader.sendUniformMatrix4("viewMatrix", Matrix.identity());
		skyFBOShader.sendUniformMatrix4("modelMatrix", Matrix.identity());
		skyFBOShader.sendUniformMatrix4("projectionMatrix", projectionMatrix.toFloatBuffer());
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, skyFBO.getTexID());
		Draw2D.drawImage(0, 0, skyFBO.getWidth(), skyFBO.getHeight(), 0, 1, 1, -1, -1);
		skyFBOShader.disable();
		
		// Bind shader and send projection matrix
		texToScreenShader.enable();
		texToScreenShader.sendUniformMatrix4("projectionMatrix", projectionMatrix.toFloatBuffer());
		
		// Activate texture unit 0
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		
		// Bind the far FBO's texture to texture unit 0
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, farFBO.getTexID());

		// Activate texture unit 1
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		
		// Bind the far FBO's depth texture to texture unit 1
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, farFBO.getDepthTexID());
		
		// Set maxDepth to 1.f, far pane has to be drawn completely
		texToScreenShader.sendUniform1f("maxDepth", 1.f);
		
		// Render far FBO
		Draw2D.drawImage(0.f, 0.f, farFBO.getWidth(), farFBO.getHeight(), 0, 1, 1, -1);
		
		// Activate texture unit 0 again
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		
		// Bind the near FBO's texture to texture unit 0
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, nearFBO.getTexID());

		// Activate texture unit 1 again
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		
		// Bind the near FBO's depth texture to texture unit 1
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, nearFBO.getDepthTexID());
		
		// Set maxDepth to the current camera's distance ratio
		texToScreenShader.sendUniform1f("maxDepth", getCurrentCamera().getDistanceRatio());
		
		// Render near FBO
		Draw2D.drawImage(0.f, 0.f, nearFBO.getWidth(), nearFBO.getHeight(), 0, 1, 1, -1);

		// Unbind 2 textures
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		// Unit 1 is cleared first so that unit 0 is the active unit afterwards.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

		// Disable shader
		texToScreenShader.disable();
		
		// Blending is switched off again, so the subclass render and the GUI draw without it
		// unless they enable it.
		GL11.glDisable(GL11.GL_BLEND);

	}

	/**
	 * 
	 * Renders the current Scene.
	 * 
	 * 
	 * @param timeElapsed Time elapsed since last rendering pass
	 * 
	 */
	public void render(float timeElapsed) {}
	
	/**
	 * 
	 * Called when the current Scene is being replaced by another Scene. <br/>
	 * Make sure to unbind anything here you have bound here.
	 * 
	 */
	public void exit() {}

	/**
	 * 
	 * Indicates a key has been pressed.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public void keyPressed(int key) {}

	/**
	 * 
	 * Indicates a key has been pressed, context is casted.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public final void keyPressedAbs(int key) {
		
		// Make sure the windowManager only listens to the GUI
		if (windowManager.keyPressed(key))
			return;
		
		// Events the GUI does not consume go to the camera, then the near tree, then the far tree,
		// and last the subclass.
		currentCamera.keyPressed(key);
		
		nearSphereTree.keyPressed(key);
		farSphereTree.keyPressed(key);
		
		keyPressed(key);
		
	}

	/**
	 * 
	 * Indicates a key has been pressed and released.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public void keyReleased(int key) {}
	
	/**
	 * 
	 * Indicates a key has been released, context is casted.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public final void keyReleasedAbs(int key) {
		
		if (windowManager.keyReleased(key)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.keyReleased(key);
		
		nearSphereTree.keyReleased(key);
		farSphereTree.keyReleased(key);
		
		keyReleased(key);
		
	}
	
	/**
	 * 
	 * Indicates a mouse button has been pressed.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public void mousePressed(int posX, int posY, int button) {}

	/**
	 * 
	 * Indicates a mouse button has been pressed, context is casted.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public final void mousePressedAbs(int posX, int posY, int button) {
		
		if (windowManager.mousePressed(posX, posY, button)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.mousePressed(posX, posY, button);
		
		nearSphereTree.mousePressed(posX, posY, button);
		farSphereTree.mousePressed(posX, posY, button);
		
		mousePressed(posX, posY, button);
		
	}
	
	/**
	 * 
	 * Indicates a mouse button has been pressed and released.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public void mouseReleased(int posX, int posY, int button) {}
	
	/**
	 * 
	 * Indicates a mouse button has been pressed and released, context is casted.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public final void mouseReleasedAbs(int posX, int posY, int button) {
		
		if (windowManager.mouseReleased(posX, posY, button)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.mouseReleased(posX, posY, button);
		
		nearSphereTree.mouseReleased(posX, posY, button);
		farSphereTree.mouseReleased(posX, posY, button);
		
		mouseReleased(posX, posY, button);
		
	}
	
	/**
	 * 
	 * Indicates the mouse has been moved.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public void mouseMoved(int posX, int posY, int button) {}

	/**
	 * 
	 * Indicates the mouse has been moved, context is casted.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public final void mouseMovedAbs(int posX, int posY, int button) {
		
		if (windowManager.mouseMoved(posX, posY, button)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.mouseMoved(posX, posY, button);
		
		nearSphereTree.mouseMoved(posX, posY, button);
		farSphereTree.mouseMoved(posX, posY, button);
		
		mouseMoved(posX, posY, button);
		
	}
	
	/**
	 * 
	 * Indicates a mouse button is clicked and moved.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public void mouseDragged(int posX, int posY, int button) {}

	/**
	 * 
	 * Indicates a mouse button is clicked and moved, context is casted.
	 * 
	 * 
	 * @param posX The mouse x-position
	 * @param posY The mouse y-position
	 * @param button The mouse button
	 * 
	 */
	public final void mouseDraggedAbs(int posX, int posY, int button) {
		
		if (windowManager.mouseDragged(posX, posY, button)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.mouseDragged(posX, posY, button);
		
		nearSphereTree.mouseDragged(posX, posY, button);
		farSphereTree.mouseDragged(posX, posY, button);
		
		mouseDragged(posX, posY, button);
		
	}
	
	/**
	 * 
	 * Indicates the mouse wheel is moved.
	 * 
	 * 
	 * @param movement The movement
	 * 
	 */
	public void mouseWheelMoved(int movement) {}
	
	/**
	 * 
	 * Indicates the mouse wheel is moved, context is casted.
	 * 
	 * 
	 * @param movement The movement
	 * 
	 */
	public final void mouseWheelMovedAbs(int movement) {
		
		if (windowManager.mouseWheelMoved(movement)) // Make sure the windowManager only listens to the GUI
			return;
		
		// Same dispatch order as keyPressedAbs.
		currentCamera.mouseWheelMoved(movement);
		
		nearSphereTree.mouseWheelMoved(movement);
		farSphereTree.mouseWheelMoved(movement);
		
		mouseWheelMoved(movement);
		
	}
	
	/**
	 * 
	 * Sets the OpenGLView of this Scene.
	 * 
	 * 
	 * @param openGLView The OpenGLView
	 * 
	 */
	public void setOpenGLView(OpenGLView openGLView) {
		
		this.openGLView = openGLView;
		
	}
	
	/**
	 * 
	 * Returns the current OpenGLView instance this Scene is a part of.
	 * 
	 * 
	 * @return The OpenGLView
	 * 
	 */
	public OpenGLView getOpenGLView() {
		
		return openGLView;
		
	}
	
	/**
	 * 
	 * Sets the current Scene to the Scene corresponding to the specified String.
	 * 
	 * 
	 * @param scene The String
	 * 
	 */
	public void setCurrentScene(String scene) {
		
		// Requires setOpenGLView to have been called first.
		openGLView.setCurrentScene(scene);
		
	}
	
	/**
	 * 
	 * Return the name of this Scene.
	 * 
	 * 
	 * @return The name
	 * 
	 */
	public Object getName() {
		
		return name;
		
	}
	
	/**
	 * 
	 * Makes the given camera the current camera for this scene.
	 * 
	 * 
	 * @param currentCamera The new camera
	 * 
	 */
	public void setCurrentCamera(Camera currentCamera) {
		
		// The new camera is given the window manager's size, so this needs initAbs to have run.
		// The previous camera is left unchanged.
		currentCamera.setWidth(windowManager.getWidth());
		currentCamera.setHeight(windowManager.getHeight());
		
		this.currentCamera = currentCamera;
		
	}
	
	/**
	 * 
	 * Sets the GameObject to be sky object. <br/>
	 * Set null to remove the sky object.
	 * 
	 * 
	 * @param skyObject The GameObject
	 * 
	 */
	public void setSkyObject(GameObject skyObject) {
		
		// The previous sky object is detached from this scene before it is replaced; passing null
		// only detaches.
		if (this.skyObject != null)
			this.skyObject.setScene(null);
		
		this.skyObject = skyObject;
		
		if (skyObject != null)
			skyObject.setScene(this);
		
	}
	
	/**
	 * 
	 * Gets the current camera of this scene.
	 * 
	 * 
	 * @return The camera
	 * 
	 */
	public Camera getCurrentCamera() {
		
		return currentCamera;
		
	}
	
	/**
	 * 
	 * Sets the GUI style of this Scene, which is a simple property of the window manager.
	 * 
	 * 
	 * @param gStyle The GUI style
	 * 
	 */
	public void setGUIStyle(GUIStyle gStyle) {
		
		windowManager.setGuiStyle(gStyle);
		
	}
	
	/**
	 * 
	 * Gets the current Scene's window manager instance.
	 * 
	 * 
	 * @return The window manager
	 * 
	 */
	public WindowManager getWindowManager() {
		
		return windowManager;
		
	}
	
	/**
	 * 
	 * Returns the LightManager located in this Scene.
	 * 
	 * 
	 * @return The LightManager
	 * 
	 */
	public LightManager getLightManager() {
		
		return lightManager;
		
	}
	
	/**
	 * 
	 * increase number of polygons by given value. <br/>
	 * Use this only with GL_TRIANGLES objects!
	 * 
	 * 
	 * @param number The number to add
	 * 
	 */
	public void addPolygons(int number) {
		
		// Summed over the current frame and reset to zero at the start of renderAbs.
		this.numPolygons += number;
		
	}
	
	/**
	 * 
	 * Increase number of draw calls by 1.
	 * 
	 */
	public void addDrawCall() {
		
		this.numDrawCalls++;
		
	}
	
	/**
	 * 
	 * Returns the number of draw calls done in the last rendering loop.
	 * 
	 * 
	 * @return The number of draw calls
	 * 
	 */
	public int getNumDrawCalls() {
		
		return numDrawCalls;
		
	}
	
	/**
	 * 
	 * Returns the number of polygons drawn in the last rendering loop.
	 * 
	 * 
	 * @return The number of polygons
	 * 
	 */
	public int getNumPolygons() {
		
		return numPolygons;
		
	}
	
	/**
	 * 
	 * Returns the loop time needed to render the previous frame.
	 * 
	 * 
	 * @return The time
	 * 
	 */
	public float getRenderLoopTime() {
		
		return renderLoopTime;
		
	}
	
	/**
	 * 
	 * Find a GameObject by searching for a specific ID. <br/>
	 * May return null if nothing is found.
	 * 
	 * 
	 * @return An object if found, else null
	 * 
	 */
	public GameObject find(String id) {
		
		GameObject g = nearSphereTree.find(id);
		
		// The near pane is searched first, so if both panes hold the same id, the near object is
		// returned.
		if (g == null)
			g = farSphereTree.find(id);
		
		return g;
		
	}
	
	/**
	 * 
	 * Find a number of GameObjects by searching for a specific ID. <br/>
	 * Will return an empty ArrayList if nothing is found.
	 * 
	 * 
	 * @return An ArrayList containing objects, else empty
	 * 
	 */
	public ArrayList<GameObject> findAll(String id) {
		
		ArrayList<GameObject> result = new ArrayList<GameObject>();
		// Near-pane matches come before far-pane matches in the result.
		nearSphereTree.findAll(id, result);
		farSphereTree.findAll(id, result);
		
		return result;
		
	}
	
	/**
	 * 
	 * Sets the default shader used to render common GameObjects.
	 * 
	 * 
	 * @param defaultShader The defaults shader
	 * 
	 */
	public void setDefaultShader(Shader defaultShader) {
		
		// initAbs assigns a new DefaultShader, so a shader set before initAbs is replaced. The
		// shader receives viewMatrix and the lights every frame.
		this.defaultShader = defaultShader;
		
	}
	
	/**
	 * 
	 * Gets the common shader used by common GameObjects
	 * 
	 * 
	 * @return The default shader
	 * 
	 */
	public Shader getDefaultShader() {
		
		return defaultShader;
		
	}
	
}
