package engine.light;

import engine.shader.Shader;

/**
 * Directional light source, a light at infinity: it lights every object from the same
 * <i>direction</i>, with no attenuation.<br>
 * Besides diffuse and specular it has an ambient RGB intensity.
 * {@link Light}
 */
public class EnvironmentLight extends Light {

    /**
     * The direction the light comes from, in world coordinates, and w = 0 for a light at
     * infinity.<br>
     * Initially (0, 1, 0, 0): light from above.
     */
    private float[] direction;

    /**
     * The ambient RGB intensity of the light.<br>
     * Initially black (0, 0, 0, 1).
     */
    private float[] ambient;

    public EnvironmentLight() {
        this.direction = new float[] { 0.f, 1.f, 0.f, 0.f };
        this.ambient = new float[] { 0.f, 0.f, 0.f, 1.f };
    }

    /**
     * Sets the direction the light comes from; w stays 0.
     * @param x component of the direction.
     * @param y component of the direction.
     * @param z component of the direction.
     */
    public void setDirection(float x, float y, float z) {
        direction[0] = x;
        direction[1] = y;
        direction[2] = z;
    }

    /**
     * Sets the ambient RGB intensity of the light.
     * @param r red component of the light.
     * @param g green component of the light.
     * @param b blue component of the light.
     */
    public void setAmbient(float r, float g, float b) {
        ambient[0] = r;
        ambient[1] = g;
        ambient[2] = b;
    }

    @Override
    public void apply(Shader shader, int lightSource) {
        super.apply(shader, lightSource);
        shader.sendUniform4f("lights[" + lightSource + "].ambient", ambient);
        // 180 marks the light as not a spot, as PointLight does.
        shader.sendUniform1f("lights[" + lightSource + "].spotCutoff", 180.0f);
        shader.sendUniform4f("lights[" + lightSource + "].position", direction);
    }
}
