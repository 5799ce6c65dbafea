/*
 * Pages a fixed array of drawable resource ids in a ViewPager, one image per page, loaded through
 * Glide with the activity that hosts the pager. Pages are inflated when requested, added to the
 * container and used as their own keys, and destroyItem removes them again.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;

import com.bumptech.glide.Glide;

public class TutorialAdapter extends PagerAdapter {


    private int[] images;
    private ProcessedResult processedResult;


    public TutorialAdapter(int[] images) {
        this.images = images;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // The page count is the array length, so an empty array gives no pages.
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // attachToRoot is false because the page is added explicitly at index 0 further down.
        View imageLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.tutorial_item, view, false);

        ImageView imageView = GeneralFunction.findViewByIdAndCast(imageLayout, R.id.ris_img_slide);
        Activity currentActivity = GeneralFunction.getActivity(view);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processedResult != null)
                    processedResult.processedResult(null, "msg");
            }
        });


        int res = images[position];
        Glide.with(currentActivity).load(res).into(imageView);


        view.addView(imageLayout, 0);

        // The returned layout is the object that isViewFromObject compares and destroyItem
        // removes.
        return imageLayout;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState does nothing with what it is given.
        return null;
    }
}
