/*
 * Loads its image when it is constructed and keeps only the id and the resulting render id.
 */
package engine.util.collada;

import engine.util.texture.TextureLoader;

public class ColladaTexture {
	
	private String id;
	private int renderID;
	
	public ColladaTexture(String id, String url, int wrapS, int wrapT, int minFilter, int magFilter, boolean mipmapped)
	{
		this.id = id;
		// TextureLoader takes the filters before the wrap modes, which is the reverse of this
		// constructor's order.
		this.renderID = TextureLoader.loadTexture(url, minFilter, magFilter, wrapS, wrapT, mipmapped);
	}
	
	public String getId()
	{
		return id;
	}
	
	public int getRenderID() {
		return renderID;
	}
}
