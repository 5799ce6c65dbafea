/*
 * A TextInputLayout that sets its own typeface, used for hint and related labels, each time an
 * EditText child is attached. The font is loaded through Calligraphy's TypefaceUtils from the
 * asset path held in fontPath. The constructors that receive XML attributes pass them to
 * setFontPath.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.github.inflationx.calligraphy3.TypefaceUtils;

public class CalligraphyTextInputLayout extends TextInputLayout {

    private String fontPath;

    /**
     * Unlike the other two constructors, this one never calls setFontPath.
     */
    public CalligraphyTextInputLayout(final Context context) {
        super(context);
    }

    public CalligraphyTextInputLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setFontPath(attrs);
    }

    public CalligraphyTextInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFontPath(attrs);
    }

    private void setFontPath(final AttributeSet set) {
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // This check follows super.addView so the child is already attached. Inflation adds XML
        // children through addView(child, params), which reaches this three-argument overload with
        // index -1.
        if(child instanceof EditText) {
            setTypeface(TypefaceUtils.load(getResources().getAssets(), fontPath));
        }
    }

}
