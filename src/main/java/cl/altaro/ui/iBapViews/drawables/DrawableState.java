/*
 * Builds state-dependent backgrounds, images and text colours for views: colour and drawable
 * selectors, rounded-corner shapes drawn by CustomShapeDrawable, level lists and, from Lollipop,
 * ripples. Public helpers resolve colours and dimensions from resources through GeneralFunction
 * and hand off to private builders. Several selectors end in getStateListDrawable, whose state
 * order decides which drawable shows, and in setbackground, which applies a background only when
 * both the view and the drawable are non-null. Both left-corner helpers read the language from the
 * application profile on every call and mirror the rounded side for Arabic. Every method is
 * static, and no state is kept between calls.
 */
package cl.altaro.ui.iBapViews.drawables;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.StateSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.utility.GeneralFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle StateList drawable created from drawable resources
 */

@SuppressWarnings("ResourceType")
public class DrawableState {

    /**
     * For creating colour selector
     * for button
     *
     * @param button
     */
    public static void buttonSelector(TextView button) {

        // The normal background is color_00cdb and the pressed colour is color_41705;
        // setButtonBackGroudn shows how its two arguments map to states.
        Activity mActivity = GeneralFunction.getActivity(button);
        setButtonBackGroudn(button, GeneralFunction.getColor(mActivity, R.color.color_41705), GeneralFunction.getColor(mActivity, R.color.color_00cdb));
    }

    /**
     * For creating colour selector
     * for button
     *
     * @param button
     */
    public static void buttonSelector(TextView button, @ColorRes int pressedcolor, @ColorRes int selectedColor) {

        // The first argument becomes the pressed or selected colour and the second the normal
        // background; both are passed on as they arrive, without any resource lookup.
        setButtonBackGroudn(button, pressedcolor, selectedColor);
    }


    /**
     * For creating colour selector
     * for button
     *
     * @param button
     */
    public static void buttonSelectorOrange(TextView button) {

        // Works like buttonSelector(TextView), but with color_orange as the normal background.
        Activity mActivity = GeneralFunction.getActivity(button);
        setButtonBackGroudn(button, GeneralFunction.getColor(mActivity, R.color.color_41705), GeneralFunction.getColor(mActivity, R.color.color_orange));
    }

    /**
     * This method will create border corner drawable
     *
     * @param mContext
     * @return
     */
    public static Drawable createBorderCornerDrawable(Context mContext) {
        // The int cast truncates the dimension to whole pixels, so 4.5 becomes 4. All eight outer
        // radii (x and y for each corner) get this value, so every corner is rounded.
        int corner = (int) mContext.getResources().getDimension(R.dimen.dimen_corner_radius);
        RoundRectShape shape = new RoundRectShape(
                new float[]{corner, corner, corner, corner, corner, corner, corner, corner},
                null, null);

        // Uses stroke colour color_d3d5, a white fill, and a stroke width from dimen_stokes, which
        // is also truncated to an int.
        return createBorderCornerDrawable(shape, GeneralFunction.getColor(mContext, R.color.color_d3d5), GeneralFunction.getColor(mContext, R.color.color_white), (int) mContext.getResources().getDimension(R.dimen.dimen_stokes));
    }

    /**
     * This method will create border corner drawable
     *
     * @param mContext
     * @return
     */
    public static Drawable createBorderCornerDrawable(Context mContext, int fillcolor) {
        int corner = (int) mContext.getResources().getDimension(R.dimen.dimen_corner_radius);
        RoundRectShape shape = new RoundRectShape(
                new float[]{corner, corner, corner, corner, corner, corner, corner, corner},
                null, null);

        // Same shape and stroke as the one-argument overload; only the fill comes from the caller,
        // and it is used as a colour value.
        return createBorderCornerDrawable(shape, GeneralFunction.getColor(mContext, R.color.color_d3d5), fillcolor, (int) mContext.getResources().getDimension(R.dimen.dimen_stokes));
    }

    /**
     * This method will create border corner drawable
     *
     * @param mContext
     * @return
     */
    public static Drawable createBorderCornerDrawable(Context mContext, int fillColor, int radius, int strokeWidth) {
        int corner = radius;
        RoundRectShape shape = new RoundRectShape(
                new float[]{corner, corner, corner, corner, corner, corner, corner, corner},
                null, null);

        // Radius and stroke width are taken in pixels as given. The stroke colour here is
        // color_d8d8d8, not color_d3d5.
        return createBorderCornerDrawable(shape, GeneralFunction.getColor(mContext, R.color.color_d8d8d8), fillColor, strokeWidth);
    }

