/*
 * Keeps popups in a stacking order where index 0 is the front, active one. Rendering walks back to
 * front so the front popup is drawn last, while input goes front to back and stops at the first
 * popup that consumes it. Key, press, release and wheel events also raise that popup to the front.
 * Popups flagged for removal are detached and dropped after each render.
 */
package engine.gui.popup;

import java.util.ArrayList;

public class PopupManager {

    private ArrayList<Popup> popups;

    /**
     * Flagged popups are gathered here first so popups is not modified while it is being iterated.
     */
    private ArrayList<Popup> removal;

    public PopupManager() {
        popups = new ArrayList<>();
        removal = new ArrayList<>();
    }

    public void addPopup(Popup popup) {
        // New popups start at the front.
        popups.add(0, popup);
    }

    private void removePopup(Popup popup) {
        // Detaching with null skips the viewport clamp.
        popup.setWindowManager(null);
        popups.remove(popup);
    }

    private void setActive(Popup popup) {
        // Callers return right after this, so the reordered list is not iterated further.
        popups.remove(popup);
        popups.add(0, popup);
    }

    public void render() {
        for (int i = popups.size() - 1; i >= 0; i--) {
            popups.get(i).render();
        }
        // Removal runs after drawing, so a popup disposed by input is still drawn in the frame in
        // which it is removed.
        removeMarkedPopups();
    }

    public void reset() {
        for (Popup p : popups) {
            p.reset();
        }
    }

    private void removeMarkedPopups() {
        for (Popup p : popups) {
            if (p.isMarkForRemoval()) {
                removal.add(p);
            }
        }
        for (Popup p : removal) {
            removePopup(p);
        }
        removal.clear();
    }

    public boolean keyPressed(int key) {
        for (Popup p : popups) {
            if (p.keyPressed(key)) {
                setActive(p);
                return true;
            }
        }
        return false;
    }

    public boolean keyReleased(int key) {
        for (Popup p : popups) {
            if (p.keyReleased(key)) {
                setActive(p);
                return true;
            }
        }
        return false;
    }

    public boolean mousePressed(int x, int y, int button) {
        for (Popup p : popups) {
            if (p.mousePressed(x, y, button)) {
                setActive(p);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(int x, int y, int button) {
        for (Popup p : popups) {
            if (p.mouseReleased(x, y, button)) {
                setActive(p);
                return true;
            }
        }
        return false;
    }

    public boolean mouseMoved(int x, int y, int button) {
        // Moves and drags deliver to the first consumer without changing the order.
        for (Popup p : popups) {
            if (p.mouseMoved(x, y, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(int x, int y, int button) {
        for (Popup p : popups) {
            if (p.mouseDragged(x, y, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseWheelMoved(int movement) {
        for (Popup p : popups) {
            if (p.mouseWheelMoved(movement)) {
                setActive(p);
                return true;
            }
        }
        return false;
    }

}
