/*
 * Tracks which TouchableSpan the finger is on so that it can be drawn pressed. The span's own
 * click handling runs only if the touch ends while still on it. getPressedSpan turns touch
 * coordinates into a text offset and finds the span there. onTouchEvent keeps that span in
 * mPressedSpan from DOWN through MOVE to the closing event, selecting its text while it is
 * pressed.
 */
package cl.altaro.utility.spannablee;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    private TouchableSpan mPressedSpan;

    /**
     * Coordinates are shifted by padding and scroll into layout space, so x 50 with 10 left
     * padding and no scroll gives 40. The first span at the resulting offset is returned, or null
     * if there is none.
     */
    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {


        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }
        }
        else if(event.getAction()==MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedLinkSpan = getPressedSpan(widget, buffer, event);
            // Sliding off the pressed span cancels it, so lifting the finger later does not reach
            // the link.
            if ((mPressedSpan != null) && touchedLinkSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }
        }
        else {
            // Any other action, including UP and CANCEL, releases the span. The event goes to
            // LinkMovementMethod only when a span was still pressed.
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is claimed, including touches that hit no span.
        return true;
    }
}
