/*
 * Binds ProductGeneral items into general_row cards showing the name, rating, image, current
 * price, struck-through original price and a badge with the discount amount or percentage. The
 * Context given to the constructor is used for inflation, string resources, Glide and launching
 * ProductDetails with the product id under "msg". Every row uses the same view type. Prices appear
 * as the formatted number, a space, and the s_dollar_s string.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.List;

public class AInnerProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<ProductGeneral> itemList;
    private ProcessedResult processedResult;
    /**
     * Used for inflating rows, reading s_dollar_s, Glide loads and starting ProductDetails.
     */
    private Context context;


    public AInnerProductAdapter(List<ProductGeneral> itemList, ProcessedResult processedResult, Context context) {
        this.context = context;
        this.itemList = itemList;
        this.processedResult = processedResult;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return itemList.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Always 0, so a single InnerHolder layout serves every position.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, final int position) {

        InnerHolder holder = (InnerHolder) holderParent;

        // Without a discount, the struck field is set to a single space and the plain price goes
        // into the main field. The badge is hidden with INVISIBLE, so its space stays.
        if (itemList.get(position).getDiscount() == null) {
            holder.lrpTvProductDiscount.setText(" ");

            holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
            holder.lrpTvProductTotalPrice.append(" ");
            holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));
            holder.percentageView.setVisibility(View.INVISIBLE);

        } else {
            // The badge is shown again because a recycled holder may come from a no-discount row
            // that hid it.
            holder.lrpTvProductTotalPrice.setVisibility(View.VISIBLE);
            holder.percentageView.setVisibility(View.VISIBLE);

            // Amount discount: price 100 with discount 15 shows 85 as the current price, 100
            // struck through, and the formatted 15 plus the currency text in the badge.
            if (itemList.get(position).getDiscount().getIsValue() == 1) {
                holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - (itemList.get(position).getDiscount().getDiscount())));
                holder.lrpTvProductTotalPrice.append(" ");
                holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));

                holder.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder.lrpTvProductDiscount.append(" ");
                holder.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));

                holder.percentagePrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getDiscount().getDiscount()));
                holder.percentagePrice.append(" ");
                holder.percentagePrice.append(context.getString(R.string.s_dollar_s));
            } else {
                // Percent discount: price 100 with discount 15 gives 100 - 100 * 0.15 = 85, and
                // the badge shows the formatted 15 followed by " %".
                holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - (itemList.get(position).getPrice() * (itemList.get(position).getDiscount().getDiscount() / 100f))));
                holder.lrpTvProductTotalPrice.append(" ");
                holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));

                holder.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder.lrpTvProductDiscount.append(" ");
                holder.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));

                holder.percentagePrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getDiscount().getDiscount()));
                holder.percentagePrice.append(" ");
                holder.percentagePrice.append("%");
            }
        }

        // The flag is OR-ed in on every bind and never cleared; the struck field holds either the
        // original price or a blank.
        holder.lrpTvProductDiscount.setPaintFlags(holder.lrpTvProductDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The Arabic name is used only when the profile language type equals the ARABIC code.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            holder.lrpTvProductName.setText(itemList.get(position).getArbicName());
        } else {
            holder.lrpTvProductName.setText(itemList.get(position).getName());
        }

        // A new listener is set on each bind. At click time it reads itemList at the position
        // captured when the row was bound.
        holder.lrpRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", itemList.get(position).getId());
                Intents.nextActivity(ProductDetails.class, context, bundle);
            }
        });

        // Any rate value of zero or below hides the stars; this row has no separate count view.
        if (itemList.get(position).getRateValue() <= 0.0f) {
            holder.ratingBar.setVisibility(View.INVISIBLE);

        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(itemList.get(position).getRateValue());
        }
        // With no image URLs, or a URL that is too short, the placeholder is shown.
        if (itemList.get(position).getImageUrls() != null) {
            String imagurl = itemList.get(position).getImageUrls().getImg1();
            if (imagurl != null && imagurl.trim().length() > 2) {
                GlideApp.with(context).load(imagurl).placeholder(R.drawable.placeholder).into(holder.lrpImgProduct);
            } else {
                // Clearing cancels a pending Glide load on the recycled ImageView, so it cannot
                // overwrite the placeholder.
                GlideApp.with(context).clear(holder.lrpImgProduct);
                holder.lrpImgProduct.setImageResource(R.drawable.placeholder);
            }
        } else {
            // With no ImageUrls object, the placeholder is set directly.
            holder.lrpImgProduct.setImageResource(R.drawable.placeholder);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates from the constructor's Context rather than the parent's, with attachToRoot
        // false because RecyclerView adds the row.
        return new InnerHolder(LayoutInflater.from(context).inflate(R.layout.general_row, parent, false));
    }

    //1. ViewHolder class
    public class InnerHolder extends RecyclerView.ViewHolder {
        /**
         * Resolved once per holder by findViewById, so each bind reuses these references.
         */
        private RelativeLayout lrpRoot;
        private LinearLayout linear;
        private ImageView lrpImgProduct;
        private LinearLayout llProduct;
        private TextView lrpTvProductName;
        private TextView lrpTvProductDiscount;
        private TextView lrpTvProductTotalPrice;
        private RatingBar ratingBar;
        private TextView percentagePrice;
        private FrameLayout percentageView;

        InnerHolder(View view) {
            super(view);
            lrpRoot = view.findViewById(R.id.lrp_root);
            linear = view.findViewById(R.id.linear);
            lrpImgProduct = view.findViewById(R.id.lrp_img_product);
            llProduct = view.findViewById(R.id.ll_product);
            lrpTvProductName = view.findViewById(R.id.lrp_tv_productName);
            lrpTvProductDiscount = view.findViewById(R.id.lrp_tv_productDiscount);
            lrpTvProductTotalPrice = view.findViewById(R.id.lrp_tv_productTotalPrice);
            ratingBar = view.findViewById(R.id.ratingBar);
            percentagePrice = view.findViewById(R.id.percentage_price);
            percentageView = view.findViewById(R.id.percentage_view);
        }
    }

}
