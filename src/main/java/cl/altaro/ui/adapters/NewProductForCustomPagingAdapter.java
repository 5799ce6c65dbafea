/*
 * Binds a list of products into a RecyclerView in either a list or a grid row layout, chosen once
 * by the view string given to the constructor, with null entries drawn as a loading footer. Each
 * bound row shows the name in the profile's language, the first available image, the rating, a
 * price with any discount, and a cart icon. For guests the cart state comes from the local cart,
 * and for other users from the product's own flags. Row taps open the product details screen,
 * while cart taps go back to the host object as a ProcessedResult callback with a code and
 * position. Callers swap the whole list with updateSearchList or updateAdapter, or refresh one
 * product with update.
 */
package cl.altaro.ui.adapters;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

@SuppressWarnings("unused")
public class NewProductForCustomPagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterListener {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind; a null entry marks the progress footer row.
     */
    private List<ProductGeneral> filteredItemList;
    /**
     * Layout mode: "Linear" selects the list row and any other value the grid row, while
     * ProductHolder checks for "Grid" to wire the button.
     */
    private String show;
    /**
     * Host that receives cart callbacks and supplies the Context; it must implement
     * ProcessedResult or sendCallBack throws ClassCastException.
     */
    private Object object;
    private Filter filter;
    private boolean isLoading = true;


    public NewProductForCustomPagingAdapter(List<ProductGeneral> filteredItemList, Object object, String view) {
        this.filteredItemList = filteredItemList;
        this.object = object;
        show = view;

    }

