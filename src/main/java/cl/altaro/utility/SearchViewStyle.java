/*
 * Wraps one SearchView and styles the framework's own child views inside it. Each setter finds its
 * target by name through part and returns the same wrapper, so calls chain after on. Nothing is
 * cached: every setter resolves its view again, so calls may come in any order and any number of
 * times, as long as the hierarchy holds the named part.
 */
package cl.altaro.utility;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Chained styling of a framework SearchView's inner parts (text field, search and close icons,
 * search plate and submit area), found by their android ids.
 */
public class SearchViewStyle {

    private final SearchView searchView;

    /**
     * Private, so instances come only from on.
     */
    private SearchViewStyle(SearchView searchView) {
        this.searchView = searchView;
    }

    public static SearchViewStyle on(SearchView searchView) {
        return new SearchViewStyle(searchView);
    }

    /**
     * Applies from Android 10, the first version that takes a cursor drawable from code.
     */
    public SearchViewStyle setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // Two density-independent pixels wide, truncated to whole pixels: at density 2.625
            // this is 5.25, cast to 5.
            cursor.setSize((int) (2 * searchView.getResources().getDisplayMetrics().density), 0);
            this.<TextView>part("search_src_text").setTextCursorDrawable(cursor);
        }
        return this;
    }

    public SearchViewStyle setTextColor(int color) {
        this.<TextView>part("search_src_text").setTextColor(color);
        return this;
    }

    public SearchViewStyle setHintTextColor(int color) {
        this.<TextView>part("search_src_text").setHintTextColor(color);
        return this;
    }

    public SearchViewStyle setSearchButtonImageResource(int resId) {
        this.<ImageView>part("search_button").setImageResource(resId);
        return this;
    }

    public SearchViewStyle setCloseBtnImageResource(int resId) {
        this.<ImageView>part("search_close_btn").setImageResource(resId);
        return this;
    }

    public SearchViewStyle setSubmitAreaDrawableId(int resId) {
        part("submit_area").setBackgroundResource(resId);
        return this;
    }

    public SearchViewStyle setSearchPlateDrawableId(int resId) {
        part("search_plate").setBackgroundResource(resId);
        return this;
    }

    public SearchViewStyle setSearchPlateTint(int color) {
        tintBackground(part("search_plate"), color);
        return this;
    }

    public SearchViewStyle setSubmitAreaTint(int color) {
        tintBackground(part("submit_area"), color);
        return this;
    }

    private static void tintBackground(View view, int color) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background resource. The view must already have a background,
        // which the plate and submit area setters above can supply. The wrapped drawable is set
        // back because wrap may return a different object.
        Drawable background = DrawableCompat.wrap(view.getBackground().mutate());
        DrawableCompat.setTint(background, color);
        view.setBackground(background);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T part(String name) {
        // The android: prefix resolves framework ids by name. The type T is picked at each call
        // site, so a wrong type argument fails with ClassCastException where the result is used.
        int id = searchView.getResources().getIdentifier("android:id/" + name, null, null);
        return (T) searchView.findViewById(id);
    }
}
