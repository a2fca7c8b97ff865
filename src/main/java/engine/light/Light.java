package engine.light;

import engine.shader.Shader;

/**
 * Base class for all light sources.
 * An instance of this class represents a zero-intensity light source.
 * 
 * @see EnvironmentLight
 * @see PointLight
 * @see SpotLight
 */
public abstract class Light {

    /** Checks if the light is on. */
    private boolean enable;
    
    /**
     * The diffuse RGB intensity of the light.<br>
     * Initially black (0, 0, 0, 1).
     */
    private float[] diffuse;
    /**
     * The specular RGB intensity of the light.<br>
     * Initially black (0, 0, 0, 1).
     */
    private float[] specular;

    /**
     * Initializes a new instance of the Light class.
     * @see #setEnable(boolean)
     */
    public Light() {
        // New lights are on, but with black colors they add nothing until setDiffuse or
        // setSpecular is called.
        this.enable = true;
        // Colors hold four components with alpha 1, so the whole array can be sent as a vec4. The
        // setters only change RGB.
        this.diffuse = new float[] { 0.f, 0.f, 0.f, 1.f };
        this.specular = new float[] { 0.f, 0.f, 0.f, 1.f };
    }

    /**
     * Gets the diffuse RGB intensity of the light.
     * @return RGB intensity of the light.
     * @see #setDiffuse(float, float, float)
     */
    public float[] getDiffuse() {
        // Returns the internal array, so writes to it change the light directly.
        return diffuse;
    }
    /**
     * Sets the diffuse RGB intensity of the light.
     * @param r red component of the light.
     * @param g green component of the light.
     * @param b blue component of the light.
     * @see #getDiffuse()
     */
    public void setDiffuse(float r, float g, float b) {
        diffuse[0] = r;
        diffuse[1] = g;
        diffuse[2] = b;
    }

    /**
     * Gets the specular RGB intensity of the light.
     * @return RGB intensity of the light.
     * @see #setSpecular(float, float, float)
     */
    public float[] getSpecular() {
        return specular;
    }
    /**
     * Sets the specular RGB intensity of the light.
     * @param r red component of the light.
     * @param g green component of the light.
     * @param b blue component of the light.
     * @see #getSpecular()
     */
    public void setSpecular(float r, float g, float b) {
        specular[0] = r;
        specular[1] = g;
        specular[2] = b;
    }

    /**
     * Applies all light characteristics to shader.<br>
     * Sends all uniforms with indexing: <code>lights</code> and your <code>lightSource</code>.
     * Like <code>lights[0].diffuse</code>.
     * @param shader which you use.
     * @param lightSource which you use.
     */
    public void apply(Shader shader, int lightSource) {
        // LightManager chooses the slot index. Disabled lights never get a slot, so used indices
        // stay contiguous from 0.
        shader.sendUniform4f("lights[" + lightSource + "].diffuse", diffuse);
        shader.sendUniform4f("lights[" + lightSource + "].specular", specular);
    }
    
    /**
     * Checks if the light is on.<br>
     * If true, then the light will be applied to the shader.<br>
     * Initially true.
     * @return true if light is on, false otherwise.
     * @see #setEnable(boolean)
     */
    public boolean isEnable() {
        return enable;
    }
    /**
     * Turns on/off a light source.
     * @param enable true if light is on, false otherwise.
     * @see #isEnable()
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    
}
