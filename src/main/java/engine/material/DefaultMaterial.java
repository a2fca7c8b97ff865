/*
 * A mid-gray, fully opaque material with equal ambient and diffuse color.
 */
package engine.material;

public class DefaultMaterial extends Material {

	public DefaultMaterial() {
		super(new float[]{0.5f, 0.5f, 0.5f, 1.0f});
	}

}
