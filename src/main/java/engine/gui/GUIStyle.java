/*
 * Holds the look of the GUI in one mutable object: a font, images for widget states, integer sizes
 * and RGBA colors kept as four-float arrays. Colors start as opaque white {1, 1, 1, 1}, images
 * start null and sizes start at 0, so anything never set keeps that default. Color getters return
 * the live array, and color setters overwrite its four slots in place, so a caller holding an
 * array sees later changes and can also change the style through it. getDefaultStyle loads images,
 * sets their borders and calls the setters, and returns a fresh populated instance on each call.
 */
package engine.gui;

import engine.gui.elements.Image;

/**
 * Plain holder with no validation. Setters accept null images, negative sizes and color components
 * outside 0..1 and store them unchanged.
 */
public class GUIStyle {

    /**
     * The only value the constructor takes. It is never checked, so a null font stays null until
     * setFont is called.
     */
    private Font font;

    /**
     * Image fields hold references to caller-owned Image objects rather than copies. Calling a
     * method such as setBorder on an Image after handing it in still changes what the style
     * returns.
     */
    private Image buttonBackgroundImage;
    private Image buttonHoverImage;
    private Image buttonActivateImage;
    /**
     * Each color array is allocated once with the object and never replaced, because the setters
     * write into it. A reference taken from a getter therefore stays valid for the life of the
     * style. The four slots are r, g, b, a, in the order the setters take them.
     */
    private float[] buttonStandardColor = {1, 1, 1, 1};
    private float[] buttonHoverColor = {1, 1, 1, 1};
    private float[] buttonActivatedColor = {1, 1, 1, 1};
    private float[] buttonTextColor = {1, 1, 1, 1};
    private float[] buttonTextHoverColor = {1, 1, 1, 1};
    private float[] buttonTextActiveColor = {1, 1, 1, 1};

    private Image panelImage;
    private float[] panelColor = {1, 1, 1, 1};
    private float[] labelColor = {1, 1, 1, 1};

    private Image textFieldImage;
    /**
     * Unlike the color arrays, int fields have no initializer, so they read 0 until set.
     * getDefaultStyle sets this one to 5.
     */
    private int textFieldCursorOffset;
    private float[] textFieldTextColor = {1, 1, 1, 1};
    private float[] textFieldBackgroundColor = {1, 1, 1, 1};
    private float[] textFieldBorderColor = {1, 1, 1, 1};
    private float[] textFieldCursorColor = {1, 1, 1, 1};

    private Image checkBoxBackgroundImage;
    private Image checkBoxEnabledImage;
    private Image checkBoxDisabledImage;
    private float[] checkBoxBackgroundColor = {1, 1, 1, 1};
    private float[] checkBoxEnabledColor = {1, 1, 1, 1};
    private float[] checkBoxDisabledColor = {1, 1, 1, 1};
    private float[] checkBoxTextColor = {1, 1, 1, 1};

    private Image popupHeaderImage;
    private Image popupBodyImage;
    private Image popupCloseButtonImage;
    /**
     * Both popup sizes default to 0 on a style built with the constructor alone. getDefaultStyle
     * sets the header height to 30 and the padding to 5.
     */
    private int popupHeaderHeight;
    private int popupPadding;
    private float[] popupHeaderColor = {1, 1, 1, 1};
    private float[] popupBodyColor = {1, 1, 1, 1};

    private Image radioButtonBackgroundImage;
    private Image radioButtonActiveImage;
    private float[] radioButtonBackgroundColor = {1, 1, 1, 1};
    private float[] radioButtonActiveColor = {1, 1, 1, 1};
    private float[] radioButtonTextColor = {1, 1, 1, 1};

    private Image sliderBackgroundImage;
    private Image sliderBackgroundHoverImage;
    private Image sliderSelectorImage;
    private float[] sliderBackgroundColor = {1, 1, 1, 1};
    private float[] sliderBackgroundHoverColor = {1, 1, 1, 1};
    private float[] sliderSelectorColor = {1, 1, 1, 1};

