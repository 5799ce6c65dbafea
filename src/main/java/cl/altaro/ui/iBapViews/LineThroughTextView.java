/*
 * Draws one line of text centred in the view, with a horizontal rule on each side of it running
 * out to the left and right padding. Styled attributes are read once in bootstrap into the fields
 * that onDraw and onMeasure use. The public setters later change those fields and ask for a redraw
 * or a new layout. When the text is null or empty, the view measures to zero by zero and draws
 * nothing.
 */
package cl.altaro.ui.iBapViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import cl.altaro.R;

public class LineThroughTextView extends View {

    private boolean      isLeft;
    private boolean      isRight;
    private int          lineColor;
    private int          lineHeight;
    /**
     * Shared by the text and both rules; onDraw switches its colour between textColor and
     * lineColor on each pass, and bootstrap sets its typeface once.
     */
    private Paint        mTextPaint;
    private String       text;
    private int          textColor;
    /**
     * Gap in pixels left between each end of the text and the nearest rule.
     */
    private int          textPadding;
    /**
     * Passed as is to Paint.setTextSize, so it counts as pixels; onMeasure also uses it as the
     * content height.
     */
    private float        textSize;

    /**
     * Chains to the two-argument constructor with null attributes, so every field takes its
     * default in bootstrap.
     */
    public LineThroughTextView(Context context) {
        this(context, null);
    }

    public LineThroughTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bootstrap(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public LineThroughTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bootstrap(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public LineThroughTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bootstrap(context, attrs, defStyleAttr, defStyleRes);
    }

    private void bootstrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every value is copied into a field or local before the array is recycled, because it
        // cannot be read after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineThroughTextView, defStyleAttr, defStyleRes);
        text = typedArray.getString(R.styleable.LineThroughTextView_text);
        textColor = typedArray.getColor(R.styleable.LineThroughTextView_textColor, 0xff000000);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The fallback divides 16sp in pixels by the density: at density 2.0 and font scale 1,
        // 16sp is 32px, so the default becomes 16, which Paint then treats as 16 pixels.
        textSize = typedArray.getDimension(R.styleable.LineThroughTextView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics) /
                displayMetrics.density);
        textPadding = typedArray.getDimensionPixelSize(R.styleable.LineThroughTextView_textPadding, 0);
        // A height of 1 gives half-heights of 0.5, so the rule spans one pixel around centerY.
        lineHeight = typedArray.getDimensionPixelSize(R.styleable.LineThroughTextView_lineHeight, 1);
        lineColor = typedArray.getColor(R.styleable.LineThroughTextView_lineColor, 0xFF444444);
        String font = typedArray.getString(R.styleable.LineThroughTextView_font);
        isLeft = typedArray.getBoolean(R.styleable.LineThroughTextView_left, false);
        isRight = typedArray.getBoolean(R.styleable.LineThroughTextView_right, false);
        typedArray.recycle();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The font attribute, when present, is passed straight to the asset loader as an asset
        // path.
        if (font != null) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), font);
            mTextPaint.setTypeface(face);
        }
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextPadding() {
        return textPadding;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            canvas.save();
            mTextPaint.setTextSize(textSize);
            mTextPaint.setColor(textColor);
            float textWidth = mTextPaint.measureText(text);
            // Centres horizontally: in a 200px wide view with text measuring 80px, the text starts
            // at x = 60.
            int txtStartX = (int) ((getWidth() - textWidth) / 2.0f);
            // Ascent is negative and descent positive, so subtracting their sum centres the glyph
            // box; with height 40, ascent -12 and descent 4, the baseline is (40 - (-8)) / 2 = 24.
            int txtBaseLineY = (int) ((getHeight() - (mTextPaint.descent() + mTextPaint.ascent())) / 2.0f);
            canvas.drawText(text, txtStartX, txtBaseLineY, mTextPaint);
            // The rules reuse the text paint, so its colour is switched here and set back to
            // textColor at the start of the next draw.
            mTextPaint.setColor(lineColor);
            int centerY = getHeight() / 2;
            // Lines on both sides of the centred text
            canvas.drawRect(getPaddingLeft(), centerY - lineHeight / 2f, txtStartX - textPadding, centerY + lineHeight / 2f, mTextPaint);
            // Continuing the example, with textPadding 8 the left rule ends at x = 52 and the
            // right rule starts at 60 + 80 + 8 = 148.
            canvas.drawRect(txtStartX + textWidth + textPadding, centerY - lineHeight / 2f, getWidth() - getPaddingRight(), centerY + lineHeight / 2f, mTextPaint);

            canvas.restore();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent spec's size whatever its mode. Empty text collapses the
        // view to 0x0, which is why setText requests a new layout.
        if (TextUtils.isEmpty(text))
            setMeasuredDimension(0, 0);
        else {
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            // Uses textSize as the text height, so textSize 16 with 4px top and bottom padding
            // asks for 24 before resolveSize applies the parent's limits.
            int h = (int) (textSize + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * Only redraws, since the rule thickness plays no part in measurement.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    /**
     * Going between empty and non-empty text changes the measured size to or from 0x0, so a layout
     * pass is needed as well as a redraw.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        invalidate();
    }

    /**
     * Size and text changes need a new layout, because onMeasure depends on textSize and text; the
     * other setters only redraw.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        requestLayout();
    }
}
