package engine.gameObject;

import engine.core.scene.Frustum;
import engine.core.scene.Scene;
import engine.gameObject.collider.Collider;
import engine.shader.Shader;
import engine.util.math.Matrix;
import engine.util.math.Quaternion;

import java.util.ArrayList;

/**
 * A basic gameobject, every object in the scene needs to be of this type
 */
public class GameObject {

	/**
	 * Position, rotation and scale are absolute world values. Children keep their own world values
	 * and are moved, rotated and scaled along with this object; they are not stored relative to
	 * it.
	 */
	private Quaternion rotation;
	private float[] position;
	private float[] scale;

	private boolean inNearPane = true;

	private Scene scene;
	private ArrayList<GameObject> children;
	private GameObject parent;

	private float boundingRadius;
	private float surroundingBoundingRadius;

	private String id;

	private Matrix modelMatrix;

	private Collider collider;

	private boolean rigidbody;

	private boolean colliding;

	private boolean trigger;

	/**
	 * Dirty flag for modelMatrix. Every transform change sets it, and renderAbs rebuilds the
	 * matrix only for objects that pass culling, so getModelMatrix can be stale for an object that
	 * has not been rendered since its last change.
	 */
	private boolean calcMat = true;

	/**
	 * creates a new GameObject
	 */
	public GameObject() {

		rotation = new Quaternion(0, 0, 0, 1);
		position = new float[] { 0, 0, 0 };
		scale = new float[] { 1, 1, 1 };

		children = new ArrayList<>();

		modelMatrix = new Matrix();
	}

	/**
	 * calculates the model matrix from rotation, scale and position
	 */
	private void calcMatrix() {

		// Unit-quaternion to rotation conversion; a non-unit quaternion would also scale and skew
		// the axes. Each basis row is then multiplied by its scale component, and the translation
		// goes into row 3.
		float xx = rotation.getX() * rotation.getX();
		float xy = rotation.getX() * rotation.getY();
		float xz = rotation.getX() * rotation.getZ();
		float xw = rotation.getX() * rotation.getW();
		float yy = rotation.getY() * rotation.getY();
		float yz = rotation.getY() * rotation.getZ();
		float yw = rotation.getY() * rotation.getW();
		float zz = rotation.getZ() * rotation.getZ();
		float zw = rotation.getZ() * rotation.getW();

		// Example: identity rotation (0,0,0,1) with scale (2,3,4) gives m00=2, m11=3, m22=4 and
		// all other rotation entries 0.
		modelMatrix.m00 = (1 - 2 * (yy + zz)) * scale[0];
		modelMatrix.m01 = 2 * (xy + zw) * scale[0];
		modelMatrix.m02 = 2 * (xz - yw) * scale[0];
		modelMatrix.m10 = 2 * (xy - zw) * scale[1];
		modelMatrix.m11 = (1 - 2 * (xx + zz)) * scale[1];
		modelMatrix.m12 = 2 * (yz + xw) * scale[1];
		modelMatrix.m20 = 2 * (xz + yw) * scale[2];
		modelMatrix.m21 = 2 * (yz - xw) * scale[2];
		modelMatrix.m22 = (1 - 2 * (xx + yy)) * scale[2];

		modelMatrix.m30 = position[0];
		modelMatrix.m31 = position[1];
		modelMatrix.m32 = position[2];
	}

	/**
	 * adds a child to the gameobject and enlarges the surrounding bounding radius
	 * 
	 * @param child
	 *            the child to add
	 */
	public void addChild(GameObject child) {

		// The child keeps its world position and is not moved relative to this object.
		children.add(child);
		child.setParent(this);
		child.setScene(scene);

		// Distance between the centers plus the child's own surrounding radius. A child at offset
		// (3,4,0) with surrounding radius 1 needs 6. The max below means the radius only grows
		// here.
		double childRadius = Math.sqrt((child.getPosX() - getPosX()) * (child.getPosX() - getPosX()) + (child.getPosY() - getPosY()) * (child.getPosY() - getPosY())
				+ (child.getPosZ() - getPosZ()) * (child.getPosZ() - getPosZ())) + child.getSurroundingBoundRadius();

		surroundingBoundingRadius = (float) Math.max(surroundingBoundingRadius, childRadius);

	}

	public boolean removeChild(GameObject child) {

		// Only detaches a child that was in the list. The surrounding radius keeps its value until
		// a later transform change recomputes it.
		if (children.remove(child)) {
			child.setParent(null);
			child.setScene(null);

			return true;
		}

		return false;
	}