    /**
     * Forwards a row action to the host; nothing is sent while the list is empty, e.g. when a
     * click arrives after the list was replaced by an empty one.
     */
    private void sendCallBack(int position, String msg) {

        if (filteredItemList.size() == 0) return;
        ((ProcessedResult) object).processedResult(position, msg);

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView draws nothing.
        return this.filteredItemList == null ? 0 : filteredItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Null items become the progress footer type and all others the normal product row;
        // onCreateViewHolder and onBindViewHolder both branch on this code.
        return ((filteredItemList.get(position) == null) ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Footer rows fall through with nothing to bind, since they carry no product data.
        if (filteredItemList != null && filteredItemList.size() != 0) {
            if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
                final ProductHolder productHolder = (ProductHolder) holder;

                final ProductGeneral product = filteredItemList.get(position);

                // Arabic profiles show getArbicName, and any other language the regular name.
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    productHolder.productNameText.setText(filteredItemList.get(position).getArbicName());
                } else {
                    productHolder.productNameText.setText(filteredItemList.get(position).getName());

                }
                // OR-ing the flag strikes through the old price while keeping the view's other
                // paint flags.
                productHolder.totalPriceText.setPaintFlags(productHolder.totalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                final Context context = GeneralFunction.getActivity(object);

                if (show.equals("Linear")) {
                    // Guests are checked against the locally stored cart, matching this product's
                    // id to each CartItem's productId.
                    if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                        boolean isCart = false;

                        List<CartItem> allProductInCart = GeneralFunction.getItemFromCart();

                        if (allProductInCart != null) {
                            for (int i = 0; i < allProductInCart.size(); i++) {
                                if (filteredItemList.get(position).getId().equals(allProductInCart.get(i).getProductId())) {
                                    isCart = true;
                                }
                            }
                            // In list mode only the icon changes: a delete icon when the product
                            // is in the cart, otherwise a two-state selector for adding. When the
                            // local cart is null neither is set, so a recycled row keeps its
                            // previous icon.
                            if (isCart) {
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                            } else {
                                productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                            }
                        }


                    } else {
                        // Signed-in users rely on the product's getAdded or getIsCart flags;
                        // either one marks it as in the cart.
                        if (product.getAdded() || product.getIsCart()) {
                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_from_cart));
                        } else {
                            productHolder.addToCartImage.setImageDrawable(DrawableState.setSelector(context, R.drawable.add_to_cart, R.drawable.add_cart));
                        }
                    }
                } else {
                    // In grid mode a guest's button text is set only when the local cart is
                    // non-null; otherwise the recycled row keeps whatever text it last showed.
                    if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
                        boolean isCart = false;

                        List<CartItem> allProductInCart = GeneralFunction.getItemFromCart();

                        if (allProductInCart != null) {

                            for (int i = 0; i < allProductInCart.size(); i++) {
                                if (filteredItemList.get(position).getId().equals(allProductInCart.get(i).getProductId())) {
                                    isCart = true;

                                }
                            }

                            if (isCart) {
                                productHolder.addToCartButton.setText(context.getString(R.string.delete_product));
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_cart));
                            } else {
                                productHolder.addToCartButton.setText(context.getString(R.string.text_add_to_cart));
                                productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.add_carts));
                            }

                        }


                    } else {
                        // Grid rows set both the button label and the icon; the product counts as
                        // out of the cart only when both flags are false.
                        if (!product.getIsCart() && !product.getAdded()) {
                            productHolder.addToCartButton.setText(context.getString(R.string.text_add_to_cart));

                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.add_carts));
                        } else {
                            productHolder.addToCartButton.setText(context.getString(R.string.delete_product));
                            productHolder.addToCartImage.setImageDrawable(GeneralFunction.getDrawable(context, R.drawable.delete_cart));
                        }
                    }
                }
                // Takes the first non-empty of img1, img2 and img3; if all three are empty, url
                // stays null and the placeholder path below runs.
                String url = null;
                if (product.getImageUrls().getImg1().isEmpty()) {

                    if (product.getImageUrls().getImg2().isEmpty()) {

                        if (!product.getImageUrls().getImg3().isEmpty())
                            url = product.getImageUrls().getImg3();
                    } else
                        url = product.getImageUrls().getImg2();
                } else
                    url = product.getImageUrls().getImg1();

                // URLs of two characters or fewer after trimming are treated as no image.
                if (url != null && url.trim().length() > 2) {

                    // Glide loads straight into this holder's image view, so a new request on a
                    // recycled view replaces the pending one and the placeholder shows until the
                    // new bitmap arrives.
                    GlideApp
                            .with(context)
                            .asBitmap()
                            .load(url)
                            .dontAnimate()
                            .fitCenter()
                            .placeholder(R.drawable.placeholder)
                            .into(productHolder.productImage);
                } else {
                    // Clearing cancels any Glide load still pending for this recycled view, so an
                    // earlier product's image cannot arrive later and replace the placeholder.
                    GlideApp.with(context).clear(productHolder.productImage);
                    productHolder.productImage.setImageResource(R.drawable.placeholder);
                }

                // A zero rating hides the stars and count with INVISIBLE, which keeps their space
                // so the row height stays the same.
                if (product.getRateValue() == 0) {
                    productHolder.ratingBar.setVisibility(View.INVISIBLE);
                    productHolder.rateCountText.setVisibility(View.INVISIBLE);
                } else {
                    productHolder.ratingBar.setVisibility(View.VISIBLE);
                    productHolder.rateCountText.setVisibility(View.VISIBLE);

                    productHolder.ratingBar.setRating(product.getRateValue());
                    // The count is wrapped in parentheses, e.g. 12 ratings shows as "(12)".
                    productHolder.rateCountText.setText("(" + product.getRateCount() + ")");
                }

                productHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // ProductDetails receives the product id under the key "msg".
                        bundle.putString("msg", product.getId());
                        Intents.nextActivity(ProductDetails.class, context, bundle);
                    }
                });
                // With no discount the struck-through old price is emptied, and the plain price
                // shows in the discount field followed by the currency string.
                if (product.getDiscount() == null) {
                    productHolder.totalPriceText.setText("");
                    productHolder.discountText.setText(GeneralFunction.formatDecimal(product.getPrice()));
                    productHolder.discountText.append(" ");
                    productHolder.discountText.append(context.getString(R.string.s_dollar_s));

                } else {

                    // isValue 1 means a fixed amount is subtracted; any other value treats the
                    // discount as a percentage. For a price of 50 and a discount of 10, a fixed
                    // discount shows 40 and a percentage one shows 50 - 50 * 0.10 = 45. Dividing
                    // by 100f keeps the fraction in floating point.
                    if (product.getDiscount().getIsValue() == 1) {
                        productHolder.discountText.setText(GeneralFunction.formatDecimal(product.getPrice() - product.getDiscount().getDiscount()));
                    } else

                        productHolder.discountText.setText(GeneralFunction.formatDecimal(product.getPrice() - (product.getPrice() * (product.getDiscount().getDiscount() / 100f))));

                    productHolder.discountText.append(" ");
                    productHolder.discountText.append(context.getString(R.string.s_dollar_s));

                    // The original price is shown beside the reduced one and struck through.
                    productHolder.totalPriceText.setText(GeneralFunction.formatDecimal(product.getPrice()));
                    productHolder.totalPriceText.append(" ");
                    productHolder.totalPriceText.append(context.getString(R.string.s_dollar_s));
                }
                productHolder.totalPriceText.setPaintFlags(productHolder.totalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows use the shared progress loader layout whatever the view mode.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType)
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));

        // Only the exact string "Linear" picks the list layout; every other value inflates the
        // grid layout.
        if (show.equals("Linear")) {
            ProductHolder productHolder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_new_product, parent, false));

            return productHolder;
        } else {
            ProductHolder productHolder = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_grid_product, parent, false));

            return productHolder;
        }


    }

    /**
     * Finds the row whose item equals the given product through indexOf, replaces it and redraws
     * only that row.
     */
    @Override
    public void update(ProductGeneral itemRequestModel) {
        int index = filteredItemList.indexOf(itemRequestModel);
        filteredItemList.set(index, itemRequestModel);
        notifyItemChanged(index);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateSearchList(List<ProductGeneral> tempList) {
        this.filteredItemList = tempList;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAdapter(List<ProductGeneral> tempList) {
        this.filteredItemList = tempList;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productNameText;
        TextView totalPriceText;
        Button addToCartButton;
        TextView discountText;
        RatingBar ratingBar;
        ImageView productImage;
        TextView rateCountText;
        RelativeLayout rootLayout;
        ImageView addToCartImage;

        ProductHolder(View view) {
            super(view);
            productNameText = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productName);
            totalPriceText = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productTotalPrice);
            // The add-to-cart button is looked up only when the mode is "Grid"; in other modes the
            // field stays null.
            if (show.equals("Grid")) {
                addToCartButton = GeneralFunction.findViewByIdAndCast(view, R.id.btnAddCart);
                addToCartButton.setOnClickListener(this);
            }
            discountText = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productDiscount);
            ratingBar = GeneralFunction.findViewByIdAndCast(view, R.id.ratingBar);
            productImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_img_product);
            rateCountText = GeneralFunction.findViewByIdAndCast(view, R.id.number_rate);
            addToCartImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_img_addToCart);
            addToCartImage.setOnClickListener(this);
            rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_root);
        }

        @Override
        public void onClick(View view) {
            // A negative adapter position means the row is being removed or the list changed since
            // layout, so the tap is dropped.
            if (getAdapterPosition() < 0) return;
            switch (view.getId()) {
                case R.id.lrp_tv_productPlus:
                    sendCallBack(getLayoutPosition(), "601");
                    break;
                case R.id.lrp_tv_productMinus:
                    sendCallBack(getLayoutPosition(), "602");
                    break;
                // Both the grid button and the cart icon send code "603" with the row's layout
                // position.
                case R.id.btnAddCart:
                case R.id.lrp_img_addToCart:
                    sendCallBack(getLayoutPosition(), "603");
                    break;


            }
        }
    }
}
