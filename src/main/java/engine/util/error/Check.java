/*
 * Reports OpenGL failures. error prints a caller-supplied message with the GLU text of the pending
 * GL error. fboError turns the status of the currently bound framebuffer into an exception that
 * names it.
 */
package engine.util.error;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.glu.GLU;

public class Check {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Check() {
		
	}
	
	public static void error(String message) {
		// glGetError returns and clears one error flag per call, so any further queued errors stay
		// for the next check.
		int error = GL11.glGetError();
		if (error != GL11.GL_NO_ERROR) {
			System.out.println(message + "\n" + GLU.gluErrorString(error));
		}
	}
	
	public static void fboError(String name) {
		int framebuffer = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
		switch (framebuffer) {
		case GL30.GL_FRAMEBUFFER_COMPLETE:
			break;
		case GL30.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:					
			throw new RuntimeException("FrameBuffer: " + name
					+ ", has caused a GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT exception");
		case GL30.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
			throw new RuntimeException("FrameBuffer: " + name
					+ ", has caused a GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT exception");
		case GL30.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER:
			throw new RuntimeException("FrameBuffer: " + name
					+ ", has caused a GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER exception");
		case GL30.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER:
			throw new RuntimeException("FrameBuffer: " + name
					+ ", has caused a GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER exception");
		default:
			throw new RuntimeException(
					"Unexpected reply from glCheckFramebufferStatusEXT: " + framebuffer);
		}
	}
	
}
