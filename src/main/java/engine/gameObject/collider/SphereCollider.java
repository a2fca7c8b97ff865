/*
 * Tests two game objects for collision by walking down their bounding-sphere trees. collides takes
 * each object's collider root, sets its radius to the object's bounding radius, and starts check.
 * check moves both spheres onto their objects and, on overlap, descends into the first sphere's
 * children or else the second's. When two overlapping leaves meet, both objects are told of the
 * hit.
 */
package engine.gameObject.collider;

import engine.gameObject.GameObject;

import java.util.ArrayList;

public class SphereCollider extends Collider {
    private SphereCollider origin;
    private BoundingSphere root;

    public SphereCollider() {
        // Root at the origin with radius 0; collides overwrites the radius before every test.
        this.root = new BoundingSphere(0, new float[] {0,0,0});
    }

    private SphereCollider(BoundingSphere root) {
        this.root = root;
    }

    @Override
    public boolean collides(GameObject g1, GameObject g2) {
        // Uses the colliders of both objects rather than this one; both must be SphereColliders or
        // the cast throws ClassCastException.
        SphereCollider collider1 = (SphereCollider) g1.getCollider();
        SphereCollider collider2 = (SphereCollider) g2.getCollider();
        BoundingSphere sphere1 = collider1.getRoot();
        BoundingSphere sphere2 = collider2.getRoot();
        // Only the roots take the objects' bounding radius; child spheres keep their own.
        sphere1.setRadius(g1.getBoundingRadius());
        sphere2.setRadius(g2.getBoundingRadius());
        return check(g1, sphere1, g2, sphere2, 0, 0);
    }

    private boolean check(GameObject g1, BoundingSphere sphere1, GameObject g2, BoundingSphere sphere2, int level1, int level2) {
        sphere1.updatePosition(g1);
        sphere2.updatePosition(g2);
        if (sphereInSphere(g1, sphere1, g2, sphere2)) {
            if (sphere1.getChildren().size() != 0) {
                for (BoundingSphere s : sphere1.getChildren()) {
                    // The pair is swapped so the next level descends into the other tree first.
                    // For example, root1 with children a and b and root2 with child c: roots
                    // overlap, then check(root2, a), then check(a, c), and if both leaves overlap
                    // the hit is reported.
                    if (check(g2, sphere2, g1, s, level2, level1 + 1)) return true;
                }
            } else if (sphere2.getChildren().size() != 0) {
                for (BoundingSphere s : sphere2.getChildren()) {
                    if (check(g1, sphere1, g2, s, level1, level2 + 1)) return true;
                }
            } else {
                // Both objects are notified, with no separation vector, so the swapped order does
                // not matter.
                g1.collides(g2, null);
                g2.collides(g1, null);
                return true;
            }
        }
        return false;
    }

    private boolean sphereInSphere(GameObject g1, BoundingSphere sphere1, GameObject g2, BoundingSphere sphere2) {
        return sphereInSphere(sphere1.getPosition(), sphere1.getRadius(), sphere2.getPosition(), sphere2.getRadius());
    }



    public void addSphere(BoundingSphere boundingSphere) {
        this.root.addSphere(boundingSphere);
    }

    public ArrayList<BoundingSphere> getChildren() {
        return this.root.getChildren();
    }

    private BoundingSphere getRoot() {
        return root;
    }



    public void setOrigin(SphereCollider origin) {
        this.origin = origin;
    }

    public SphereCollider getOrigin() {
        return origin;
    }

    @Override
    public Collider copy() {
        // Deep-copies the sphere tree so each collider moves its own spheres; the collider's
        // origin field is not carried over.
        return new SphereCollider(getRoot().copy());
    }

    @Override
    public void reset() {
        // Flags every sphere so the next check recomputes its position.
        root.reset();
    }
}
