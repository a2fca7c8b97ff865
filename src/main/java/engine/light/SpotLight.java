package engine.light;

import engine.shader.Shader;

/**
 * Light source, which is the brightest light right in the direction of <i>spotDirection</i>.<br>
 * Light comes from the direction of this spot slightly scattering, falling to zero at the border.
 * {@link Light}<br>
 * {@link PointLight}
 */
public class SpotLight extends PointLight {
    
    /**
     * Specifies the direction that a spotlight is aimed at in homogeneous world coordinates.<br>
     * Vector should be of length 1.0.<br>
     * Initially (0.0, 0.0, 0.0, 0.0).<br>
     * <b>Not recommended</b>: use <code>setSpotDirection</code>.
     * @see #setSpotDirection(float spotDirection[])
     * @see #setSpotDirection(float x, float y, float z)
     */
    private float[] spotDirection;

    /**
     * If the property <code>spotCutoff</code> value of the light source is 180.0 degrees
     * (or greater), then the light source does not operate as a spotlight and
     * even other spotlight parameters are ignored.<br>
     * Initially 0.0.<br>
     * Allowed values are between 0.0 and 90.0 (inclusive), and the value 180.0.
     */
    private float spotCutoff; // (range:[0.0, 90.0], 180.0)

    /**
     * The intensity distribution of the light.<br>
     * Zero gives uniform distribution of direct lighting.<br>
     * Higher values simulate faster faloff in light intensity toward the edges of the spotlight.<br>
     * Initially 0.0, Allowed values are between 0.0 and 128 (inclusive).
     */
    private float spotExponent;
    
    /**
     * The PointLight constructor runs first, giving position (0, 0, 0, 1) and constant attenuation
     * 1.
     */
    public SpotLight() {
        // All zeros: w is 0 because this is a direction, and no direction is set until a setter is
        // called.
        this.spotDirection = new float[4];
    }

    /**
     * Gets the direction that a spotlight is aimed at in homogeneous world coordinates.
     * @return direction unit vector with length 1.0.
     * @see #setSpotDirection(float spotDirection[])
     * @see #setSpotDirection(float x, float y, float z)
     */
    public float[] getSpotDirection() {
        return spotDirection;
    }
    /**
     * Sets the direction that a spotlight is aimed at in homogeneous world coordinates.
     * @param x unit x component of the direction vector.
     * @param y unit y component of the direction vector.
     * @param z unit z component of the direction vector.
     * @see #setSpotDirection(float spotDirection[])
     * @see #getSpotDirection()
     */
    public void setSpotDirection(float x, float y, float z) {
        // w stays 0, so the array keeps describing a direction.
        this.spotDirection[0] = x;
        this.spotDirection[1] = y;
        this.spotDirection[2] = z;
    }
    /**
     * Sets the direction that a spotlight is aimed at in homogeneous world coordinates.
     * @param spotDirection new unit direction vector.
     * @see #setSpotDirection(float x, float y, float z)
     * @see #getSpotDirection()
     */
    public void setSpotDirection(float spotDirection[]) {
        // Needs at least three elements; a fourth is ignored.
        setSpotDirection(spotDirection[0], spotDirection[1], spotDirection[2]);
    }

    /**
     * Gets the maximum spread angle of a light source.<br>
     * See more in the <code>setter</code> of this property.
     * @return maximum spread angle.
     * @see #setSpotCutoff(float spotCutoff)
     */
    public float getSpotCutoff() {
        return spotCutoff;
    }
    /**
     * Sets the maximum spread angle of a light source.<br>
     * If the property <code>spotCutoff</code> value of the light source is 180.0 degrees
     * (or greater), then the light source does not operate as a spotlight and
     * even other spotlight parameters are ignored.<br>
     * Initially 0.0.<br>
     * Allowed values are between 0.0 and 90.0 (inclusive), and the value 180.0.
     * @param spotCutoff new maximum spread angle.
     * @see #getSpotCutoff()
     */
    public void setSpotCutoff(float spotCutoff) {
        // The value is stored as given; the allowed range is not checked here.
        this.spotCutoff = spotCutoff;
    }

    /**
     * Gets the intensity distribution of the light.<br>
     * See more in the <code>setter</code> of this property.
     * @return distribution light intensity.
     * @see #setSpotExponent(float spotExponent)
     */
    public float getSpotExponent() {
        return spotExponent;
    }
    /**
     * Sets the intensity distribution of the light.<br>
     * Zero gives uniform distribution of direct lighting.<br>
     * Higher values simulate faster faloff in light intensity toward the edges of the spotlight.<br>
     * Initially 0.0, Allowed values are between 0.0 and 128 (inclusive).
     * @param spotExponent - new value.
     * @see #getSpotExponent()
     */
    public void setSpotExponent(float spotExponent) {
        this.spotExponent = spotExponent;
    }

    @Override
    public void apply(Shader shader, int lightSource) {
        // Must run before the spot uniforms. The parent writes spotCutoff = 180, and writing ours
        // afterwards replaces it. In the other order, every spotlight would be sent as a plain
        // point light.
        super.apply(shader, lightSource);
        shader.sendUniform1f("lights[" + lightSource + "].spotExponent", spotExponent);
        // With the default of 0, this sends a zero cutoff angle until setSpotCutoff is called.
        shader.sendUniform1f("lights[" + lightSource + "].spotCutoff", spotCutoff);
        shader.sendUniform4f("lights[" + lightSource + "].spotDirection", spotDirection);
    }
}
