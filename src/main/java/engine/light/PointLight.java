package engine.light;

import engine.shader.Shader;

/**
 * Light source, which has a <i>position</i>.<br>
 * Similar to environment light, a point light can have diffuse and specular light properties.
 * {@link Light}<br>
 * But this maybe more accurately reflects the behavior of real light sources.
 * Also point light supports constant, linear and quadratic attenuations.
 */
public class PointLight extends Light implements Comparable<PointLight> {

    /**
     * The 3D position of the <code>PointLight</code> and the w component.<br>
     * In homogeneous coordinates. If the w component is 0.0, the light is at infinity;
     * otherwise, the light is treated as a point source.<br>
     * Initially (0, 0, 0, 1).<br>
     * <b>Not recommended</b>: use <code>setPosition</code> to set position.
     * @see #setPosition(float x, float y, float z)
     */
    private float[] position;

    /**
     * Specifies one of the three light attenuation factors.<br>
     * Initially 1.0. May be 0.0.
     */
    private float constantAttenuation; // attenuation = 1/(k0 + k1d + k2*d^2).
    /**
     * Specifies one of the three light attenuation factors.<br>
     * Initially 0.0.
     */
    private float linearAttenuation;  // attenuation = 1/(k0 + k1d + k2*d^2).
    /**
     * Specifies one of the three light attenuation factors.<br>
     * Initially 0.0.
     */
    private float quadraticAttenuation;  // attenuation = 1/(k0 + k1d + k2*d^2).
    
    /**
     * Sort key; the <code>LightManager</code> sets it to the squared distance from the current camera.
     */
    private double priority;

    /**
     * Initializes a new instance of the PointLight class.
     * See <code>initial</code> and <code>set</code>
     * methods of each parameter for more information.
     * @see #getPosition()
     * @see #getConstantAttenuation()
     * @see #getLinearAttenuation()
     * @see #getQuadraticAttenuation() 
     */
    public PointLight() {
        // w is 1, so the light is treated as a point source at the origin.
        this.position = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
        // With k0 = 1 and k1 = k2 = 0 the attenuation is 1 at any distance. With k0 = 1, k1 = 0.1
        // and k2 = 0, a point 10 units away gets 1/(1 + 1) = 0.5.
        this.constantAttenuation = 1.0f;
    }

    /**
     * Gets the 3D position of the <code>PointLight</code> and the w component.<br>
     * In homogeneous coordinates. If the w component is 0.0, the light is at infinity;
     * otherwise, the light is treated as a point source.
     * @return the position.
     * @see #setPosition(float x, float y, float z)
     */
    public float[] getPosition() {
        // Returns the internal array. LightManager reads it directly to compute the camera
        // distance.
        return position;
    }
    /**
     * Sets the 3D position of the <code>PointLight</code>; the w component stays unchanged.
     * @param x component of the position.
     * @param y component of the position.
     * @param z component of the position.
     * @see #getPosition()
     * @see #setPosition(float[] position)
     */
    public void setPosition(float x, float y, float z) {
        // w is left as is, so a light set to w = 0 stays at infinity.
        this.position[0] = x;
        this.position[1] = y;
        this.position[2] = z;
    }
    /**
     * Sets the 3D position of the <code>PointLight</code> from the first three components;
     * the w component stays unchanged.
     * @param position - new position of the light.
     * @see #getPosition()
     * @see #setPosition(float x, float y, float z)
     */
    public void setPosition(float[] position) {
        // Needs at least three elements. Any beyond the third are ignored, including a w
        // component.
        setPosition(position[0], position[1], position[2]);
    }

    /**
     * Gets the constant attenuations factors of the light.
     * @return constant-coefficient.
     * @see #getLinearAttenuation()
     * @see #getQuadraticAttenuation()
     * @see #setConstantAttenuation(float constantAttenuation)
     */
    public float getConstantAttenuation() {
        return constantAttenuation;
    }
    /**
     * Sets the constant-coefficient of the attenuations factors of the light.
     * @param constantAttenuation - new coefficient.
     * @see #getConstantAttenuation()
     */
    public void setConstantAttenuation(float constantAttenuation) {
        this.constantAttenuation = constantAttenuation;
    }

    /**
     * Gets the linear attenuations factors of the light.
     * @return linear-coefficient.
     * @see #getConstantAttenuation()
     * @see #getQuadraticAttenuation()
     * @see #setLinearAttenuation(float linearAttenuation)
     */
    public float getLinearAttenuation() {
        return linearAttenuation;
    }
    /**
     * Sets the linear-coefficient of the attenuations factors of the light.
     * @param linearAttenuation - new coefficient.
     * @see #getLinearAttenuation()
     */
    public void setLinearAttenuation(float linearAttenuation) {
        this.linearAttenuation = linearAttenuation;
    }
    
    /**
     * Gets the quadratic attenuations factors of the light.
     * @return quadratic-coefficient.
     * @see #getConstantAttenuation()
     * @see #getLinearAttenuation()
     * @see #setQuadraticAttenuation(float quadraticAttenuation)
     */
    public float getQuadraticAttenuation() {
        return quadraticAttenuation;
    }
    /**
     * Sets the quadratic-coefficient of the attenuations factors of the light.
     * @param quadraticAttenuation - new coefficient.
     * @see #getQuadraticAttenuation()
     */
    public void setQuadraticAttenuation(float quadraticAttenuation) {
        this.quadraticAttenuation = quadraticAttenuation;
    }

    /**
     * Applies all light characteristics to shader.
     * @param shader which you use.
     * @param lightSource which you use.
     * @see Light#apply(Shader, int)
     */
    @Override
    public void apply(Shader shader, int lightSource) {
        super.apply(shader, lightSource);
        shader.sendUniform1f("lights[" + lightSource + "].constantAttenuation", constantAttenuation);
        shader.sendUniform1f("lights[" + lightSource + "].linearAttenuation", linearAttenuation);
        shader.sendUniform1f("lights[" + lightSource + "].quadraticAttenuation", quadraticAttenuation);
        // 180 marks the light as not a spot. SpotLight overwrites this value after calling this
        // method.
        shader.sendUniform1f("lights[" + lightSource + "].spotCutoff", 180.0f);
        // Sends all four components, so w reaches the shader.
        shader.sendUniform4f("lights[" + lightSource + "].position", position);
    }

    /**
     * LightManager sets this on each apply while a camera exists. It is never sent to the shader.
     */
    public void setPriority(double priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(PointLight p) {
        // Ascending order: the smaller priority, meaning the nearer light, sorts first.
        return Double.compare(priority, p.priority);
    }
}
