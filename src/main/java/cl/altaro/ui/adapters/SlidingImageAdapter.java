/*
 * Supplies ViewPager pages that each show one image from a list whose items are either URL strings
 * or drawable resource ids, and loads them with Glide. Each page is inflated when the pager asks
 * for it, added to the container and returned as its own key. isViewFromObject matches pages by
 * equality, and destroyItem removes that same view. A tap on an image goes to the optional
 * ProcessedResult callback, and no pager state is saved.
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
import cl.altaro.ui.activites.TutorialScreenActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import com.bumptech.glide.Glide;

import java.util.List;

public class SlidingImageAdapter extends PagerAdapter {


    /**
     * Items must be String URLs or Integer drawable ids, because instantiateItem casts every
     * non-String item to Integer.
     */
    private List<?> images;
    /**
     * The one-argument constructor leaves this null, and image taps then do nothing.
     */
    private ProcessedResult processedResult;


    public SlidingImageAdapter(List<?> images) {
        this.images = images;
    }

    public SlidingImageAdapter(List<String> images, ProcessedResult processedResult) {
        this.images = images;
        this.processedResult = processedResult;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        // attachToRoot is false because the page is added to the container further down, at index
        // 0.
        View imageLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.row_image_slider, view, false);

        ImageView imageView = GeneralFunction.findViewByIdAndCast(imageLayout, R.id.ris_img_slide);
        Activity currentActivity = GeneralFunction.getActivity(view);
        // The tutorial screen crops the image to fill the view, and every other host fits the
        // whole image inside it.
        if (currentActivity != null && currentActivity instanceof TutorialScreenActivity) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processedResult != null)
                    processedResult.processedResult(null, "msg");
            }
        });

        // Items are either image URLs or drawable resource ids
        if (images.get(position) instanceof String) {
            String url = (String) images.get(position);
            // An empty URL skips loading, so the page shows no picture and no placeholder.
            if (!GeneralFunction.isEmpty(url)) {
                GlideApp.with(view.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
            }


        } else {
            // Unboxing to int gives the drawable id that Glide loads directly.
            int resource = (Integer) images.get(position);
            Glide.with(view.getContext()).load(resource).into(imageView);
        }


        view.addView(imageLayout, 0);

        // The inflated layout is the key that the pager later passes back to isViewFromObject and
        // destroyItem.
        return imageLayout;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * Returning null saves no adapter state, which matches restoreState ignoring what it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