    private Image scrollPaneBackgroundImage;
    private Image scrollPaneForegroundImage;
    private Image scrollPaneSliderImage;
    private Image scrollPaneSliderBackgroundImage;
    private Image scrollPaneSliderBackgroundImageHover;
    /**
     * Defaults to 0 unless set. getDefaultStyle gives it 20.
     */
    private int scrollPaneScrollBarSize;
    private float[] scrollPaneBackgroundColor = {1, 1, 1, 1};
    private float[] scrollPaneForegroundColor = {1, 1, 1, 1};
    private float[] scrollPaneSliderBackgroundColor = {1, 1, 1, 1};
    private float[] scrollPaneSliderBackgroundHoverColor = {1, 1, 1, 1};
    private float[] scrollPaneSliderColor = {1, 1, 1, 1};

    /**
     * Sets only the font. Every other field keeps its declared default until a setter runs, so a
     * style built this way draws every color as opaque white and has no images.
     */
    public GUIStyle(Font font) {
        this.font = font;
    }

    public Image getButtonBackgroundImage() {
        return buttonBackgroundImage;
    }

    public void setButtonBackgroundImage(Image buttonImage) {
        this.buttonBackgroundImage = buttonImage;
    }

    public Image getButtonHoverImage() {
        return buttonHoverImage;
    }

    public void setButtonHoverImage(Image buttonHoverImage) {
        this.buttonHoverImage = buttonHoverImage;
    }

    public Image getButtonActivateImage() {
        return buttonActivateImage;
    }

    public void setButtonActivateImage(Image buttonActivateImage) {
        this.buttonActivateImage = buttonActivateImage;
    }

    /**
     * Returns the field itself, not a copy. Writing getButtonStandardColor()[3] = 0 changes the
     * style's standard button alpha directly.
     */
    public float[] getButtonStandardColor() {
        return buttonStandardColor;
    }

    /**
     * Copies the four components into the existing array instead of assigning a new one, so two
     * fields never share an array. Hover and activated can hold equal values yet still be changed
     * independently.
     */
    public void setButtonStandardColor(float r, float g, float b, float a) {
        this.buttonStandardColor[0] = r;
        this.buttonStandardColor[1] = g;
        this.buttonStandardColor[2] = b;
        this.buttonStandardColor[3] = a;
    }

    public float[] getButtonHoverColor() {
        return buttonHoverColor;
    }

    public void setButtonHoverColor(float r, float g, float b, float a) {
        this.buttonHoverColor[0] = r;
        this.buttonHoverColor[1] = g;
        this.buttonHoverColor[2] = b;
        this.buttonHoverColor[3] = a;
    }

    public float[] getButtonActivatedColor() {
        return buttonActivatedColor;
    }

    public void setButtonActivatedColor(float r, float g, float b, float a) {
        this.buttonActivatedColor[0] = r;
        this.buttonActivatedColor[1] = g;
        this.buttonActivatedColor[2] = b;
        this.buttonActivatedColor[3] = a;
    }

    public float[] getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(float r, float g, float b, float a) {
        this.buttonTextColor[0] = r;
        this.buttonTextColor[1] = g;
        this.buttonTextColor[2] = b;
        this.buttonTextColor[3] = a;
    }

    public float[] getButtonTextHoverColor() {
        return buttonTextHoverColor;
    }

    public void setButtonTextHoverColor(float r, float g, float b, float a) {
        this.buttonTextHoverColor[0] = r;
        this.buttonTextHoverColor[1] = g;
        this.buttonTextHoverColor[2] = b;
        this.buttonTextHoverColor[3] = a;
    }

    public float[] getButtonTextActiveColor() {
        return buttonTextActiveColor;
    }

    public void setButtonTextActiveColor(float r, float g, float b, float a) {
        this.buttonTextActiveColor[0] = r;
        this.buttonTextActiveColor[1] = g;
        this.buttonTextActiveColor[2] = b;
        this.buttonTextActiveColor[3] = a;
    }

    public Image getPanelImage() {
        return panelImage;
    }

