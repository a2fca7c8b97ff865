/*
 * Holds the four RGBA colors and the shininess of a lighting material, and writes them into a
 * shader's material uniforms. The constructors replace missing or short color arrays with opaque
 * black. The getters and setters work on the stored arrays directly, so a change made through one
 * reference shows wherever that array is held.
 */
package engine.material;

import engine.shader.Shader;

import java.util.Arrays;

public class Material {
	
	/**
	 * These are single shared instances, so calling a setter on one changes it for every user;
	 * call copy() first to get an independent material.
	 */
	public static final Material RED = new Material(new float[]{1,0,0,1});
	public static final Material GREEN = new Material(new float[]{0,1,0,1});
	public static final Material BLUE = new Material(new float[]{0,0,1,1});
	public static final Material YELLOW = new Material(new float[]{1,1,0,1});
	public static final Material BLACK = new Material(new float[]{0,0,0,1});
	public static final Material WHITE = new Material(new float[]{1,1,1,1});
	public static final Material GRAY = new Material(new float[]{0.5f,0.5f,0.5f,1});
	
	private float[] ambient;
	
	private float[] diffuse;
	private float[] specular;
	private float[] emission;
	private float shininess;
	
	/**
	 * Each array is kept by reference, not copied. A null array, or one shorter than four, becomes
	 * {0,0,0,1}. Longer arrays are kept whole, but only the first four values are ever read.
	 */
	public Material(float[] ambient, float[] diffuse, float[] specular, float[] emission, float shininess) {
		if(ambient != null && ambient.length >= 4) {
			this.ambient = ambient;
		} else {
			this.ambient = new float[]{0,0,0,1};
		}
		
		if(diffuse != null && diffuse.length >= 4) {
			this.diffuse = diffuse;
		} else {
			this.diffuse = new float[]{0,0,0,1};
		}
		
		if(specular != null && specular.length >= 4) {
			this.specular = specular;
		} else {
			this.specular = new float[]{0,0,0,1};
		}
		
		if(emission != null && emission.length >= 4) {
			this.emission = emission;
		} else {
			this.emission = new float[]{0,0,0,1};
		}
		
		this.shininess = shininess;
	}
	
	public Material(float[] ambientAndDiffuse) {
		// Ambient keeps the caller's array itself, while diffuse is a four-element copy of it, so
		// later edits to the passed array reach ambient only. For {1,0,0} ambient falls back to
		// black, but diffuse is padded to {1,0,0,0}. A null argument makes Arrays.copyOf throw.
		this(ambientAndDiffuse, Arrays.copyOf(ambientAndDiffuse, 4), null, null, 0);
	}
	
	/**
	 * Every array in the result is a fresh four-element copy, so edits to the copy never reach
	 * this material.
	 */
	public Material copy() {
		return new Material(Arrays.copyOf(ambient, 4), Arrays.copyOf(diffuse, 4), Arrays.copyOf(specular, 4), Arrays.copyOf(emission, 4), shininess);
	}
	
	/**
	 * glUniform writes to the currently used program, so the shader must be enabled before this
	 * call. Note that emission goes to the uniform named "material.emissive".
	 */
	public void apply(Shader shader) {
		shader.sendUniform4f("material.ambient", ambient);
		shader.sendUniform4f("material.diffuse", diffuse);
		shader.sendUniform4f("material.specular", specular);
		shader.sendUniform4f("material.emissive", emission);
		shader.sendUniform1f("material.shininess", shininess);
	}
	
	public float[] getAmbient() {
		return ambient;
	}
	
	/**
	 * Writes into the existing array, so a preset or the caller's original array changes too.
	 */
	public void setAmbient(float r, float g, float b, float a) {
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
		ambient[3] = a;
	}
	
	/**
	 * Reads only the first four values; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setAmbient(float[] ambient) {
		this.setAmbient(ambient[0], ambient[1], ambient[2], ambient[3]);
	}
	
	public float[] getDiffuse() {
		return diffuse;
	}
	
	public void setDiffuse(float r, float g, float b, float a) {
		diffuse[0] = r;
		diffuse[1] = g;
		diffuse[2] = b;
		diffuse[3] = a;
	}
	
	public void setDiffuse(float[] diffuse) {
		this.setDiffuse(diffuse[0], diffuse[1], diffuse[2], diffuse[3]);
	}
	
	public float[] getSpecular() {
		return specular;
	}
	
	public void setSpecular(float r, float g, float b, float a) {
		specular[0] = r;
		specular[1] = g;
		specular[2] = b;
		specular[3] = a;
	}

	public void setSpecular(float[] specular) {
		this.setSpecular(specular[0], specular[1], specular[2], specular[3]);
	}
	
	public float[] getEmission() {
		return emission;
	}
	
	public void setEmission(float r, float g, float b, float a) {
		emission[0] = r;
		emission[1] = g;
		emission[2] = b;
		emission[3] = a;
	}

	public void setEmission(float[] emission) {
		this.setEmission(emission[0], emission[1], emission[2], emission[3]);
	}
	
	public float getShininess() {
		return shininess;
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}
	
}
