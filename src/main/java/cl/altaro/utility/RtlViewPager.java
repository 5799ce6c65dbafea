package cl.altaro.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose first page is on the right in a right-to-left layout, with the next page coming
 * in from the left. The pager is mirrored and each page mirrored back, so positions, tabs and the
 * adapter's fragment tags stay the same as in a left-to-right layout.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        this(context, null);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean rtlSupported = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
        if (rtlSupported && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            setScaleX(-1f);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setScaleX(getScaleX());
    }
}