    public void setPanelImage(Image panelImage) {
        this.panelImage = panelImage;
    }

    public float[] getPanelColor() {
        return panelColor;
    }

    public void setPanelColor(float r, float g, float b, float a) {
        this.panelColor[0] = r;
        this.panelColor[1] = g;
        this.panelColor[2] = b;
        this.panelColor[3] = a;
    }

    /**
     * Returns the stored Font as declared. getDefaultStyle stores a BitmapFont here, and callers
     * receive it through the Font type.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Replaces the reference outright. Unlike the color setters, this swap is not visible through
     * an object obtained from an earlier getFont call.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    public float[] getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(float r, float g, float b, float a) {
        this.labelColor[0] = r;
        this.labelColor[1] = g;
        this.labelColor[2] = b;
        this.labelColor[3] = a;
    }

    public Image getTextFieldImage() {
        return textFieldImage;
    }

    public void setTextFieldImage(Image textFieldImage) {
        this.textFieldImage = textFieldImage;
    }

    /**
     * Plain int with no range check. A negative value set through the setter is returned as is.
     */
    public int getTextFieldCursorOffset() {
        return textFieldCursorOffset;
    }

    public void setTextFieldCursorOffset(int textFieldCursorOffset) {
        this.textFieldCursorOffset = textFieldCursorOffset;
    }

    public float[] getTextFieldTextColor() {
        return textFieldTextColor;
    }

    public void setTextFieldTextColor(float r, float g, float b, float a) {
        this.textFieldTextColor[0] = r;
        this.textFieldTextColor[1] = g;
        this.textFieldTextColor[2] = b;
        this.textFieldTextColor[3] = a;
    }

    public float[] getTextFieldBackgroundColor() {
        return textFieldBackgroundColor;
    }

    public void setTextFieldBackgroundColor(float r, float g, float b, float a) {
        this.textFieldBackgroundColor[0] = r;
        this.textFieldBackgroundColor[1] = g;
        this.textFieldBackgroundColor[2] = b;
        this.textFieldBackgroundColor[3] = a;
    }

    public float[] getTextFieldBorderColor() {
        return textFieldBorderColor;
    }

    public void setTextFieldBorderColor(float r, float g, float b, float a) {
        this.textFieldBorderColor[0] = r;
        this.textFieldBorderColor[1] = g;
        this.textFieldBorderColor[2] = b;
        this.textFieldBorderColor[3] = a;
    }

    public float[] getTextFieldCursorColor() {
        return textFieldCursorColor;
    }

    public void setTextFieldCursorColor(float r, float g, float b, float a) {
        this.textFieldCursorColor[0] = r;
        this.textFieldCursorColor[1] = g;
        this.textFieldCursorColor[2] = b;
        this.textFieldCursorColor[3] = a;
    }

    public Image getCheckBoxBackgroundImage() {
        return checkBoxBackgroundImage;
    }

    public void setCheckBoxBackgroundImage(Image checkBoxBackgroundImage) {
        this.checkBoxBackgroundImage = checkBoxBackgroundImage;
    }

    public Image getCheckBoxEnabledImage() {
        return checkBoxEnabledImage;
    }

    public void setCheckBoxEnabledImage(Image checkBoxEnabledImage) {
        this.checkBoxEnabledImage = checkBoxEnabledImage;
    }

    public Image getCheckBoxDisabledImage() {
        return checkBoxDisabledImage;
    }

    public void setCheckBoxDisabledImage(Image checkBoxDisabledImage) {
        this.checkBoxDisabledImage = checkBoxDisabledImage;
    }

    public float[] getCheckBoxBackgroundColor() {
        return checkBoxBackgroundColor;
    }

    public void setCheckBoxBackgroundColor(float r, float g, float b, float a) {
        this.checkBoxBackgroundColor[0] = r;
        this.checkBoxBackgroundColor[1] = g;
        this.checkBoxBackgroundColor[2] = b;
        this.checkBoxBackgroundColor[3] = a;
    }

