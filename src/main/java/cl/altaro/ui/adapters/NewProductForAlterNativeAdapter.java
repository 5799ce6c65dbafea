/*
 * Shows products in a RecyclerView as either list rows or grid cards, picked by the show string,
 * and turns null list entries into a loading footer. Binding a card reads one ProductGeneral to
 * set its name by profile language, its cart state, its first usable image loaded through Glide,
 * its rating and its original and discounted prices. Guest users get cart state from the local
 * cart, matched by product id, while other users get it from the product's own flags. Taps on the
 * cart icon or grid button report the adapter position to ItemClicked. The list can be swapped
 * whole or changed one item at a time.
 */
package cl.altaro.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Also serves as an AdapterListener, so callers can push a changed product back through update.
 */
public class NewProductForAlterNativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterListener {

    /**
     * Held by reference, not copied. A null list counts as zero items, and each null entry becomes
     * a progress footer row.
     */
    private List<ProductGeneral> filteredItemList;
    private boolean isLoading = true;
    private Filter filter;
    /**
     * Supplies the Context through GeneralFunction.getActivity, and must also be a ProcessedResult
     * for sendCallBack to work.
     */
    private Object object;
    /**
     * Must be non-null because equals is called on it. "Linear" picks the row layout, any other
     * value picks the grid layout, and only the exact value "Grid" looks up the add-to-cart
     * button.
     */
    private String show;

    ItemClicked itemClickListener;

    public NewProductForAlterNativeAdapter(List<ProductGeneral> filteredItemList, Object object, String show, ItemClicked itemClickListener) {
        this.filteredItemList = filteredItemList;
        this.object = object;
        this.show= show;
        this.itemClickListener=itemClickListener;
    }

    /**
     * Casts object on each call, so a ClassCastException is thrown if it is not a ProcessedResult.
     */
    private void sendCallBack(int fragmentId, String message) {
        ((ProcessedResult) object).processedResult(fragmentId, message);
    }

