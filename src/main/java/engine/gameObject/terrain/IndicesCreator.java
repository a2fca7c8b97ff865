/*
 * Builds OpenGL element index buffers for a square terrain patch of (detailAreaSize+1)² vertices
 * stored row by row, so vertex (x, z) has index z*(detailAreaSize+1)+x; with detailAreaSize=4,
 * vertex (2, 3) is 3*5+2=17. Each public getIndiciesN call fills an IntBuffer with plain
 * two-triangle cells, adds edge strips in which one border uses only every second vertex, fills
 * any corner where two such borders meet by hand, and passes the buffer to getBuffer for upload.
 * The nine variants follow a 3×3 pattern: 5 has no reduced edge, 2 and 8 reduce z=detailAreaSize
 * and z=0, 4 and 6 reduce x=0 and x=detailAreaSize, and 1, 3, 7 and 9 reduce the matching pair.
 * The index count goes into a shared static field, so getLastLength has to be read before the next
 * call overwrites it.
 */
package engine.gameObject.terrain;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL15;

public class IndicesCreator {

    // Number of indices in the most recently created index buffer
    private static int lastLength;

    /**
     * Every member is static, and the private constructor stops instances from being created.
     */
    private IndicesCreator(){

    }

	/**
	 * Fills the strip between rows z=detailAreaSize-step and z=detailAreaSize with three triangles
	 * per two cells, using outer-row vertices 2*step apart. For the strip to tile exactly,
	 * end-start must be a multiple of 2*step. Example with detailAreaSize=4, step=1, i=0 (outer
	 * row base 20, inner row base 15): triangles (20,16,22), (15,16,20), (16,17,22).
	 */
	private static void getIndicies2(IntBuffer buffer, int start, int end, int step, int detailAreaSize) {
		for (int i = start; i < end; i += 2 * step) {
			buffer.put((detailAreaSize + 1) * detailAreaSize           + i);
			buffer.put((detailAreaSize + 1) * (detailAreaSize - step)  + i + step);
			buffer.put((detailAreaSize + 1) * detailAreaSize           + i + 2 * step);
			buffer.put((detailAreaSize + 1) * (detailAreaSize - step)  + i);
			buffer.put((detailAreaSize + 1) * (detailAreaSize - step)  + i + step);
			buffer.put((detailAreaSize + 1) * detailAreaSize           + i);
			buffer.put((detailAreaSize + 1) * (detailAreaSize - step)  + i + step);
			buffer.put((detailAreaSize + 1) * (detailAreaSize - step)  + i + 2 * step);
			buffer.put((detailAreaSize + 1) * detailAreaSize           + i + 2 * step);
		}
	}

	/**
	 * Uses the same three-triangle pattern along the x=0 column, which is sampled only at z=i and
	 * z=i+2*step. Example with detailAreaSize=4, step=1, i=0: triangles (0,6,10), (0,1,6),
	 * (10,6,11).
	 */
	private static void getIndicies4(IntBuffer buffer, int start, int end, int step, int detailAreaSize) {
		for (int i = start; i < end; i += 2 * step) {
			buffer.put(i * (detailAreaSize + 1));
			buffer.put((i + step) * (detailAreaSize + 1) + step);
			buffer.put((i + 2 * step) * (detailAreaSize + 1));
			buffer.put(i * (detailAreaSize + 1));
			buffer.put(i * (detailAreaSize + 1) + step);
			buffer.put((i + step) * (detailAreaSize + 1) + step);
			buffer.put((i + 2 * step) * (detailAreaSize + 1));
			buffer.put((i + step) * (detailAreaSize + 1) + step);
			buffer.put((i + 2 * step) * (detailAreaSize + 1) + step);
		}
	}

