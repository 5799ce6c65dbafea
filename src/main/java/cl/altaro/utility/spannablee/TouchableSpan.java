/*
 * Clickable text span whose colours follow a pressed flag set from outside; updateDrawState reads
 * that flag each time the text is drawn.
 */
package cl.altaro.utility.spannablee;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in one colour normally and in another, over a background colour, while
 * LinkTouchMovementMethod reports it pressed.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int pressedBackgroundColor;
    private final boolean isUnderline;
    private boolean isPressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        this(normalTextColor, pressedTextColor, pressedBackgroundColor, false);
    }

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor, boolean isUnderline) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.isUnderline = isUnderline;
    }

    /**
     * Only stores the flag; the new colours appear when the text is next drawn.
     */
    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The lines after this overwrite both the colour and the underline that ClickableSpan sets
        // here, so the theme's link colour never shows; when not pressed the background is cleared
        // to transparent.
        super.updateDrawState(ds);
        ds.setColor(isPressed ? pressedTextColor : normalTextColor);
        ds.bgColor = isPressed ? pressedBackgroundColor : Color.TRANSPARENT;
        ds.setUnderlineText(isUnderline);
    }
}
