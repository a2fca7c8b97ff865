/*
 * Renders into off-screen framebuffers, reads their colour and depth textures back, and checks
 * that GL errors and incomplete framebuffers are reported. plainShader writes a one-colour shader
 * with an orthographic projection over 64 units, so drawing coordinates match texel coordinates of
 * the 64x64 target. Each renderer is drawn between preRender and postRender, with the viewport set
 * to the target size and then restored to the display size.
 */
package engine.util.fbo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import engine.TestDisplay;
import engine.shader.Shader;
import engine.util.draw.Draw2D;
import engine.util.error.Check;
import engine.util.math.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class FBORendererTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
	}

	/**
	 * A shader that fills with one colour, in the 64x64 pixels of the off-screen target.
	 */
	private static Shader plainShader() throws IOException {
		// TemporaryFolder.newFile throws if the name already exists, so plainShader can be called
		// only once per class run.
		File file = folder.newFile("plain.shader");
		Files.writeString(file.toPath(), String.join("\n", "#vertex shader", "#version 330 core", "uniform mat4 projectionMatrix;",
				"in vec3 vertex_in;", "void main() { gl_Position = projectionMatrix * vec4(vertex_in, 1.0); }", "#fragment shader",
				"#version 330 core", "uniform vec4 color;", "out vec4 fragColor;", "void main() { fragColor = color; }"));
		Shader shader = new Shader(file.getPath(), Map.of(0, "vertex_in"));
		shader.enable();
		Matrix projection = new Matrix();
		// Near 0 and far 1 let eye z from 0 to -1 map onto the full depth range. X and y from 0 to
		// 64 map one unit onto one texel.
		projection.ortho(0, 64, 0, 64, 0, 1);
		shader.sendUniformMatrix4("projectionMatrix", projection.toFloatBuffer());
		return shader;
	}

	/**
	 * Indexes a tightly packed 64-wide RGBA buffer in GL's bottom-up row order, and & 0xFF turns
	 * signed bytes into 0 to 255. For example, (10,10) starts at byte (10*64+10)*4 = 2960.
	 */
	private static int[] texel(ByteBuffer rgba, int x, int y) {
		int i = (y * 64 + x) * 4;
		return new int[] { rgba.get(i) & 0xFF, rgba.get(i + 1) & 0xFF, rgba.get(i + 2) & 0xFF, rgba.get(i + 3) & 0xFF };
	}

	@Test
	public void drawingLandsInTheColourAndDepthTextures() throws IOException {
		FBORenderer plain = FBORenderer.getRenderer("test", 64, 64, false);
		// A second request under the name "test" returns the same renderer despite the different
		// size, so the first size is kept.
		assertSame(plain, FBORenderer.getRenderer("test", 128, 128, false));
		Shader shader = plainShader();
		// Multisampled, the frame is drawn into buffers of its own and resolved into the textures.
		for (FBORenderer fbo : new FBORenderer[] { plain, FBORenderer.getRenderer("multisampled", 64, 64, true) }) {
			shader.enable();
			fbo.preRender();
			GL11.glViewport(0, 0, 64, 64);
			shader.sendUniform4f("color", 1, 0, 0, 1);
			// Draws the red left half, x 0 to 32, at eye z -0.5. With this projection that lands
			// at depth 0.5, which is checked below.
			Draw2D.drawImage(0, 0, 32, 64, 0, 0, 1, 1, -0.5f);
			shader.sendUniform4f("color", 0, 1, 0, 1);
			// The line and the outline sit on half coordinates so they pass through texel centres.
			// The line fills row 40 and the outline's left edge fills column 40, which the asserts
			// at (50,40) and (40,12) read.
			Draw2D.drawLine(0, 40.5f, 64, 40.5f);
			Draw2D.drawRect(40.5f, 2.5f, 20, 20);
			shader.sendUniform4f("color", 0, 0, 1, 1);
			// The 4x4 square from (50,10) covers texels 50 to 53 and 10 to 13, so (51,11) is blue.
			Draw2D.fillRect(50, 10, 4, 4);
			fbo.postRender();
			GL11.glViewport(0, 0, TestDisplay.WIDTH, TestDisplay.HEIGHT);
			shader.disable();

			ByteBuffer colour = BufferUtils.createByteBuffer(64 * 64 * 4);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, fbo.getTexID());
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, colour);
			assertArrayEquals(new int[] { 255, 0, 0, 255 }, texel(colour, 10, 10));
			assertArrayEquals(new int[] { 0, 255, 0, 255 }, texel(colour, 50, 40));
			assertArrayEquals(new int[] { 0, 255, 0, 255 }, texel(colour, 40, 12));
			assertArrayEquals(new int[] { 0, 0, 255, 255 }, texel(colour, 51, 11));
			// Untouched: cleared to transparent black.
			assertArrayEquals(new int[] { 0, 0, 0, 0 }, texel(colour, 50, 30));

			FloatBuffer depth = BufferUtils.createFloatBuffer(64 * 64);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, fbo.getDepthTexID());
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, depth);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
			// The red quad left depth 0.5, while (50,30) was never drawn and keeps the cleared
			// depth of 1.
			assertEquals(0.5f, depth.get(10 * 64 + 10), 1e-3f);
			assertEquals(1f, depth.get(30 * 64 + 50), 0);
		}
	}

	@Test
	public void glErrorsAndIncompleteFramebuffersAreReported() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// glEnable with 0x7FFF leaves a pending error, which Check prints as "Invalid enum".
			GL11.glEnable(0x7FFF);
			Check.error("after enable:");
			// The first check consumed the error, so this one prints nothing, and the expected
			// output holds a single label and message.
			Check.error("nothing pending:");
		} finally {
			System.setOut(out);
		}
		assertEquals("after enable:\nInvalid enum", printed.toString().trim());

		// A newly generated framebuffer with no attachments is incomplete, and fboError throws
		// with the given label in its message.
		int empty = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, empty);
		try {
			Check.fboError("empty");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("empty, has caused a GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT"));
		} finally {
			// Rebinding the default framebuffer in finally keeps later GL work off the incomplete
			// one.
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
		}
	}
}
