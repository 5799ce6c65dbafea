/*
 * Draws solid divider lines between RecyclerView items. getItemOffsets reserves a gap of
 * mDividerHeight pixels after each item, and onDraw paints a rectangle in the divider color into
 * that gap. The orientation flag is fixed at construction and read by both methods, so the
 * reserved space and the painted bar stay on the same side: to the right of items when horizontal,
 * below them when vertical.
 */
package cl.altaro.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint mDividerPaint = new Paint();
    /**
     * Thickness in pixels, resolved once from a dimension resource; it serves as both the reserved
     * gap and the painted thickness.
     */
    private int mDividerHeight;
    private boolean isHorizontal;

    public SimpleDividerDecoration(Context context, @DimenRes int dividerHeight, @ColorRes int dividerColor, boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        mDividerPaint.setColor(GeneralFunction.getColor(context, dividerColor));
        mDividerHeight = context.getResources().getDimensionPixelSize(dividerHeight);
    }

    /**
     * Leaves isHorizontal at its default false, so the list is treated as vertical.
     */
    public SimpleDividerDecoration(Context context, @DimenRes int dividerHeight, @ColorRes int dividerColor) {
        mDividerPaint.setColor(GeneralFunction.getColor(context, dividerColor));
        mDividerHeight = context.getResources().getDimensionPixelSize(dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (isHorizontal) {
            outRect.right = mDividerHeight;
        } else {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();
        int dividerTop = parent.getPaddingTop();
        int dividerBottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        // Stops before the last attached child, so no bar is painted after it; with three visible
        // children, two bars are drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float left;
            float top;
            float right;
            float bottom;
            if (isHorizontal) {
                // The rectangle starts at the child's left edge, so it also lies under the child;
                // because onDraw paints before items are drawn, only the part in the right-side
                // gap stays visible.
                left = child.getLeft();
                top = dividerTop;
                right = child.getRight() + mDividerHeight;
                bottom = dividerBottom;

            } else {
                left = dividerLeft;
                top = child.getBottom();
                right = dividerRight;
                bottom = child.getBottom() + mDividerHeight;

            }
            canvas.drawRect(left, top, right, bottom, mDividerPaint);
        }
    }
}
