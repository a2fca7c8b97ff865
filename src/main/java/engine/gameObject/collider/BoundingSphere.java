/*
 * A tree of spheres used for layered collision tests, where each sphere has a radius, a
 * three-element position and child spheres. copy clones a tree and links each clone to the sphere
 * it came from, its origin. updatePosition places a sphere at its parent object's position plus
 * that origin's position as an offset. reset flags a whole subtree, and a sphere moves at most
 * once per reset.
 */
package engine.gameObject.collider;

import engine.gameObject.GameObject;

import java.util.ArrayList;
import java.util.Arrays;

public class BoundingSphere {
    private float radius;
    private float[] position;
    private ArrayList<BoundingSphere> children = new ArrayList<>();

    /**
     * The template sphere this one was copied from; its position serves as the offset from the
     * owning object.
     */
    private BoundingSphere origin;

    private boolean isResetted;

    public BoundingSphere(float radius, float[] position) {
        this.radius = radius;
        // The array is kept by reference, so the caller's array is overwritten by updatePosition.
        this.position = position;
    }

    public void addSphere(BoundingSphere sphere) {
        this.children.add(sphere);
    }

    public float[] getPosition() {
        return this.position;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public ArrayList<BoundingSphere> getChildren() {
        return children;
    }

    public BoundingSphere copy() {
        BoundingSphere copy = new BoundingSphere(radius, Arrays.copyOf(position, position.length));
        // A copy of a copy still points at the first template: if A.copy() gives B, then B.copy()
        // gives C with origin A.
        if (origin == null) {
            copy.origin = this;
        } else {
            copy.origin = origin;
        }
        for (BoundingSphere child : children) {
            copy.addSphere(child.copy());
        }
        return copy;
    }

    public void reset() {
        isResetted = true;
        for (BoundingSphere child : children) {
            child.reset();
        }
    }

    public void setOrigin(BoundingSphere origin) {
        this.origin = origin;
    }

    public BoundingSphere getOrigin() {
        return origin;
    }

    public void updatePosition(GameObject parent) {
        // A new sphere has this flag false, so it stays put until reset has been called at least
        // once.
        if (!isResetted) {
            return;
        }
        System.out.println("update position: " + parent.getId());
        if (origin != null) {
            // For example, parent at (10,0,5) and origin at (1,2,0) give position (11,2,5).
            this.position[0] = parent.getPosX() + origin.getPosition()[0];
            this.position[1] = parent.getPosY() + origin.getPosition()[1];
            this.position[2] = parent.getPosZ() + origin.getPosition()[2];
        } else {
            this.position[0] = parent.getPosX();
            this.position[1] = parent.getPosY();
            this.position[2] = parent.getPosZ();
        }
        isResetted = false;
    }
}
