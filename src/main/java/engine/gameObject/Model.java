/*
 * Uploads a triangle mesh to the GPU and draws it. The buffer-based setup packs positions,
 * optional texcoords and normals one after another into a single vertex buffer, puts the indices
 * in an element buffer and wraps both in a vertex array. It also computes a bounding radius around
 * the origin and an octree of bounding spheres over the mesh's bounding cube, which becomes a
 * SphereCollider. renderImpl counts the draw on the scene, sets the texture flag and issues one
 * indexed draw. Copies reuse the same vertex array and index buffer ids.
 */
package engine.gameObject;

import engine.gameObject.collider.BoundingSphere;
import engine.gameObject.collider.Collider;
import engine.gameObject.collider.SphereCollider;
import engine.material.Material;
import engine.shader.Shader;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Vector3f;

/**
 * a model gameobject
 */
public class Model extends RenderObject {

	private boolean hasTexCoords;

	/**
	 * 0 means untextured; renderImpl then sends useTexture 0 and binds nothing.
	 */
	private int texture;

	/**
	 * OpenGL object names; copies made by copyTo receive vaoID and indexPointer but not vboID.
	 */
	private int vaoID;
	private int vboID;
	private int indexPointer;

	/**
	 * renderImpl draws this many indices and reports a third of it as polygons.
	 */
	private int indexCount;

	/**
	 * sets up the model using an index buffer, a vertices buffer, a normal buffer, a texcoord buffer and a texture id
	 * 
	 * @param indexbuffer
	 *            the index buffer
	 * @param verticeBuffer
	 *            the verices buffer
	 * @param normalBuffer
	 *            the normals buffer
	 * @param texCoordBuffer
	 *            the texcoord buffer, may be null
	 * @param material
	 *            the material
	 * @param texture
	 *            the texture id, 0 for none
	 * @param collisionLevels
	 *            depth of the collision sphere tree
	 */
	public void setup(IntBuffer indexbuffer, FloatBuffer verticeBuffer, FloatBuffer normalBuffer, FloatBuffer texCoordBuffer, Material material, int texture, int collisionLevels) {

		// Attributes 0 and 2 are always enabled in the vertex array, so positions and normals are
		// both required.
		if (verticeBuffer == null || normalBuffer == null)
			throw new NullPointerException("Model creation requires vertices and normals");

		this.texture = texture;
		hasTexCoords = texCoordBuffer != null;
		// Taken from capacity, not remaining, so the whole index buffer is drawn whatever its
		// position.
		indexCount = indexbuffer.capacity();

		setMaterial(material);

		createVAO(indexbuffer, verticeBuffer, normalBuffer, texCoordBuffer);

		// computeBoundingRadius and computeCollisionTree read by absolute index, so the rewinds
		// done in createVAO do not affect them.
		computeBoundingRadius(verticeBuffer);

		computeCollisionTree(verticeBuffer, indexbuffer, collisionLevels);
	}

	/**
	 * sets up the model using existing buffer ids
	 */
	public void setup(int indexPointer, int vaoID, Material material, int texture, boolean hasTexCoords, int indexCount) {
		this.texture = texture;
		this.vaoID = vaoID;
		this.hasTexCoords = hasTexCoords;
		this.indexCount = indexCount;
		this.indexPointer = indexPointer;

		setMaterial(material);
	}