    @Override
    public int getItemCount() {
        return filteredItemList == null ? 0 : filteredItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The super result is discarded; the type depends only on whether the entry is null. For
        // example, [p1, p2, null] gives normal rows at positions 0 and 1 and a progress row at 2.
        super.getItemViewType(position);
        return filteredItemList.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An empty list binds nothing. Progress rows also fall through here, since VHProgress
        // needs no data.
        if (filteredItemList != null && filteredItemList.size() != 0) {
            if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
                final ProductHolder productHolder = (ProductHolder) holder;
                final ProductGeneral productGeneral = filteredItemList.get(position);
                //set product name
                if(CPApplicaiton.getProfile().getData().getLanguageType()==EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    // Used only when the profile's language code equals the ARABIC code; every
                    // other language shows the default name.
                    productHolder.productName.setText(filteredItemList.get(position).getArbicName());
                }else {
                    productHolder.productName.setText(filteredItemList.get(position).getName());
                }
                //set strike line in price
                productHolder.totalPrice.setPaintFlags(productHolder.totalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                final Context context = GeneralFunction.getActivity(object);
                if (show.equals("Linear")) {
                    // For guests, whether the product is in the cart comes from the locally stored
                    // cart, not from the product flags. If that cart is null, the icon keeps
                    // whatever the recycled holder last showed.
                    if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                        List<CartItem> singleCartProduct = GeneralFunction.getItemFromCart();
                        if (singleCartProduct != null) {
                            boolean checkAddCart = false;
                            // The scan runs over the whole cart with no break, so any match sets
                            // the flag. For example, cart ids [A, B] and product B give true.
                            for (int i = 0; i < singleCartProduct.size(); i++) {
                                String productID = filteredItemList.get(position).getId();
                                if (productID.equals(singleCartProduct.get(i).getProductId())) {
                                    checkAddCart = true;
                                }
                            }
                            if (checkAddCart) {
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                            } else {
                                // A state selector built from two drawables, so the add icon can
                                // change with the view's state.
                                productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                            }
                        }
                    } else {
                        // Signed-in users see the delete icon if either flag is true.
                        if (productGeneral.getAdded() || productGeneral.getIsCart()) {

                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                        } else {
                            productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                        }
                    }
                } else {
                    // In the grid guest path both states are set when the local cart exists. If
                    // that cart is null, the button text and icon keep whatever the recycled
                    // holder last showed.
                    if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                        List<CartItem> singleCartProduct = GeneralFunction.getItemFromCart();
                        if (singleCartProduct != null) {
                            boolean checkAddCart = false;
                            for (int i = 0; i < singleCartProduct.size(); i++) {
                                String productID = filteredItemList.get(position).getId();
                                if (productID.equals(singleCartProduct.get(i).getProductId())) {
                                    checkAddCart = true;
                                }
                            }
                            if (checkAddCart) {
                                productHolder.addCartButton.setText(context.getString(R.string.delete_product));
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_cart));
                            } else {
                                productHolder.addCartButton.setText(context.getString(R.string.text_add_to_cart));
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.add_carts));
                            }
                        }
                    } else {
                        // Same test as the list path, inverted, but here both the button text and
                        // the icon are updated.
                        if (!productGeneral.getIsCart() && !productGeneral.getAdded()) {

                            productHolder.addCartButton.setText(context.getString(R.string.text_add_to_cart));
                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.add_carts));
                        } else {
                            productHolder.addCartButton.setText(context.getString(R.string.delete_product));
                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_cart));

                        }
                    }
                }
                //loading image
                String imageUrl = null;
                // Tries img1, then img2, then img3. If all three are empty, imageUrl stays null
                // and no load starts. The ImageUrls object and each of its strings must be
                // non-null because isEmpty is called on them.
                if (!productGeneral.getImageUrls().getImg1().isEmpty()) {
                    imageUrl = productGeneral.getImageUrls().getImg1();
                } else {
                    if (!productGeneral.getImageUrls().getImg2().isEmpty()) {
                        imageUrl = productGeneral.getImageUrls().getImg2();
                    } else {
                        if (!productGeneral.getImageUrls().getImg3().isEmpty()) {
                            imageUrl = productGeneral.getImageUrls().getImg3();
                        }
                    }
                }
                // Cancels any Glide request still tied to this holder, so a recycled holder cannot
                // get the previous product's bitmap after rebinding.
                GlideApp.with(context).clear(productHolder.imageTarget);
                // A URL must have more than two characters after trimming. For example, " ab "
                // trims to "ab", which has length 2, so it is skipped.
                if (imageUrl != null && imageUrl.trim().length() > 2) {


                    // The target is kept on the holder so the next bind can clear it. The bitmap
                    // is set on productImage by hand in onResourceReady.
                    productHolder.imageTarget = GlideApp.with(context)
                            .asBitmap()
                            .load(imageUrl)
                            .dontAnimate()
                            .fitCenter()
                            .placeholder(R.drawable.placeholder)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    productHolder.productImage.setImageBitmap(resource);
                                }
                            });
                }
                //set rating
                if (productGeneral.getRateValue() == 0) {
                    // A rating of 0 hides both the stars and the count. INVISIBLE keeps their
                    // space, so the layout does not shift.
                    productHolder.ratingBar.setVisibility(View.INVISIBLE);
                    productHolder.rateCount.setVisibility(View.INVISIBLE);
                } else {
                    productHolder.ratingBar.setVisibility(View.VISIBLE);
                    productHolder.rateCount.setVisibility(View.VISIBLE);
                    productHolder.ratingBar.setRating(productGeneral.getRateValue());
                    // A count of 12 shows as "(12)".
                    productHolder.rateCount.setText("(" + productGeneral.getRateCount() + ")");

                }
                //set price
                if (productGeneral.getDiscount() == null) {
                    // With no discount, the struck-through original price is cleared, and the
                    // plain price goes in the discount field followed by a space and the currency
                    // string.
                    productHolder.totalPrice.setText("");
                    productHolder.discountPrice.setText(GeneralFunction.formatDecimal(productGeneral.getPrice()));
                    productHolder.discountPrice.append(" ");
                    productHolder.discountPrice.append(context.getString(R.string.s_dollar_s));

                } else if (productGeneral.getDiscount().getIsValue() == 1) {
                    // An isValue of 1 means a fixed amount. Price 100 with discount 15 shows 85,
                    // and 100 is shown struck through.
                    double price = productGeneral.getPrice() - productGeneral.getDiscount().getDiscount();
                    productHolder.discountPrice.setText(GeneralFunction.formatDecimal(price));
                    productHolder.discountPrice.append(" ");
                    productHolder.discountPrice.append(context.getString(R.string.s_dollar_s));
                    productHolder.totalPrice.setText(GeneralFunction.formatDecimal(productGeneral.getPrice()));
                    productHolder.totalPrice.append(" ");
                    productHolder.totalPrice.append(context.getString(R.string.s_dollar_s));

                } else {
                    // Any other isValue is treated as a percentage. Price 100 with discount 15
                    // gives 100 - 100 * (15 / 100.0) = 85.
                    double price = productGeneral.getPrice() - (productGeneral.getPrice() * (productGeneral.getDiscount().getDiscount() / 100.0f));
                    productHolder.discountPrice.setText(GeneralFunction.formatDecimal(price));
                    productHolder.discountPrice.append(" ");
                    productHolder.discountPrice.append(context.getString(R.string.s_dollar_s));
                    productHolder.totalPrice.setText(GeneralFunction.formatDecimal(productGeneral.getPrice()));
                    productHolder.totalPrice.append(" ");
                    productHolder.totalPrice.append(context.getString(R.string.s_dollar_s));
                }
                //strike line
                productHolder.totalPrice.setPaintFlags(productHolder.totalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            // Footer rows use a progress loader layout whatever the show mode is.
            viewHolder = new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));
        } else {
            // This choice must match the one in ProductHolder, which looks up the grid button only
            // when show is "Grid".
            if(show.equals("Linear")) {
                viewHolder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_new_product, parent, false));
            }else{
                viewHolder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alternative_grid, parent,false));

            }
        }
        return viewHolder;
    }

    @Override
    public void update(ProductGeneral productGeneral) {
        // The product must already be in the list by equals, since the index from indexOf goes
        // straight into set. The single changed row is then redrawn.
        final int index = filteredItemList.indexOf(productGeneral);
        filteredItemList.set(index, productGeneral);
        notifyItemChanged(index);
    }

    public void updateAdapter(List<ProductGeneral> list) {
        // Replaces the list reference and redraws every row; a null list shows nothing.
        this.filteredItemList = list;
        notifyDataSetChanged();
    }

    /**
     * Works the same as updateAdapter: the list reference is replaced and all rows are redrawn.
     */
    public void updateSearchList(List<ProductGeneral> filteredItemList) {
        this.filteredItemList = filteredItemList;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both layouts. Its view lookups depend on the enclosing adapter's
     * show value, which is why it is an inner class.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName;
        TextView totalPrice;
        TextView discountPrice;
        RatingBar ratingBar;
        ImageView productImage;
        TextView rateCount;
        ImageView addToCartImage;
        RelativeLayout rootLayout;
        Button addCartButton;
        /**
         * The last Glide target for this holder; onBindViewHolder clears it before each new load.
         */
        SimpleTarget<Bitmap> imageTarget;

        ProductHolder(View itemView) {
            super(itemView);

            productName = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productName);
            totalPrice = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productTotalPrice);
            // Only grid cards have this button. In any other mode addCartButton stays null.
            if (show.equals("Grid")) {
                addCartButton = GeneralFunction.findViewByIdAndCast(itemView, R.id.btnAddCart);
                addCartButton.setOnClickListener(this);
            }
                discountPrice = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_tv_productDiscount);
                ratingBar = GeneralFunction.findViewByIdAndCast(itemView, R.id.ratingBar);
                productImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_product);
                rateCount = GeneralFunction.findViewByIdAndCast(itemView, R.id.number_rate);
                addToCartImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_img_addToCart);
                // The cart icon exists in both layouts, so it is always wired to onClick.
                addToCartImage.setOnClickListener(this);
                rootLayout = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrp_root);

        }

        @Override
        public void onClick(View view) {
            // A negative position means the holder is no longer tied to an adapter item, for
            // example after it was removed, so the tap is ignored.
            if (getAdapterPosition() < 0) {
                return;
            }
            switch (view.getId()) {
                case R.id.btnAddCart:
                case R.id.lrp_img_addToCart:
                    // Both the grid button and the cart icon report the same position to the
                    // listener. The adapter position is used so pending updates do not shift it.
                    itemClickListener.onItemClick(getAdapterPosition());


                    break;
            }
        }
    }

    /**
     * Implemented by the adapter's owner to handle cart taps. It receives the adapter position of
     * the tapped row.
     */
    public interface ItemClicked {
        void onItemClick(int position);
    }

}
