/*
 * An edit text whose XML-inflated constructor applies a bold font asset picked by the saved
 * language setting. Instances built in code keep the inherited typeface.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cl.altaro.R;
import cl.altaro.utility.GeneralFunction;

public class EditTextBold extends AppCompatEditText {

    public EditTextBold(Context context) {
        super(context);
    }

    public EditTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context mActivity = GeneralFunction.getActivity(EditTextBold.this);
        Typeface font = null;
        // A stored value other than the R.string.english text selects
        // fonts/helveticaneue_bold.ttf. An exact match selects fonts/sfuitext_bold.ttf.
        if (!GeneralFunction.getStorageManager(mActivity).getValue("lanuage","0").equals(context.getString(R.string.english))) {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/helveticaneue_bold.ttf");
        } else {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/sfuitext_bold.ttf");
        }
        // Applied after super so it wins over any XML typeface attributes.
        setTypeface(font);

    }
}
