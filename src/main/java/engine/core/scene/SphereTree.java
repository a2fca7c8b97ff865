package engine.core.scene;

import engine.gameObject.GameObject;
import engine.shader.Shader;

import java.util.ArrayList;

/**
 * 
 * Class to represent a Sphere-tree with recursive children for use in Frustum Culling.
 * 
 * 
 */
public class SphereTree {

	/**
	 * The root GameObject of this Sphere-tree.
	 */
	private GameObject root = new GameObject();
	
	/**
	 * Check if we already called init method for this class
	 */
	private boolean initialized;
	
	/**
	 * 
	 * Creates a new SphereTree with the given parent Scene.
	 * 
	 * 
	 * @param scene The parent Scene
	 * 
	 */
	public SphereTree(Scene scene) {
		
		// The root node itself carries the id "root", so find("root") returns it.
		root.setId("root");
		root.setScene(scene);
		
	}
	
	/**
	 * 
	 * Load all the GameObjects in this Sphere-tree.
	 * 
	 */
	public void init() {
		
		root.initAbs();
		initialized = true;
		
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
		
		root.addChild(gameObject);
		
		// Objects added before init() are loaded by root.initAbs there; objects added later are
		// initialised here at once.
		if (initialized)
			gameObject.initAbs();
		
	}

	/**
	 * 
	 * Removes the given gameObject from this Sphere-tree.
	 * 
	 * 
	 * @param gameObject The gameObject to remove
	 * 
	 */
	public void removeGameObject(GameObject gameObject) {
		
		// Scene calls this on both trees, so it also receives objects that this tree does not
		// hold.
		root.removeChild(gameObject);
		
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
		
		return findRec(id, root);
		
	}
	
	/**
	 * 
	 * Find a GameObject by searching for a specific ID and its children. <br/>
	 * May return null if nothing is found.
	 * 
	 * 
	 * @param id The ID
	 * @param gameObject The GameObject tree
	 * @return An object if found, else null
	 * 
	 */
	private GameObject findRec(String id, GameObject gameObject) {
		
		// Depth-first search with the node checked before its children; nodes with a null id never
		// match, and the first match wins.
		if (gameObject.getId() != null && gameObject.getId().equals(id))
			return gameObject;
		
		GameObject g = null;
		
		for (GameObject child : gameObject.getChildren()) {
			
			g = findRec(id, child);
			
			// Stops at the first child subtree that contains a match.
			if (g != null)
				break;
			
		}
		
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
	public ArrayList<GameObject> findAll(String id, ArrayList<GameObject> result) {
		
		// Appends to the caller's list without clearing it, and returns that same list.
		findAllRec(id, root, result);
		
		return result;
		
	}
	
	/**
	 * 
	 * Find a GameObject by searching for a specific IDs and its children. <br/>
	 * Put found gameObject inside ArrayList.
	 * 
	 * 
	 * @param id The ID
	 * @param gameObject The GameObject tree
	 * 
	 */
	private void findAllRec(String id, GameObject gameObject, ArrayList<GameObject> result) {
		
		// A node and its descendants can all match, so the list is in pre-order.
		if (gameObject.getId() != null && gameObject.getId().equals(id))
			result.add(gameObject);
		
		for (GameObject child : gameObject.getChildren())
			findAllRec(id, child, result);
		
	}
	
	/**
	 * 
	 * Render this Sphere-tree.
	 * 
	 * 
	 * @param frustum The frustum
	 * @param shader The shader to use
	 * 
	 */
	public void render(Frustum frustum, Shader shader) {
		
		// The frustum is only passed down; any culling happens inside GameObject.renderAbs.
		root.renderAbs(frustum, shader);
		
	}
		
	/**
	 * 
	 * Update the Sphere-tree.
	 * 
	 * 
	 * @param timeElapsed The time elapsed since last update
	 * 
	 */
	public void update(float timeElapsed) {
		
		root.updateAbs(timeElapsed);
		
	}
	
	/**
	 * 
	 * Indicates a key has been pressed.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public void keyPressed(int key) {
		
		root.keyPressedAbs(key);
		
	}

	/**
	 * 
	 * Indicates a key has been pressed and released.
	 * 
	 * 
	 * @param key The key
	 * 
	 */
	public void keyReleased(int key) {
		
		root.keyReleasedAbs(key);
		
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
	public void mousePressed(int posX, int posY, int button) {
		
		root.mousePressedAbs(posX, posY, button);
		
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
	public void mouseReleased(int posX, int posY, int button) {
		
		root.mouseReleasedAbs(posX, posY, button);
		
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
	public void mouseMoved(int posX, int posY, int button) {
		
		root.mouseMovedAbs(posX, posY, button);
		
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
	public void mouseDragged(int posX, int posY, int button) {
		
		root.mouseDraggedAbs(posX, posY, button);
		
	}
	
	/**
	 * 
	 * Indicates the mouse wheel is moved.
	 * 
	 * 
	 * @param movement The movement
	 * 
	 */
	public void mouseWheelMoved(int movement) {
		
		root.mouseWheelMovedAbs(movement);
		
	}
	
	/**
	 * 
	 * Check if the given gameObject collides with any of the root's children in this Sphere-tree.
	 * 
	 * 
	 * @param other The gameObject to check for
	 * @return If the gameObject collides or not
	 * 
	 */
	public boolean checkCollision(GameObject other) {
		
		// Only the root's direct children are asked, and the loop stops at the first one that
		// reports a collision.
		for (GameObject g : root.getChildren())
			if (g.checkCollision(other))
				return true;
		
		return false;
		
	}
	
}