	// Two triangles per grid cell over the given x/z range
	private static void getIndicies5(IntBuffer buffer, int startX, int startZ, int endX, int endZ, int step, int detailAreaSize) {
		// x is the outer loop, so cells are emitted column by column, and both ranges are
		// half-open. Example with detailAreaSize=4, step=1, x=1, z=2: indices 11, 12, 16, 16, 12,
		// 17.
		for (int x = startX; x < endX; x += step) {
			for (int z = startZ; z < endZ; z += step) {
				buffer.put(z * (detailAreaSize + 1) + x);
				buffer.put(z * (detailAreaSize + 1) + x + step);
				buffer.put((z + step) * (detailAreaSize + 1) + x);
				buffer.put((z + step) * (detailAreaSize + 1) + x);
				buffer.put(z * (detailAreaSize + 1) + x + step);
				buffer.put((z + step) * (detailAreaSize + 1) + x + step);
			}
		}
	}

	/**
	 * Stitches the x=detailAreaSize column, sampled at z=i and z=i+2*step, to the column one step
	 * inward. Example with detailAreaSize=4, step=1, i=0: triangles (4,14,8), (13,8,14), (8,3,4).
	 */
	private static void getIndicies6(IntBuffer buffer, int start, int end, int step, int detailAreaSize) {
		for (int i = start; i < end; i += 2 * step) {
			buffer.put(detailAreaSize + i * (detailAreaSize + 1));
			buffer.put(detailAreaSize + (i + 2 * step) * (detailAreaSize + 1));
			buffer.put(detailAreaSize - step + (i + step) * (detailAreaSize + 1));
			buffer.put(detailAreaSize + (i + 2 * step) * (detailAreaSize + 1) - step);
			buffer.put(detailAreaSize - step + (i + step) * (detailAreaSize + 1));
			buffer.put(detailAreaSize + (i + 2 * step) * (detailAreaSize + 1));
			buffer.put(detailAreaSize - step + (i + step) * (detailAreaSize + 1));
			buffer.put(detailAreaSize + i * (detailAreaSize + 1) - step);
			buffer.put(detailAreaSize + i * (detailAreaSize + 1));
		}
	}

	/**
	 * Stitches row z=0, sampled only at i and i+2*step, to row z=step. Example with
	 * detailAreaSize=4, step=1, i=0: triangles (0,2,6), (0,6,5), (6,2,7).
	 */
	private static void getIndicies8(IntBuffer buffer, int start, int end, int step, int detailAreaSize) {
		for (int i = start; i < end; i += 2 * step) {
			buffer.put(i);
			buffer.put(i + 2 * step);
			buffer.put((detailAreaSize + 1) * step + i + step);
			buffer.put(i);
			buffer.put((detailAreaSize + 1) * step + i + step);
			buffer.put((detailAreaSize + 1) * step + i);
			buffer.put((detailAreaSize + 1) * step + i + step);
			buffer.put(i + 2 * step);
			buffer.put((detailAreaSize + 1) * step + i + 2 * step);
		}
	}

