/*
 * Builds the lighting shader from one combined source file and binds vertex_in, texcoord_in and
 * normal_in to locations 0, 1 and 2. On first use it sets the sampler, the light count, the
 * texture flag, the material colors and all eight light slots to zero.
 */
package engine.shader;

import java.util.HashMap;
import java.util.Map;

public class DefaultShader extends Shader {

	/**
	 * Static, so init runs only for the first instance. Later instances get the same cached
	 * program from Shader, whose uniforms are already set.
	 */
	private static boolean initialized = false;

	public DefaultShader() {
		super("shader/engine/default/vertexLighting.shader", getAttributes());
		if (!initialized) {
			this.init();
			initialized = true;
		}
	}

	private void init() {
		// The program has to be current while the uniforms are sent, and it is unbound again at
		// the end.
		this.enable();
		this.sendUniform1i("tex", 0);
		this.sendUniform1i("maxLights", 0);
		this.sendUniform1i("useTexture", 0);
		this.sendUniform4f("material.ambient", 0,0,0,0);
		this.sendUniform4f("material.diffuse", 0,0,0,0);
		this.sendUniform4f("material.specular", 0,0,0,0);
		this.sendUniform4f("material.emissive", 0,0,0,0);
		for(int i = 0; i < 8; i++) {
			this.sendUniform4f("lights["+i+"].ambient", 0, 0, 0, 0);
			this.sendUniform4f("lights["+i+"].diffuse", 0, 0, 0, 0);
			this.sendUniform4f("lights["+i+"].position", 0, 0, 0, 0);
			this.sendUniform4f("lights["+i+"].specular", 0, 0, 0, 0);
			this.sendUniform1f("lights["+i+"].shininess", 0);
		}
		this.disable();
	}

	private static Map<Integer, String> getAttributes() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "vertex_in");
		map.put(1, "texcoord_in");
		map.put(2, "normal_in");
		return map;
	}

}
