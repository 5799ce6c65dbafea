/*
 * Feeds a RecyclerView of products in either a list layout (show equals "Linear") or a grid
 * layout, with a progress footer for null list entries and endless loading as the user nears the
 * end. On attach it installs a scroll listener; once isLoading is false, the listener asks the
 * owning object for more data through processedResult(null, "loadMore") and sets isLoading back to
 * true. The owner calls setLoading(false) after appending results. Each bind fills in the name by
 * language, the cart state, the image, the rating and the discounted price. Row taps open
 * ProductDetails, while cart button taps go back to the owner through sendCallBack.
 */
package cl.altaro.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.AdapterListener;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.List;

public class NewProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterListener {

    private List<ProductGeneral> filteredItemList;
    /**
     * The owner of the adapter. It is cast to ProcessedResult for callbacks and passed to
     * GeneralFunction.getActivity for a Context, so it must serve both uses.
     */
    private Object object;
    /**
     * Starts true, so no load-more request fires until setLoading(false) is called.
     */
    private boolean isLoading = true;
    private Filter filter;
    /**
     * Compared against "Linear" when binding and creating holders, and against "Grid" inside
     * ProductHolder; it decides which row layout and which cart views are used.
     */
    private String show;
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener;

    public NewProductAdapter( List<ProductGeneral> filteredItemList, Object object, String  show) {
        this.filteredItemList = filteredItemList;
        this.object = object;
        this.show=show;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Both listeners apply the same rule: request more when the total item count is within the
        // threshold constant of the last visible position. For example, with 20 items and last
        // visible position 17, a request fires when the threshold is at least 3.
        recyclerViewOnScrollListener = (recyclerView.getLayoutManager() instanceof LinearLayoutManager) ?
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager LayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = LayoutManager.getItemCount();
                        int lastVisibleItem = LayoutManager.findLastVisibleItemPosition();
                        if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                            if (null != object)
                                ((ProcessedResult) object).processedResult(null, "loadMore");
                            // Set straight away so that further scroll events don't repeat the
                            // request while the owner is loading.
                            isLoading = true;
                        }
                    }
                }
                :
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        GridLayoutManager GridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = GridLayoutManager.getItemCount();
                        int lastVisibleItem = GridLayoutManager.findLastVisibleItemPosition();
                        if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                            if (null != object)
                                ((ProcessedResult) object).processedResult(null, "loadMore");
                            isLoading = true;
                        }
                    }
                };
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes the same listener that was added on attach, so a detached RecyclerView no longer
        // triggers loads.
        recyclerView.removeOnScrollListener(recyclerViewOnScrollListener);
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (filteredItemList == null || filteredItemList.size() == 0)
            return;

        // Progress footer rows, whose entries are null, have no product views, so binding stops
        // here for them.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() != getItemViewType(holder.getAdapterPosition()))
            return;

        ProductHolder item = (ProductHolder) holder;
        final ProductGeneral product = filteredItemList.get(holder.getAdapterPosition());
        // The name follows the profile's language type: the Arabic name when it matches
        // LanguageType.ARABIC, otherwise the default name.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            item.b.setText(filteredItemList.get(holder.getAdapterPosition()).getArbicName());
        } else {
            item.b.setText(filteredItemList.get(holder.getAdapterPosition()).getName());
        }
        item.c.setPaintFlags(item.c.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Context context = GeneralFunction.getActivity(object);
        // In the list layout the cart state shows as g's image drawable; in the grid layout it
        // shows as h's label and g's background.
        if(show.equals("Linear")) {
            // For guest users, the product's id is matched against every cart entry returned by
            // GeneralFunction.getItemFromCart; for other users, the product's getAdded or
            // getIsCart flags decide.
            if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                List<CartItem> carts = GeneralFunction.getItemFromCart();
                if (carts != null) {
                    boolean ischeck = false;
                    for (int i = 0; i < carts.size(); i++) {
                        if (filteredItemList.get(holder.getAdapterPosition()).getId().equals(carts.get(i).getProductId())) {
                            ischeck = true;
                        }
                    }
                    if (ischeck) {
                        item.g.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                    } else {
                        item.g.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                    }
                }
            } else {

                if (product.getAdded() || product.getIsCart()) {
                    item.g.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                } else {
                    item.g.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                }

            }
        }else {
            if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                List<CartItem> carts = GeneralFunction.getItemFromCart();
                if (carts != null) {
                    boolean ischeck = false;
                    for (int i = 0; i < carts.size(); i++) {
                        if (filteredItemList.get(holder.getAdapterPosition()).getId().equals(carts.get(i).getProductId())) {
                            ischeck = true;
                        }
                    }
                    // With no match the add label and background are restored.
                    if (ischeck) {
                        item.h.setText(context.getString(R.string.delete_product));
                        item.g.setBackground(context.getResources().getDrawable(R.drawable.delete_cart));
                    } else {
                        item.h.setText(context.getString(R.string.text_add_to_cart));
                        item.g.setBackground(context.getResources().getDrawable(R.drawable.add_carts));
                    }
                }
            } else {

                if (product.getIsCart() || product.getAdded()) {
                    item.h.setText(context.getString(R.string.delete_product));
                    item.g.setBackground(context.getResources().getDrawable(R.drawable.delete_cart));
                }else{
                    item.h.setText(context.getString(R.string.text_add_to_cart));
                    item.g.setBackground(context.getResources().getDrawable(R.drawable.add_carts));
                }


            }

        }
        // Falls back from img1 to img2 to img3 when the earlier one is null or empty.
        String prodcutUrl = product.getImageUrls().getImg1();

        if (prodcutUrl == null || prodcutUrl.isEmpty()) {
            prodcutUrl = product.getImageUrls().getImg2();
        }
        if (prodcutUrl == null || prodcutUrl.isEmpty()) {
            prodcutUrl = product.getImageUrls().getImg3();
        }


        // A URL of two characters or fewer after trimming loads nothing, so the view shows
        // the placeholder.
        if (prodcutUrl != null && prodcutUrl.trim().length() > 2) {
            // Glide shows the placeholder while loading and again if the load fails.
            GlideApp
                    .with(context)
                    .load(prodcutUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(item.f);
        } else {
            // Clearing first cancels any load still pending for a recycled view, so an older image
            // can't replace the placeholder.
            GlideApp.with(context).clear(item.f);
            item.f.setImageResource(R.drawable.placeholder);
        }


        // A rate value of exactly zero hides the rating bar and the count; INVISIBLE keeps their
        // space in the row.
        if (product.getRateValue() == 0) {
            item.i.setVisibility(View.INVISIBLE);
            item.e.setVisibility(View.INVISIBLE);

        } else {
            item.i.setVisibility(View.VISIBLE);
            item.e.setVisibility(View.VISIBLE);
            item.i.setRating(product.getRateValue());
            item.e.setText("(" + product.getRateCount() + ")");
        }
        // The listener captures this bind's product, and a tap opens ProductDetails with the
        // product's id under the "msg" key.
        item.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", product.getId());
                Intents.nextActivity(ProductDetails.class, context, bundle);
            }
        });
        Log.e("cat Price", "" + product.getPrice());
        // With no discount, c is blanked and d shows the plain price. Otherwise d shows the
        // reduced price and c shows the original price. A getIsValue() of 1 subtracts a fixed
        // amount: price 100 with discount 15 gives 85. Any other value treats the discount as a
        // percent, giving 100 - 100 * 15 / 100.0 = 85.
        if (product.getDiscount() == null) {
            item.c.setText(" ");
            item.d.setText(GeneralFunction.formatDecimal((product.getPrice())));
            item.d.append(" ");
            item.d.append(context.getString(R.string.s_dollar_s));
        } else {
            if (product.getDiscount().getIsValue() == 1) {
                item.d.setText(GeneralFunction.formatDecimal((product.getPrice()) - (product.getDiscount().getDiscount())));
            } else {
                item.d.setText(GeneralFunction.formatDecimal((product.getPrice()) - ((product.getPrice()) * (product.getDiscount().getDiscount() / 100.0f))));
            }
            item.d.append(" ");
            item.d.append(context.getString(R.string.s_dollar_s));
            item.c.setText(GeneralFunction.formatDecimal((product.getPrice())));
            item.c.append(" ");
            item.c.append(context.getString(R.string.s_dollar_s));
        }
        item.c.setPaintFlags(item.c.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        // The count includes footer entries too, since they are null items in the same list.
        return filteredItemList == null ? 0 : filteredItemList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type from getItemViewType picks the footer layout; any other type gets the list
        // or grid product row, depending on show.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            holder = new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));
        } else {   if(show.equals("Linear")) {
            holder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_new_product, parent, false));
        }else {
                holder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_grid_product, parent, false));
        }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null entry at the position is rendered as the progress footer.
        return (filteredItemList.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }


    /**
     * Called by the owner: false re-enables load-more requests, and true blocks them.
     */
    public void setLoading(boolean b) {
        this.isLoading = b;
    }


    /**
     * Does nothing on an empty list. Otherwise object must implement ProcessedResult, since it is
     * cast without a check.
     */
    private void sendCallBack(int pos, String type) {
        if (filteredItemList.size() == 0)
            return;
        ((ProcessedResult) object).processedResult(pos, type);
    }

    @Override
    public void update(ProductGeneral note) {
        // The note must already be in the list, as judged by equals. Its slot is replaced in place
        // and only that row is redrawn.
        int index = filteredItemList.indexOf(note);
        filteredItemList.set(index, note);
        notifyItemChanged(index);
    }



    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next bind.
     */
    public void updateAdapter(List<ProductGeneral> noteList) {
        this.filteredItemList = noteList;
        notifyDataSetChanged();
    }

    /**
     * Behaves exactly like updateAdapter.
     */
    public void updateSearchList(List<ProductGeneral> noteList) {
        this.filteredItemList = noteList;
        notifyDataSetChanged();
    }

    /**
     * Caches each row's child views once per holder and handles clicks on the cart views.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView b, c, e, d;
        RatingBar i;
        Button h;
        ImageView f, g;
        RelativeLayout a;

        ProductHolder(View itemView) {
            super(itemView);
            b = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productName);
            c = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productTotalPrice);
            // btnAddCart is looked up only for the grid layout, so h stays null in list rows;
            // onBindViewHolder uses h only when show is not "Linear".
            if(show.equals("Grid")) {

                h = GeneralFunction.findViewByIdAndCast(itemView, R.id.btnAddCart);
                h.setOnClickListener(this);
            }
            d = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productDiscount);
            i = GeneralFunction.findViewByIdAndCast(itemView, R.id.ratingBar);
            f = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_product);
            e = GeneralFunction.findViewByIdAndCast(itemView, R.id.number_rate);

            g = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_addToCart);
            g.setOnClickListener(this);
            a = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_root);
        }

        @Override
        public void onClick(View v) {
            // A negative adapter position means the holder is no longer bound to an item, so the
            // click is dropped.
            if (getAdapterPosition() < 0)
                return;
            int id = v.getId();
            // Both cart views report the same type string, "603", together with the row's layout
            // position, and the owner decides what to do with it.
            switch (id) {
                case R.id.btnAddCart:
                case R.id.lrp_img_addToCart:
                    sendCallBack(getLayoutPosition(), "603");
                    break;
                case R.id.lrp_tv_productMinus:
                    sendCallBack(getLayoutPosition(), "602");
                    break;
                case R.id.lrp_tv_productPlus:
                    sendCallBack(getLayoutPosition(), "601");
                    break;
            }
        }
    }

}
