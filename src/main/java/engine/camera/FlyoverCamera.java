package engine.camera;

import java.awt.Point;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * This {@link Camera Camera} is like flying over the object. A movable camera that can change its position and view direction.
 * It can be controlled using W, A, S and D as arrow-keys for movement and it can be rotated by dragging the right mouse-button
 * (don't move the mouse position, just press the button and start dragging).
 */
public class FlyoverCamera extends Camera {

    /**
     * Scaled by timeElapsed in update. At 16 per frame this moves 0.32 units, so distance covered
     * does not depend on frame rate.
     */
    public static final float INITIAL_SPEED = 0.02f;
    /**
     * The turn per pixel of mouse drag, 0.2 degrees.
     */
    public static final float INITIAL_ANGLE_SPEED = (float) Math.toRadians(0.2);

    private boolean forward;
    private boolean backward;
    private boolean left;
    private boolean right;

    private float angleFloor;
    private float angleUp;

    private Point lastPos = new Point();
    private boolean isRightClickDragging;

    private float speed = INITIAL_SPEED;
    private float angleSpeed = INITIAL_ANGLE_SPEED;

    /**
     * Creates a new default FlyoverCamera.
     */
    public FlyoverCamera() {
        setNear(0.1f);
        setNearPane(40f);
        setFarPane(100f);
        setOpenAngle(45f);
        setPosition(0, 0, 0, 0.0f, 0.0f);
    }

    /**
     * Sets the position and the view direction of the camera.
     *
     * @param posX       The new x-position of the camera.
     * @param posY       The new y-position of the camera.
     * @param posZ       The new z-position of the camera.
     * @param angleFloor The angle orthogonal to the up-axis. (To rotate around it).
     * @param angleUp    The angle orthogonal to the floor-vector. (To look up or down). The angle can not get bigger than 89 degrees.
     */
    public void setPosition(float posX, float posY, float posZ, double angleFloor, double angleUp) {
        setEyeX(posX);
        setEyeY(posY);
        setEyeZ(posZ);
        this.angleFloor = (float) angleFloor;
        // At ±90 degrees cos(angleUp) is 0 and the look vector would point straight along Y.
        // Clamping to 89 degrees keeps it off that axis.
        this.angleUp = (float) Math.max(-Math.toRadians(89), Math.min(Math.toRadians(89), angleUp));
        updateLookPosition();
    }

    /**
     * Sets the movement speed of the camera.
     *
     * @param speed The new speed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Sets the speed of rotating the view-direction of the camera.
     *
     * @param angleSpeed The speed of changing the view-direction.
     */
    public void setAngleSpeed(float angleSpeed) {
        this.angleSpeed = angleSpeed;
    }

    /**
     * Updates the camera and its look-vector.
     * The camera-position gets changed according to key-input.
     *
     * @see engine.camera.Camera#update(float)
     */
    public void update(float timeElapsed) {
        if (forward) {
            // Holding forward and backward together cancels out, and likewise for left and right.
            moveCamera(speed * timeElapsed);
        }
        if (backward) {
            moveCamera(-speed * timeElapsed);
        }
        if (left) {
            strafeCamera(speed * timeElapsed);
        }
        if (right) {
            strafeCamera(-speed * timeElapsed);
        }

        // The look-at point is stored as an absolute position, eye plus direction. It must be
        // recomputed after every eye move.
        updateLookPosition();
    }

    /**
     * Updates the look-vector.
     */
    private void updateLookPosition() {
        // The direction (sin f * h, sin u, cos f * h) always has length 1. With both angles at 0
        // the camera looks at eye + (0, 0, 1).
        float h = (float) Math.cos(angleUp);

        setLookAtX(getEyeX() + (float) Math.sin(angleFloor) * h);
        setLookAtY(getEyeY() + (float) Math.sin(angleUp));
        setLookAtZ(getEyeZ() + (float) Math.cos(angleFloor) * h);
    }

    /**
     * Moves this Camera 90 degrees to the side.
     *
     * @param move The distance to the side.
     */
    private void strafeCamera(float move) {
        // Strafing is 90 degrees from the heading and horizontal only. Pitch is ignored, so
        // strafing never changes Y.
        float angle = angleFloor + (float) (Math.PI / 2.0f);
        addX((float) Math.sin(angle) * move);
        addZ((float) Math.cos(angle) * move);
    }

    /**
     * Moves this camera move units forward in the direction in which it looks.
     *
     * @param move The distance the camera moves.
     */
    private void moveCamera(float move) {
        // The same direction as the look vector, so forward movement follows the pitch.
        float h = (float) Math.cos(angleUp);
        addX((float) Math.sin(angleFloor) * move * h);
        addY((float) Math.sin(angleUp) * move);
        addZ((float) Math.cos(angleFloor) * move * h);
    }

    /**
     * Moves the camera x units along the x-axis.
     *
     * @param x The distance the camera moves to the side.
     */
    private void addX(float x) {
        setEyeX(getEyeX() + x);
    }

    /**
     * Moves the camera y units along the y-axis.
     *
     * @param y The distance the camera moves up.
     */
    private void addY(float y) {
        setEyeY(getEyeY() + y);
    }

    /**
     * Moves the camera z units along the z-axis.
     *
     * @param z The distance the camera moves forward.
     */
    private void addZ(float z) {
        setEyeZ(getEyeZ() + z);
    }

    /**
     * Catches changes to the camera-position.
     */
    public void keyPressed(int key) {
        switch (key) {
            case Keyboard.KEY_W:
            case Keyboard.KEY_UP:
                forward = true;
                break;
            case Keyboard.KEY_A:
            case Keyboard.KEY_LEFT:
                left = true;
                break;
            case Keyboard.KEY_S:
            case Keyboard.KEY_DOWN:
                backward = true;
                break;
            case Keyboard.KEY_D:
            case Keyboard.KEY_RIGHT:
                right = true;
                break;
        }
    }

    /**
     * Catches stopping changes to the camera-position.
     */
    public void keyReleased(int key) {
        switch (key) {
            case Keyboard.KEY_W:
            case Keyboard.KEY_UP:
                forward = false;
                break;
            case Keyboard.KEY_A:
            case Keyboard.KEY_LEFT:
                left = false;
                break;
            case Keyboard.KEY_S:
            case Keyboard.KEY_DOWN:
                backward = false;
                break;
            case Keyboard.KEY_D:
            case Keyboard.KEY_RIGHT:
                right = false;
                break;
        }
    }

    @Override
    public void mousePressed(int x, int y, int button) {
        // In LWJGL button 1 is the right mouse button.
        if (button == 1) { // Change angleFloor and angleUp onMouseDragged with right mouse-button
            isRightClickDragging = true;
            lastPos.setLocation(x, y);
        }
    }

    @Override
    public void mouseDragged(int x, int y, int button) {
        if (isRightClickDragging) {
            // Uses the same ±89 degree clamp as setPosition. Each pixel of drag turns by
            // angleSpeed.
            angleUp = (float) Math.max(-Math.toRadians(89), Math.min(Math.toRadians(89), angleUp + (y - lastPos.y) * angleSpeed));
            angleFloor += (lastPos.x - x) * angleSpeed;

            // The cursor snaps back to the press point, so lastPos stays fixed and every delta is
            // measured from it.
            Mouse.setCursorPosition(lastPos.x, lastPos.y);
        }
    }

    @Override
    public void mouseReleased(int x, int y, int button) {
        // Releasing any button ends the drag, not only the right one.
        isRightClickDragging = false;
    }

}