    public float[] getCheckBoxEnabledColor() {
        return checkBoxEnabledColor;
    }

    public void setCheckBoxEnabledColor(float r, float g, float b, float a) {
        this.checkBoxEnabledColor[0] = r;
        this.checkBoxEnabledColor[1] = g;
        this.checkBoxEnabledColor[2] = b;
        this.checkBoxEnabledColor[3] = a;
    }

    public float[] getCheckBoxDisabledColor() {
        return checkBoxDisabledColor;
    }

    public void setCheckBoxDisabledColor(float r, float g, float b, float a) {
        this.checkBoxDisabledColor[0] = r;
        this.checkBoxDisabledColor[1] = g;
        this.checkBoxDisabledColor[2] = b;
        this.checkBoxDisabledColor[3] = a;
    }

    public float[] getCheckBoxTextColor() {
        return checkBoxTextColor;
    }

    public void setCheckBoxTextColor(float r, float g, float b, float a) {
        this.checkBoxTextColor[0] = r;
        this.checkBoxTextColor[1] = g;
        this.checkBoxTextColor[2] = b;
        this.checkBoxTextColor[3] = a;
    }

    public Image getPopupHeaderImage() {
        return popupHeaderImage;
    }

    public void setPopupHeaderImage(Image popupHeaderImage) {
        this.popupHeaderImage = popupHeaderImage;
    }

    public Image getPopupBodyImage() {
        return popupBodyImage;
    }

    public void setPopupBodyImage(Image popupBodyImage) {
        this.popupBodyImage = popupBodyImage;
    }

    public Image getPopupCloseButtonImage() {
        return popupCloseButtonImage;
    }

    public void setPopupCloseButtonImage(Image popupCloseButtonImage) {
        this.popupCloseButtonImage = popupCloseButtonImage;
    }

    /**
     * Returns the raw int. It stays 0 unless setPopupHeaderHeight has been called.
     */
    public int getPopupHeaderHeight() {
        return popupHeaderHeight;
    }

    public void setPopupHeaderHeight(int popupHeaderHeight) {
        this.popupHeaderHeight = popupHeaderHeight;
    }

    /**
     * Defaults to 0. getDefaultStyle sets it to 5, the same value it gives the text field cursor
     * offset, but the two fields are stored and changed separately.
     */
    public int getPopupPadding() {
        return popupPadding;
    }

    public void setPopupPadding(int popupPadding) {
        this.popupPadding = popupPadding;
    }

    public float[] getPopupHeaderColor() {
        return popupHeaderColor;
    }

    public void setPopupHeaderColor(float r, float g, float b, float a) {
        this.popupHeaderColor[0] = r;
        this.popupHeaderColor[1] = g;
        this.popupHeaderColor[2] = b;
        this.popupHeaderColor[3] = a;
    }

    public float[] getPopupBodyColor() {
        return popupBodyColor;
    }

    public void setPopupBodyColor(float r, float g, float b, float a) {
        this.popupBodyColor[0] = r;
        this.popupBodyColor[1] = g;
        this.popupBodyColor[2] = b;
        this.popupBodyColor[3] = a;
    }

    public Image getRadioButtonBackgroundImage() {
        return radioButtonBackgroundImage;
    }

    public void setRadioButtonBackgroundImage(Image radioButtonBackgroundImage) {
        this.radioButtonBackgroundImage = radioButtonBackgroundImage;
    }

    public Image getRadioButtonActiveImage() {
        return radioButtonActiveImage;
    }

    public void setRadioButtonActiveImage(Image radioButtonActiveImage) {
        this.radioButtonActiveImage = radioButtonActiveImage;
    }

    public float[] getRadioButtonBackgroundColor() {
        return radioButtonBackgroundColor;
    }

    public void setRadioButtonBackgroundColor(float r, float g, float b, float a) {
        this.radioButtonBackgroundColor[0] = r;
        this.radioButtonBackgroundColor[1] = g;
        this.radioButtonBackgroundColor[2] = b;
        this.radioButtonBackgroundColor[3] = a;
    }

