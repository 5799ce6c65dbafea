package cl.altaro.ui.iBapViews.BluredDrawer.v7;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.altaro.ui.iBapViews.BluredDrawer.Blur;

/**
 * Drawer toggle that blurs the screen behind an opening drawer: when the drawer starts to open, the
 * content is snapshotted at 1/8 size, blurred and laid over the content, fading in with the slide.
 * The snapshot is dropped once the drawer is closed again.
 */
public class BlurActionBarDrawerToggle extends ActionBarDrawerToggle {

    private static final int DOWN_SCALE = 8;
    private static final int BLUR_RADIUS = 5;

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private ImageView blurredImageView;

    public BlurActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                     int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        if (slideOffset <= 0f) {
            clearBlur();
            return;
        }
        if (blurredImageView == null || blurredImageView.getDrawable() == null)
            render();
        if (blurredImageView != null)
            blurredImageView.setAlpha(slideOffset);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        clearBlur();
    }

    private void render() {
        View content = contentView();
        if (content == null || content.getWidth() <= 0 || content.getHeight() <= 0)
            return;
        Bitmap snapshot = Bitmap.createBitmap(Math.max(1, content.getWidth() / DOWN_SCALE),
                Math.max(1, content.getHeight() / DOWN_SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.scale(1f / DOWN_SCALE, 1f / DOWN_SCALE);
        content.draw(canvas);
        if (blurredImageView == null) {
            blurredImageView = new ImageView(activity);
            blurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Placed right after the content, so it covers the content but stays under the drawer.
            drawerLayout.addView(blurredImageView, drawerLayout.indexOfChild(content) + 1,
                    new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        blurredImageView.setImageBitmap(Blur.fastblur(activity, snapshot, BLUR_RADIUS, true));
        blurredImageView.setVisibility(View.VISIBLE);
    }

    private void clearBlur() {
        if (blurredImageView != null) {
            blurredImageView.setImageDrawable(null);
            blurredImageView.setVisibility(View.GONE);
        }
    }

    /**
     * The DrawerLayout's content is its child without a drawer gravity.
     */
    private View contentView() {
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            if (child != blurredImageView
                    && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY)
                return child;
        }
        return null;
    }
}
