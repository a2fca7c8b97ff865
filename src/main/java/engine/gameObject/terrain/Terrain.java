/*
 * Turns a height map indexed [x][z] into square patches of detailAreaSize cells, each with its own
 * interleaved vertex buffer and VAO, and draws every patch through an index buffer picked per
 * frame by distance from the camera. The constructor checks the sizes, then buildVBOs writes the
 * vertices and calls createIndiciesList to fill indicesStorage with buffer IDs and index counts
 * for each step size. Each renderImpl call first runs updateLodIndices, which (through updateVBO)
 * copies entries from indicesStorage into renderIndices, and then renderTerrain draws from
 * renderIndices. heightAt samples the same height map by interpolating within a triangle, and the
 * attached TerrainCollider is given this instance.
 */
package engine.gameObject.terrain;

import engine.gameObject.RenderObject;
import engine.gameObject.collider.TerrainCollider;
import engine.material.Material;
import engine.shader.Shader;
import engine.util.texture.TextureArrayLoader;
import engine.util.texture.TextureLoader;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class Terrain extends RenderObject {
	public static final Material MATERIAL = new Material(new float[] { 0.6f, 0.6f, 0.6f, 1.0f }, new float[] { 0.7f, 0.7f, 0.7f, 1.0f }, null, null,
			0.0f);
	private int width;
	private int depth;
	/**
	 * Cells per patch side; the constructor makes it a power of two that divides width - 1 and
	 * depth - 1.
	 */
	private int detailAreaSize;
	/**
	 * Indexed [level][variant][0 = GL index buffer ID, 1 = index count].
	 */
	private int[][][] indicesStorage;
	private float[][] heightMap;
	/**
	 * One VAO per patch, indexed [patch X][patch Z], each bound to its own vertex buffer.
	 */
	private int[][] basicTerrainVAO;
	private int[][][] renderIndices;
	private int stride;
	/**
	 * Width in patches of the full-detail block around the camera; each coarser level widens it by
	 * highDetailStep on every side.
	 */
	private int highDetailArea = 2;
	private int highDetailStep = 1;
	/**
	 * Starting at Integer.MIN_VALUE means no camera area can match, so the first updateLodIndices
	 * call always fills renderIndices.
	 */
	private int lastAreaX = Integer.MIN_VALUE;
	private int lastAreaZ = Integer.MIN_VALUE;
	private float textureScale = 1f;
	private float[] texHeights;

	/**
	 * 0 means no texture loaded; renderImpl and renderTerrain both branch on this.
	 */
	private int textureID;
	private int textureType;

	// ---------------texHeights是当前地形的各个部分占的比例x1,x2,x3,...,1---------------
	// ---------------textureScale是当前地形的u,v坐标的缩放因子---------------------------
	public Terrain(float[][] heightMap, int areaSize, float textureScale, float[] texHeights) {
		// Only row 0 is measured for depth, so every row is taken to have the same length.
		this.width = heightMap.length;
		this.depth = heightMap[0].length;
		// These fields must be set before buildVBOs, because getDepthTex reads texHeights and
		// textureScale while the vertices are written.
		this.heightMap = heightMap;
		this.detailAreaSize = areaSize;
		this.textureScale = textureScale;
		this.texHeights = texHeights;
		// A 129 x 129 map with areaSize 16 passes, because 128 % 16 == 0. An areaSize of 0 fails
		// here first, with an ArithmeticException from the modulo.
		if (!hasCorrectSizes(width - 1, areaSize) || !hasCorrectSizes(depth - 1, areaSize)) {
			throw new NullPointerException("The side + 1 must be dividable by areaSize");
		} else if (!isPowerOfTwo(areaSize)) {
			throw new NullPointerException("The sizes of areaSize must be power of two");
		} else if (areaSize >= width || areaSize >= depth) {
			throw new NullPointerException("Area size must be smaller than width and depth");
		}

		// Creates GL buffers and VAOs, so an OpenGL context must be current while the constructor
		// runs.
		buildVBOs();

		setMaterial(MATERIAL);

		setCollider(new TerrainCollider(this));
		setColliding(true);
	}

	public Terrain(float[][] heightMap, int areaSize, float textureScale, String texSource) {
		// An empty texHeights gives every vertex layer 0; the texture is loaded only after the
		// vertices already exist.
		this(heightMap, areaSize, textureScale, new float[0]);

		setTexture(texSource);
	}

	public Terrain(float[][] heightMap, int areaSize, float textureScale, String[] texSource) {
		this(heightMap, areaSize, textureScale, new float[0]);

		setTexture(texSource);
	}

	public Terrain(float[][] heightMap, int areaSize, float textureScale, String[] texSource, float[] texHeights) {
		this(heightMap, areaSize, textureScale, texHeights);
		setTexture(texSource);
	}

	private void buildVBOs() {
		// Nine floats per vertex: position xyz, texture uvw, normal xyz, which is 36 bytes.
		stride = 9 * (Float.SIZE / 8);

		final int sizeX = width - 1;
		final int sizeZ = depth - 1;

		// For a 129-wide map with areaSize 16, this gives 8 patches along X.
		final int areaCountX = (width - 1) / detailAreaSize;
		final int areaCountZ = (depth - 1) / detailAreaSize;

		final float[][][] normals = computeNormals(heightMap);
		// 每个area的最小和最大高度
		final float[][][] minMaxHeights = new float[areaCountX][areaCountZ][2];
		final float[] min = new float[3];
		final float[] max = new float[3];

		basicTerrainVAO = new int[areaCountX][areaCountZ];

		// Creating source
		for (int i = 0; i < areaCountX; i++) {
			for (int j = 0; j < areaCountZ; j++) {
				// 每个area一个顶点缓冲
				FloatBuffer mapData = BufferUtils.createFloatBuffer(9 * (detailAreaSize + 1) * (detailAreaSize + 1));

				minMaxHeights[i][j][0] = heightMap[i * detailAreaSize][j * detailAreaSize];
				minMaxHeights[i][j][1] = heightMap[i * detailAreaSize][j * detailAreaSize];

				for (int x = i * detailAreaSize; x <= (i + 1) * detailAreaSize; x++) {
					for (int z = j * detailAreaSize; z <= (j + 1) * detailAreaSize; z++) {
						// position
						mapData.put(x - width / 2);
						mapData.put(heightMap[x][z]);
						mapData.put(z - depth / 2);
						// texture coordinate
						mapData.put((x / (float) sizeX) * textureScale);
						mapData.put((z / (float) sizeZ) * textureScale);
						// 按高度选取的纹理层（深度）
						mapData.put(getDepthTex(heightMap[x][z]));
						// normal
						mapData.put(normals[x][z][0]);
						mapData.put(normals[x][z][1]);
						mapData.put(normals[x][z][2]);

						if (heightMap[x][z] < minMaxHeights[i][j][0]) {
							minMaxHeights[i][j][0] = heightMap[x][z];
						}

						if (heightMap[x][z] > minMaxHeights[i][j][1]) {
							minMaxHeights[i][j][1] = heightMap[x][z];
						}
					}
				}
				// Rewind so that glBufferData uploads from position 0 rather than from the end of
				// the writes.
				mapData.rewind();

				final int vboID = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, mapData, GL15.GL_STATIC_DRAW);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);

				basicTerrainVAO[i][j] = GL30.glGenVertexArrays();
				GL30.glBindVertexArray(basicTerrainVAO[i][j]);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
				// Locations 0, 1 and 2 match the attribute names that setTexture(String[]) binds
				// for the texture array shader.
				GL20.glEnableVertexAttribArray(0);
				GL20.glEnableVertexAttribArray(1);
				GL20.glEnableVertexAttribArray(2);
				GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, stride, 0 * (Float.SIZE / 8));
				GL20.glVertexAttribPointer(1, 3, GL11.GL_FLOAT, false, stride, 3 * (Float.SIZE / 8));
				GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, stride, 6 * (Float.SIZE / 8));
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
				GL30.glBindVertexArray(0);

				mapData.clear();

				// min and max start at 0, so the height span always includes height 0.
				if (min[1] > minMaxHeights[i][j][0]) {
					min[1] = minMaxHeights[i][j][0];
				}
				if (max[1] < minMaxHeights[i][j][1]) {
					max[1] = minMaxHeights[i][j][1];
				}
			}
		}

		final double height = max[1] - min[1];

		setBoundingRadius((float) Math.sqrt(width / 2 * width / 2 + height * height + depth / 2 * depth / 2));

		// Builds the index buffers for every level; these depend only on detailAreaSize, not on
		// the height data.
		createIndiciesList();

		// updateLodIndices fills this each frame before renderTerrain draws.
		renderIndices = new int[areaCountX][areaCountZ][3];
		// renderIndices[i][j][0] -> GLBuffer（顶点索引）
		// renderIndices[i][j][1] -> length（顶点索引长度，调用glDrawElements绘制数量）
		// renderIndices[i][j][2] -> LOD level
	}

	private void createIndiciesList() {
		// Slots from 0 upward hold the step sizes 1, 2, 4, ... below areaSize; areaSize 16 fills
		// slots 0-3 with steps 1, 2, 4 and 8. The slot after them, exponentOf(areaSize), holds the
		// one-step patch.
		indicesStorage = new int[exponentOf(detailAreaSize) + 1][][];
		// i is the vertex step of the current level and index is its slot in indicesStorage.
		int i = 1, index = 0;

		while (i < detailAreaSize) {
			indicesStorage[index] = new int[9][2];
			// getIndicies1 -> getIndicies9
			indicesStorage[index][0][0] = IndicesCreator.getIndicies1(i, detailAreaSize);
			// getLastLength reports on the most recent getIndicies call, so each one must be read
			// straight after its matching call.
			indicesStorage[index][0][1] = IndicesCreator.getLastLength();
			indicesStorage[index][1][0] = IndicesCreator.getIndicies2(i, detailAreaSize);
			indicesStorage[index][1][1] = IndicesCreator.getLastLength();
			indicesStorage[index][2][0] = IndicesCreator.getIndicies3(i, detailAreaSize);
			indicesStorage[index][2][1] = IndicesCreator.getLastLength();
			indicesStorage[index][3][0] = IndicesCreator.getIndicies4(i, detailAreaSize);
			indicesStorage[index][3][1] = IndicesCreator.getLastLength();
			indicesStorage[index][4][0] = IndicesCreator.getIndicies5(i, detailAreaSize);
			indicesStorage[index][4][1] = IndicesCreator.getLastLength();
			indicesStorage[index][5][0] = IndicesCreator.getIndicies6(i, detailAreaSize);
			indicesStorage[index][5][1] = IndicesCreator.getLastLength();
			indicesStorage[index][6][0] = IndicesCreator.getIndicies7(i, detailAreaSize);
			indicesStorage[index][6][1] = IndicesCreator.getLastLength();
			indicesStorage[index][7][0] = IndicesCreator.getIndicies8(i, detailAreaSize);
			indicesStorage[index][7][1] = IndicesCreator.getLastLength();
			indicesStorage[index][8][0] = IndicesCreator.getIndicies9(i, detailAreaSize);
			indicesStorage[index][8][1] = IndicesCreator.getLastLength();
			i *= 2;
			index++;
		}

		// The coarsest level uses one step across the whole patch, and only the center variant is
		// built for it.
		indicesStorage[index] = new int[1][2];
		indicesStorage[index][0][0] = IndicesCreator.getIndicies5(detailAreaSize, detailAreaSize);
		indicesStorage[index][0][1] = IndicesCreator.getLastLength();
	}

	/**
	 * Estimates each normal from central differences, clamping neighbours at the border. For
	 * example, left height 2 and right height 0 give x = 1, y = 1, z = 0, which normalizes to
	 * about (0.707, 0.707, 0).
	 */
	private float[][][] computeNormals(float[][] height) {
		final int size = height.length - 1;
		final int sizeZ = height[0].length - 1;
		final float[][][] normals = new float[height.length][height[0].length][3];

		for (int posX = 0; posX < normals.length; posX++) {
			for (int posZ = 0; posZ < normals[posX].length; posZ++) {
				float x = 0.5f * (height[Math.max(0, posX - 1)][posZ] - height[Math.min(size, posX + 1)][posZ]);
				float y = 1f;
				float z = 0.5f * (height[posX][Math.max(0, posZ - 1)] - height[posX][Math.min(sizeZ, posZ + 1)]);

				float length = (float) Math.sqrt(x * x + y * y + z * z);

				normals[posX][posZ][0] = x / length;
				normals[posX][posZ][1] = y / length;
				normals[posX][posZ][2] = z / length;
			}
		}

		return normals;
	}

	/**
	 * Doubles i until it reaches or passes number, so 0 and negative values return false.
	 */
	private boolean isPowerOfTwo(int number) {
		int i = 1;
		while (i <= number) {
			if (i == number) {
				return true;
			}
			i *= 2;
		}
		return false;
	}

	private boolean hasCorrectSizes(int terrainSize, int areaSize) {
		if (terrainSize % areaSize == 0) {
			return true;
		} else {
			return false;
		}
	}

	// texHeights为各纹理层的高度上限（升序）
	// 返回height所在的纹理层，接近上限时返回两层之间的值
	private float getDepthTex(float height) {
		// When there are no bounds (for example from the String constructors or the loader's
		// null), every vertex gets layer 0.
		if (texHeights == null || texHeights.length == 0) {
			return 0;
		}

		int i;
		// With texHeights {10, 20}: height 5 gives 0, 9.95 gives 0.5 (within 0.1 of the bound), 15
		// gives 1, and 25 falls through to 2.
		for (i = 0; i < texHeights.length; i++) {
			if (height < texHeights[i]) {
				if (Math.abs(height - texHeights[i]) < 0.1) {
					return i + 0.5f;
				} else {
					return i;
				}
			}
		}
		return i;
	}

	@Override
	public void renderImpl(Shader shader) {
		// The default shader samples tex only when told to; the texture array shader has no such switch.
		shader.sendUniform1i("useTexture", textureID != 0 ? 1 : 0);
		// The LOD choice must come before the draw, because renderTerrain reads renderIndices as
		// is.
		updateLodIndices();
		renderTerrain();
	}

	private void updateLodIndices() {
		// For an even highDetailArea, half a patch is added so the full-detail block straddles the
		// camera. For example, with areaSize 16, width 129 and eyeX 0: (0 + 8 + 64) / 16 = 4.
		final int x = (int) (getScene().getCurrentCamera().getEyeX() + (highDetailArea + 1) % 2 * detailAreaSize / 2 + width / 2) / detailAreaSize;
		final int z = (int) (getScene().getCurrentCamera().getEyeZ() + (highDetailArea + 1) % 2 * detailAreaSize / 2 + depth / 2) / detailAreaSize;

		// if have same
		if (x == lastAreaX && z == lastAreaZ) {
			return;
		}

		lastAreaX = x;
		lastAreaZ = z;

		// The block center, for example 4 - 0.5 = 3.5, so with highDetailArea 2 level 0 covers
		// patches 3 and 4, and level 1 covers patches 2 to 5.
		final float fx = x - (highDetailArea + 1) % 2 * 0.5f;
		final float fz = z - (highDetailArea + 1) % 2 * 0.5f;

		for (int i = 0; i < renderIndices.length; i++) {
			for (int j = 0; j < renderIndices[i].length; j++) {
				boolean alreadySet = false;

				// Each ring is wider than the last by highDetailStep, and the first matching level
				// wins. Areas outside every ring fall back to the single coarsest patch in the last slot.
				for (int detail = 0; detail < exponentOf(detailAreaSize); detail++) {
					// 以camera所在的area为中心找周围的MDetailArea的patches，小半径为高精度patches；大半径为低精度patches
					if (Math.abs(fx - i) < highDetailArea / 2f + detail * highDetailStep &&
							Math.abs(fz - j) < highDetailArea / 2f + detail * highDetailStep) {
						updateVBO(x, z, i, j, detail);
						alreadySet = true;
						break;
					}
				}
				// if aready not set
				if (!alreadySet) {
					// getIndicies5(areaSize,areaSize)
					renderIndices[i][j][0] = indicesStorage[exponentOf(detailAreaSize)][0][0];
					renderIndices[i][j][1] = indicesStorage[exponentOf(detailAreaSize)][0][1];
					renderIndices[i][j][2] = exponentOf(detailAreaSize);
				}
			}
		}
	}

	private void updateVBO(int x, int z, int i, int j, int detail) {
		// With highDetailArea 2, x = z = 4 and detail 1: right 5, left 2, top 5, bottom 2, which
		// are the outer patches of the level-1 block.
		final int borderRight = z + (highDetailArea - (highDetailArea + 1) % 2) / 2 + detail * highDetailStep;
		final int borderLeft = z - (highDetailArea) / 2 - detail * highDetailStep;
		final int borderTop = x + (highDetailArea - (highDetailArea + 1) % 2) / 2 + detail * highDetailStep;
		final int borderBottom = x - (highDetailArea) / 2 - detail * highDetailStep;

		renderIndices[i][j][2] = detail;

		// The nine variants form a 3 x 3 grid: slots 0, 1 and 2 are the top row (i == borderTop)
		// from left to right, 3, 4 and 5 are the middle row, and 6, 7 and 8 are the bottom row; j
		// selects the column.
		if (j == borderRight) {
			if (i == borderBottom) {
				// getIndicies9
				renderIndices[i][j][0] = indicesStorage[detail][8][0];
				renderIndices[i][j][1] = indicesStorage[detail][8][1];
			} else if (i == borderTop) {
				// getIndicies3
				renderIndices[i][j][0] = indicesStorage[detail][2][0];
				renderIndices[i][j][1] = indicesStorage[detail][2][1];
			} else {
				renderIndices[i][j][0] = indicesStorage[detail][5][0];
				renderIndices[i][j][1] = indicesStorage[detail][5][1];
			}
		} else if (j == borderLeft) {
			if (i == borderBottom) {
				// getIndicies7
				renderIndices[i][j][0] = indicesStorage[detail][6][0];
				renderIndices[i][j][1] = indicesStorage[detail][6][1];
			} else if (i == borderTop) {
				// getIndicies1
				renderIndices[i][j][0] = indicesStorage[detail][0][0];
				renderIndices[i][j][1] = indicesStorage[detail][0][1];
			} else {
				// getIndicies4
				renderIndices[i][j][0] = indicesStorage[detail][3][0];
				renderIndices[i][j][1] = indicesStorage[detail][3][1];
			}
		} else if (i == borderBottom) {
			// getIndicies8
			renderIndices[i][j][0] = indicesStorage[detail][7][0];
			renderIndices[i][j][1] = indicesStorage[detail][7][1];
		} else if (i == borderTop) {
			// getIndicies2
			renderIndices[i][j][0] = indicesStorage[detail][1][0];
			renderIndices[i][j][1] = indicesStorage[detail][1][1];
		} else {
			renderIndices[i][j][0] = indicesStorage[detail][4][0];
			renderIndices[i][j][1] = indicesStorage[detail][4][1];
		}
	}

	/**
	 * Returns log2 for powers of two (1 gives 0, 16 gives 4) and -1 otherwise; the constructor
	 * check rules out the -1 case.
	 */
	private int exponentOf(int number) {
		int i = 0;
		int exp = 1;
		while (exp <= number) {
			if (exp == number) {
				return i;
			}
			exp *= 2;
			i++;
		}
		return -1;
	}

	private void renderTerrain() {
		// Face culling is on only for the duration of this draw and is switched off again at the
		// end.
		GL11.glEnable(GL11.GL_CULL_FACE);

		if (textureID != 0) {
			GL11.glBindTexture(textureType, textureID);
		}
		for (int i = 0; i < renderIndices.length; i++) {
			for (int j = 0; j < renderIndices[i].length; j++) {
				GL30.glBindVertexArray(basicTerrainVAO[i][j]);
				GL20.glEnableVertexAttribArray(0);
				// Binding the element buffer while the VAO is bound makes glDrawElements read this
				// patch's index buffer for the current level.
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, renderIndices[i][j][0]);
				GL11.glDrawElements(GL11.GL_TRIANGLES, renderIndices[i][j][1], GL11.GL_UNSIGNED_INT, 0L);
				getScene().addDrawCall();
				// Counts triangles as the index count divided by 3, matching GL_TRIANGLES.
				getScene().addPolygons(renderIndices[i][j][1] / 3);
			}
		}
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);

		GL11.glDisable(GL11.GL_CULL_FACE);
	}

	public void setTexture(String texSource) {
		// REPEAT wrapping is what lets a textureScale above 1 tile the image across the terrain.
		textureID = TextureLoader.loadTexture(texSource, GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, true);
		textureType = GL11.GL_TEXTURE_2D;
	}

	public void setTexture(String[] texSources) {
		// Texture arrays take the third texture coordinate from getDepthTex, so a fractional layer
		// such as 0.5 falls between two array layers.
		textureID = TextureArrayLoader.loadTextureArray(texSources, GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, GL11.GL_REPEAT, GL11.GL_REPEAT, true);
		textureType = GL30.GL_TEXTURE_2D_ARRAY;
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "vertex_in");
		map.put(1, "texcoord_in");
		map.put(2, "normal_in");
		setShader(new Shader("shader/engine/terrain/terrainTexArray.shader", map));
		getShader().enable();
		// Points the texArray sampler at texture unit 0, which is the unit that renderTerrain
		// binds to.
		getShader().sendUniform1i("texArray", 0);
		getShader().disable();
	}

	// -----------------------根据当前xz的位置，转变成height平面上的坐标，再求高度-------------------------
	public float heightAt(float x, float z) {

		// Shifts world coordinates into grid indices and clamps them just below the last cell, so
		// that (int) x + 1 stays inside the array.
		x = Math.max(0, Math.min(heightMap.length - 1.001f, x + width / 2));
		z = Math.max(0, Math.min(heightMap[0].length - 1.001f, z + depth / 2));

		// x,z的小数部分
		float restX = x - (int) x;
		float restZ = z - (int) z;

		// 按所在的三角形插值
		float height = 0;
		// Each cell is split along the diagonal restX + restZ = 1. For example, x = 2.25 and z =
		// 3.5 give 0.75, so the height is h[2][3] + 0.25·(h[3][3] - h[2][3]) + 0.5·(h[2][4] -
		// h[2][3]).
		if (restX + restZ <= 1.0f) {

			int posX = Math.max(0, Math.min(width - 1, (int) x));
			int posZ = Math.max(0, Math.min(depth - 1, (int) z));

			float heightOffset = heightMap[posX][posZ];
			float heightX = heightMap[posX + 1][posZ] - heightOffset;
			float heightZ = heightMap[posX][posZ + 1] - heightOffset;

			height = heightOffset + restX * heightX + restZ * heightZ;

		} else {

			// The upper triangle interpolates from the far corner (posX, posZ), walking back by 1
			// - rest along each axis.
			int posX = Math.max(1, Math.min(width, (int) x + 1));
			int posZ = Math.max(1, Math.min(depth, (int) z) + 1);

			float heightOffset = heightMap[posX][posZ];
			float heightX = heightMap[posX - 1][posZ] - heightOffset;
			float heightZ = heightMap[posX][posZ - 1] - heightOffset;

			height = heightOffset + (1.0f - restX) * heightX + (1.0f - restZ) * heightZ;
		}

		return height;
	}
}
