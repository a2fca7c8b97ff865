package engine.light;

import engine.core.scene.Scene;
import engine.shader.Shader;

import java.util.ArrayList;
import java.util.Collections;

import org.lwjgl.opengl.GL11;

/**
 * Collects and holds all light sources on the <code>scene</code>.<br>
 * Automatically sets <code>maxLights</code> value of the <code>shader</code>,
 * which depends on the number of applied light sources.
 * 
 * @see EnvironmentLight
 * @see PointLight
 * @see SpotLight
 */
public class LightManager {

    /**
     * The <code>Scene</code> in which this <code>LightManager</code> is assumed to work.<br>
     * Need to get a current <code>Camera</code> from the <code>Scene</code>.
     */
    private Scene scene;

    /**
     * The maximum number of light sources for the OpenGL context.
     */
    private int maxLights;

    /**
     * All directional light sources. The number of environment lights is limited by <code>maxLights</code>.
     */
    private ArrayList<EnvironmentLight> directionalLights;
    /**
     * All positional light sources (point and spot light sources).
     */
    private ArrayList<PointLight> positionalLights;
    
    /**
     * Initializes a new instance of the LightManager class.
     * Zero environment, point and spot lighting.
     * @param scene in which this <code>LightManager</code> is assumed to work;<br>
     * used to get the current <code>Camera</code>.
     */
    public LightManager(Scene scene) {
    	this.scene = scene;
        this.directionalLights = new ArrayList<>();
        this.positionalLights = new ArrayList<>();
        // Queried once here, so a current OpenGL context must exist when the manager is created.
        this.maxLights = GL11.glGetInteger(GL11.GL_MAX_LIGHTS);
    }
    
    /**
     * Adds any light source to a list of all light sources on the scene.
     * @param light - often instance of a subtype of the Light class.
     */
    public void add(Light light) {
        if(light instanceof EnvironmentLight) {
            // Only directional lights are capped on add; positional ones are limited later in
            // apply. A SpotLight is a PointLight and goes to the positional list. A light of
            // neither type is not stored.
            if (directionalLights.size() == maxLights) {
                throw new ArrayIndexOutOfBoundsException(
                    "There are too many environmental lights");
            }
            directionalLights.add((EnvironmentLight)light);
        }
        if(light instanceof PointLight) {
            positionalLights.add((PointLight)light);
        }
    }
    /**
     * Removes light source from a list of all light sources on the scene.
     * @param light - often instance of a subtype of the Light class.
     */
    public void remove(Light light) {
        // Removing a light that was never added changes nothing.
        directionalLights.remove(light);
        positionalLights.remove(light);
    }

    /**
     * Applies all light characteristics to shader.<br>
     * Also sets the uniform maxLights to shader.<br>
     * Applies only enable light sources.<br>
     * Note that the number of environment light sources must be less than <code>maxLights</code>,
     * otherwise no positional light source is applied.
     * @param shader which you use.
     * @see Light#apply(Shader, int)
     */
    public void apply(Shader shader) {        
        int lightSource = 0;
        
        // Directional lights take the first slots; positional lights get whatever remains.
        for (EnvironmentLight e : directionalLights) {
            if (lightSource >= maxLights) break;
            if (e.isEnable()) {
                e.apply(shader, lightSource);
                lightSource++;
            }
        }
        
        // Without a camera the priorities keep their previous values, initially 0.
        if (scene.getCurrentCamera() != null) {
            for (PointLight p : positionalLights) {
                // Squared distance is enough for ordering, so no square root is taken. A light at
                // (3, 4, 0) seen from the origin gets 25.
                p.setPriority((p.getPosition()[0] - scene.getCurrentCamera().getEyeX()) *
                        (p.getPosition()[0] - scene.getCurrentCamera().getEyeX()) +
                        (p.getPosition()[1] - scene.getCurrentCamera().getEyeY()) *
                        (p.getPosition()[1] - scene.getCurrentCamera().getEyeY()) +
                        (p.getPosition()[2] - scene.getCurrentCamera().getEyeZ()) *
                        (p.getPosition()[2] - scene.getCurrentCamera().getEyeZ()));
            }
        }

        // Nearest first, so when slots run out, the farthest lights are the ones dropped.
        Collections.sort(positionalLights);
        
        for (PointLight p : positionalLights) {
            if (lightSource >= maxLights) break;
            if (p.isEnable()) {
                p.apply(shader, lightSource);
                lightSource++;
            }
        }       
        
        // Sends the number of slots actually filled, not the OpenGL limit.
        shader.sendUniform1i("maxLights", lightSource);
    }
}
