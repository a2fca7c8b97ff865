/*
 * Opens an 800x600 window with depth testing enabled, registers a TransformScene and makes it
 * current, then runs the view on a new thread.
 */
package demo.transform;

import engine.core.OpenGLView;

import org.lwjgl.opengl.GL11;

public class TransformDemo extends OpenGLView {

    public TransformDemo(String title) {
        super(title, 800, 600);
    }

    @Override
    public void init() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
    }

    public static void main(String[] args) {
        TransformDemo transformDemo = new TransformDemo("Transform demo");
        transformDemo.addScene(new TransformScene());
        // This string matches the name TransformScene passes to its superclass constructor.
        transformDemo.setCurrentScene("transform");
        new Thread(transformDemo).start();
    }

}
