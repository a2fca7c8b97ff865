/*
 * Draws a scene object either with its own shader or with the shader passed to render. Before it
 * hands off to renderImpl, which subclasses override with the actual drawing, it loads the
 * material and the transform matrices, plus the scene lights when the object uses its own shader.
 */
package engine.gameObject;

import engine.material.DefaultMaterial;
import engine.material.Material;
import engine.shader.Shader;
import engine.util.math.Matrix;

/**
 * A GameObject that can be rendered.
 */
public class RenderObject extends GameObject {
    private Shader shader;
    /**
     * Starts as a DefaultMaterial, so both render paths can call apply without a null check unless
     * setMaterial(null) is used.
     */
    private Material material = new DefaultMaterial();

    @Override
    public void render(Shader shader) {
        // An object with its own shader is drawn with it and gets the lights and all four
        // matrices.
        if (this.shader != null) {
            this.shader.enable();
            getScene().getLightManager().apply(this.shader);
            material.apply(this.shader);
            this.shader.sendUniformMatrix4("modelMatrix", getModelMatrix().toFloatBuffer());
            this.shader.sendUniformMatrix4("viewMatrix", getScene().getCurrentCamera().getViewMatrix().toFloatBuffer());
            this.shader.sendUniformMatrix4("projectionMatrix", getScene().getCurrentCamera().getCurrentMatrix().toFloatBuffer());
            this.shader.sendUniformMatrix3("normalMatrix", Matrix.getNormalMatrix(getScene().getCurrentCamera().getViewMatrix(), getModelMatrix()));
            renderImpl(this.shader);
            // Re-enables the caller's shader so that objects drawn after this one with the passed
            // shader use it again.
            shader.enable();
        } else {
            // Only the material and the model, projection and normal matrices are sent here; the
            // view matrix and lights stay as they already are on the passed shader.
            material.apply(shader);
            shader.sendUniformMatrix4("modelMatrix", getModelMatrix().toFloatBuffer());
            shader.sendUniformMatrix4("projectionMatrix", getScene().getCurrentCamera().getCurrentMatrix().toFloatBuffer());
            shader.sendUniformMatrix3("normalMatrix", Matrix.getNormalMatrix(getScene().getCurrentCamera().getViewMatrix(), getModelMatrix()));
            renderImpl(shader);
        }
    }


    /**
     * Sub-classes should implement the rendering with their model here.
     * @param shader used shader to render
     */
    public void renderImpl(Shader shader) {

    }

    public Shader getShader() {
        return shader;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

}
