package engine.gui.elements;

import engine.gui.Component;
import engine.gui.Font;
import engine.gui.GUIStyle;

/**
 * One line of text, drawn in the style's label colour and font, centred in the label's height.
 */
public class Label extends Component {

    private String text;

    public Label(String text, int posX, int posY, int width, int height) {
        super(posX, posY, width, height);
        this.text = text;
    }

    @Override
    public void render(int x, int y, int width, int height) {
        x = place(x, width);
        y += getOffsetY();
        GUIStyle style = getWindowManager().getGuiStyle();
        getWindowManager().getGuiShader().sendUniform4f("color", style.getLabelColor());
        Font font = style.getFont();
        font.draw(text, x, y + (getHeight() + font.getHeight()) / 2f);
    }

    public void setText(String text) {
        this.text = text;
    }

}
