/*
 * A button whose XML-inflated constructor applies a regular-weight font asset chosen by the saved
 * language setting. Code-created instances keep the inherited typeface.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cl.altaro.R;
import cl.altaro.utility.GeneralFunction;

public class ButtonRoman extends AppCompatButton {

    public ButtonRoman(Context context) {
        super(context);
    }

    public ButtonRoman(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The assets are read through the Context returned for this view, while the English string
        // comes from the constructor's context.
        Context mActivity = GeneralFunction.getActivity(ButtonRoman.this);
        Typeface font = null;
        // A value differing from R.string.english picks "fonts/helveticaneue_roamn.ttf" as
        // spelled. An equal value picks the sfuitext roman file.
        if (!GeneralFunction.getStorageManager(mActivity).getValue("lanuage","0").equals(context.getString(R.string.english))) {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/helveticaneue_roamn.ttf");
        } else {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/sfuitext_roman.ttf");
        }
        setTypeface(font);

    }
}