    public float[] getRadioButtonActiveColor() {
        return radioButtonActiveColor;
    }

    public void setRadioButtonActiveColor(float r, float g, float b, float a) {
        this.radioButtonActiveColor[0] = r;
        this.radioButtonActiveColor[1] = g;
        this.radioButtonActiveColor[2] = b;
        this.radioButtonActiveColor[3] = a;
    }

    public float[] getRadioButtonTextColor() {
        return radioButtonTextColor;
    }

    public void setRadioButtonTextColor(float r, float g, float b, float a) {
        this.radioButtonTextColor[0] = r;
        this.radioButtonTextColor[1] = g;
        this.radioButtonTextColor[2] = b;
        this.radioButtonTextColor[3] = a;
    }

    public Image getSliderBackgroundImage() {
        return sliderBackgroundImage;
    }

    public void setSliderBackgroundImage(Image sliderBackgroundImage) {
        this.sliderBackgroundImage = sliderBackgroundImage;
    }

    public Image getSliderBackgroundHoverImage() {
        return sliderBackgroundHoverImage;
    }

    public void setSliderBackgroundHoverImage(Image sliderBackgroundHoverImage) {
        this.sliderBackgroundHoverImage = sliderBackgroundHoverImage;
    }

    public Image getSliderSelectorImage() {
        return sliderSelectorImage;
    }

    public void setSliderSelectorImage(Image sliderSelectorImage) {
        this.sliderSelectorImage = sliderSelectorImage;
    }

    public float[] getSliderBackgroundColor() {
        return sliderBackgroundColor;
    }

    public void setSliderBackgroundColor(float r, float g, float b, float a) {
        this.sliderBackgroundColor[0] = r;
        this.sliderBackgroundColor[1] = g;
        this.sliderBackgroundColor[2] = b;
        this.sliderBackgroundColor[3] = a;
    }

    public float[] getSliderBackgroundHoverColor() {
        return sliderBackgroundHoverColor;
    }

    public void setSliderBackgroundHoverColor(float r, float g, float b, float a) {
        this.sliderBackgroundHoverColor[0] = r;
        this.sliderBackgroundHoverColor[1] = g;
        this.sliderBackgroundHoverColor[2] = b;
        this.sliderBackgroundHoverColor[3] = a;
    }

    public float[] getSliderSelectorColor() {
        return sliderSelectorColor;
    }

    public void setSliderSelectorColor(float r, float g, float b, float a) {
        this.sliderSelectorColor[0] = r;
        this.sliderSelectorColor[1] = g;
        this.sliderSelectorColor[2] = b;
        this.sliderSelectorColor[3] = a;
    }

    public Image getScrollPaneBackgroundImage() {
        return scrollPaneBackgroundImage;
    }

    public void setScrollPaneBackgroundImage(Image scrollPaneBackgroundImage) {
        this.scrollPaneBackgroundImage = scrollPaneBackgroundImage;
    }

    public Image getScrollPaneForegroundImage() {
        return scrollPaneForegroundImage;
    }

    public void setScrollPaneForegroundImage(Image scrollPaneForegroundImage) {
        this.scrollPaneForegroundImage = scrollPaneForegroundImage;
    }

    public Image getScrollPaneSliderImage() {
        return scrollPaneSliderImage;
    }

    public void setScrollPaneSliderImage(Image scrollPaneSliderImage) {
        this.scrollPaneSliderImage = scrollPaneSliderImage;
    }

    public Image getScrollPaneSliderBackgroundImage() {
        return scrollPaneSliderBackgroundImage;
    }

    public void setScrollPaneSliderBackgroundImage(Image scrollPaneSliderBackgroundImage) {
        this.scrollPaneSliderBackgroundImage = scrollPaneSliderBackgroundImage;
    }

    /**
     * The getter and setter names end in HoverImage, while the field they read and write is named
     * scrollPaneSliderBackgroundImageHover. Both refer to that one field.
     */
    public Image getScrollPaneSliderBackgroundHoverImage() {
        return scrollPaneSliderBackgroundImageHover;
    }

