package engine.gameObject.collider;

import engine.gameObject.GameObject;
import engine.gameObject.terrain.Terrain;

/**
 * A collider to handle collisions between Terrain and a GameObject without terrain.
 */
public class TerrainCollider extends Collider {
    private Terrain terrain;


    /**
     * Constructor.
     * @param terrain the Terrain
     */
    public TerrainCollider(Terrain terrain) {
        this.terrain = terrain;
    }

    @Override
    public boolean collides(GameObject g1, GameObject g2) {
        float[] up = new float[] {0,1,0};
        // The terrain is treated as a horizontal plane through its position, so the distance is
        // the object's height above it. For example, terrain y 2 and object y 5 give 3.
        float a = -(up[0]*terrain.getPosX() + up[1]*terrain.getPosY() + up[2]*terrain.getPosZ());
        float aboveFrac = up[0]*g2.getPosX() + up[1]*g2.getPosY() + up[2]*g2.getPosZ() + a;
        float belowFrac = (float) Math.sqrt(up[0]*up[0] + up[1]*up[1] + up[2]*up[2]);
        float distanceSpherePlane = aboveFrac/belowFrac;
        float lambda = -(g2.getPosX() + g2.getPosY() + g2.getPosZ() + a) / (up[0] + up[1] + up[2]);
        // Because up has zero x and z, x and z stay the object's own coordinates whatever lambda
        // is.
        float x = g2.getPosX() + lambda*up[0];
        float z = g2.getPosZ() + lambda*up[2];

        float height = terrain.heightAt(x, z);

        // A hit needs the height map value strictly inside the bound sphere's vertical span, from
        // distance - r to distance + r.
        if (distanceSpherePlane - g2.getSurroundingBoundRadius() < height && distanceSpherePlane + g2.getSurroundingBoundRadius() > height) {
            float distance = distanceSpherePlane - height;
            if (distance >= 0) {
                // Above the surface the penetration is positive, pushing up. For example, r 2 and
                // distance 0.5 give 1.5.
                distance = g2.getSurroundingBoundRadius()-distance;
                collision(distance, new float[] {up[0]*distance, up[1]*distance, up[2]*distance}, g2);
            } else {
                // Below the surface the result is negative, pushing down. For example, r 2 and
                // distance -0.5 give -1.5.
                distance = -(g2.getSurroundingBoundRadius()) - distance;
                collision(distance, new float[] {up[0]*distance, up[1]*distance, up[2]*distance}, g2);
            }
            return true;
        }
        return false;
    }

    /**
     * Must be called if a collision with the terrain was detected.
     * Starts the "collision"/"triggered" methods of both GameObjects.
     *
     * @param distance distance the GameObject is inside of the Terrain
     * @param vector vector from the colliding point to the nearest edge on the GameObject
     * @param other the GameObject colliding with the Terrain
     */
    private void collision(float distance, float[] vector, GameObject other) {
        // A trigger terrain only fires its own trigger, with the vector reversed. A trigger object
        // only fires its own. Otherwise both get collides with opposite vectors.
        if (terrain.isTrigger()) {
            terrain.triggered(other, new float[] {-vector[0], -vector[1], -vector[2]});
        } else {
            if (other.isTrigger()) {
                other.triggered(terrain, vector);
            } else {
                other.collides(terrain, vector);
                terrain.collides(other, new float[]{-vector[0], -vector[1], -vector[2]});
            }
        }
    }


    @Override
    public Collider copy() {
        // Returns null, so callers copying colliders must handle a missing copy.
        return null;
    }

    @Override
    public void reset() {

    }
}
