/*
 * Pairs a surface id with the id of the image it samples; both are stored as given.
 */
package engine.util.collada;

public class ColladaSurface {
	
	private String id;
	private String sourceImageId;
	
	public ColladaSurface(String id, String sourceImageID)
	{
		this.id = id;
		this.sourceImageId = sourceImageID;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getSourceImageId()
	{
		return sourceImageId;
	}
}
