/*
 * A movable, closable window that draws a header bar, a body, an optional close button and a
 * title, then renders its child panel below the header. Every input event is hit-tested against
 * the popup rectangle and also forwarded to the panel, shifted into panel-local coordinates by the
 * popup position plus the header height. The style falls back to the window manager's style when
 * none is set, so a window manager must be attached before rendering or handling mouse input.
 * Disposing only raises a flag that the owner polls.
 */
package engine.gui.popup;

import engine.gui.Component;
import engine.gui.GUIStyle;
import engine.gui.WindowManager;
import engine.gui.elements.Panel;

public class Popup {

    /**
     * Set by dispose and never cleared here; the popup stays in place until an owner checks
     * isMarkForRemoval and removes it.
     */
    private boolean markForRemoval;

    private GUIStyle style;

    private Panel panel;
    private int posX, posY, width, height;
    private String title;

    private boolean onDrag;
    /**
     * Last pointer position seen during a header drag; mouseDragged moves the popup by the
     * difference, e.g. last (100, 50) and now (110, 45) shifts it by (+10, -5).
     */
    private int[] lastDragPos;

    public Popup(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        // The panel sits at the origin because it receives popup-relative coordinates; render
        // passes the absolute offset instead.
        panel = new Panel(0, 0, width, height);
        panel.setSolid(false);
        lastDragPos = new int[2];
    }

    public Popup(String title, int posX, int posY, int width, int height) {
        this(posX, posY, width, height);
        this.title = title;
    }

    public void addComponent(Component component) {
        panel.addComponent(component);
    }

    public void dispose() {
        markForRemoval = true;
    }

    public void render() {
        GUIStyle style = getCurrentStyle();
        renderWindowDecoration(style);
        // Content starts one header height below posY, matching the y offset used when forwarding
        // mouse events.
        panel.render(posX, posY + style.getPopupHeaderHeight(), width, height);
    }

    public void reset() {
        panel.reset();
    }

    /**
     * The shader "color" uniform is set before each image so header and body are tinted by the
     * style, while the close button is drawn opaque white.
     */
    private void renderWindowDecoration(GUIStyle style) {
        //Header
        panel.getWindowManager().getGuiShader().sendUniform4f("color", style.getPopupHeaderColor());
        if (style.getPopupHeaderImage() != null) {
            style.getPopupHeaderImage().draw(posX, posY, width, style.getPopupHeaderHeight());
        }
        //Body
        panel.getWindowManager().getGuiShader().sendUniform4f("color", style.getPopupBodyColor());
        if (style.getPopupBodyImage() != null) {
            style.getPopupBodyImage().draw(posX, posY + style.getPopupHeaderHeight(), width, height - style.getPopupHeaderHeight());
        }
        //Close button
        panel.getWindowManager().getGuiShader().sendUniform4f("color", 1.0f, 1.0f, 1.0f, 1.0f);
        if (style.getPopupCloseButtonImage() != null) {
            style.getPopupCloseButtonImage().draw(
                    posX + width - style.getPopupHeaderHeight(), posY,
                    style.getPopupHeaderHeight(), style.getPopupHeaderHeight());
        }
        //title
        float h = style.getFont().getHeight();
        // The title is centred in the header left of the close-button square: with width 200,
        // header 20 and text width 60, x is posX + 60.
        float w = style.getFont().getWidth(title);
        style.getFont().draw(title,
                posX + (width - style.getPopupHeaderHeight() - w) / 2.0f,
                posY + (h + style.getPopupHeaderHeight()) / 2.0f);
    }

    private GUIStyle getCurrentStyle() {
        // Precondition: with no own style, a window manager must be attached or this dereferences
        // null.
        return style != null ? style : panel.getWindowManager().getGuiStyle();
    }

    public void setWindowManager(WindowManager windowManager) {
        panel.setWindowManager(windowManager);
        // Clamping needs the manager's size, so it is skipped when detaching with null.
        if (windowManager != null) {
            setPositionInsideViewport();
        }
    }

    public void setStyle(GUIStyle style) {
        this.style = style;
    }

    public GUIStyle getStyle() {
        return style;
    }

    public boolean keyPressed(int key) {
        return panel.keyPressed(key);
    }

    public boolean keyReleased(int key) {
        return panel.keyReleased(key);
    }

    public boolean mousePressed(int x, int y, int button) {
        GUIStyle style = getCurrentStyle();
        boolean ret = false;
        // Strict comparisons, so points exactly on the edge count as outside.
        if (x > posX && x < posX + width && y > posY && y < posY + height) {
            // A press anywhere in the header starts a drag, including on the close button.
            if (y < posY + style.getPopupHeaderHeight()) {
                this.onDrag = true;
                this.lastDragPos[0] = x;
                this.lastDragPos[1] = y;
            }
            // The close button is a header-height square at the top-right corner; the popup is
            // only flagged, not removed.
            if (style.getPopupCloseButtonImage() != null && y < posY + style.getPopupHeaderHeight() &&
                    x > posX + width - style.getPopupHeaderHeight() && x < posX + width) {
                dispose();
            }
            ret = true;
        }
        // The panel always gets the press, even outside the popup; either one consuming it counts
        // as handled.
        if (panel.mousePressed(x - posX, y - posY - style.getPopupHeaderHeight(), button) || ret) {
            return true;
        }
        return false;
    }

    public boolean mouseReleased(int x, int y, int button) {
        // Any release ends a drag, wherever the pointer is.
        this.onDrag = false;
        boolean ret = false;
        if (x > posX && x < posX + width && y > posY && y < posY + height) {
            ret = true;
        }
        if (panel.mouseReleased(x - posX, y - posY - getCurrentStyle().getPopupHeaderHeight(), button) || ret) {
            return true;
        }
        return false;
    }

    public boolean mouseMoved(int x, int y, int button) {
        boolean ret = false;
        if (x > posX && x < posX + width && y > posY && y < posY + height) {
            ret = true;
        }
        if (panel.mouseMoved(x - posX, y - posY - getCurrentStyle().getPopupHeaderHeight(), button) || ret) {
            return true;
        }
        return false;
    }

    public boolean mouseDragged(int x, int y, int button) {
        // While dragging, the panel receives no drag events.
        if (onDrag) {
            posX += x - lastDragPos[0];
            posY += y - lastDragPos[1];
            lastDragPos[0] = x;
            lastDragPos[1] = y;
            setPositionInsideViewport();
            return true;
        }

        return panel.mouseDragged(x - posX, y - posY - getCurrentStyle().getPopupHeaderHeight(), button);
    }

    public boolean mouseWheelMoved(int movement) {
        return panel.mouseWheelMoved(movement);
    }

    public boolean isMarkForRemoval() {
        return markForRemoval;
    }

    private void setPositionInsideViewport() {
        // Keeps the popup inside the viewport: viewport 800, width 200 gives posX in [0, 600]; a
        // popup wider than the viewport is pinned to 0.
        this.posX = Math.max(0, Math.min(panel.getWindowManager().getWidth() - width, this.posX));
        this.posY = Math.max(0, Math.min(panel.getWindowManager().getHeight() - height, this.posY));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
