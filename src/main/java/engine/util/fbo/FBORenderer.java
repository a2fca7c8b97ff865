/*
 * Renders off-screen into a color texture and a depth texture that callers can sample afterwards,
 * keeping one cached instance per type string. init attaches both textures to a framebuffer and,
 * when multisampling is requested and supported, builds a second framebuffer of multisampled
 * renderbuffers. Each frame, drawing is bracketed by preRender, which binds and clears the target,
 * and postRender, which restores the default framebuffer and resolves any samples into the
 * textures.
 */
package engine.util.fbo;

import engine.util.error.Check;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

public class FBORenderer {

	/**
	 * Cache keyed by type; getRenderer fills it and keeps each instance for the life of the class.
	 */
	private static HashMap<String, FBORenderer> renderers = new HashMap<String, FBORenderer>();
	private int texID;
	private int depthTexID;
	private int width;
	private int height;
	private int fbo;
	private int multisampleFBO;
	private int sampling = 4;
	/**
	 * True only when enableMultisampling was set and both the blit and multisample extensions are
	 * present; it picks the bind target in preRender and decides whether postRender blits.
	 */
	private boolean multisampling = false;
	private boolean enableMultisampling;
	
	private FBORenderer(int width, int height, boolean enableMultisampling, String type) {
		this.width = width;
		this.height = height;
		this.enableMultisampling = enableMultisampling;
		init(type);
	}
	
	private void init(String type) {
		if (isEnableMultisampling())
			multisampling = isMultisampling();
		
		fbo = GL30.glGenFramebuffers();
		
		texID = GL11.glGenTextures();
		depthTexID = GL11.glGenTextures();
		
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexID);

		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		
		GL11.glTexParameteri (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		
		// Holds one float per texel to match GL_FLOAT depth data, e.g. 800 by 600 gives 480000
		// floats; the color buffer below uses four per texel, 1920000.
		FloatBuffer depthBuffer = BufferUtils.createFloatBuffer(width * height);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT32, width, height,
				0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, depthBuffer);
		
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texID);

		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		
		GL11.glTexParameteri (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		
		FloatBuffer textureBuffer = BufferUtils.createFloatBuffer(width * height * 4);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height,
				0, GL11.GL_RGBA, GL11.GL_FLOAT, textureBuffer);

		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
		
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
				GL11.GL_TEXTURE_2D, depthTexID, 0);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
				GL11.GL_TEXTURE_2D, texID, 0);
		
		// Runs while fbo is still bound, because it checks whatever is bound to GL_FRAMEBUFFER and
		// throws if either attachment left it incomplete.
		Check.fboError(type);

		if (multisampling) {
			sampling = Math.min(GL30.GL_MAX_SAMPLES, sampling);
				
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
			int colorBufferID = GL30.glGenRenderbuffers();
			GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, colorBufferID);
				
			GL30.glRenderbufferStorageMultisample(GL30.GL_RENDERBUFFER, sampling, GL11.GL_RGBA,
						width, height);

			Check.fboError(type + "(color buffer): ");

			int depthBufferID = GL30.glGenRenderbuffers();
			GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBufferID);
				
			// The depth texture's format: the blit in postRender needs the same on both sides.
			GL30.glRenderbufferStorageMultisample(GL30.GL_RENDERBUFFER, sampling,
						GL14.GL_DEPTH_COMPONENT32, width, height);

			Check.fboError(type + "(depth buffer): ");

			GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);
				
			// The multisampled pair gets its own framebuffer because the textures above are
			// single-sampled; postRender copies from here into fbo.
			multisampleFBO = GL30.glGenFramebuffers();
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, multisampleFBO);
			GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
					GL30.GL_RENDERBUFFER, colorBufferID);
			GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
					GL30.GL_RENDERBUFFER, depthBufferID);

			Check.fboError(type + "(multisample fbo): ");
		}
		
		// Leaves the default framebuffer bound whichever branch ran, so creating a renderer does
		// not redirect later drawing.
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
	}
	
	public void preRender() {
		if (multisampling)
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, multisampleFBO);
		else
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
		GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Clears to transparent black and resets depth, so each frame starts empty in whichever
		// target was bound.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}
	
	public void postRender() {
		// Restores the default framebuffer for the caller; the blit below uses separate read and
		// draw bindings instead.
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
		if (multisampling) {
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, multisampleFBO);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo);

			// Copies the whole width by height area of color and depth; GL_NEAREST is required
			// whenever depth is included in a blit.
			GL30.glBlitFramebuffer(0, 0, width, height, 0, 0,
					width, height, GL11.GL_COLOR_BUFFER_BIT
							| GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 0);
		}
	}
	
	public int getDepthTexID() {
		return depthTexID;
	}
	
	public int getTexID() {
		return texID;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	private boolean isMultisampling() {
		ContextCapabilities c = GLContext.getCapabilities();
		if (c.GL_EXT_framebuffer_blit && c.GL_EXT_framebuffer_multisample)
			return true;
		else
			return false;
	}
	
	public boolean isEnableMultisampling() {
		return enableMultisampling;
	}
	
	/**
	 * Returns the instance cached for type and builds it on the first request; later calls with
	 * the same type get that instance, and their width, height and multisampling flag are not
	 * used.
	 */
	public static FBORenderer getRenderer(String type, int width, int height, boolean enableMultisampling) {
		if (!renderers.containsKey(type))
			renderers.put(type, new FBORenderer(width, height, enableMultisampling, type));
		return renderers.get(type);
	}
	
}
