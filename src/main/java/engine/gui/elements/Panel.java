/*
 * Draws its background when solid, then its children inside its own rectangle, passing its screen
 * corner and size as their parent. Events go to the children in the order they were added, and the
 * first child that returns true stops the rest. Mouse coordinates are shifted by the offset the
 * last render stored, so a right-aligned panel only receives events correctly once it has been
 * rendered. The panel passes its window manager to its children whenever it gets one.
 */
package engine.gui.elements;

import engine.gui.Component;
import engine.gui.GUIStyle;
import engine.gui.WindowManager;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * A component that holds other components, placed relative to its own top-left corner. A solid
 * panel draws the style's panel image and takes the mouse events over it; a panel that is not
 * solid only passes events on to its components.
 */
public class Panel extends Component {

    private ArrayList<Component> components = new ArrayList<>();

    private boolean solid = true;

    public Panel(int posX, int posY, int width, int height) {
        super(posX, posY, width, height);
    }

    public void addComponent(Component component) {
        // A child added before the panel joins a window manager gets null here, and
        // setWindowManager below replaces it later.
        component.setWindowManager(getWindowManager());
        components.add(component);
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    @Override
    public void setWindowManager(WindowManager windowManager) {
        super.setWindowManager(windowManager);
        // Reaches children added earlier, and through nested panels their children too.
        for (Component component : components)
            component.setWindowManager(windowManager);
    }

    @Override
    public void render(int x, int y, int width, int height) {
        x = place(x, width);
        y += getOffsetY();
        if (solid) {
            GUIStyle style = getWindowManager().getGuiStyle();
            getWindowManager().getGuiShader().sendUniform4f("color", style.getPanelColor());
            style.getPanelImage().draw(x, y, getWidth(), getHeight());
        }
        // Each child gets the panel's width, so a child with align 1 is placed from the panel's
        // right edge.
        for (Component component : components)
            component.render(x, y, getWidth(), getHeight());
    }

    @Override
    public void reset() {
        for (Component component : components)
            component.reset();
    }

    @Override
    public boolean keyPressed(int key) {
        return dispatch(c -> c.keyPressed(key));
    }

    @Override
    public boolean keyReleased(int key) {
        return dispatch(c -> c.keyReleased(key));
    }

    @Override
    public boolean mousePressed(int x, int y, int button) {
        // For example, with the panel at offset 10, 20, a press at 15, 25 reaches the children as
        // 5, 5. A solid panel takes any press inside it that no child took, so the press goes no
        // further.
        return dispatch(c -> c.mousePressed(x - getOffsetX(), y - getOffsetY(), button)) || solid && contains(x, y);
    }

    @Override
    public boolean mouseReleased(int x, int y, int button) {
        return dispatch(c -> c.mouseReleased(x - getOffsetX(), y - getOffsetY(), button)) || solid && contains(x, y);
    }

    @Override
    public boolean mouseMoved(int x, int y, int button) {
        return dispatch(c -> c.mouseMoved(x - getOffsetX(), y - getOffsetY(), button)) || solid && contains(x, y);
    }

    @Override
    public boolean mouseDragged(int x, int y, int button) {
        return dispatch(c -> c.mouseDragged(x - getOffsetX(), y - getOffsetY(), button)) || solid && contains(x, y);
    }

    @Override
    public boolean mouseWheelMoved(int movement) {
        // Wheel events carry no position, so the first child that takes one ends the search, and
        // the panel itself never takes one.
        return dispatch(c -> c.mouseWheelMoved(movement));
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

}
