/*
 * Applies one of two bundled asset fonts to an AppCompat edit text when it is inflated with
 * attributes, picking the font from a language value kept in the app's storage manager.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cl.altaro.R;
import cl.altaro.utility.GeneralFunction;

public class EditTextRoman extends AppCompatEditText {
    public EditTextRoman(Context context) {
        super(context);
    }

    public EditTextRoman(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor sets the typeface; a view built in code with just a
        // Context keeps the default font. Any stored "lanuage" value not equal to the english
        // string resource selects the first font, and a missing key is compared as "0".
        Context activity = GeneralFunction.getActivity(this);
        Typeface face;
        if (!GeneralFunction.getStorageManager(activity).getValue("lanuage", "0").equals(context.getString(R.string.english))) {
            face = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue_roamn.ttf");
        } else {
            face = Typeface.createFromAsset(activity.getAssets(), "fonts/sfuitext_roman.ttf");
        }
        this.setTypeface(face);

    }
}
