/*
 * Holds one COLLADA material's colours, shininess and an optional texture, and turns the colours
 * and shininess into an engine Material.
 */
package engine.util.collada;

import engine.material.Material;

public class ColladaMaterial {
	
	private String id;
	private float[] ambient;
	private float[] diffuse;
	private float[] specular;
	private float[] emission;
	private float shininess;
	private ColladaTexture texture;
	
	/**
	 * Each null colour becomes opaque black, {0, 0, 0, 1}. Non-null arrays are stored by
	 * reference, not copied.
	 */
	private ColladaMaterial(String id, float[] ambient, float[] diffuse, float[] specular, float[] emission, float shininess)
	{
		this.id = id;
		if (ambient != null)
			this.ambient = ambient;
		else
			this.ambient = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		if (diffuse != null)
			this.diffuse = diffuse;
		else
			this.diffuse = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		if (specular != null)
			this.specular = specular;
		else
			this.specular = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		if (emission != null)
			this.emission = emission;
		else
			this.emission = new float[] {0.0f, 0.0f, 0.0f, 1.0f};
		this.shininess = shininess;
	}
	
	public ColladaMaterial(String id, float[] ambient, float[] diffuse, float[] specular, float[] emission, float shininess, ColladaTexture texture)
	{
		this(id, ambient, diffuse, specular, emission, shininess);
		this.texture = texture;
	}
	
	public String getId()
	{
		return id;
	}
	
	protected void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * The texture is not passed into Material; callers read it separately through getTexture.
	 */
	public Material toMaterial()
	{
		return new Material(ambient, diffuse, specular, emission, shininess);
	}

	public ColladaTexture getTexture() {
		return texture;
	}
}
