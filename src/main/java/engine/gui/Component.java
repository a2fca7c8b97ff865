package engine.gui;

/**
 * Base of all GUI components. A component has a position inside its parent (a panel, or the
 * window for components added to the window manager) and a size; GUI coordinates start at the
 * parent's top-left corner with y downward. Input arrives in the parent's coordinates, and a
 * component takes an event by returning true.
 */
public abstract class Component {

    private int posX, posY, width, height;

    /**
     * 0 places the component posX from the parent's left edge, 1 posX from its right edge.
     */
    private int align;

    /**
     * Where the last render placed the component within its parent.
     */
    private int offsetX, offsetY;

    private WindowManager windowManager;

    public Component(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        offsetX = posX;
        offsetY = posY;
    }

    /**
     * Draws the component inside the parent whose top-left corner lies at x, y on the screen and
     * which is width by height pixels large.
     */
    public abstract void render(int x, int y, int width, int height);

    /**
     * Places the component within the parent at parentX, parentWidth pixels wide, and returns its
     * screen x.
     */
    protected int place(int parentX, int parentWidth) {
        offsetX = align == 1 ? parentWidth - width - posX : posX;
        offsetY = posY;
        return parentX + offsetX;
    }

    protected int getOffsetX() {
        return offsetX;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    /**
     * Whether the point, in the parent's coordinates, lies on this component.
     */
    public boolean contains(int x, int y) {
        return x >= offsetX && x < offsetX + width && y >= offsetY && y < offsetY + height;
    }

    public void reset() {
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean keyReleased(int key) {
        return false;
    }

    public boolean mousePressed(int x, int y, int button) {
        return contains(x, y);
    }

    public boolean mouseReleased(int x, int y, int button) {
        return contains(x, y);
    }

    public boolean mouseMoved(int x, int y, int button) {
        return contains(x, y);
    }

    public boolean mouseDragged(int x, int y, int button) {
        return contains(x, y);
    }

    public boolean mouseWheelMoved(int movement) {
        return false;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

}
