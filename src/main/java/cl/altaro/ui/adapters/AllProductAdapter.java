/*
 * A RecyclerView adapter that shows products as linear rows or grid cells and marks whether each
 * product is already in the cart. Null entries become a progress footer row. For each product it
 * sets the name in the profile's language, the cart control, the image, the rating and the
 * original and discounted prices. Tapping a row opens ProductDetails. Tapping the cart image, or
 * the grid's cart button, passes the row position and the code "603" back to the constructor's
 * Context, which must also implement ProcessedResult. update swaps in a changed product and
 * redraws just that row.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class AllProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterListener {

    /**
     * Holds the Context given to the constructor. It is cast to ProcessedResult in sendCallBack
     * and passed to GeneralFunction.getActivity for resources and navigation.
     */
    private Object object;
    private List<ProductGeneral> itemList;
    /**
     * "Linear" picks the row layout and an icon-only cart control. Any other value picks the grid
     * layout with text on the cart button, and the button is only looked up when the value is
     * "Grid".
     */
    private String show;
    String category;

    public AllProductAdapter(List<ProductGeneral> itemList, Context object, String show, String category) {
        this.itemList = itemList;
        this.object = object;
        this.show = show;
        this.category = category;
    }

    /**
     * Nothing is sent when the list is empty. Otherwise the position and reference code go to the
     * Context, which is cast to ProcessedResult.
     */
    private void sendCallBack(int pos, String refId) {
        if (itemList.size() == 0) {
            return;
        }
        ((ProcessedResult) object).processedResult(pos, refId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (itemList == null ? 0 : itemList.size());
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // A null entry stands for the progress footer row.
        return (itemList.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;
            final ProductGeneral productGeneral = itemList.get(position);
            // Arabic profiles show the Arabic product name; every other language type shows the
            // default name.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {

                productHolder.productName.setText(itemList.get(position).getArbicName());
            } else {
                productHolder.productName.setText(itemList.get(position).getName());
            }


            // The activity resolved from the stored object is used for drawables, strings, Glide
            // and the detail-screen intent below.
            final Context activity = GeneralFunction.getActivity(object);

            // Linear rows show only an image. A guest user's cart state comes from the locally
            // stored cart, and a signed-in user's cart state comes from flags on the product.
            if (show.equals("Linear")) {
                boolean temp = GeneralFunction.getStorageManager(activity).getIsGuestUSer();
                if (temp) {
                    List<CartItem> cartItemList = GeneralFunction.getItemFromCart();
                    // When the local cart list is null, the cart icon is not changed at all.
                    if (cartItemList != null) {
                        boolean isAvail = false;

                        // Compares product ids with every cart entry and does not stop at the
                        // first match; the result is the same either way.
                        for (int i = 0; i < cartItemList.size(); i++) {
                            if (itemList.get(position).getId().equals(cartItemList.get(i).getProductId())) {
                                isAvail = true;
                            }
                        }

                        if (isAvail) {
                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.delete_from_cart));
                        } else {

                            productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(activity, R.drawable.add_to_cart, R.drawable.add_cart));
                        }
                    }
                } else {
                    // For linear rows a product counts as in the cart if either the added flag or
                    // the cart flag is set.
                    boolean isCart = productGeneral.getAdded() || productGeneral.getIsCart();
                    if (isCart) {
                        productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.delete_from_cart));
                    } else {

                        productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(activity, R.drawable.add_to_cart, R.drawable.add_cart));
                    }
                }
            } else {
                // Grid cells set both the button text and the image background, so the two always
                // show the same state.
                boolean temp = GeneralFunction.getStorageManager(activity).getIsGuestUSer();
                if (temp) {
                    List<CartItem> cartItemList = GeneralFunction.getItemFromCart();
                    if (cartItemList != null) {
                        boolean isAvail = false;

                        for (int i = 0; i < cartItemList.size(); i++) {
                            if (itemList.get(position).getId().equals(cartItemList.get(i).getProductId())) {
                                isAvail = true;
                            }
                        }

                        if (isAvail) {
                            productHolder.addCartButton.setText(activity.getString(R.string.delete_product));
                            productHolder.addToCartImage.setBackground(GeneralFunction.getDrawable(activity, R.drawable.delete_cart));

                        } else {

                            productHolder.addCartButton.setText(activity.getString(R.string.text_add_to_cart));
                            productHolder.addToCartImage.setBackground(GeneralFunction.getDrawable(activity, R.drawable.add_carts));
                        }
                    }
                } else {
                    // Unlike the linear branch, grid cells look only at the cart flag and ignore
                    // the added flag.
                    boolean isCart = productGeneral.getIsCart();
                    if (!isCart) {
                        productHolder.addCartButton.setText(activity.getString(R.string.text_add_to_cart));
                        productHolder.addToCartImage.setBackground(GeneralFunction.getDrawable(activity, R.drawable.add_carts));
                    } else {
                        productHolder.addCartButton.setText(activity.getString(R.string.delete_product));
                        productHolder.addToCartImage.setBackground(GeneralFunction.getDrawable(activity, R.drawable.delete_cart));
                    }
                }
            }


            final String imgUrl = productGeneral.getImageUrls().getImg1();
            // The image is requested only when the trimmed URL is longer than 2 characters;
            // shorter or null URLs skip the Glide call.
            if (imgUrl != null && imgUrl.trim().length() > 2) {
                GlideApp.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .dontAnimate()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .fallback(R.drawable.placeholder)
                        .into(productHolder.productImage);
            }

            // The product id is passed to ProductDetails under the key "msg". The position is
            // captured when the row is bound.
            productHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putString("msg", itemList.get(position).getId());
                    Intents.nextActivity(ProductDetails.class, activity, extras);
                }
            });

            // A rate of zero hides the rating bar and the count with INVISIBLE, so they keep their
            // space and cells stay aligned.
            if (itemList.get(position).getRateValue() == 0.0f) {

                productHolder.ratingBar.setVisibility(View.INVISIBLE);
                productHolder.rateCount.setVisibility(View.INVISIBLE);
            } else {
                productHolder.ratingBar.setVisibility(View.VISIBLE);
                productHolder.rateCount.setVisibility(View.VISIBLE);
                productHolder.ratingBar.setRating(itemList.get(position).getRateValue());
                // The count is shown in parentheses, for example 12 becomes "(12)".
                productHolder.rateCount.setText("(" + itemList.get(position).getRateCount() + ")");

            }


            // The strike-through is always applied, so totalPrice shows the crossed-out original
            // price when a discount exists.
            productHolder.totalPrice.setPaintFlags(productHolder.totalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (itemList.get(position).getDiscount() != null) {
                // An isValue of 1 means the discount is an amount; otherwise it is a percentage.
                // For a price of 200 and a discount of 20, the amount case gives 180 and the
                // percentage case gives 200 - 200 × 0.20 = 160.
                if (itemList.get(position).getDiscount().getIsValue() == 1) {
                    productHolder.totalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                    productHolder.totalPrice.append(" ");
                    productHolder.totalPrice.append(activity.getString(R.string.s_dollar_s));
                    productHolder.discountPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - (itemList.get(position).getDiscount().getDiscount())));
                    productHolder.discountPrice.append(" ");
                    productHolder.discountPrice.append(activity.getString(R.string.s_dollar_s));

                } else {
                    productHolder.totalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));

                    productHolder.totalPrice.append(" ");
                    productHolder.totalPrice.append(activity.getString(R.string.s_dollar_s));
                    productHolder.discountPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - (itemList.get(position).getPrice() * (itemList.get(position).getDiscount().getDiscount() / 100.0F))));
                    productHolder.discountPrice.append(" ");
                    productHolder.discountPrice.append(activity.getString(R.string.s_dollar_s));
                }
            } else {
                // With no discount the struck-out price is emptied and the plain price is shown in
                // the discount field.
                productHolder.totalPrice.setText("");
                productHolder.discountPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                productHolder.discountPrice.append(" ");
                productHolder.discountPrice.append(activity.getString(R.string.s_dollar_s));
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false));
        } else {

            RecyclerView.ViewHolder holder = null;
            // The layout follows the display mode and must match what onBindViewHolder and
            // ProductHolder expect for that mode.
            if (show.equals("Linear")) {
                holder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_new_product, parent, false));
            } else {
                holder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_grid_product, parent, false));
            }
            return holder;
        }
    }

    @Override
    public void update(ProductGeneral product) {
        // The product is located with indexOf, so it relies on the product's equals to find the
        // row to replace. Only that row is redrawn.
        int index = itemList.indexOf(product);
        itemList.set(index, product);

        notifyItemChanged(index);
    }

    /**
     * Caches the row's views and handles taps on the cart controls, sending them back through
     * sendCallBack.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName, totalPrice, discountPrice, rateCount;
        RatingBar ratingBar;
        ImageView productImage;
        LinearLayout addToCartLayout;
        ImageView addToCartImage;
        Button addCartButton;
        RelativeLayout rootLayout;

        ProductHolder(View item) {
            super(item);
            productName = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_tv_productName);
            totalPrice = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_tv_productTotalPrice);
            discountPrice = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_tv_productDiscount);
            rateCount = GeneralFunction.findViewByIdAndCast(item, R.id.number_rate);
            ratingBar = GeneralFunction.findViewByIdAndCast(item, R.id.ratingBar);
            productImage = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_img_product);
            addToCartLayout = GeneralFunction.findViewByIdAndCast(item, R.id.ly_add_to_cart);
            addToCartImage = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_img_addToCart);
            // The cart image is a tap target in both modes.
            addToCartImage.setOnClickListener(this);

            if (show.equals("Grid")) {
                addCartButton = GeneralFunction.findViewByIdAndCast(item, R.id.btnAddCart);
                addCartButton.setOnClickListener(this);
            }

            // rootLayout is the whole row; its click listener is set during binding, not here.
            rootLayout = GeneralFunction.findViewByIdAndCast(item, R.id.lrp_root);
        }


        @Override
        public void onClick(View view) {
            // A negative adapter position means the holder is no longer bound to an item, so the
            // tap is ignored.
            if (getAdapterPosition() < 0) {
                return;
            }

            switch (view.getId()) {
                // The cart image falls through to the button case, so both send the same "603"
                // callback with the row's layout position.
                case R.id.lrp_img_addToCart:

                case R.id.btnAddCart:

                    sendCallBack(getLayoutPosition(), "603");

                    break;
            }
        }
    }
}
