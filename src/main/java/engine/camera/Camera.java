package engine.camera;

import engine.util.math.Matrix;

/**
 * Base class of all cameras. It holds the eye and the look-at point (the up vector is +Y) and
 * builds the view matrix and the projection matrix of the pane about to be drawn. The near pane
 * reaches from near to nearPane, the far pane and the sky from near to farPane.
 */
public abstract class Camera {

    private float eyeX, eyeY, eyeZ;
    private float lookAtX, lookAtY, lookAtZ;

    private float near = 0.1f;
    private float nearPane = 100f;
    private float farPane = 1000f;
    /**
     * Vertical field of view in degrees, as Matrix.perspective takes it.
     */
    private float openAngle = 45f;
    private int width = 1;
    private int height = 1;

    private Matrix viewMatrix = new Matrix();
    /**
     * The projection of the pane that was prepared last.
     */
    private Matrix currentMatrix = new Matrix();

    /**
     * Moves or turns the camera, called once per frame before look().
     *
     * @param timeElapsed The time that passed since the last frame.
     */
    public abstract void update(float timeElapsed);

    /**
     * Builds the view matrix from the eye and the look-at point.
     */
    public void look() {
        viewMatrix.lookAt(eyeX, eyeY, eyeZ, lookAtX, lookAtY, lookAtZ, 0, 1, 0);
    }

    public void prepareNearPane() {
        currentMatrix.perspective(openAngle, width / (float) height, near, nearPane);
    }

    public void prepareFarPane() {
        currentMatrix.perspective(openAngle, width / (float) height, near, farPane);
    }

    /**
     * The depth up to which the near pane's picture is laid over the far pane. The near pane's
     * projection already ends at nearPane, so all that it drew counts: 1.
     */
    public float getDistanceRatio() {
        return 1f;
    }

    public Matrix getViewMatrix() {
        return viewMatrix;
    }

    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    public float getEyeX() {
        return eyeX;
    }

    public void setEyeX(float eyeX) {
        this.eyeX = eyeX;
    }

    public float getEyeY() {
        return eyeY;
    }

    public void setEyeY(float eyeY) {
        this.eyeY = eyeY;
    }

    public float getEyeZ() {
        return eyeZ;
    }

    public void setEyeZ(float eyeZ) {
        this.eyeZ = eyeZ;
    }

    public void setLookAtX(float lookAtX) {
        this.lookAtX = lookAtX;
    }

    public void setLookAtY(float lookAtY) {
        this.lookAtY = lookAtY;
    }

    public void setLookAtZ(float lookAtZ) {
        this.lookAtZ = lookAtZ;
    }

    public void setNear(float near) {
        this.near = near;
    }

    public void setNearPane(float nearPane) {
        this.nearPane = nearPane;
    }

    public void setFarPane(float farPane) {
        this.farPane = farPane;
    }

    public void setOpenAngle(float openAngle) {
        this.openAngle = openAngle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void keyPressed(int key) {
    }

    public void keyReleased(int key) {
    }

    public void mousePressed(int x, int y, int button) {
    }

    public void mouseReleased(int x, int y, int button) {
    }

    public void mouseMoved(int x, int y, int button) {
    }

    public void mouseDragged(int x, int y, int button) {
    }

    public void mouseWheelMoved(int movement) {
    }

}