	public boolean isInNearPane() {
		return inNearPane;
	}

	public void setInNearPane(boolean inNearPane) {
		this.inNearPane = inNearPane;
	}

	/**
	 * Pre-order: init runs on this object before its children.
	 */
	public void initAbs() {
		init();

		for (GameObject g : children) {
			g.initAbs();
		}
	}

	public void init() {
	}

	/**
	 * renders the object and its children if they are inside the frustum
	 * 
	 * @param frustum
	 *            the view frustum, or null to skip culling
	 * @param shader
	 *            the shader to render with
	 */
	public void renderAbs(Frustum frustum, Shader shader) {
		// The surrounding sphere encloses all children, so a culled object skips its whole
		// subtree.
		if (frustum != null) {
			if (!frustum.sphereInFrustum(getPosX(), getPosY(), getPosZ(), getSurroundingBoundRadius()))
				return;
		}

		if (calcMat) {
			calcMatrix();
			calcMat = false;
		}

		render(shader);

		for (GameObject g : children) {
			g.renderAbs(frustum, shader);
		}
	}

	public void render(Shader shader) {
	}

	/**
	 * gets the postition float array
	 * 
	 * @return the position float array
	 */
	public float[] getPosition() {
		// Returns the internal array. Writing into it skips the dirty flag, the movement of
		// children and the bounding-sphere update.
		return position;
	}

	/**
	 * gets the x coordinate of the position
	 * 
	 * @return the x coordinate
	 */
	public float getPosX() {
		return position[0];
	}

	/**
	 * gets the y coordinate of the position
	 * 
	 * @return the y coordinate
	 */
	public float getPosY() {
		return position[1];
	}

	/**
	 * gets the z coordinate of the position
	 * 
	 * @return the z coordinate
	 */
	public float getPosZ() {
		return position[2];
	}

	/**
	 * sets the position of the gameObject
	 * 
	 * @param position
	 *            the position to set
	 */
	public void setPosition(float[] position) {
		setPosition(position[0], position[1], position[2]);
	}

	/**
	 * sets the position of the gameObject
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param z
	 *            z position
	 */
	public void setPosition(float x, float y, float z) {
		setPositionWithoutUpdate(x, y, z);

		updateBoundingSpheres();
	}

	/**
	 * sets the position without updating the bounding spheres
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param z
	 *            z position
	 */
	private void setPositionWithoutUpdate(float x, float y, float z) {

		// Children must move before position is overwritten, because the delta is read from the
		// current position. Moving from (1,0,0) to (4,0,0) shifts every child by (3,0,0).
		for (GameObject g : children) {
			g.translateWithoutUpdate(x - getPosX(), y - getPosY(), z - getPosZ());
		}

		position[0] = x;
		position[1] = y;
		position[2] = z;

		calcMat = true;
	}

	/**
	 * translates the object by a given vector
	 * 
	 * @param direction
	 *            the direction to move to
	 */
	public void translate(float[] direction) {
		translate(direction[0], direction[1], direction[2]);
	}

	/**
	 * moves the object by given values
	 * 
	 * @param x
	 *            move x
	 * @param y
	 *            move y
	 * @param z
	 *            move z
	 */
	public void translate(float x, float y, float z) {

		translateWithoutUpdate(x, y, z);

		updateBoundingSpheres();
	}

	/**
	 * translates the object without updating the bounding spheres
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param z
	 *            z position
	 */
	private void translateWithoutUpdate(float x, float y, float z) {

		for (GameObject g : children) {
			g.translateWithoutUpdate(x, y, z);
		}

		position[0] = getPosX() + x;
		position[1] = getPosY() + y;
		position[2] = getPosZ() + z;

		calcMat = true;

	}

	/**
	 * gets the roation quaternion
	 * 
	 * @return the roation quaternion
	 */
	public Quaternion getRotation() {
		return rotation;
	}

	/**
	 * sets the rotation of an object, children are rotated around it
	 * 
	 * @param rotation
	 *            the new rotation
	 */
	public void setRotation(Quaternion rotation) {
		for (GameObject g : children) {
			// rot turns the current orientation into the new one. Each child's offset is rotated
			// as a pure quaternion (w=0) by rot * v * rot^-1, then the child is rotated by the
			// same increment so it keeps its pose relative to this object.
			Quaternion rot = Quaternion.divide(rotation, getRotation());
			Quaternion pos = Quaternion.mult(Quaternion.mult(rot, new Quaternion(g.getPosX() - getPosX(), g.getPosY() - getPosY(), g.getPosZ() - getPosZ(), 0)),
					Quaternion.invert(rot));

			g.setPositionWithoutUpdate(pos.getX() + getPosX(), pos.getY() + getPosY(), pos.getZ() + getPosZ());
			g.rotate(rot);
		}

		// The caller's Quaternion instance is stored, not copied.
		this.rotation = rotation;

		calcMat = true;
	}

