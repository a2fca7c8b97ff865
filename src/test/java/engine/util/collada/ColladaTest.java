/*
 * Checks the COLLADA texture, surface and material wrappers against a GL context opened first. The
 * context is needed because a ColladaTexture already holds an uploaded texture id once it is
 * constructed.
 */
package engine.util.collada;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import engine.TestDisplay;
import engine.material.Material;
import engine.util.texture.TextureLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL11;

public class ColladaTest {

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	@Test
	public void materialKeepsItsColoursAndTextureItsImage() {
		ColladaTexture texture = new ColladaTexture("tex", "img/demo/planets/planet2.png", GL11.GL_REPEAT, GL11.GL_REPEAT, GL11.GL_LINEAR, GL11.GL_LINEAR, false);
		assertTrue(texture.getRenderID() > 0);
		// The texture's id equals what TextureLoader gives for the same path, so both go through
		// the same loaded texture.
		assertEquals(TextureLoader.loadTexture("img/demo/planets/planet2.png"), texture.getRenderID());
		ColladaSurface surface = new ColladaSurface("surface", "image");
		assertEquals("image", surface.getSourceImageId());

		float[] diffuse = { 0.2f, 0.4f, 0.6f, 1 };
		// The null arrays are left for toMaterial to fill. The ambient assert shows that a missing
		// ambient comes back as opaque black, while the diffuse, emission and shininess given here
		// pass through unchanged.
		ColladaMaterial collada = new ColladaMaterial("mat", null, diffuse, null, new float[] { 1, 0, 0, 1 }, 8, texture);
		Material material = collada.toMaterial();
		assertSame(texture, collada.getTexture());
		assertArrayEquals(new float[] { 0, 0, 0, 1 }, material.getAmbient(), 0);
		assertArrayEquals(diffuse, material.getDiffuse(), 0);
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, material.getEmission(), 0);
		assertEquals(8, material.getShininess(), 0);
	}
}
