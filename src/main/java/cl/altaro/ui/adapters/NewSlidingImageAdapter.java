/*
 * Pages a list of image URLs in a ViewPager, inflating one slide per position and loading its
 * image with Glide. Each slide view is both added to the container and returned as the page key,
 * which isViewFromObject matches by equality and destroyItem removes. Tapping a slide reports to
 * the optional ProcessedResult listener with a null position. Paging state is neither saved nor
 * restored.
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

public class NewSlidingImageAdapter extends PagerAdapter {
    private ProcessedResult processedResult;
    private List<String> images;
    private boolean found;
    private Integer discountValue;

    public NewSlidingImageAdapter(List<String> images, ProcessedResult processedResult, boolean found, Integer value) {
        this.images = images;
        this.found = found;
        discountValue = value;
        this.processedResult = processedResult;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getCount() {
        // One page per list entry.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.new_row_image_slider, container, false);
        ImageView imageView = GeneralFunction.findViewByIdAndCast(view, R.id.ris_img_slide);
        final ViewGroup linearLayout = GeneralFunction.findViewByIdAndCast(view, R.id.frame);
        Activity activity = GeneralFunction.getActivity(container);
        // Tutorial screens crop the image to fill the slide; any other host, including when no
        // Activity is found, fits the whole image inside.
        imageView.setScaleType(activity != null && activity instanceof TutorialScreenActivity ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener, taps do nothing. The listener gets a null position and the
                // fixed text "msg", so it cannot tell which slide was tapped.
                if (processedResult != null)
                    processedResult.processedResult(null, "msg");
            }
        });

        // Null entries fall through to the plain Glide load
        if (images.get(position) instanceof String) {
            String image = images.get(position);

            // An empty URL starts no load, leaving the image view as inflated.
            if (!GeneralFunction.isEmpty(image)) {
                GlideApp
                        .with(container.getContext())
                        .load(image)
                        .placeholder(R.drawable.placeholder)
                        .into(imageView);

            }
        } else {
            Glide.with(container.getContext())
                    .load(images.get(position))
                    .into(imageView);
        }
        // The view is added before it is returned, since the pager finds each page among the
        // container's children through isViewFromObject.
        container.addView(view, 0);
        return view;
    }
}
