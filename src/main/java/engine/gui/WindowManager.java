package engine.gui;

import engine.core.scene.Scene;
import engine.gui.popup.Popup;
import engine.gui.popup.PopupManager;
import engine.shader.GUIShader;
import engine.util.math.Matrix;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.lwjgl.opengl.GL11;

/**
 * Holds a scene's GUI: its components and, above them, its popups. It draws them over the scene
 * and gets every input event before the scene does. GUI coordinates start at the window's top-left
 * corner with y downward.
 */
public class WindowManager {

    private int width;
    private int height;

    private Scene scene;
    private GUIStyle guiStyle;
    private GUIShader guiShader;
    private Matrix projectionMatrix = new Matrix();

    private ArrayList<Component> components = new ArrayList<>();
    private PopupManager popupManager = new PopupManager();

    public WindowManager(int width, int height) {
        this.width = width;
        this.height = height;
        guiShader = new GUIShader();
    }

    public void updateView(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addComponent(Component component) {
        component.setWindowManager(this);
        components.add(component);
    }

    /**
     * Adds the popup on top of all others.
     */
    public void addPopup(Popup popup) {
        popup.setWindowManager(this);
        popupManager.addPopup(popup);
    }

    public void render() {
        // Same depth range as the scene's compositing, so the GUI is drawn over it.
        projectionMatrix.ortho(0, width, height, 0, 0, 1);
        guiShader.enable();
        guiShader.sendUniformMatrix4("projectionMatrix", projectionMatrix.toFloatBuffer());
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        for (Component component : components)
            component.render(0, 0, width, height);
        popupManager.render();

        GL11.glDisable(GL11.GL_BLEND);
        guiShader.disable();
    }

    public boolean keyPressed(int key) {
        return popupManager.keyPressed(key) || dispatch(c -> c.keyPressed(key));
    }

    public boolean keyReleased(int key) {
        return popupManager.keyReleased(key) || dispatch(c -> c.keyReleased(key));
    }

    /**
     * LWJGL's mouse y runs upward from the bottom row, the GUI's downward from the top row; the
     * other mouse calls turn it the same way.
     */
    public boolean mousePressed(int x, int y, int button) {
        int guiY = height - 1 - y;
        return popupManager.mousePressed(x, guiY, button) || dispatch(c -> c.mousePressed(x, guiY, button));
    }

    public boolean mouseReleased(int x, int y, int button) {
        int guiY = height - 1 - y;
        return popupManager.mouseReleased(x, guiY, button) || dispatch(c -> c.mouseReleased(x, guiY, button));
    }

    public boolean mouseMoved(int x, int y, int button) {
        int guiY = height - 1 - y;
        return popupManager.mouseMoved(x, guiY, button) || dispatch(c -> c.mouseMoved(x, guiY, button));
    }

    public boolean mouseDragged(int x, int y, int button) {
        int guiY = height - 1 - y;
        return popupManager.mouseDragged(x, guiY, button) || dispatch(c -> c.mouseDragged(x, guiY, button));
    }

    public boolean mouseWheelMoved(int movement) {
        return popupManager.mouseWheelMoved(movement) || dispatch(c -> c.mouseWheelMoved(movement));
    }

    /**
     * Hands an event to the components in turn until one takes it.
     */
    private boolean dispatch(Predicate<Component> event) {
        for (Component component : components)
            if (event.test(component))
                return true;
        return false;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GUIStyle getGuiStyle() {
        return guiStyle;
    }

    public void setGuiStyle(GUIStyle guiStyle) {
        this.guiStyle = guiStyle;
    }

    public GUIShader getGuiShader() {
        return guiShader;
    }

}
