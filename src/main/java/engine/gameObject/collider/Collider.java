package engine.gameObject.collider;

import engine.gameObject.GameObject;

import org.lwjgl.util.vector.Vector3f;

/**
 * A collider class.
 * Handles all types of collisions between any GameObject.
 */
public abstract class Collider {


    /**
     * Abstract method to check for collisions between two GameObjects.
     * @param g1 X
     * @param g2 Y
     * @return true: collision with Y, false: no collision with Y
     */
    public abstract boolean collides(GameObject g1, GameObject g2);


    /**
     * Check if a sphere is colliding with another sphere.
     * @param pos1 position of sphere 1
     * @param radius1 size of sphere 1
     * @param pos2 position of sphere 2
     * @param radius2 size of sphere 2
     * @return has collision
     */
    public static boolean sphereInSphere(float[] pos1, float radius1, float[] pos2, float radius2) {
        return sphereInSphere(pos1[0], pos1[1], pos1[2], radius1, pos2[0], pos2[1], pos2[2], radius2);
    }


    /**
     * Check if a sphere is colliding with another sphere.
     * @param posX1 x position of sphere 1
     * @param posY1 y position of sphere 1
     * @param posZ1 z position of sphere 1
     * @param radius1 size of sphere 1
     * @param posX2 x position of sphere 2
     * @param posY2 y position of sphere 2
     * @param posZ2 z position of sphere 2
     * @param radius2 size of sphere 2
     * @return has collision
     */
    public static boolean sphereInSphere(float posX1, float posY1, float posZ1, float radius1,
                                         float posX2, float posY2, float posZ2, float radius2) {
        // Compares squared lengths, so no square root is needed; touching counts as a hit. For
        // example, centers 3 apart with radii 1 and 2 give 9 <= 9, which is true.
        float squareDistance = (posX1-posX2) * (posX1-posX2) + (posY1-posY2)*(posY1-posY2) + (posZ1-posZ2) * (posZ1-posZ2);
        if (squareDistance <= (radius1 + radius2)*(radius1+radius2)) {
            return true;
        }
        return false;
    }

    /**
     * Check if a sphere is colliding with a polygon.
     * @param position position of sphere
     * @param radius radius of sphere
     * @param x1 point 1 x
     * @param y1 point 1 y
     * @param z1 point 1 z
     * @param x2 point 2 x
     * @param y2 point 2 y
     * @param z2 point 2 z
     * @param x3 point 3 x
     * @param y3 point 3 y
     * @param z3 point 3 z
     * @return has collision
     */
    public static boolean sphereInPolygon(float[] position, float radius,
                                          float x1, float y1, float z1,
                                          float x2, float y2, float z2,
                                          float x3, float y3, float z3) {
        Vector3f v1 = new Vector3f(x2-x1, y2-y1, z2-z1);
        Vector3f v2 = new Vector3f(x3-x1, y3-y1, z3-z1);
        Vector3f center = new Vector3f(position[0], position[1], position[2]);

        // The normal is not normalised, and the triangle's winding sets its sign. For a zero-area
        // triangle it is zero, the distance below becomes NaN or infinite, and the test returns
        // false.
        Vector3f normal = Vector3f.cross(v1, v2, null);

        float a = -(normal.getX()*x1 + normal.getY()*y1 + normal.getZ()*z1);
        float aboveFrac = Vector3f.dot(normal, center) + a;
        float belowFrac = normal.length();

        // Signed distance from the sphere center to the triangle's plane, divided by the normal's
        // length because the normal is not unit length.
        float distanceSpherePlane = aboveFrac / belowFrac;

        if (Math.abs(distanceSpherePlane) < radius) {
            normal.normalise();
            normal.x *= distanceSpherePlane;
            normal.y *= distanceSpherePlane;
            normal.z *= distanceSpherePlane;
            Vector3f centerOnPlane = Vector3f.sub(center, normal, null);

            // centerOnPlane = point 1 + s * v1 + t * v2, solved with dot products, so the plane may
            // lie in any direction.
            Vector3f w = Vector3f.sub(centerOnPlane, new Vector3f(x1, y1, z1), null);
            float d00 = v1.lengthSquared();
            float d01 = Vector3f.dot(v1, v2);
            float d11 = v2.lengthSquared();
            float dw0 = Vector3f.dot(w, v1);
            float dw1 = Vector3f.dot(w, v2);
            belowFrac = d00 * d11 - d01 * d01;
            float t = (d00 * dw1 - d01 * dw0) / belowFrac;

            float s = (d11 * dw0 - d01 * dw1) / belowFrac;

            if (0 <= s && 0 <= t && s + t <= 1) {
                return true;
            }

            // Radius of the circle where the sphere cuts the plane. For example, radius 5 at
            // distance 3 gives 4. It is never negative, because |distance| < radius here.
            float radius2 = (float) Math.sqrt(radius*radius - distanceSpherePlane*distanceSpherePlane);
            // Each edge is tested as the segment from one vertex along its direction vector.
            if (circleInRay(centerOnPlane, radius2, new Vector3f(x1, y1, z1), v1)) {return true;}
            Vector3f v3 = new Vector3f(x2-x3, y2-y3, z2-z3);
            if (circleInRay(centerOnPlane, radius2, new Vector3f(x3, y3, z3), v3)) {return true;}
            if (circleInRay(centerOnPlane, radius2, new Vector3f(x1, y1, z1), v2)) {return true;}

        } else {
            return false;
        }

        return false;
    }