    public void setScrollPaneSliderBackgroundHoverImage(Image scrollPaneSliderBackgroundImageHover) {
        this.scrollPaneSliderBackgroundImageHover = scrollPaneSliderBackgroundImageHover;
    }

    /**
     * Returns the stored size. It is 0 for styles built without getDefaultStyle or the setter.
     */
    public int getScrollPaneScrollBarSize() {
        return scrollPaneScrollBarSize;
    }

    public void setScrollPaneScrollBarSize(int scrollPaneScrollBarSize) {
        this.scrollPaneScrollBarSize = scrollPaneScrollBarSize;
    }

    public float[] getScrollPaneBackgroundColor() {
        return scrollPaneBackgroundColor;
    }

    public void setScrollPaneBackgroundColor(float r, float g, float b, float a) {
        this.scrollPaneBackgroundColor[0] = r;
        this.scrollPaneBackgroundColor[1] = g;
        this.scrollPaneBackgroundColor[2] = b;
        this.scrollPaneBackgroundColor[3] = a;
    }

    public float[] getScrollPaneForegroundColor() {
        return scrollPaneForegroundColor;
    }

    public void setScrollPaneForegroundColor(float r, float g, float b, float a) {
        this.scrollPaneForegroundColor[0] = r;
        this.scrollPaneForegroundColor[1] = g;
        this.scrollPaneForegroundColor[2] = b;
        this.scrollPaneForegroundColor[3] = a;
    }

    public float[] getScrollPaneSliderBackgroundColor() {
        return scrollPaneSliderBackgroundColor;
    }

    public void setScrollPaneSliderBackgroundColor(float r, float g, float b, float a) {
        this.scrollPaneSliderBackgroundColor[0] = r;
        this.scrollPaneSliderBackgroundColor[1] = g;
        this.scrollPaneSliderBackgroundColor[2] = b;
        this.scrollPaneSliderBackgroundColor[3] = a;
    }

    public float[] getScrollPaneSliderBackgroundHoverColor() {
        return scrollPaneSliderBackgroundHoverColor;
    }

    public void setScrollPaneSliderBackgroundHoverColor(float r, float g, float b, float a) {
        this.scrollPaneSliderBackgroundHoverColor[0] = r;
        this.scrollPaneSliderBackgroundHoverColor[1] = g;
        this.scrollPaneSliderBackgroundHoverColor[2] = b;
        this.scrollPaneSliderBackgroundHoverColor[3] = a;
    }

    public float[] getScrollPaneSliderColor() {
        return scrollPaneSliderColor;
    }

    public void setScrollPaneSliderColor(float r, float g, float b, float a) {
        this.scrollPaneSliderColor[0] = r;
        this.scrollPaneSliderColor[1] = g;
        this.scrollPaneSliderColor[2] = b;
        this.scrollPaneSliderColor[3] = a;
    }

