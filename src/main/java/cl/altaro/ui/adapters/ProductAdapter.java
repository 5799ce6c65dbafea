/*
 * Shows products in a RecyclerView that can be filtered by name, with null entries as progress
 * footer rows and scroll-driven load-more. itemList is the full list that filtering searches, and
 * filteredItemList holds the rows shown; both start as the same object. The host object is cast to
 * ProcessedResult for callbacks: "loadMore" near the end of the list, "603" on the cart icon and
 * "609" with the new list after filtering. A search-fragment host receives the product on a cart
 * tap, and other hosts receive its position. Tapping a row opens ProductDetails with the product
 * id.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.AdapterListener;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.ui.fragments.ProductSearchFragment;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, AdapterListener {
    /**
     * The host object is cast to ProcessedResult whenever a callback fires. It is also passed to
     * GeneralFunction.getActivity to get the Context used for images, drawables and navigation.
     */
    private Object object;
    private List<ProductGeneral> itemList;
    private List<ProductGeneral> filteredItemList;
    private Filter filter;
    /**
     * Starts true, so no load-more request fires until setLoading(false). The scroll listener sets
     * it back to true after each request, which allows one pending request at a time.
     */
    private boolean isLoading = true;


    /**
     * Both fields point to the same list object until a filter or an update call replaces
     * filteredItemList.
     */
    public ProductAdapter(List<ProductGeneral> itemList, Object object) {
        this.filteredItemList = itemList;
        this.itemList = this.filteredItemList;
        this.object = object;
    }

    /**
     * Returns early when no rows are shown, so an empty list never triggers a get().
     */
    private void sendCallBack(int pos, String action) {
            if(filteredItemList.size() == 0) return;
        if (object instanceof ProductSearchFragment)
            ((ProcessedResult) object).processedResult(filteredItemList.get(pos), action);
        else
            ((ProcessedResult) object).processedResult(pos, action);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MangaNameFilter();
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as zero rows, which can happen if a filter or update supplies
        // null.
        return filteredItemList == null ? 0 : filteredItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return filteredItemList.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Casting is safe because the listener is added only when the layout manager
                    // is linear. Reading it on each event picks up the current manager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Fires once the last visible row is within the threshold of the end. For
                    // example, if the threshold were 5, a list of 20 rows would trigger it at
                    // visible row 15.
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


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // With no shown rows, binding is skipped entirely.
        if (filteredItemList == null || filteredItemList.size() == 0)
            return;
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;
            final ProductGeneral temp = filteredItemList.get(position);

            // Uses the Arabic name when the stored profile's language is Arabic; this needs a
            // loaded profile.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                productHolder.productName.setText(temp.getArbicName());
            else
                productHolder.productName.setText(temp.getName());

            final Context context = GeneralFunction.getActivity(object);

            // Products already added show the remove-from-cart icon. Others get a state selector
            // built from the two add-to-cart drawables.
            if (temp.getAdded()) {
                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
            } else {
                productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
            }
            String imgUrl = temp.getImageUrls().getImg1();

            // An image is loaded only when the URL has more than two characters after trimming.
            // Otherwise productImage keeps what it already showed.
            if (imgUrl != null && imgUrl.trim().length() > 2)
                GlideApp.with(context).
                        asBitmap().
                        load(imgUrl).
                        dontAnimate().
                        fitCenter().
                        placeholder(R.drawable.placeholder).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The bitmap is set by hand because the load targets a
                                // SimpleTarget rather than the ImageView.
                                productHolder.productImage.setImageBitmap(resource);
                            }
                        });

            // A new listener is built on every bind and captures this row's product and context,
            // so a recycled row always opens the product it currently shows.
            productHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", temp.getId());
                    Intents.nextActivity(ProductDetails.class, context, bundle);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType)
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));
        return new ProductHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_row_new_product, parent, false));
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void update(ProductGeneral objectProduct) {
        // Finds the row with indexOf, which relies on ProductGeneral's equals. It swaps the object
        // in place and redraws only that row.
        int pos = filteredItemList.indexOf(objectProduct);
        filteredItemList.set(pos, objectProduct);
        notifyItemChanged(pos);
    }


    public void updateAdapter(List<ProductGeneral> objects) {
        // Replaces only the shown list. itemList is left alone, so later filtering still searches
        // the original full list.
        filteredItemList = objects;
        notifyDataSetChanged();
    }

    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName;
        ImageView productImage;
        ImageView addToCartImage;
        RelativeLayout rootLayout;

        ProductHolder(View view) {
            super(view);
            productName = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productName);
            productImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_img_product);
            addToCartImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_img_addToCart);
            // Only the cart icon uses this holder's listener; row taps are wired in
            // onBindViewHolder.
            addToCartImage.setOnClickListener(this);
            rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_root);

            // Gives this inner layout a bordered drawable with rounded corners.
            LinearLayout ll1 = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_lin_mqp);
            Drawable drawable = DrawableState.createBorderCornerDrawable(GeneralFunction.getActivity(view));
            DrawableState.setbackground(ll1, drawable);

        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() < 0) return;
            if (R.id.lrp_img_addToCart == v.getId()) {

                sendCallBack(getLayoutPosition(), "603");
            }
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so only publishResults touches adapter state.
     */
    private class MangaNameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            // An empty query returns the full itemList. A non-empty one keeps items whose getName,
            // lowercased, contains the lowercased query, skipping null footer entries; for example
            // "PARA" matches "Paracetamol". Matching always uses getName, even when Arabic names
            // are displayed.
            if (!GeneralFunction.isEmpty(query.toString())) {

                List<ProductGeneral> filtersList = new ArrayList<>();

                String filterPattern = query.toString().toLowerCase();

                for (ProductGeneral temp : itemList) {
                    if (temp != null && temp.getName().toLowerCase().contains(filterPattern))
                        filtersList.add(temp);
                }

                results.count = filtersList.size();
                results.values = filtersList;

            } else {

                // Returns itemList itself, so after clearing the query the shown list is the
                // source list object again.
                results.count = itemList.size();
                results.values = itemList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // All old rows are reported as removed and all new rows as inserted, with no diff
            // between them. The host then receives the new list with "609".
            notifyItemRangeRemoved(0, filteredItemList.size());

            //noinspection unchecked
            filteredItemList = (List<ProductGeneral>) results.values;

            notifyItemRangeInserted(0, filteredItemList.size());
            ((ProcessedResult) object).processedResult(filteredItemList, "609");
        }
    }

    /**
     * Behaves the same as updateAdapter: it replaces only the shown list and redraws every row.
     */
    public void updateSearchList(List<ProductGeneral> objects) {
        filteredItemList = objects;
        notifyDataSetChanged();
    }
}