    /**
     * Check if a polygon is colliding with a box.
     *
     * @param C box center
     * @param a max axis length
     * @param U0 polygon point 1
     * @param U1 polygon point 2
     * @param U2 polygon point 3
     * @return has collision
     */
    public static boolean polygonInBox(Vector3f C, float a, Vector3f U0, Vector3f U1, Vector3f U2) {

        // The box axes are the world axes, so the box is axis-aligned with half-extent a along
        // each axis.
        Vector3f A0 = new Vector3f(1,0,0);
        Vector3f A1 = new Vector3f(0,1,0);
        Vector3f A2 = new Vector3f(0,0,1);

        //Hilfsattribute berechnen
        Vector3f E0 = Vector3f.sub(U1, U0, null);
        Vector3f E1 = Vector3f.sub(U2, U0, null);
        Vector3f E2 = Vector3f.sub(U2, U1, null);

        Vector3f N = Vector3f.cross(E0, E1, null);
        Vector3f D = Vector3f.sub(U0, C, null);

        // The 13 candidate separating axes are the triangle normal, the three box face normals,
        // and the nine crosses of box axes with triangle edges.
        Vector3f[] list = new Vector3f[] {N,A0,A1,A2,Vector3f.cross(A0, E0, null),Vector3f.cross(A0, E1, null),
                Vector3f.cross(A0, E2, null), Vector3f.cross(A1, E0, null),Vector3f.cross(A1, E1, null),
                Vector3f.cross(A1, E2, null), Vector3f.cross(A2, E0, null),Vector3f.cross(A2, E1, null),
                Vector3f.cross(A2, E2, null)};

        float R, p0, p1, p2;
        for (Vector3f L : list) {
            // R is the box's projected radius on L. p0..p2 are the triangle vertices projected
            // relative to the box center.
            R = a*(Math.abs(L.getX())+ Math.abs(L.getY()) + Math.abs(L.getZ()));
            p0 = Vector3f.dot(L, D);
            p1 = p0 + Vector3f.dot(L, E0);
            p2 = p0 + Vector3f.dot(L, E1);
            // Disjoint intervals on any axis prove separation. A zero axis, from an edge parallel
            // to a box axis, gives R = 0 and all p = 0, so it never separates.
            if (Math.min(Math.min(p0, p1), p2) > R || Math.max(Math.max(p0, p1), p2) < -R) {
                return false;
            }
        }
        return true;
    }


    /**
     * Check if a circle is colliding with a triangle edge.
     * @param center circle center
     * @param radius circle radius
     * @param point edge start
     * @param direction edge start to edge end
     * @return has collision
     */
    private static boolean circleInRay(Vector3f center, float radius, Vector3f point, Vector3f direction) {
        // Distance to the nearest point of the segment from point to point + direction; its
        // parameter u is clamped to [0, 1]. For example, direction (1,0,0) from the origin with
        // center (0,3,0) gives 3, and center (4,3,0) gives |(3,3,0)|.
        Vector3f p = Vector3f.sub(center, point, null);
        float u = Math.max(0, Math.min(1, Vector3f.dot(p, direction) / direction.lengthSquared()));
        float distance = Vector3f.sub(p, new Vector3f(direction.x * u, direction.y * u, direction.z * u), null).length();
        if (distance < radius) {
            return true;
        }
        return false;
    }


    /**
     * Abstract method to return a copy of this Collider.
     * @return copy of this Collider
     */
    public abstract Collider copy();


    public abstract void reset();
}
