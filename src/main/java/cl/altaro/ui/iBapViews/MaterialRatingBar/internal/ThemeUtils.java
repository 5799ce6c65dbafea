/*
 * Reads a single theme attribute as a colour or a float. Each helper obtains a one-entry
 * TypedArray, reads index 0 and recycles the array in finally, even when the read throws.
 */
package cl.altaro.ui.iBapViews.MaterialRatingBar.internal;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getColorFromAttrRes(int resId, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{resId});
        try {
            // Returns 0 when the theme does not resolve the attribute.
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public static float getFloatFromAttrRes(int resId, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{resId});
        try {
            return typedArray.getFloat(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
