/*
 * Shows a grid of products with a progress footer, name filtering, endless scrolling and tap
 * callbacks. The displayed list, filteredItemList, starts as the same list as itemList. Filtering
 * and the update methods replace only the displayed list, while itemList stays the source the
 * filter searches. All events go out through the host object, which must implement
 * ProcessedResult: taps carry a code string, and scrolling near the end sends "loadMore". Loading
 * starts as true, so no "loadMore" is sent until the host calls setLoading(false).
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.AdapterListener;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.ui.fragments.ProductSearchFragment;
import cl.altaro.ui.iBapViews.SimpleRatingBar;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class GridProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, AdapterListener {


    /**
     * Full list that filtering searches; it is set once in the constructor.
     */
    private List<ProductGeneral> itemList;
    private Filter filter;
    /**
     * List actually displayed and counted; a null entry in it is drawn as the progress footer.
     */
    private List<ProductGeneral> filteredItemList;
    /**
     * Gate for "loadMore". It is set true after each request so scrolling does not repeat the
     * request, and the host resets it through setLoading.
     */
    private boolean isLoading;
    /**
     * Host that is cast to ProcessedResult for callbacks and passed to GeneralFunction.getActivity
     * for a Context when binding.
     */
    private Object object;

    public GridProductAdapter(List<ProductGeneral> itemList, Object object) {
        isLoading = true;
        this.filteredItemList = itemList;
        this.itemList = itemList;
        this.object = object;
    }

    private void sendCallBack(int position, String callBackValue) {

        // When nothing is displayed, no callback is sent. Otherwise a ProductSearchFragment host
        // receives the ProductGeneral itself, and any other host receives the position as an
        // Integer.
        if (filteredItemList.size() == 0)
            return;

        ((ProcessedResult) object).processedResult(
                (object instanceof ProductSearchFragment) ? filteredItemList.get(position)
                        : position, callBackValue);
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily and reused on later calls.
        if (filter == null) {
            filter = new MangaNameFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredItemList == null ? 0 : filteredItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null entry stands for the progress footer. This looks up filteredItemList, the list
        // that is displayed.
        return (filteredItemList.get(position) == null ?
                EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS :
                EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The scroll listener is added only for LinearLayoutManager and its subclasses, such as
        // GridLayoutManager; other layout managers never trigger "loadMore".
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Requests more once the last visible index plus the threshold reaches the
                    // item count. With threshold T and 20 items, the request fires when the last
                    // visible index reaches 20 - T.
                    if (!isLoading && totalItemCount <= ((lastVisibleItem + (EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())))) {
                        if (object != null)
                            ((ProcessedResult) object).processedResult(null, "loadMore");
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // An empty or null displayed list leaves the holder unbound.
        if (filteredItemList == null || filteredItemList.size() == 0)
            return;

        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {

            final ProductHolder productHolder = (ProductHolder) holder;

            ProductGeneral productGeneral = filteredItemList.get(position);

            productHolder.productName.setText(productGeneral.getName());
            final Context activity = GeneralFunction.getActivity(object);

            // Added products show a fixed cart-done icon; others get a selector that swaps to the
            // pressed drawable while touched.
            if (productGeneral.getAdded())
                productHolder.addToCartButton.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.di_cart_done));
            else
                productHolder.addToCartButton.setImageDrawable(DrawableState.setSelector(activity, R.drawable.di_cart_add, R.drawable.di_cart_add_pressed));

            String imgUrlOne = productGeneral.getImageUrls().getImg1();

            // URLs of two characters or fewer after trimming are skipped, so the image view keeps
            // whatever it last showed.
            if (imgUrlOne != null && imgUrlOne.trim().length() > 2) {

                // Loads into the ImageView, so Glide ties the request to the view and cancels an
                // earlier one when the holder is recycled.
                GlideApp.with(activity)
                        .asBitmap()
                        .load(imgUrlOne)
                        .dontAnimate()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .into(productHolder.productImage);
            }

            // The formatted price is placed into the dollar string first, and that result is
            // inserted into the product price template.
            productHolder.totalPrice.setText(
                    String.format(activity.getString(R.string.s_product_price), activity.getString(R.string.s_dollar,
                            GeneralFunction.formatDecimal(productGeneral.getPrice()))));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns the footer holder for the progress type and a product holder for every other
        // type.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent,
                    false));
        } else {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_grid_product, parent,
                    false));
        }
    }

    /**
     * Hosts call this with false once a page has arrived, so the next scroll near the end can ask
     * for more.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Finds the existing entry by equals in the displayed list, swaps in the new object and
     * redraws only that row.
     */
    @Override
    public void update(ProductGeneral productGeneral) {
        int itemPosition = filteredItemList.indexOf(productGeneral);
        filteredItemList.set(itemPosition, productGeneral);
        notifyItemChanged(itemPosition);
    }

    private class MangaNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // An empty query restores the full itemList.
            if (!GeneralFunction.isEmpty(charSequence.toString())) {
                ArrayList<ProductGeneral> tempArrayList = new ArrayList<>();

                String value = charSequence.toString().toLowerCase();
                for (ProductGeneral pg : itemList) {
                    // Matching is a case-insensitive substring test on the name; null footer
                    // entries are skipped.
                    if (pg != null && pg.getName().toLowerCase().contains(value)) {
                        tempArrayList.add(pg);
                    }
                }
                results.count = tempArrayList.size();
                results.values = tempArrayList;
            } else {
                results.count = itemList.size();
                results.values = itemList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The old range is reported removed before the list is swapped, and the new range
            // inserted after, so counts stay consistent for the RecyclerView. The host then
            // receives the filtered list with code "609".
            notifyItemRangeRemoved(0, filteredItemList.size());
            filteredItemList = (List<ProductGeneral>) filterResults.values;
            notifyItemRangeInserted(0, filteredItemList.size());
            ((ProcessedResult) object).processedResult(filteredItemList, "609");
        }
    }

    /**
     * Replaces only the displayed list and redraws everything; itemList, which the filter
     * searches, is unchanged.
     */
    public void updateAdapter(List<ProductGeneral> filteredItemList) {
        this.filteredItemList = filteredItemList;
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as updateAdapter.
     */
    public void updateSearchList(List<ProductGeneral> filteredItemList) {
        this.filteredItemList = filteredItemList;
        notifyDataSetChanged();
    }

    @SuppressWarnings("All")
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView productName;
        TextView totalPrice;
        TextView discountPrice;
        SimpleRatingBar ratingBar;
        ImageView productImage;
        ImageView addToCartButton;

        /**
         * The whole row and the cart button share one click handler, which tells them apart by
         * view id.
         */
        ProductHolder(View itemView) {
            super(itemView);
            productName = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productName);
            totalPrice = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productTotalPrice);
            discountPrice = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productDiscount);
            ratingBar = GeneralFunction.findViewByIdAndCast(itemView, R.id.ratingBar);
            productImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_product);
            addToCartButton = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_addToCart);
            addToCartButton.setOnClickListener(this);
            GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View clickedView) {

            // A negative position means the holder is no longer bound to an item, for example
            // during removal, so the click is ignored.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            // Callback codes understood by the listener
            String callBackValue;

            // Each view id maps to the code sent to the host; ids not listed send nothing.
            switch (clickedView.getId()) {
                case R.id.lrp_root:
                    callBackValue = "604";
                    break;
                case R.id.lrp_img_addToCart:
                    callBackValue = "603";
                    break;
                case R.id.lrp_tv_productPlus:
                    callBackValue = "601";
                    break;
                case R.id.lrp_tv_productMinus:
                    callBackValue = "602";
                    break;
                default:
                    return;
            }
            sendCallBack(getLayoutPosition(), callBackValue);
        }
    }
}
