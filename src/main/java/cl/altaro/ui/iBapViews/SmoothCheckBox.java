/*
 * Draws one row of a vertical timeline: grey line pieces above and below a circle whose look
 * follows one of three states. getTimeLineViewType turns a row's position and the list size into
 * the line type initLine takes; setChecked, setProgress and setPending each store their state with
 * its colour and redraw. The view asks for 24dp square.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cl.altaro.controllers.constants.EnumNumericConstants.LineType;

/**
 * Round timeline marker: a circle on a vertical line that joins the rows above and below. Checked
 * is a filled circle with a tick, progress a ring around a dot, pending an empty ring, each in the
 * colour given. The first row has no line above, the last none below.
 */
public class SmoothCheckBox extends View {

    private static final int PENDING = 0;
    private static final int PROGRESS = 1;
    private static final int CHECKED = 2;
    private static final int LINE_COLOR = 0xFFD8D8D8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final float density;
    /**
     * Until set, a row has line on both sides and is a pending grey ring.
     */
    private int lineType = LineType.NORMAL.getCode();
    private int state = PENDING;
    private int color = Color.GRAY;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * The LineType code of a row: the line is cut above the first row and below the last one.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        // A one-row list is tested first, so its only row loses both lines; with three rows,
        // positions 0, 1 and 2 give BEGIN, NORMAL and END.
        if (totalSize == 1)
            return LineType.ONLYONE.getCode();
        if (position == 0)
            return LineType.BEGIN.getCode();
        if (position == totalSize - 1)
            return LineType.END.getCode();
        return LineType.NORMAL.getCode();
    }

    public void initLine(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setChecked(int color) {
        setState(CHECKED, color);
    }

    public void setProgress(int color) {
        setState(PROGRESS, color);
    }

    public void setPending(int color) {
        setState(PENDING, color);
    }

    private void setState(int state, int color) {
        this.state = state;
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At 24dp and density 2 the view is 48px, so radius is min(24, 24) - 4 = 20px, keeping the
        // stroke inside the view.
        float radius = Math.min(Math.min(cx, cy), 12 * density) - stroke;
        if (radius <= 0)
            return;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(LINE_COLOR);
        boolean first = lineType == LineType.BEGIN.getCode() || lineType == LineType.ONLYONE.getCode();
        boolean last = lineType == LineType.END.getCode() || lineType == LineType.ONLYONE.getCode();
        // Lines stop one stroke short of the circle; at 48px that end is 24 - 20 - 4 = 0, so they
        // show only when the view is taller than it asks for.
        if (!first)
            canvas.drawLine(cx, 0, cx, cy - radius - stroke, paint);
        if (!last)
            canvas.drawLine(cx, cy + radius + stroke, cx, getHeight(), paint);

        paint.setColor(color);
        if (state == CHECKED) {
            paint.setStyle(Paint.Style.FILL);
            // Growing the fill by half a stroke makes it reach the ring's outer edge, so checked
            // and unchecked circles match in size.
            canvas.drawCircle(cx, cy, radius + stroke / 2, paint);
            tick.reset();
            // Tick points scale with radius; it is stroked in white over the fill with the same
            // 2dp width.
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
            if (state == PROGRESS) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius * 0.45f, paint);
            }
        }
    }
}