	/**
	 * The grid fill skips the x<step column and the last row. The z edge strip starts at 2*step
	 * and the x edge strip stops 2*step short, which leaves the corner square at x=0,
	 * z=detailAreaSize to the hand-written triangles below.
	 */
	public static int getIndicies1(int step, int detailAreaSize) {
		// With n=detailAreaSize/step, a reduced edge spends 9 indices per two cells instead of 12,
		// saving 1.5n per edge, which gives 6n²-3n for two edges. Example with detailAreaSize=4,
		// step=1: 96-12=84, made of 54 grid indices, 9+9 strip indices and 12 corner indices. The
		// count is exact only when detailAreaSize is a multiple of 2*step.
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step) * 3);

		getIndicies5(buffer, step, 0, detailAreaSize, detailAreaSize - step, step, detailAreaSize);
		getIndicies2(buffer, 2 * step, detailAreaSize, step, detailAreaSize);
		getIndicies4(buffer, 0, detailAreaSize - 2 * step, step, detailAreaSize);

		// These triangles touch x=0 only at z=detailAreaSize-2*step and z=detailAreaSize, and the
		// last row only at x=0 and x=2*step, so both reduced edges keep their spacing through the
		// corner.
		buffer.put((detailAreaSize + 1) * detailAreaSize);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - 2 * step));
		buffer.put((detailAreaSize + 1) * (detailAreaSize - step) + step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - 2 * step));
		buffer.put((detailAreaSize + 1) * (detailAreaSize - 2 * step) + step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - step) + step);
		buffer.put((detailAreaSize + 1) * detailAreaSize);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - step) + step);
		buffer.put((detailAreaSize + 1) * detailAreaSize + 2 * step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - step) + step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize - step) + 2 * step);
		buffer.put((detailAreaSize + 1) * detailAreaSize + 2 * step);

		// Moves the position back to 0 so the upload starts at the first index; the limit stays at
		// capacity.
		buffer.rewind();

		// This records the capacity rather than the number of puts, so it equals the emitted count
		// only when the capacity formula is exact.
		lastLength = buffer.capacity();
		return getBuffer(buffer);

	}

	/**
	 * Reduces only the z=detailAreaSize edge: the grid covers every column but stops one row
	 * short, and the strip spans the whole edge, saving (n/2)*3 indices.
	 */
	public static int getIndicies2(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step / 2) * 3);

		getIndicies5(buffer, 0, 0, detailAreaSize, detailAreaSize - step, step, detailAreaSize);
		getIndicies2(buffer, 0, detailAreaSize, step, detailAreaSize);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);
	}

	/**
	 * Reduces the z=detailAreaSize and x=detailAreaSize edges, and both strips stop 2*step short
	 * of the shared corner.
	 */
	public static int getIndicies3(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step) * 3);

		getIndicies5(buffer, 0, 0, detailAreaSize - step, detailAreaSize - step, step, detailAreaSize);
		getIndicies2(buffer, 0, detailAreaSize - 2 * step, step, detailAreaSize);
		getIndicies6(buffer, 0, detailAreaSize - 2 * step, step, detailAreaSize);

		// (detailAreaSize+1)*(detailAreaSize+1-k)-1 is the index of vertex (detailAreaSize,
		// detailAreaSize-k). The twelve indices mirror the corner in getIndicies1, touching the
		// outer column only at z=detailAreaSize-2*step and z=detailAreaSize.
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - step) - 1 - step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - 2 * step) - 1);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1) - 1);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - step) - 1 - step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - 2 * step) - 1 - step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - 2 * step) - 1);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1) - 1 - 2 * step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - step) - 1 - step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1) - 1);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1) - 1 - 2 * step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - step) - 1 - 2 * step);
		buffer.put((detailAreaSize + 1) * (detailAreaSize + 1 - step) - 1 - step);
		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);
	}

	/**
	 * Reduces only the x=0 edge, so the grid fill starts at x=step.
	 */
	public static int getIndicies4(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step / 2) * 3);

		getIndicies5(buffer, step, 0, detailAreaSize, detailAreaSize, step, detailAreaSize);
		getIndicies4(buffer, 0, detailAreaSize, step, detailAreaSize);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);

	}

	/**
	 * No reduced edge, so the capacity is simply six indices for each of the n² cells.
	 */
	public static int getIndicies5(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6);

		getIndicies5(buffer, 0, 0, detailAreaSize, detailAreaSize, step, detailAreaSize);

		buffer.rewind();

        lastLength = buffer.capacity();
        return getBuffer(buffer);
	}

	/**
	 * Reduces only the x=detailAreaSize edge, so the grid fill stops one column short.
	 */
	public static int getIndicies6(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step / 2) * 3);

		getIndicies5(buffer, 0, 0, detailAreaSize - step, detailAreaSize, step, detailAreaSize);
		getIndicies6(buffer, 0, detailAreaSize, step, detailAreaSize);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);
	}

	/**
	 * Reduces the x=0 and z=0 edges; both strips start at 2*step, leaving the square at the origin
	 * to the explicit triangles.
	 */
	public static int getIndicies7(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step) * 3);

		getIndicies5(buffer, step, step, detailAreaSize, detailAreaSize, step, detailAreaSize);
		getIndicies4(buffer, 2 * step, detailAreaSize, step, detailAreaSize);
		getIndicies8(buffer, 2 * step, detailAreaSize, step, detailAreaSize);

		// The four triangles are (0,0)-(2s,0)-(s,s), (s,s)-(2s,0)-(2s,s), (0,2s)-(0,0)-(s,s) and
		// (0,2s)-(s,s)-(s,2s), where s=step.
		buffer.put(0);
		buffer.put(2 * step);
		buffer.put((detailAreaSize + 1) * step + step);
		buffer.put((detailAreaSize + 1) * step + step);
		buffer.put(2 * step);
		buffer.put((detailAreaSize + 1) * step + 2 * step);
		buffer.put((detailAreaSize + 1) * 2 * step);
		buffer.put(0);
		buffer.put((detailAreaSize + 1) * step + step);
		buffer.put((detailAreaSize + 1) * 2 * step);
		buffer.put((detailAreaSize + 1) * step + step);
		buffer.put((detailAreaSize + 1) * 2 * step + step);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);

	}

	/**
	 * Reduces only the z=0 edge, so the grid fill starts at z=step.
	 */
	public static int getIndicies8(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step / 2) * 3);

		getIndicies5(buffer, 0, step, detailAreaSize, detailAreaSize, step, detailAreaSize);
		getIndicies8(buffer, 0, detailAreaSize, step, detailAreaSize);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);
	}

	/**
	 * Reduces the x=detailAreaSize and z=0 edges; the corner square at x≥detailAreaSize-2*step,
	 * z≤2*step is written by hand.
	 */
	public static int getIndicies9(int step, int detailAreaSize) {
		IntBuffer buffer = BufferUtils.createIntBuffer(detailAreaSize / step * detailAreaSize / step * 6 - (detailAreaSize / step) * 3);

		getIndicies5(buffer, 0, step, detailAreaSize - step, detailAreaSize, step, detailAreaSize);
		getIndicies6(buffer, 2 * step, detailAreaSize, step, detailAreaSize);
		getIndicies8(buffer, 0, detailAreaSize - 2 * step, step, detailAreaSize);

		// (detailAreaSize+1)*(k+1)-1 is the index of vertex (detailAreaSize, k), so the
		// expressions below are offsets back along rows step and 2*step.
		buffer.put(detailAreaSize);
		buffer.put((detailAreaSize + 1) * (step + 1) - 1 - step);
		buffer.put(detailAreaSize - 2 * step);
		buffer.put((detailAreaSize + 1) * (step + 1) - 1 - 2 * step);
		buffer.put(detailAreaSize - 2 * step);
		buffer.put((detailAreaSize + 1) * (step + 1) - 1 - step);
		buffer.put((detailAreaSize + 1) * (2 * step + 1) - 1);
		buffer.put((detailAreaSize + 1) * (step + 1) - 1 - step);
		buffer.put(detailAreaSize);
		buffer.put((detailAreaSize + 1) * (2 * step + 1) - 1 - step);
		buffer.put((detailAreaSize + 1) * (step + 1) - 1 - step);
		buffer.put((detailAreaSize + 1) * (2 * step + 1) - 1);

		buffer.rewind();

		lastLength = buffer.capacity();
		return getBuffer(buffer);
	}


	// Uploads the indices into a new static element array buffer and returns its id
	private static int getBuffer(IntBuffer buffer){
		// Calls GL, so it needs a current OpenGL context on the calling thread. Unbinding
		// afterwards means the new buffer does not stay bound as the element array buffer.
		int index = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, index);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, buffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		buffer.clear();
		return index;
	}

    /**
     * Holds the value from whichever variant ran last, whatever its edge layout.
     */
    public static int getLastLength() {
        return lastLength;
    }
}
