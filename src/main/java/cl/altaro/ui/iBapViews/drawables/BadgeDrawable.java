/*
 * Draws a round count badge: a filled circle with the count text centred on it. The badge stays
 * blank until setCount stores a text, turns drawing on and calls invalidateSelf to request a
 * redraw. draw sizes the circle from the larger side of the bounds. When the text has more than
 * two characters, it uses a slightly larger circle and shows "99+". Alpha and colour filters are
 * ignored.
 */
package cl.altaro.ui.iBapViews.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cl.altaro.R;

public class BadgeDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mBadgePaint1;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";

    /**
     * Stays false until setCount runs, so nothing is drawn before a count is set.
     */
    private boolean mWillDraw;

    public BadgeDrawable(Context context) {

        float mTextSize = context.getResources().getDimension(R.dimen.dimen_badget_text_size);
        mBadgePaint = new Paint();
        // Both circle paints get the same colour here; mBadgePaint1 is drawn first, as the outer
        // circle.
        mBadgePaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.color_13beaf));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);


        mBadgePaint1 = new Paint();
        mBadgePaint1.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.color_13beaf));
        mBadgePaint1.setAntiAlias(true);
        mBadgePaint1.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        // The text size is in pixels from dimen_badget_text_size. Centre alignment makes the x
        // passed to drawText the middle of the text.
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the larger side: 40x40 bounds give radius 10 and centre (10,
        // 3). Only the size of the bounds is used, so the circle sits relative to the canvas
        // origin rather than bounds.left/top, and it is moved 7 px up.
        float radius = (Math.max(width, height) / 2) / 2;
        float centerX = radius;
        float centerY = radius - 7;
        if (mCount.length() <= 2) {
            // Draw badge for up to two characters
            canvas.drawCircle(centerX, centerY, (int) (radius + (7.5)), mBadgePaint1);
            // With radius 10, the outer circle is (int) 17.5 = 17 and the inner circle is (int)
            // 15.5 = 15.
            canvas.drawCircle(centerX, centerY, (int) (radius + (5.5)), mBadgePaint);
        } else {
            // Draw a slightly larger badge for longer counts
            canvas.drawCircle(centerX, centerY, (int) (radius + (8.5)), mBadgePaint1);
            // With the same radius 10, longer text gets circles of 18 and 16.
            canvas.drawCircle(centerX, centerY, (int) (radius + (6.5)), mBadgePaint);

        }

        // Measures mCount even when "99+" is drawn, so mCount must not be null here.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText takes the baseline as y, so adding half the text height centres the glyphs
        // vertically on centerY.
        float textY = centerY + (textHeight / 2f);

        canvas.drawText(mCount.length() > 2 ? "99+" : mCount, centerX, textY, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do Nothing
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setCount(String mCount) {
        // The string must be non-null. An empty string still turns drawing on and shows an empty
        // badge.
        this.mCount = mCount;
        mWillDraw = true;
        invalidateSelf();
    }
}
