/*
 * A check box whose XML-inflated constructor applies a regular-weight font asset chosen by the
 * stored language value. The single-argument constructor leaves the default typeface.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import cl.altaro.R;
import cl.altaro.utility.GeneralFunction;

public class CheckBoxRoman extends AppCompatCheckBox {

    public CheckBoxRoman(Context context) {
        super(context);
    }

    public CheckBoxRoman(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context mActivity = GeneralFunction.getActivity(CheckBoxRoman.this);
        Typeface font = null;
        // Unless the "lanuage" value equals the R.string.english text exactly,
        // "fonts/helveticaneue_roamn.ttf" is loaded. Otherwise the sfuitext roman file is loaded.
        if (!GeneralFunction.getStorageManager(mActivity).getValue("lanuage","0").equals(context.getString(R.string.english))) {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/helveticaneue_roamn.ttf");
        } else {
            font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/sfuitext_roman.ttf");
        }
        // Called after super so it overrides any typeface from the layout attributes.
        setTypeface(font);

    }
}