	/**
	 * apply a rotation increment
	 * 
	 * @param rotation
	 *            the rotation to apply
	 */
	public void rotate(Quaternion rotation) {
		for (GameObject g : children) {
			// Same orbit as in setRotation. The increment is multiplied in front of the current
			// rotation below.
			Quaternion pos = Quaternion.mult(Quaternion.mult(rotation, new Quaternion(g.getPosX() - getPosX(), g.getPosY() - getPosY(), g.getPosZ() - getPosZ(), 0)),
					Quaternion.invert(rotation));

			g.setPositionWithoutUpdate(pos.getX() + getPosX(), pos.getY() + getPosY(), pos.getZ() + getPosZ());
			g.rotate(rotation);
		}
		this.rotation = Quaternion.mult(rotation, this.rotation);
		calcMat = true;

	}

	public float[] getScale() {
		return scale;
	}

	/**
	 * gets the x scale
	 * 
	 * @return the x scale
	 */
	public float getScaleX() {
		return scale[0];
	}

	/**
	 * gets the y scale
	 * 
	 * @return the y scale
	 */
	public float getScaleY() {
		return scale[1];
	}

	/**
	 * gets the z scale
	 * 
	 * @return the z scale
	 */
	public float getScaleZ() {
		return scale[2];
	}

	/**
	 * sets the scale of the object
	 * 
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(float[] scale) {
		setScale(scale[0], scale[1], scale[2]);
	}

	/**
	 * sets the scale of the object
	 * 
	 * @param x
	 *            x scale
	 * @param y
	 *            y scale
	 * @param z
	 *            z scale
	 */
	public void setScale(float x, float y, float z) {

		// A current scale component of 0 passes factor 0 to the children, which collapses them on
		// that axis.
		float factorX = getScaleX() != 0 ? x / getScaleX() : 0;
		float factorY = getScaleY() != 0 ? y / getScaleY() : 0;
		float factorZ = getScaleZ() != 0 ? z / getScaleZ() : 0;
		for (GameObject g : children) {
			g.translateWithoutUpdate((g.getPosX() - getPosX()) * (factorX - 1), (g.getPosY() - getPosY()) * (factorY - 1), (g.getPosZ() - getPosZ()) * (factorZ - 1));
			g.scaleWithoutUpdate(factorX, factorY, factorZ);
		}

		// Keeps boundingRadius equal to the base radius times the largest scale component. Radius
		// 3 at max scale 1.5 means base 2, and a new max of 4 gives 8. If the old maximum is 0,
		// the division yields Infinity or NaN.
		boundingRadius /= Math.max(getScaleX(), Math.max(getScaleY(), getScaleZ()));

		scale[0] = x;
		scale[1] = y;
		scale[2] = z;

		boundingRadius *= Math.max(x, Math.max(y, z));

		calcMat = true;

		updateBoundingSpheres();
	}

	/**
	 * apply a scale incement
	 * 
	 * @param scale
	 *            the scale factors
	 */
	public void scale(float[] scale) {
		scale(scale[0], scale[1], scale[2]);
	}

	/**
	 * apply a scale incement
	 * 
	 * @param x
	 *            x scale factor
	 * @param y
	 *            y scale factor
	 * @param z
	 *            z scale factor
	 */
	public void scale(float x, float y, float z) {
		scaleWithoutUpdate(x, y, z);

		updateBoundingSpheres();
	}

	/**
	 * apply a scale increment without updating the bounding spheres
	 * 
	 * @param x
	 *            x scale factor
	 * @param y
	 *            y scale factor
	 * @param z
	 *            z scale factor
	 */
	public void scaleWithoutUpdate(float x, float y, float z) {
		for (GameObject g : children) {
			// (parent - child) * (1 - x) equals offset * (x - 1). An x offset of 2 with factor 3
			// moves the child by 4, to offset 6.
			g.translateWithoutUpdate((getPosX() - g.getPosX()) * (1 - x), (getPosY() - g.getPosY()) * (1 - y), (getPosZ() - g.getPosZ()) * (1 - z));
			g.scaleWithoutUpdate(x, y, z);
		}

		scale[0] = getScaleX() * x;
		scale[1] = getScaleY() * y;
		scale[2] = getScaleZ() * z;

		// The largest factor keeps the spheres enclosing under non-uniform scaling; the
		// surrounding one grows with the whole subtree.
		boundingRadius *= Math.max(x, Math.max(y, z));
		surroundingBoundingRadius *= Math.max(x, Math.max(y, z));

		calcMat = true;
	}

