/*
 * A button whose XML-inflated constructor chooses a bold font asset from the saved language
 * setting and applies it. The single-argument constructor keeps the inherited typeface.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cl.altaro.R;
import cl.altaro.utility.GeneralFunction;

public class ButtonBold extends AppCompatButton {

    public ButtonBold(Context context) {
        super(context);
    }

    public ButtonBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context mActivity = GeneralFunction.getActivity(ButtonBold.this);
        Typeface font = null;
        // Any stored "lanuage" value not equal to the R.string.english text selects
        // fonts/helveticaneue_bold.ttf. Only an exact, case-sensitive match selects the sfuitext
        // file.
        if (!GeneralFunction.getStorageManager(mActivity).getValue("lanuage","0").equals(context.getString(R.string.english))) {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/helveticaneue_bold.ttf");
        } else {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/sfuitext_bold.ttf");
        }
        // This runs after super, so it replaces any typeface the XML attributes set.
        setTypeface(font);

    }
}
