package engine.camera;

/**
 * Always standing at (0, 0, 0).
 * This the default implementation of a {@link Camera Camera}. The camera is always at position (0, 0, 0) and looks down the Z axis.
 */
public class DefaultCamera extends Camera {

    public DefaultCamera() {
        // The look-at point is one unit along negative Z from the eye, which fixes the view
        // direction.
        setLookAtZ(-1.0f);
    }

    /**
     * Very empty method as this camera isn't rotatable nor movable.
     *
     * @param timeElapsed The Time in ms that passed since the last loop.
     * @see engine.camera.Camera#update(float)
     */
    public void update(float timeElapsed) {
    }

}