	/**
	 * gets the scene of the gameobject
	 * 
	 * @return the scene
	 */
	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;

		for (GameObject g : children) {
			g.setScene(scene);
		}
	}

	public float getBoundingRadius() {
		return boundingRadius;
	}

	public void setBoundingRadius(float boundingRadius) {
		this.boundingRadius = boundingRadius;

		// The surrounding radius only grows here and never drops below the own radius.
		surroundingBoundingRadius = Math.max(boundingRadius, surroundingBoundingRadius);
	}

	public float getSurroundingBoundRadius() {
		return surroundingBoundingRadius;
	}

	/**
	 * calculates the surrounding sphere of all children and this object
	 */
	private void updateBoundingRadius() {

		// Recomputed from scratch, so unlike addChild this can shrink. Each child adds a box
		// corner padded by its radius on every axis, which is a conservative bound: offset (3,0,0)
		// with radius 1 gives sqrt(16+1+1) ≈ 4.24 instead of 4. Children's surrounding radii are
		// used as stored.
		float maxSquareRadius = boundingRadius * boundingRadius;
		for (GameObject g : children) {
			float x = Math.abs(getPosX() - g.getPosX()) + g.getSurroundingBoundRadius();
			float y = Math.abs(getPosY() - g.getPosY()) + g.getSurroundingBoundRadius();
			float z = Math.abs(getPosZ() - g.getPosZ()) + g.getSurroundingBoundRadius();
			maxSquareRadius = Math.max(maxSquareRadius, x * x + y * y + z * z);
		}

		surroundingBoundingRadius = (float) Math.sqrt(maxSquareRadius);

	}

	/**
	 * updates the bounding radii
	 */
	private void updateBoundingSpheres() {
		// Radii are fixed up to the root first, then colliders below are reset.
		updateBoundingRadiusBottomUp();
		updateBoundingRadiusTopDown();
	}

	/**
	 * updates the bounding radii towards the root node
	 */
	private void updateBoundingRadiusBottomUp() {
		// Walks the parent chain only; children and siblings keep their stored radii.
		updateBoundingRadius();
		if (getParent() != null) {
			getParent().updateBoundingRadiusBottomUp();
		}
	}

	/**
	 * resets the colliders towards the leaf nodes
	 */
	private void updateBoundingRadiusTopDown() {
		// Only resets colliders in this subtree; no radius is changed.
		if (collider != null)
			collider.reset();

		for (GameObject g : children) {
			g.updateBoundingRadiusTopDown();
		}
	}

	public void updateAbs(float timeElapsed) {
		// Every Abs dispatcher calls the hook on this object first, then recurses into the
		// children in list order.
		update(timeElapsed);

		for (GameObject g : children) {
			g.updateAbs(timeElapsed);
		}
	}

	/**
	 * Updates an object, by overriding this methode
	 * 
	 * @param timeElapsed
	 *            time since last update
	 */
	public void update(float timeElapsed) {
	}

	public void keyPressedAbs(int key) {
		keyPressed(key);
		for (GameObject g : children) {
			g.keyPressedAbs(key);
		}
	}

	/**
	 * a key has been pressed
	 * 
	 * @param key
	 *            the pressed key
	 */
	public void keyPressed(int key) {

	}

	public void keyReleasedAbs(int key) {
		keyReleased(key);
		for (GameObject g : children) {
			g.keyReleasedAbs(key);
		}
	}

	/**
	 * a key has been released
	 * 
	 * @param key
	 *            the released key
	 */
	public void keyReleased(int key) {
	}

	public void mousePressedAbs(int posX, int posY, int button) {
		mousePressed(posX, posY, button);
		for (GameObject g : children) {
			g.mousePressedAbs(posX, posY, button);
		}
	}

	/**
	 * a mouse button has been pressed
	 * 
	 * @param posX
	 *            x position of the mouse
	 * @param posY
	 *            y positoon of the mouse
	 * @param button
	 *            the button that has been pressed
	 */
	public void mousePressed(int posX, int posY, int button) {

	}

	public void mouseReleasedAbs(int posX, int posY, int button) {
		mouseReleased(posX, posY, button);
		for (GameObject g : children) {
			g.mouseReleasedAbs(posX, posY, button);
		}
	}

	/**
	 * a mosue button has been released
	 * 
	 * @param posX
	 *            x position of the mouse
	 * @param posY
	 *            y positoon of the mouse
	 * @param button
	 *            the button that has been released
	 */
	public void mouseReleased(int posX, int posY, int button) {
	}

	public void mouseMovedAbs(int posX, int posY, int button) {
		mouseMoved(posX, posY, button);
		for (GameObject g : children) {
			g.mouseMovedAbs(posX, posY, button);
		}
	}

	/**
	 * the mouse has moved
	 * 
	 * @param posX
	 *            mousePosition x
	 * @param posY
	 *            mousePosition y
	 * @param button
	 *            the mouse button
	 */
	public void mouseMoved(int posX, int posY, int button) {
	}

	public void mouseDraggedAbs(int posX, int posY, int button) {
		mouseDragged(posX, posY, button);

		for (GameObject g : children) {
			g.mouseDraggedAbs(posX, posY, button);
		}
	}

	/**
	 * the mouse has been moved while a button has been pressed
	 * 
	 * @param posX
	 *            mousePosition x
	 * @param posY
	 *            mousePosition y
	 * @param button
	 *            the pressed button
	 */
	public void mouseDragged(int posX, int posY, int button) {
	}

	public void mouseWheelMovedAbs(int movement) {
		mouseWheelMoved(movement);
		for (GameObject g : children) {
			g.mouseWheelMovedAbs(movement);
		}
	}

	/**
	 * the mouse wheel has been moved
	 * 
	 * @param movement
	 *            the mouse wheel movement
	 */
	public void mouseWheelMoved(int movement) {
	}

	public ArrayList<GameObject> getChildren() {
		return children;
	}

	public GameObject getParent() {
		return parent;
	}

	public void setParent(GameObject parent) {
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Matrix getModelMatrix() {
		return modelMatrix;
	}

	public void copyTo(GameObject gameObject) {
		// Position is set before any child is added, so setPosition moves no copies; each child
		// copy keeps its own absolute position. The target ends up holding the same Quaternion
		// instance as this object.
		gameObject.setPosition(getPosition());
		gameObject.setScale(getScale());
		gameObject.setRotation(getRotation());
		gameObject.setBoundingRadius(boundingRadius);
		if (collider != null)
			gameObject.setCollider(collider.copy());
		gameObject.setRigidbody(rigidbody);
		gameObject.setColliding(colliding);
		gameObject.setTrigger(trigger);

		for (GameObject g : children) {
			gameObject.addChild(g.copy());
		}
	}

	public GameObject copy() {
		// Always a plain GameObject; subclasses override copy to keep their type.
		GameObject gameObject = new GameObject();
		copyTo(gameObject);

		return gameObject;
	}

	public boolean isRigidbody() {
		return rigidbody;
	}

	public void setRigidbody(boolean rigidbody) {
		// Enabling also turns colliding on. Disabling leaves colliding as it was.
		this.rigidbody = rigidbody;

		if (rigidbody)
			setColliding(true);
	}

	public void setCollider(Collider collider) {
		this.collider = collider;
	}

	public Collider getCollider() {
		return collider;
	}

	public boolean checkCollision(GameObject gameObject) {
		// An object never collides with itself.
		if (gameObject == this)
			return false;
		// Broad phase: the surrounding spheres must overlap before any collider or child is
		// tested.
		if (!Collider.sphereInSphere(gameObject.getPosition(), gameObject.getSurroundingBoundRadius(), getPosition(), getSurroundingBoundRadius()))
			return false;

		// The narrow phase runs only if this object has a collider and both objects are colliding.
		// Otherwise the search goes on in the children, each tested against the same other object.
		if (collider != null && gameObject.isColliding() && isColliding())
			if (collider.collides(this, gameObject))
				return true;
		for (GameObject g : children) {
			if (g.checkCollision(gameObject))
				return true;
		}
		return false;
	}

	public void collides(GameObject other, float[] upVector) {
	}

	public boolean isColliding() {
		return colliding;
	}

	public void setColliding(boolean colliding) {
		this.colliding = colliding;
	}

	public boolean isTrigger() {
		return trigger;
	}

	public void setTrigger(boolean trigger) {
		this.trigger = trigger;
	}

	public void triggered(GameObject other, float[] upVector) {
	}

}
