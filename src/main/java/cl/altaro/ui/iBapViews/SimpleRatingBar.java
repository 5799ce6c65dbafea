/*
 * Each star is a ten-point path drawn twice: whole in grey, then in amber through a clip as wide
 * as the rating's share of that star. The star size from onMeasure only sizes the view; drawing
 * and touch recompute it from the real width and height, so a narrow view shrinks the stars. Touch
 * writes a whole-number rating and redraws.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars filled up to the rating, set from android:numStars (5 by default), android:rating
 * and android:isIndicator. Unless it is an indicator, touching a star sets the rating to it.
 */
public class SimpleRatingBar extends View {

    // Sorted by id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.isIndicator};
    private static final int EMPTY_COLOR = 0xFFDDDDDD;
    private static final int FILLED_COLOR = 0xFFFFB300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars;
    private float rating;
    private boolean isIndicator;
    private float gap;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        // At least one star, so starSize never divides by zero.
        numStars = Math.max(1, typedArray.getInt(0, 5));
        rating = typedArray.getFloat(1, 0f);
        isIndicator = typedArray.getBoolean(2, false);
        typedArray.recycle();
        gap = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16dp stars unless the height is given.
        int starSize = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // An exact height wins: 40px with 4px padding top and bottom leaves 32px stars.
        starSize = height - getPaddingTop() - getPaddingBottom();
        // Five 32px stars with a 4px gap (density 2) need 160 + 16 = 176px plus padding.
        int width = (int) (numStars * starSize + (numStars - 1) * gap) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0)
            return;
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, getPaddingTop(), size);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            // The star under a fractional rating is filled only up to that fraction.
            float fill = Math.min(1f, rating - i);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = starSize();
        if (isIndicator || size <= 0)
            return super.onTouchEvent(event);
        // Counts star slots from the left padding and rounds up: with 32px stars and a 4px gap, x
        // of 40 gives ceil(1.11) = 2; a touch inside the first star or its gap gives 1, and x at
        // or left of the padding gives 0 or less.
        int touched = (int) Math.ceil((event.getX() - getPaddingLeft()) / (size + gap));
        rating = Math.max(0, Math.min(numStars, touched));
        invalidate();
        // Every action, moves included, sets the rating, so dragging along the bar keeps updating
        // it.
        return true;
    }

    private float starSize() {
        return Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight() - (numStars - 1) * gap) / numStars);
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float radius = size / 2;
        float cx = left + radius;
        float cy = top + radius;
        // Ten points alternating between the outer and the inner radius, starting at the top.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            // Points lie 36 degrees apart starting at -90, the top, with the inner ones at 0.45 of
            // the outer radius.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }
}
