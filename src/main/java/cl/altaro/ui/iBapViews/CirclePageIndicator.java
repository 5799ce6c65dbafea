/*
 * Keeps a row of circles in step with a ViewPager by registering itself as that pager's
 * page-change listener once setViewPager binds it. The page count is read from the pager's adapter
 * each time the view measures or draws, so notifyDataSetChanged only needs to remeasure and redraw
 * after the adapter changes. Selection records the page before forwarding the event; scroll and
 * state events go straight through.
 */
package cl.altaro.ui.iBapViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the bound ViewPager, centred in the view; the current page's circle is
 * filled and the others are rings. Page events are passed on to the listener set on it.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int COLOR = 0xFF757575;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Circles are 4dp in radius with a stroke a third of that: at density 2 that is 8px and
        // about 2.67px.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(COLOR);
        paint.setStrokeWidth(radius / 3);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager is a no-op; an old pager has this view removed as listener
        // before the new one is hooked, and a null pager would throw at addOnPageChangeListener.
        if (viewPager == view)
            return;
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a bound pager, since viewPager stays null until setViewPager runs.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }

    private int pageCount() {
        // No pager or no adapter counts as zero pages, so the view measures to padding plus one
        // stroke and draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Circles are spaced three radii apart, centre to centre.
        int count = pageCount();
        // Three pages at radius 8 and stroke 2.67 give 48 + 16 + 2.67, cut to 66px, plus padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * radius + paint.getStrokeWidth())
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0)
            return;
        float step = 3 * radius;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row: content 100px wide, three pages and step 24 put the first centre 26px
        // in, the others at 50 and 74.
        float startX = getPaddingLeft() + (contentWidth - (count - 1) * step) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * step, cy, radius, paint);
        }
    }
}