    /**
     * Builds a new style on every call, each with its own BitmapFont and Image objects. Changes
     * made to one returned style, or to its images and color arrays, therefore never show up in
     * another call's result. Anything this method does not set keeps the field default: for
     * example, the checkbox disabled image stays null and the text field border color stays white.
     */
    public static final GUIStyle getDefaultStyle() {
        // The font goes to the constructor first because it is the only constructor argument. All
        // later settings go through setters on the resulting object.
        BitmapFont font = new BitmapFont("fonts/gui/Arimo-Regular.ttf", 18, true);
        GUIStyle guiStyle = new GUIStyle(font);

        // Each Image has its border set before it is passed to the style. Because the style keeps
        // the same reference, calling setBorder after the setter would have the same effect.
        Image buttonBackgroundImage = new Image("img/gui/modern/button_default.png", 32, 32);
        buttonBackgroundImage.setBorder(10);
        guiStyle.setButtonBackgroundImage(buttonBackgroundImage);
        guiStyle.setButtonStandardColor(.18f, .18f, .18f, 1);
        guiStyle.setButtonTextColor(1, 1, 1, 1);

        // The same file as the background image is loaded into a separate Image object. Changing
        // this hover image's border therefore leaves the standard background image unchanged. Only
        // the color differs between the two states: grey .18 standard and the blue (.09, .48, .89)
        // here.
        Image buttonHoverImage = new Image("img/gui/modern/button_default.png", 32, 32);
        buttonHoverImage.setBorder(10);
        guiStyle.setButtonHoverImage(buttonHoverImage);
        guiStyle.setButtonHoverColor(.09f, .48f, .89f, 1);
        guiStyle.setButtonTextHoverColor(1, 1, 1, 1);

        // The activated state uses its own image file and the same blue as hover. The values are
        // copied into the button activated color array, so editing the hover color later does not
        // change the activated color.
        Image buttonActiveImage = new Image("img/gui/modern/button_active.png", 32, 32);
        buttonActiveImage.setBorder(10);
        guiStyle.setButtonActivateImage(buttonActiveImage);
        guiStyle.setButtonActivatedColor(.09f, .48f, .89f, 1);
        guiStyle.setButtonTextActiveColor(1, 1, 1, 1);

        // The larger 256 by 256 image is given a border of 1, while the 32 by 32 images in this
        // method use 4 to 10.
        Image panelImage = new Image("img/gui/modern/panel.png", 256, 256);
        panelImage.setBorder(1);
        guiStyle.setPanelImage(panelImage);
        // Alpha .9 leaves the panel color's r, g and b at 1. Only the alpha of the panel color
        // differs from the white default.
        guiStyle.setPanelColor(1, 1, 1, .9f);

        Image textfieldImage = new Image("img/gui/modern/textfield.png", 32, 32);
        textfieldImage.setBorder(10);
        guiStyle.setTextFieldImage(textfieldImage);
        // Text color and cursor color are both set to white, which equals their defaults.
        // Background and border colors are not touched and keep the white default too.
        guiStyle.setTextFieldCursorOffset(5);
        guiStyle.setTextFieldTextColor(1, 1, 1, 1);
        guiStyle.setTextFieldCursorColor(1, 1, 1, 1);

        // Only the checkbox background and enabled images are assigned. The checkbox colors are
        // not set and stay at opaque white.
        Image checkBoxBackgroundImage = new Image("img/gui/modern/checkbox_background.png", 32, 32);
        checkBoxBackgroundImage.setBorder(4);
        guiStyle.setCheckBoxBackgroundImage(checkBoxBackgroundImage);

        Image checkBoxEnabledImage = new Image("img/gui/modern/checkbox_enabled.png", 32, 32);
        checkBoxEnabledImage.setBorder(4);
        guiStyle.setCheckBoxEnabledImage(checkBoxEnabledImage);

        // The integer popup sizes are set before the popup images. Order does not matter here,
        // since each setter touches only its own field.
        guiStyle.setPopupHeaderHeight(30);
        guiStyle.setPopupPadding(5);

        Image popupHeaderImage = new Image("img/gui/modern/popup_header.png", 32, 32);
        popupHeaderImage.setBorder(5);
        guiStyle.setPopupHeaderImage(popupHeaderImage);
        guiStyle.setPopupHeaderColor(1, 1, 1, .7f);

        // The body loads panel.png again into a new Image, separate from panelImage and the scroll
        // pane background. Each of the three can have its border or other properties changed
        // without affecting the others. Header and body share alpha .7 in separate arrays.
        Image popupBodyImage = new Image("img/gui/modern/panel.png", 256, 256);
        popupBodyImage.setBorder(1);
        guiStyle.setPopupBodyImage(popupBodyImage);
        guiStyle.setPopupBodyColor(1, 1, 1, .7f);

        Image popupCloseButtonImage = new Image("img/gui/modern/popup_close_button.png", 32, 32);
        popupCloseButtonImage.setBorder(5);
        guiStyle.setPopupCloseButtonImage(popupCloseButtonImage);

        // The two radio button images get no setBorder call, unlike most images in this method.
        // Whatever border Image starts with applies to them.
        Image radioButtonBackgroundImage = new Image("img/gui/modern/radiobutton_background.png", 32, 32);
        guiStyle.setRadioButtonBackgroundImage(radioButtonBackgroundImage);

        Image radioButtonActiveImage = new Image("img/gui/modern/radiobutton_active.png", 32, 32);
        guiStyle.setRadioButtonActiveImage(radioButtonActiveImage);

        // The slider background and slider hover images load the same file with the same border 10
        // as separate objects. Only the hover color below tells the two states apart.
        Image sliderBackgroundImage = new Image("img/gui/modern/slider_background.png", 32, 32);
        sliderBackgroundImage.setBorder(10);
        guiStyle.setSliderBackgroundImage(sliderBackgroundImage);

        Image sliderBackgroundHoverImage = new Image("img/gui/modern/slider_background.png", 32, 32);
        sliderBackgroundHoverImage.setBorder(10);
        guiStyle.setSliderBackgroundHoverImage(sliderBackgroundHoverImage);
        // Components of 1.2 go past 1. The setter stores them without clamping, so the renderer
        // reading this array receives 1.2.
        guiStyle.setSliderBackgroundHoverColor(1.2f, 1.2f, 1.2f, 1);

        Image sliderSelectorImage = new Image("img/gui/modern/slider_selector.png", 32, 32);
        guiStyle.setSliderSelectorImage(sliderSelectorImage);

        // Mirrors the panel setup: the same file, border 1 and alpha .9. The values are held in
        // the scroll pane fields, so changing the panel style later does not change the scroll
        // pane.
        Image scrollPaneBackgroundImage = new Image("img/gui/modern/panel.png", 256, 256);
        scrollPaneBackgroundImage.setBorder(1);
        guiStyle.setScrollPaneBackgroundImage(scrollPaneBackgroundImage);
        guiStyle.setScrollPaneBackgroundColor(1, 1, 1, .9f);

        // The scroll bar track reuses the slider background file and border. Its standard color is
        // set explicitly to white, which equals the default value.
        Image scrollPaneSliderBackgroundImage = new Image("img/gui/modern/slider_background.png", 32, 32);
        scrollPaneSliderBackgroundImage.setBorder(10);
        guiStyle.setScrollPaneSliderBackgroundImage(scrollPaneSliderBackgroundImage);
        guiStyle.setScrollPaneSliderBackgroundColor(1, 1, 1, 1);

        Image scrollPaneSliderBackgroundHoverImage = new Image("img/gui/modern/slider_background.png", 32, 32);
        scrollPaneSliderBackgroundHoverImage.setBorder(10);
        guiStyle.setScrollPaneSliderBackgroundHoverImage(scrollPaneSliderBackgroundHoverImage);
        // Same unclamped 1.2 components as the slider hover color. The array is separate, so each
        // can be changed alone.
        guiStyle.setScrollPaneSliderBackgroundHoverColor(1.2f, 1.2f, 1.2f, 1);

        // Set to 20 after the slider images. The stored value is independent of the sizes of those
        // 32 by 32 images.
        guiStyle.setScrollPaneScrollBarSize(20);

        // The scroll bar thumb reuses the slider selector file without a border call, like the
        // slider selector above. The scroll pane slider color is not set and stays white.
        Image scrollPaneSliderImage = new Image("img/gui/modern/slider_selector.png", 32, 32);
        guiStyle.setScrollPaneSliderImage(scrollPaneSliderImage);

        // The foreground image uses border 6, a value not used for any other image in this method.
        // Its color is set to white, which equals the default.
        Image scrollPaneForegroundImage = new Image("img/gui/modern/scrollpane_foreground.png", 32, 32);
        scrollPaneForegroundImage.setBorder(6);
        guiStyle.setScrollPaneForegroundImage(scrollPaneForegroundImage);
        guiStyle.setScrollPaneForegroundColor(1, 1, 1, 1);

        // The returned style shares no objects with earlier results of this method. Callers may
        // change it freely, for example by calling setFont or writing into a color array.
        return guiStyle;
    }
}
