/*
 * Builds terrains from generated heightmap images or from float grids and checks heights, size
 * refusals, draw calls and collision callbacks. Images go into the class's TemporaryFolder through
 * image() and plain(). sceneFromAbove() gives a camera 80 above looking down, panes reaching 200
 * and one white environment light, so textures show in read-back pixels. Heights loaded from
 * images sum the three channels times the scale factor, as the worked values below show.
 */
package engine.gameObject.terrain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import engine.TestDisplay;
import engine.camera.FlyoverCamera;
import engine.core.scene.Scene;
import engine.gameObject.GameObject;
import engine.light.EnvironmentLight;
import engine.util.draw.Sphere;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.LWJGLException;

public class TerrainTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	/**
	 * A grey image, each pixel's value given by its offset from the centre.
	 */
	private static String image(String name, int width, int height, java.util.function.IntBinaryOperator grey) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Multiplying by 0x010101 copies the grey value into red, green and blue; offsets start at
		// -width/2, so a 65 wide image spans -32 to 32.
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, grey.applyAsInt(x - width / 2, y - height / 2) * 0x010101);
		File file = folder.newFile(name);
		// The name's last three letters pick the ImageIO format, png or bmp.
		ImageIO.write(image, name.substring(name.length() - 3), file);
		return file.getPath();
	}

	private static String plain(String name, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, rgb);
		File file = folder.newFile(name);
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	/**
	 * A scene looking straight down from 80 above, lit from above.
	 */
	private static Scene sceneFromAbove() {
		Scene scene = TestDisplay.start(new Scene("terrain") {
		});
		FlyoverCamera camera = new FlyoverCamera();
		camera.setFarPane(200);
		camera.setNearPane(200);
		camera.setPosition(0, 80, 0, 0, -Math.PI / 2);
		scene.setCurrentCamera(camera);
		EnvironmentLight light = new EnvironmentLight();
		light.setDiffuse(1, 1, 1);
		scene.addLight(light);
		return scene;
	}

	@Test
	public void heightmapGivesHillsWithTexturesByHeight() throws IOException {
		// A cone of brightness 255 in the middle, falling to 0 at 30 pixels.
		String heightmap = image("hill.png", 65, 65, (x, z) -> Math.max(0, 255 - (int) (8.5 * Math.sqrt(x * x + z * z))));
		Terrain terrain = TerrainLoader.loadRAW(heightmap, 0.02f, 16, 1, new float[] { 5 });
		// The centre pixel is 255 in three channels: 765 * 0.02 = 15.3.
		assertTrue(terrain.heightAt(0, 0) > 12);
		// At 31, 31 the distance is about 43.8 pixels and 8.5 * 43.8 exceeds 255, so the cone has
		// fallen to 0.
		assertEquals(0, terrain.heightAt(31, 31), 1e-3f);

		terrain.setTexture(new String[] { plain("low.png", 0xFF0000), plain("high.png", 0x0000FF) });
		Scene scene = sceneFromAbove();
		scene.addGameObject(terrain);
		scene.renderAbs(16);
		assertTrue(scene.getNumPolygons() > 0);
		// The hilltop takes the second layer, the plain the first.
		int[] top = TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2);
		int[] plainPixel = TestDisplay.pixel(TestDisplay.WIDTH / 2, 10);
		assertTrue(top[2] > 100 && top[0] == 0);
		assertTrue(plainPixel[0] > 100 && plainPixel[2] == 0);
	}

	@Test
	public void oneTextureIsDrawnByTheDefaultShader() throws IOException {
		// Three channels of 10, scaled by 0.1.
		Terrain terrain = TerrainLoader.loadRAW(image("flat.bmp", 33, 33, (x, z) -> 10), 0.1f, 8);
		// 3 * 10 * 0.1 = 3 anywhere on the flat map.
		assertEquals(3, terrain.heightAt(5, -7), 1e-5f);
		// Wider than deep, rising along x alone: three channels of 4 a column, scaled by 0.01.
		terrain = TerrainLoader.loadRAW(image("ramp.png", 33, 17, (x, z) -> 4 * (x + 16)), 0.01f, 8);
		// World x 0 is image column 16: grey 64, 3 * 64 * 0.01 = 1.92; at x 4 grey 80 gives 2.4,
		// whatever z.
		assertEquals(0.12f * 16, terrain.heightAt(0, 0), 1e-4f);
		assertEquals(0.12f * 20, terrain.heightAt(4, -5), 1e-4f);

		terrain = new Terrain(new float[33][33], 8, 1, plain("green.png", 0x00FF00));
		Scene scene = sceneFromAbove();
		scene.addGameObject(terrain);
		scene.renderAbs(16);
		int[] pixel = TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2);
		// A flat grid given one texture path shows that texture's pure green, with no red or blue
		// mixed in.
		assertTrue(pixel[1] > 100 && pixel[0] == 0 && pixel[2] == 0);
	}

	@Test
	public void heightAtInterpolatesWithinEachTriangle() {
		float[][] ramp = new float[5][5];
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				ramp[i][j] = i + 2 * j;
		Terrain terrain = new Terrain(ramp, 2, 1, new float[0]);
		// The grid is centred: world x = i - 2, z = j - 2.
		assertEquals(0, terrain.heightAt(-2, -2), 1e-5f);
		// Height i + 2j is linear, so interpolation inside a triangle reproduces it exactly: x
		// 0.25 is i 2.25 and z 0 is j 2, giving 6.25; x 0.75, z 0.5 gives 2.75 + 5.
		assertEquals(2.25f + 4, terrain.heightAt(0.25f, 0), 1e-5f);
		assertEquals(2.75f + 5, terrain.heightAt(0.75f, 0.5f), 1e-5f);
	}

	@Test
	public void wrongSizesAreRefusedAndLargeAreasTaken() {
		assertRefused(new float[6][6], 2, "The side + 1 must be dividable by areaSize");
		assertRefused(new float[7][7], 3, "The sizes of areaSize must be power of two");
		assertRefused(new float[1][1], 1, "Area size must be smaller than width and depth");

		// Areas of 128 have seven levels of detail and the single patch after them.
		Scene scene = sceneFromAbove();
		scene.addGameObject(new Terrain(new float[257][257], 128, 1, new float[0]));
		scene.renderAbs(16);
		// 257 points make 256 cells a side, two areas of 128 each way, four areas for the four
		// draw calls expected.
		assertEquals(4, scene.getNumDrawCalls());
	}

	private static void assertRefused(float[][] map, int areaSize, String message) {
		// Refusals surface as NullPointerException carrying the message; any other exception type
		// fails the test.
		try {
			new Terrain(map, areaSize, 1, new float[0]);
			fail();
		} catch (NullPointerException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void rigidbodyOnTheTerrainIsPushedOutAndTriggerIsTriggered() {
		float[][] flat = new float[17][17];
		for (float[] row : flat)
			java.util.Arrays.fill(row, 3);
		Terrain terrain = new Terrain(flat, 8, 1, new float[0]);
		Object[] seen = new Object[3];
		Sphere ball = new Sphere(1, 8, 8) {
			@Override
			public void collides(GameObject other, float[] upVector) {
				seen[0] = other;
				seen[1] = upVector;
			}

			@Override
			public void triggered(GameObject other, float[] upVector) {
				seen[2] = other;
			}
		};
		// Radius 1 centred at 3.5 reaches down to 2.5, 0.5 into the flat surface at height 3.
		ball.setPosition(0, 3.5f, 0);
		ball.setRigidbody(true);
		Scene scene = sceneFromAbove();
		scene.addGameObject(terrain);
		scene.addGameObject(ball);
		scene.renderAbs(16);
		assertSame(terrain, seen[0]);
		// The up vector handed over points up with length 0.5, the depth of that overlap.
		assertArrayEquals(new float[] { 0, 0.5f, 0 }, (float[]) seen[1], 1e-5f);

		ball.setTrigger(true);
		scene.renderAbs(16);
		// Once a trigger, the ball's triggered callback receives the terrain.
		assertSame(terrain, seen[2]);
	}
}
