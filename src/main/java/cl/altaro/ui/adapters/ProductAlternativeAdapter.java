package cl.altaro.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows products in a grid, filters them by name and asks the owner for the next page when the
 * user scrolls near the end. Every callback casts the owner object to ProcessedResult, so the
 * owner must implement it.
 */
public class ProductAlternativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable,AdapterListener {

    private List<ProductGeneral> itemList;
    private List<ProductGeneral> filteredItemList;
    private Filter filter;
    private Object object;
    /**
     * Starts true, so no load-more request is sent until the owner calls setLoading(false).
     */
    private boolean isLoading = true;



    /**
     * @param itemList Storing the actual products
     *                 filteredItemList is used to show the products in our adapter
     */

    public ProductAlternativeAdapter(List<ProductGeneral> itemList, Object object) {
        // Both fields start as the same list, so an edit made through one is seen through the
        // other until a filter or updateAdapter replaces filteredItemList.
        this.filteredItemList = itemList;
        this.itemList = itemList;
        this.object = object;
    }

    /**
     * Creating a MangaNameFilter .
     *
     * @return MangaNameFilter
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MangaNameFilter();
        }

        return filter;
    }

    /**
     * Sends the clicked item (or its position) with the given tag to the listener.
     *
     * @param pos the position of item to want to show.
     */

    private void sendCallBack(int pos,String tag) {

        // An empty list means there is no item to hand over, so nothing is sent.
        if (filteredItemList.size() == 0){
            return;
        }

        // A ProductSearchFragment owner gets the item itself; any other owner gets only the
        // position.
        if(this.object instanceof ProductSearchFragment){
            ((ProcessedResult) object).processedResult(filteredItemList.get(pos),tag);
        }else {
            ((ProcessedResult) object).processedResult(pos,tag);
        }

    }

    /**
     * Creating a custom filter for our adapter which will show the filter products.
     */
    private class MangaNameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // Calls toString on the constraint, so a null constraint throws here.
            if (!GeneralFunction.isEmpty(constraint.toString())) {

                ArrayList<ProductGeneral> filterList = new ArrayList<>();
                // Both sides are lowercased, so the match ignores case; "Pan" matches "Spanish
                // Rice".
                constraint = constraint.toString().toLowerCase();

                for (ProductGeneral monksItem : itemList) {

                    if (monksItem != null && monksItem.getName().toLowerCase().contains(constraint)) {
                        filterList.add(monksItem);

                    }
                }

                results.count = filterList.size();
                results.values = filterList;

            } else {

                results.count = itemList.size();
                // An empty constraint returns the full list itself, not a copy.
                results.values = itemList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The old rows are reported as removed before the list is swapped, so the range uses
            // the old size; reporting after the swap would use the new size.
            notifyItemRangeRemoved(0, filteredItemList.size());
            filteredItemList = (List<ProductGeneral>) results.values;
            notifyItemRangeInserted(0, filteredItemList.size());
            ((ProcessedResult)object).processedResult(filteredItemList,"609");
        }
    }

    /**
     * Used to set the count of items. ItemCount represents the number of item to show
     *
     * @return size
     */
    @Override
    public int getItemCount() {

        return (filteredItemList == null) ? 0 : filteredItemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires once the last visible row is within the threshold of the end;
                    // isLoading is set right after so further scrolls do not request again until
                    // setLoading(false).
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (object != null) {
                            ((ProcessedResult) object).processedResult(null, "loadMore");
                        }
                        isLoading = true;
                    }

                }
            });
        }
    }

    /**
     * Associating a product to holder which is created in onCreatedViewHolder
     * Here we are effectively setting the values to our adapter.
     *
     * @param holder   ProductHolder
     * @param position position of product
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With an empty list there is nothing to bind; this also stops a get call on an empty
        // list.
        if (filteredItemList == null || filteredItemList.size() == 0) return;
        if (getItemViewType(position) == EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode()) {
                final ProductHolder productHolder = (ProductHolder) holder;

                ProductGeneral p = filteredItemList.get(position);

                productHolder.productName.setText(p.getName());
                productHolder.productDiscount.setText(p.getPrice() + " " + productHolder.itemView.getContext().getResources().getString(R.string.s_dollar_s));

                Activity activity = GeneralFunction.getActivity(this.object);


                final String url = p.getImageUrls().getImg1();
                // URLs of two characters or fewer after trimming are treated as missing, and the
                // image view is cleared to the placeholder.
                if (url != null && url.trim().length() > 2) {
                    // Loading into the image view itself lets Glide cancel the request made for an
                    // earlier row when the holder is recycled.
                    GlideApp.with((Context) activity).asBitmap()
                            .load(url)
                            .dontAnimate()
                            .fitCenter()
                            .placeholder(R.drawable.placeholder)
                            .into(productHolder.productImage);
                } else {
                    GlideApp.with((Context) activity).clear(productHolder.productImage);
                    productHolder.productImage.setImageResource(R.drawable.placeholder);
                }
        }


    }

    /**
     * Associating our xml view to product holder in which it will be inflate
     *
     * @param parent   context referance
     * @param viewType view type either normal row or progress bar
     * @return a progress footer holder or a product holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode()) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false);

            viewHolder = new VHProgress(v);

        } else {
            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_row_grid_product, parent, false);
            int height = parent.getMeasuredHeight();
            // Each row is at least a quarter of the parent's measured height, which is 0 if the
            // parent has not been measured yet.
            holder.setMinimumHeight(height / 4);
            viewHolder = new ProductHolder(holder);
        }
        return viewHolder;
    }

    /**
     * Returns the progress view type for null items, otherwise the normal view type.
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Reads filteredItemList, the shown list, so the type matches the item at the position.
        // A null entry marks the progress footer.
        return ((filteredItemList.get(position) != null) ? EnumNumericConstants.RecyclerViewType.VIEW_NORMAL : EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS).getCode();

    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void update(ProductGeneral productGeneral) {
        // indexOf uses ProductGeneral.equals; if the product is not found, the index is -1 and set
        // throws.
        int index = filteredItemList.indexOf(productGeneral);
        filteredItemList.set(index, productGeneral);
        notifyItemChanged(index);
    }

    private class ProductHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView productName, productDiscount, productTotalPrice;
        ViewGroup addToCartLayout;
        ImageView productImage;

        ProductHolder(final View itemView) {
            super(itemView);
            productName = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productName);
            productDiscount = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productDiscount);
            productTotalPrice = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productTotalPrice);
            productTotalPrice.setPaintFlags(productTotalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_product);
            addToCartLayout = GeneralFunction.findViewByIdAndCast(itemView, R.id.ly_add_to_cart);

        }

        @Override
        public void onClick(View v) {
            // A negative position means the holder is no longer bound to an item, so the click is
            // dropped.
            if (getAdapterPosition() < 0) return;

            switch (v.getId()) {

                case R.id.lrp_root:
                    sendCallBack(getLayoutPosition(), "604");

                    break;

                case R.id.lrp_img_addToCart:
                    sendCallBack(getLayoutPosition(), "603");

                    break;

            }
        }
    }

    public void updateAdapter(List<ProductGeneral> list){
        // Replaces only the shown list; itemList, which filtering searches, stays as it was.
        this.filteredItemList =list;
        notifyDataSetChanged();
    }
}
