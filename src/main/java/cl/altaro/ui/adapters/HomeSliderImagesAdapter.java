/*
 * Supplies banner pages to a ViewPager, loading each banner's original image URL through Glide.
 * Tapping a banner that has a product id opens the product details screen. Each page's root view
 * serves as its key object, so instantiateItem, isViewFromObject and destroyItem all work on that
 * same view.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.altaro.R;
import cl.altaro.modals.Banners;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.List;

@SuppressWarnings("All")
public class HomeSliderImagesAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Holds the list reference passed to the constructor without copying, so clear() also empties
     * the caller's list.
     */
    List<Banners.Datum> banners;

    public HomeSliderImagesAdapter(Context mContext, List<Banners.Datum> bannerses) {
        this.mContext = mContext;
        banners = bannerses;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Empties the banner list in place and tells the pager to refresh, which leaves zero pages.
     */
    public void clear() {
        if (banners != null) {
            banners.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The key returned by instantiateItem is the page view itself, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated without a parent because it is added to the container by hand
        // below.
        View v = inflater.inflate(R.layout.tutorial_item, null);

        ImageView image = v.findViewById(R.id.ris_img_slide);

        // A banner with no image gets the placeholder.
        if (this.banners.get(position).getImage() != null) {
            String imgUrlOne = this.banners.get(position).getImage().getOriginal();
            // URLs of two characters or fewer after trimming load nothing, and the view keeps its
            // inflated content.
            if (imgUrlOne != null && imgUrlOne.trim().length() > 2) {
                GlideApp.with(mContext).load(imgUrlOne)
                        .placeholder(R.drawable.placeholder)
                        .into(image);
            }
        } else {
            image.setImageResource(R.drawable.placeholder);
        }

        // The banner is read again at click time, and the click does nothing when the product id
        // is null. Otherwise the id is passed to ProductDetails under the key "msg".
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeSliderImagesAdapter.this.banners.get(position).getProductId() != null) {
                    Bundle b = new Bundle();
                    b.putString("msg", HomeSliderImagesAdapter.this.banners.get(position).getProductId());
                    Intents.nextActivity(ProductDetails.class, mContext, b);
                }
            }
        });


        // The page is added to the container before it is returned as the key, as PagerAdapter
        // expects.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((ViewGroup) object);
    }
}