	private void createVAO(IntBuffer indexbuffer, FloatBuffer vertices, FloatBuffer normals, FloatBuffer texCoord) {

		indexPointer = GL15.glGenBuffers();
		indexbuffer.rewind();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexPointer);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexbuffer, GL15.GL_STATIC_DRAW);
		// The element buffer is bound while no vertex array is bound, so the vertex array does not
		// keep it and renderImpl has to bind it again before drawing.
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// layout: vertices, then texcoords (optional), then normals
		FloatBuffer total = BufferUtils.createFloatBuffer(vertices.capacity() + normals.capacity() + (texCoord != null ? texCoord.capacity() : 0));

		vertices.rewind();
		total.put(vertices);

		if (texCoord != null) {
			texCoord.rewind();
			total.put(texCoord);
		}

		normals.rewind();
		total.put(normals);

		total.rewind();

		// Example with 4 vertices and texcoords: 12 position floats at byte 0, 8 texcoord floats
		// at byte 48, 12 normal floats at byte 80.
		vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, total, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);

		vaoID = GL30.glGenVertexArrays();

		GL30.glBindVertexArray(vaoID);

		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL20.glEnableVertexAttribArray(0);
		GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 0, 0L);
		GL20.glEnableVertexAttribArray(2);
		// Stride 0 means each attribute is tightly packed in its own block; the offset skips
		// positions and any texcoords.
		GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, 0, (vertices.capacity() + (texCoord != null ? texCoord.capacity() : 0)) * 4);

		if (texCoord != null) {
			GL20.glEnableVertexAttribArray(1);
			GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 0, vertices.capacity() * 4);
		}
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);

		GL30.glBindVertexArray(0);
	}

	/**
	 * computes the bounding radius of the model around its origin
	 * 
	 * @param positions
	 *            the vertex buffer of the object
	 */
	private void computeBoundingRadius(FloatBuffer positions) {

		float currentRadius = 0;

		positions.rewind();
		// Keeps the largest squared distance over all xyz triples and takes one square root at the
		// end, e.g. vertex (3,4,0) gives 25 and radius 5.
		for (int i = 0; i < positions.capacity(); i += 3) {
			float curDistance = positions.get(i) * positions.get(i) + positions.get(i + 1) * positions.get(i + 1) + positions.get(i + 2) * positions.get(i + 2);

			currentRadius = Math.max(currentRadius, curDistance);
		}

		setBoundingRadius((float) Math.sqrt(currentRadius));
	}

	private void computeCollisionTree(FloatBuffer vertices, IntBuffer indices, int collisionLevels) {
		float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
		float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };

		vertices.rewind();

		for (int i = 0; i < vertices.capacity(); i += 3) {
			min[0] = Math.min(vertices.get(i + 0), min[0]);
			min[1] = Math.min(vertices.get(i + 1), min[1]);
			min[2] = Math.min(vertices.get(i + 2), min[2]);

			max[0] = Math.max(vertices.get(i + 0), max[0]);
			max[1] = Math.max(vertices.get(i + 1), max[1]);
			max[2] = Math.max(vertices.get(i + 2), max[2]);
		}

		// The root cube takes the longest extent on every axis, e.g. extents 2, 4, 1 give side 4
		// and radius sqrt(12), about 3.46, its half diagonal.
		float sideLength = Math.max(Math.max(max[0] - min[0], max[1] - min[1]), max[2] - min[2]);

		float radius = (float) Math.sqrt(3 * (sideLength / 2f) * (sideLength / 2f));

		float[] center = new float[3];
		for (int i = 0; i < 3; i++) {
			center[i] = (max[i] - min[i]) / 2f + min[i];
			min[i] = center[i] - (sideLength / 2f);
			max[i] = center[i] + (sideLength / 2f);
		}

		BoundingSphere root = new BoundingSphere(radius, center);
		computeChildren(root, sideLength / 2f, collisionLevels, vertices, indices);

		// Only the root's children become collider spheres; with collisionLevels of 0 or less, or
		// no triangle in any octant, no collider is set.
		if (root.getChildren().size() > 0) {
			SphereCollider sphereCollider = new SphereCollider();

			for (BoundingSphere bSphere : root.getChildren()) {
				sphereCollider.addSphere(bSphere);
			}

			setCollider(sphereCollider);
		}
	}

	/**
	 * sideLength is the side of the child cubes, half the parent cube's side.
	 */
	private void computeChildren(BoundingSphere sphere, float sideLength, int level, FloatBuffer vertices, IntBuffer indices) {

		if (level <= 0)
			return;

		// Half diagonal of a child cube with side sideLength, so the sphere encloses that cube.
		float radius = (float) Math.sqrt(3 * (sideLength / 2f) * (sideLength / 2f));

		// one child per octant of the parent cube
		for (int i = 0; i < 8; i++) {
			Vector3f center = new Vector3f();
			// Bits of i choose the octant: bit 0 for x, bit 1 for y, bit 2 for z; e.g. i = 5 puts
			// the center at +x, -y, +z, a quarter of the parent side from the parent center.
			center.x = sphere.getPosition()[0] + ((i % 2) == 1 ? sideLength / 2f : -sideLength / 2f);
			center.y = sphere.getPosition()[1] + (((i >> 1) % 2) == 1 ? sideLength / 2f : -sideLength / 2f);
			center.z = sphere.getPosition()[2] + (((i >> 2) % 2) == 1 ? sideLength / 2f : -sideLength / 2f);

			// Octants without any triangle get no sphere and no subtree.
			if (!boxContainsPolygon(center, sideLength / 2f, vertices, indices))
				continue;

			BoundingSphere newSphere = new BoundingSphere(radius, new float[] { center.x, center.y, center.z });

			computeChildren(newSphere, sideLength / 2f, level - 1, vertices, indices);

			// Each child is attached only after its own subtree is built.
			sphere.addSphere(newSphere);
		}

	}

	private boolean boxContainsPolygon(Vector3f center, float sideLength, FloatBuffer vertices, IntBuffer indices) {
		// Indices are read as triangles in threes; vertex k sits at floats 3k to 3k+2. Returns at
		// the first triangle that touches the box, otherwise scans every triangle.
		for (int i = 0; i < indices.capacity(); i += 3) {
			if (Collider.polygonInBox(center, sideLength, new Vector3f(vertices.get(indices.get(i) * 3), vertices.get(indices.get(i) * 3 + 1), vertices.get(indices.get(i) * 3 + 2)),
					new Vector3f(vertices.get(indices.get(i + 1) * 3), vertices.get(indices.get(i + 1) * 3 + 1), vertices.get(indices.get(i + 1) * 3 + 2)), new Vector3f(
							vertices.get(indices.get(i + 2) * 3), vertices.get(indices.get(i + 2) * 3 + 1), vertices.get(indices.get(i + 2) * 3 + 2))))
				return true;
		}

		return false;
	}

	@Override
	public void renderImpl(Shader shader) {
		// Requires the model to be attached to a scene.
		getScene().addDrawCall();
		// Counted as triangles, e.g. 36 indices report 12 polygons.
		getScene().addPolygons(indexCount / 3);

		if (texture != 0) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);

			shader.sendUniform1i("useTexture", 1);
		} else
			shader.sendUniform1i("useTexture", 0);

		GL30.glBindVertexArray(vaoID);

		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexPointer);

		GL11.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL11.GL_UNSIGNED_INT, 0L);

		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		GL30.glBindVertexArray(0);

	}

	public int getTexture() {
		return texture;
	}

	public void setTexture(int texture) {
		this.texture = texture;
	}

	@Override
	public void copyTo(GameObject gameObject) {
		if (gameObject instanceof Model) {
			Model model = (Model) gameObject;

			// The target draws from the same GPU buffers, while the material is copied.
			model.setup(indexPointer, vaoID, getMaterial().copy(), texture, hasTexCoords, indexCount);
			model.setId(getId());
			model.setPosition(getPosition());
			model.setScale(getScale());
			model.setRotation(getRotation());
			model.setShader(getShader());
			model.setBoundingRadius(getBoundingRadius());
			if (getCollider() != null)
				model.setCollider(getCollider().copy());
			model.setRigidbody(isRigidbody());
			model.setColliding(isColliding());
			model.setTrigger(isTrigger());
			
			// Only Model children are cloned into the target; children of other types are not
			// carried over.
			for (GameObject g : getChildren()) {
				if (g instanceof Model) {
					Model m = new Model();
					((Model) g).copyTo(m);

					model.addChild(m);
				}
			}
		} else {
			// A target that is not a Model receives only the GameObject state, without mesh data.
			super.copyTo(gameObject);
		}
	}

	@Override
	public GameObject copy() {
		Model model = new Model();
		copyTo(model);

		return model;
	}
}