    /**
     * Accepts any RectShape, which includes RoundRectShape. CustomShapeDrawable later insets the
     * stroke so it stays inside the bounds.
     */
    private static Drawable createBorderCornerDrawable(RectShape shape, int strokeColor, int fillcolor, int strokeWidth) {
        return new CustomShapeDrawable(shape, fillcolor, strokeColor, strokeWidth);
    }


    /**
     * This method will create border drawable with rounded top corners
     *
     * @return
     */
    public static Drawable createBorderCornerDrawableTopRadius(@ColorRes int strokeColor, @ColorRes int fillcolor, int radius, int strokeWidth) {
        int corner = radius;

        // Radii come in x,y pairs running top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded.
        RoundRectShape shape = new RoundRectShape(
                new float[]{corner, corner, corner, corner, 0, 0, 0, 0},
                null, null);

        // The colour arguments go straight to CustomShapeDrawable without any resource lookup.
        return createBorderCornerDrawable(shape, strokeColor, fillcolor, strokeWidth);
    }


    /**
     * This method will create left corner background
     *
     * @param mContext
     * @return
     */
    public static Drawable createBorderCornerLeftDrawable(Context mContext, @ColorRes int fillcolor) {
        // The radius comes from dimen_layout_margin rather than dimen_corner_radius.
        int corner = (int) mContext.getResources().getDimension(R.dimen.dimen_layout_margin);
        RoundRectShape shape;

        // For Arabic the rounded side moves to the right (top-right and bottom-right); for any
        // other language the top-left and bottom-left corners are rounded.
        if (EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType())
            shape = new RoundRectShape(
                    new float[]{0, 0, corner, corner, corner, corner, 0, 0},
                    null, null);

        else
            shape = new RoundRectShape(
                    new float[]{corner, corner, 0, 0, 0, 0, corner, corner},
                    null, null);

        // With a stroke width of 0, the inset that CustomShapeDrawable applies before drawing the
        // outline is 0.
        return createBorderCornerDrawable(shape, GeneralFunction.getColor(mContext, R.color.color_tranparent), fillcolor, 0);
    }


    /**
     * This method will create left corner background
     *
     * @return
     */
    public static void createBorderCornerLeftDrawable(TextView mView) {

        // The activity from GeneralFunction.getActivity supplies the resources and colours used
        // below.
        Context mContext = GeneralFunction.getActivity(mView);

        int corner = (int) mContext.getResources().getDimension(R.dimen.dimen_corner_radius);
        RoundRectShape shape;

        if (EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType())
            shape = new RoundRectShape(
                    new float[]{0, 0, corner, corner, corner, corner, 0, 0},
                    null, null);

        else
            shape = new RoundRectShape(
                    new float[]{corner, corner, 0, 0, 0, 0, corner, corner},
                    null, null);

        // In the normal state both fill and stroke use color_tranparent; when focused, activated
        // or pressed the fill is color_8e90. Both drawables share one shape, and
        // CustomShapeDrawable resizes it to its own canvas before each draw.
        setbackground(mView, getStateListDrawable(createBorderCornerDrawable(shape,
                GeneralFunction.getColor(mContext, R.color.color_tranparent),
                GeneralFunction.getColor(mContext, R.color.color_tranparent), 0),
                createBorderCornerDrawable(shape,
                        GeneralFunction.getColor(mContext, R.color.color_tranparent),
                        GeneralFunction.getColor(mContext, R.color.color_8e90), 0)));
    }

    /**
     * This method will create Right corner background
     *
     * @return
     */
    public static void createBorderCornerRightDrawable(TextView mView) {
        Context mContext = GeneralFunction.getActivity(mView);

        int corner = (int) mContext.getResources().getDimension(R.dimen.dimen_corner_radius);
        // Only the top-right and bottom-right corners are rounded here, whatever the language.
        RoundRectShape shape = new RoundRectShape(
                new float[]{0, 0, corner, corner, corner, corner, 0, 0},
                null, null);

        // Uses the same state pair as the left version: a color_tranparent fill normally, and
        // color_8e90 when focused, activated or pressed.
        setbackground(mView, getStateListDrawable(createBorderCornerDrawable(shape,
                GeneralFunction.getColor(mContext, R.color.color_tranparent),
                GeneralFunction.getColor(mContext, R.color.color_tranparent), 0),
                createBorderCornerDrawable(shape,
                        GeneralFunction.getColor(mContext, R.color.color_tranparent),
                        GeneralFunction.getColor(mContext, R.color.color_8e90), 0)));
    }

