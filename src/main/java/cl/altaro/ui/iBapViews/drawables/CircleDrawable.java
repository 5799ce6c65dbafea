/*
 * Draws a filled circle of a fixed diameter, optionally inside a ring border. The size comes from
 * the constructor, not from the drawable bounds, and the circle is anchored at the canvas origin.
 * The first constructor uses a zero border with a transparent border paint; the second takes a
 * border width and colour.
 */
package cl.altaro.ui.iBapViews.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
    private Paint paint;
    private int color;
    private float size;
    private float mBorderWidth;
    private Paint mPaintBorder;

    public CircleDrawable(int color, float size) {
        this.color = color;
        this.size = size;
        mBorderWidth = 0;

        paint = new Paint(Paint.DITHER_FLAG);
        mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBorder.setColor(Color.TRANSPARENT);

    }

    public CircleDrawable(int color, float size, float borderWidth, int borderColor) {
        this.color = color;
        this.size = size;
        mBorderWidth = borderWidth;

        paint = new Paint(Paint.DITHER_FLAG);
        mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBorder.setColor(borderColor);
    }

    @Override
    public void draw(Canvas canvas) {

        // With size 40 and border 2 the radius is 18. The border circle has radius 20 centred at
        // (20, 20), and the fill circle of radius 18 drawn on top leaves a 2-px ring.
        float radius = size / 2 - mBorderWidth;
        canvas.drawCircle(radius + mBorderWidth, radius + mBorderWidth, (radius + mBorderWidth), mPaintBorder);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(radius + mBorderWidth, radius + mBorderWidth, radius, paint);

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
