/*
 * Builds a Terrain from a raw image file by turning each pixel into a height and then smoothing
 * the grid. The heights go straight to the Terrain constructor, so the image width - 1 and height
 * - 1 must both be multiples of areaSize (for example 257 x 257 with areaSize 16).
 */
package engine.gameObject.terrain;

import engine.util.texture.RawData;
import engine.util.texture.TextureLoader;

public class TerrainLoader {
	private TerrainLoader() {

	}

	public static Terrain loadRAW(String file, float verticalScale, int areaSize, float textureScale, float[] textureHeights) {
		RawData data = TextureLoader.loadRawData(file);

		float[][] height = new float[data.getWidth()][data.getHeight()];
		// 获取一个地形横纵坐标的所有pixel需要占的字节数
		int dataPerVertex = data.getTextureBuffer().capacity() / (data.getWidth() * data.getHeight());

		// 读取图片每个像素基于的字节，将它解析成float类
		data.getTextureBuffer().rewind();
		// The buffer holds row after row of width pixels: height[i][j] is column i of row j.
		for (int j = 0; j < data.getHeight(); j++) {
			for (int i = 0; i < data.getWidth(); i++) {
				for (int k = 0; k < dataPerVertex; k++) {
					// 转变为无符号数
					height[i][j] += toUnsigned(data.getTextureBuffer().get());
				}
				height[i][j] *= verticalScale;
			}
		}

		// 平滑：取相邻四点的平均值
		for (int k = 0; k < 3; k++) {
			for (int i = 1; i < data.getWidth() - 1; i++) {
				for (int j = 1; j < data.getHeight() - 1; j++) {
					height[i][j] = (height[i - 1][j] + height[i + 1][j] + height[i][j - 1] + height[i][j + 1]) / 4.0f;
				}
			}
		}

		return new Terrain(height, areaSize, textureScale, textureHeights);
	}

	private static int toUnsigned(byte b) {
		// Converts the signed byte to 0-255, so -1 becomes 255.
		return b & 0xFF;
	}

	public static Terrain loadRAW(String file, float verticalScale, int detailAreaSize, float textureScale) {
		// A null texHeights makes getDepthTex return layer 0 for every vertex.
		return loadRAW(file, verticalScale, detailAreaSize, textureScale, null);
	}

	public static Terrain loadRAW(String file, float verticalScale, int detailAreaSize) {
		return loadRAW(file, verticalScale, detailAreaSize, 1f, null);
	}
}