    private static ColorDrawable getColorDrawableFromColor(int color) {
        return new ColorDrawable(color);
    }

    private static ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
        // ColorStateList uses the first spec that matches. Pressed, focused or activated views get
        // pressedColor, and the empty spec, which must stay last, gives normalColor for every
        // other state.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_activated}, new int[]{}}, new int[]{pressedColor, pressedColor, pressedColor, normalColor});
    }

    private static StateListDrawable getStateListDrawable(@ColorRes int normalColor, @ColorRes int selectedColor) {

        // The two ints are wrapped in ColorDrawable as colour values.
        return getStateListDrawable(getColorDrawableFromColor(normalColor), getColorDrawableFromColor(selectedColor));
    }

    public static StateListDrawable getStateListDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        StateListDrawable states = new StateListDrawable();
        // The selected drawable fades out over 400 ms when the view leaves that state.
        states.setExitFadeDuration(400);
        // Order matters because the first matching entry wins. Focused and activated also require
        // the enabled state, pressed matches even when the view is disabled, and WILD_CARD must
        // stay last because it matches everything.
        states.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, selectedDrawable);
        states.addState(new int[]{android.R.attr.state_activated, android.R.attr.state_enabled}, selectedDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        states.addState(StateSet.WILD_CARD, normalDrawable);
        return states;
    }

    /**
     * This method will store the image view normal drawable as well as a tinted
     * drawable for the selected state
     *
     * @param mColoredImage
     * @param mSeletedbackground
     */
    public static void selectorImage(ImageView mColoredImage, @ColorRes int mSeletedbackground) {
        Activity mActivity = GeneralFunction.getActivity(mColoredImage);
        // The view must already have a drawable; if getDrawable returns null, the call to
        // getConstantState below fails.
        Drawable drawable = mColoredImage.getDrawable();

        Drawable newDrawable;
        // Creates a fresh instance from the constant state and mutates it, so the colour filter
        // does not reach the original drawable or other drawables sharing its state.
        newDrawable = drawable.getConstantState().newDrawable().mutate();
        // SRC_IN keeps the image's alpha outline and paints it entirely in the selected colour.
        newDrawable.setColorFilter(new PorterDuffColorFilter(GeneralFunction.getColor(mActivity, mSeletedbackground), PorterDuff.Mode.SRC_IN));
        // The original image is used for the normal state and the tinted copy for focused,
        // activated or pressed.
        mColoredImage.setImageDrawable(getStateListDrawable(drawable, newDrawable));

    }

    /**
     * This method will store the text view's top drawable as well as a tinted
     * drawable for the selected state, and sets the text colour selector
     *
     * @param mColoredImage
     * @param mSeletedbackground
     */
    public static void selectorTextViewDrawableTop(TextView mColoredImage, @ColorRes int normalColor, @ColorRes int mSeletedbackground) {
        Activity mActivity = GeneralFunction.getActivity(mColoredImage);
        // Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right,
        // bottom); it must be non-null here.
        Drawable drawable = mColoredImage.getCompoundDrawables()[1];

        Drawable newDrawable;
        newDrawable = drawable.getConstantState().newDrawable().mutate();
        newDrawable.setColorFilter(new PorterDuffColorFilter(GeneralFunction.getColor(mActivity, mSeletedbackground), PorterDuff.Mode.SRC_IN));
        // Only the top drawable is set; the left, right and bottom compound drawables are replaced
        // with null.
        mColoredImage.setCompoundDrawablesWithIntrinsicBounds(null, getStateListDrawable(drawable, newDrawable), null, null);
        // Unlike textSelector's two-colour overload, both colours are resolved through
        // GeneralFunction.getColor first.
        textSelector(mColoredImage, GeneralFunction.getColor(mActivity, normalColor), GeneralFunction.getColor(mActivity, mSeletedbackground));
    }


    /**
     * Sets the Background selector for the particular view
     *
     * @param button        The view for which background should be changed
     * @param selected      The background colour of the view for the selected state
     * @param colorPrimaryDark The background colour for the normal state
     */
    private static void setButtonBackGroudn(TextView button, @ColorRes int selected, @ColorRes int colorPrimaryDark) {

        // From Lollipop on, a RippleDrawable shows colorPrimaryDark as its content, with the
        // ripple colour taken from getPressedColorSelector. Older versions swap plain colour
        // drawables through getStateListDrawable. For example, buttonSelector(TextView) gives
        // color_00cdb normally and color_41705 on press.
        setbackground(button, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new RippleDrawable(getPressedColorSelector(colorPrimaryDark, selected), getColorDrawableFromColor(colorPrimaryDark), null) : getStateListDrawable(colorPrimaryDark, selected)));
    }

    /**
     * This method is used to set selector colour for
     * the view
     *
     * @param check
     * @param <T>
     */
    public static <T extends CompoundButton> void setChecked_Selector(T check) {

        Activity mActivity = GeneralFunction.getActivity(check);
        Drawable bx = GeneralFunction.getDrawable(mActivity, R.drawable.di_checkbox_default);
        Drawable bx_sel = GeneralFunction.getDrawable(mActivity, R.drawable.di_checkbox_selected);

        StateListDrawable states = new StateListDrawable();

        // Checked or pressed shows di_checkbox_selected, and the wild card, which must stay last,
        // shows the default box. No exit fade is set here.
        states.addState(new int[]{android.R.attr.state_checked}, bx_sel);
        states.addState(new int[]{android.R.attr.state_pressed}, bx_sel);
        states.addState(StateSet.WILD_CARD, bx);

        check.setButtonDrawable(states);
    }


    public static LevelListDrawable setLayerListDrawable(Context mContext, @DrawableRes int Drawable_0, @DrawableRes int Drawable_1) {

        List<Integer> list = new ArrayList<>();
        list.add(Drawable_0);
        list.add(Drawable_1);

        return setLayerListDrawable(mContext, list);
    }

    private static LevelListDrawable setLayerListDrawable(Context mContext, List<Integer> drawableResources) {

        LevelListDrawable listDrawable = new LevelListDrawable();
        for (int i = 0; i < drawableResources.size(); i++) {
            // Each resource i occupies the level range i..i, so setLevel(0) shows the first
            // drawable and setLevel(1) the second; other levels match no entry.
            listDrawable.addLevel(i, i, GeneralFunction.getDrawable(mContext, drawableResources.get(i)));
        }
        return listDrawable;


    }


    public static StateListDrawable setSelector(Context mContext, @DrawableRes int typed_array_0, @DrawableRes int typed_array_1) {

        // The first resource is the normal drawable, and the second is shown when the view is
        // focused, activated or pressed.
        return getStateListDrawable(GeneralFunction.getDrawable(mContext, typed_array_0), GeneralFunction.getDrawable(mContext, typed_array_1));
    }

    private static <T extends TextView> void setTextColorSelector(int normalColor, int selectedColor, T textView) {


        // Color states
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}                                 // Default State
        };
        // Color
        int[] colors = new int[]{
                selectedColor,
                selectedColor,
                selectedColor,
                selectedColor,
                normalColor,
        };

        // Checked, pressed, focused or activated all take selectedColor. ColorStateList uses the
        // first match, which is why the empty spec must stay last.
        ColorStateList my_color_state_list = new ColorStateList(states, colors);
        // Display the color state list in TextView
        textView.setTextColor(my_color_state_list);
    }

    public static <T extends Drawable> void setbackground(View view, T background) {
        // When either argument is null, nothing happens and the current background stays in place.
        if (view != null && background != null) {
            view.setBackground(background);
        }
    }

    /**
     * This method will set the normal and selected text colour selector
     * for the text view
     *
     * @param mColoredImage
     */
    public static void textSelector(TextView mColoredImage) {
        Activity mActivity = GeneralFunction.getActivity(mColoredImage);
        // Uses color_2323 as the normal colour and color_13beaf as the selected colour.
        setTextColorSelector(GeneralFunction.getColor(mActivity, R.color.color_2323), GeneralFunction.getColor(mActivity, R.color.color_13beaf), mColoredImage);

    }

    /**
     * This method will set the normal and selected text colour selector
     * for the text view
     *
     * @param mColoredImage
     */
    public static void textSelector(TextView mColoredImage, @ColorRes int normalColor, @ColorRes int selectedColor) {
        // Unlike the one-argument overload, these colours are not resolved through
        // GeneralFunction.getColor; they go into the ColorStateList as given.
        setTextColorSelector(normalColor, selectedColor, mColoredImage);
    }


}
