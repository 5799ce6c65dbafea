package cl.altaro.ui.iBapViews.MaterialRatingBar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Basic interface for custom drawables that are tintable.
 */
public interface TintableDrawable {
    /**
     * Specifies a tint for the drawable as a set of color states.
     *
     * @param tintList the color states to use for tinting this drawable
     */
    void setTintList(@Nullable ColorStateList tintList);

    /**
     * Specifies a tint for the drawable.
     * <p>
     * Differs from {@link #setTintList(ColorStateList)} in that
     * the specified {@code color} is used for all color states.
     *
     * @param color color to use for tinting this drawable
     */
    void setTint(@ColorInt int color);

    /**
     * Specifies a tint mode for the drawable.
     *
     * @param tintMode the blending mode used to apply the tint
     */
    void setTintMode(@NonNull PorterDuff.Mode tintMode);
}
