/*
 * Binds a list of favourite products into rows that show the localized name, rating, image,
 * current price, struck-through original price and, in edit mode, a delete checkbox. The
 * constructor receives a host object that must implement ProcessedResult. That host receives
 * checkbox toggles and is resolved to the Context used for strings, Glide loads and starting
 * ProductDetails. Tapping a row opens that product's details, with its id under the "msg" key.
 * updateAdapter and updateSearchList swap in a new list and trigger a full rebind.
 */
package cl.altaro.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.ui.fragments.ProductSearchFragment;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.List;

public class AFavouriteProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isLoading = true;
    private List<ProductGeneral> itemList;
    /**
     * Host that receives callbacks; at bind time it is also turned into a Context through
     * GeneralFunction.getActivity.
     */
    private Object object;
    /**
     * Fixed at construction; when true, every bound row shows the delete checkbox.
     */
    private boolean isEditMode;
    ProcessedResult resultListener;


    public AFavouriteProduct(List<ProductGeneral> filteredItemList, Object object, boolean editMode) {
        itemList = filteredItemList;
        this.object = object;
        this.isEditMode = editMode;
        // The cast throws ClassCastException unless the host implements ProcessedResult, so the
        // constructor makes that a precondition.
        resultListener = (ProcessedResult) object;
    }

    /**
     * A host that is a ProductSearchFragment receives the ProductGeneral at position; any other
     * host receives the bare position. Nothing is sent when the list is empty.
     */
    private void sendCallBack(int position, String code) {
        if (itemList.size() == 0) return;
        if (object instanceof ProductSearchFragment) {
            ((ProcessedResult) object).processedResult(itemList.get(position), code);
        } else {
            ((ProcessedResult) object).processedResult(position, code);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, final int position) {


        final ProductHolder holder = (ProductHolder) holderParent;

        final ProductGeneral item = itemList.get(position);

        // The Arabic name is shown only when the profile's language type equals the ARABIC code;
        // every other language uses the default name.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            holder.nameView.setText(item.getProduct().getArbicName());
        } else {
            holder.nameView.setText(item.getProduct().getName());
        }


        final Context context = GeneralFunction.getActivity(object);

        // A rate value of 0 hides the stars and the count with INVISIBLE, which keeps their layout
        // space. Both are set on every bind because holders are recycled.
        if (itemList.get(position).getProduct().getRateValue() != 0) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.rateCountView.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(item.getProduct().getRateValue());
            holder.rateCountView.setText("(" + item.getProduct().getRateCount() + ")");
        } else {
            holder.ratingBar.setVisibility(View.INVISIBLE);
            holder.rateCountView.setVisibility(View.INVISIBLE);
        }

        String imagurl = item.getProduct().getImageUrls() != null ? item.getProduct().getImageUrls().getImg1() : null;
        // A URL must have more than two non-blank characters to be loaded; otherwise the
        // recycled ImageView is cleared and shows the placeholder.
        if (imagurl != null && imagurl.trim().length() > 2) {
            GlideApp.with(context).load(imagurl).placeholder(R.drawable.placeholder).into(holder.productImage);
        } else {
            // Clearing cancels any Glide request still pending on this recycled ImageView, so an
            // earlier row's image cannot arrive after the placeholder is set.
            GlideApp.with(context).clear(holder.productImage);
            holder.productImage.setImageResource(R.drawable.placeholder);
        }


        // Without a discount, the full price goes into discountView and totalPriceView is emptied,
        // so only one price is visible.
        if (item.getProduct().getDiscount() == null) {
            holder.totalPriceView.setText("");
            holder.discountView.setText(context.getString(R.string.s_dollar, GeneralFunction.formatDecimal(item.getProduct().getPrice())));
        } else {
            String price = "";
            // With getIsValue equal to 1, the discount is subtracted as an amount: price 100 and
            // discount 15 give 85. Any other value treats it as a percent: 100 - 100 * (15 / 100f)
            // = 85.
            if (item.getProduct().getDiscount().getIsValue() == 1) {
                price = context.getString(R.string.s_dollar, GeneralFunction.formatDecimal(item.getProduct().getPrice() - item.getProduct().getDiscount().getDiscount()));

                holder.discountView.setText(String.format(price));

            } else {
                price = context.getString(R.string.s_dollar, GeneralFunction.formatDecimal(item.getProduct().getPrice() - (item.getProduct().getPrice() * (item.getProduct().getDiscount().getDiscount() / 100f))));
                holder.discountView.setText(String.format(price));

            }

            // totalPriceView receives the undiscounted price, which the strike-through below marks
            // as the old price.
            price = context.getString(R.string.s_dollar, GeneralFunction.formatDecimal(item.getProduct().getPrice()));
            holder.totalPriceView.setText(String.format(price));
        }


        // The flag is OR-ed into the existing flags and never removed, so totalPriceView stays
        // struck through on every row. It holds either the original price or nothing.
        holder.totalPriceView.setPaintFlags(holder.totalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (isEditMode) {
            GeneralFunction.setVisibilityOn(holder.deleteCheckBox);

            // The listener is detached before setChecked so that restoring this row's saved
            // selection does not fire the listener left on the recycled holder by an earlier row.
            holder.deleteCheckBox.setOnCheckedChangeListener(null);
            if (itemList.get(position).getProduct().isSelected()) {
                holder.deleteCheckBox.setChecked(true);
            } else {
                holder.deleteCheckBox.setChecked(false);
            }
            holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("Checked id", "--> " + itemList.get(position).getProduct().getId());

                    // Every toggle, on or off, sends the product id with code "603" to the host;
                    // the checked state itself is not passed.
                    resultListener.processedResult(itemList.get(position).getProduct().getId(), "603");

                }
            });


        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens the details screen for this product.
                Bundle bundle = new Bundle();
                // The product id travels under the "msg" key of the bundle handed to
                // Intents.nextActivity.
                bundle.putString("msg", item.getProduct().getId());

                Intents.nextActivity(ProductDetails.class, context, bundle);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ProductHolder(LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.favourite_item,
                parent,
                false));

    }


    //1. ViewHolder class
    private class ProductHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once per holder, so binding reuses these references instead of
         * searching the view tree.
         */
        TextView nameView, totalPriceView, discountView, rateCountView;
        RatingBar ratingBar;
        ImageView productImage;
        CheckBox deleteCheckBox;
        RelativeLayout rootLayout;

        ProductHolder(View view) {
            super(view);
            // initialising layout
            nameView = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productName);
            totalPriceView = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productTotalPrice);
            discountView = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productDiscount);
            ratingBar = GeneralFunction.findViewByIdAndCast(view, R.id.ratingBar);
            deleteCheckBox = GeneralFunction.findViewByIdAndCast(view, R.id.checkboxCartItemDelete);
            productImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_img_product);
            rateCountView = GeneralFunction.findViewByIdAndCast(view, R.id.number_rate);
            rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_root);

        }

    }


    /**
     * Keeps the caller's list itself, not a copy, and calls notifyDataSetChanged so every visible
     * row is rebound.
     */
    public void updateAdapter(List<ProductGeneral> updateList) {
        this.itemList = updateList;
        this.notifyDataSetChanged();
    }

    /**
     * Behaves exactly like updateAdapter.
     */
    public void updateSearchList(List<ProductGeneral> updateList) {
        this.itemList = updateList;
        this.notifyDataSetChanged();
    }

}
