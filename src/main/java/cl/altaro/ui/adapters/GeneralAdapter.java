/*
 * Binds a list of products to one row layout, showing each item's name, price, discount badge,
 * rating and first image, and opening the product details screen when a row is tapped. The row
 * shape never varies, so one holder type serves every position. When the adapter is attached to a
 * list, it asks the ProcessedResult listener for a data set. The request is picked by matching the
 * title string against the deal, top seller and recommendation string resources.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class GeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductGeneral> itemList;
    private boolean isLoading;
    /**
     * Listener that receives the load request sent when the adapter is attached; when null, no
     * request is sent.
     */
    private ProcessedResult processedResult;
    /**
     * Compared with localized string resources to choose the load request, so it must come from
     * the same resources and locale as those strings.
     */
    private String title;

    public GeneralAdapter(List<ProductGeneral> itemList, ProcessedResult processedResult, Context context, String title) {
        isLoading = false;
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.context = context;
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Every position returns 0, which matches the single holder type built in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (processedResult != null) {


            // Only the first matching title sends a request. A title matching none of the three
            // strings sends nothing, and a null title throws here once a listener is set.
            if (title.equals(context.getString(R.string.deal))) {
                processedResult.processedResult(null, "loadOffers");

            } else if (title.equals(context.getString(R.string.top_seller))) {
                processedResult.processedResult(null, "loadMostPaid");

            } else if (title.equals(context.getString(R.string.recommendation))) {
                processedResult.processedResult(null, "loadRecommendation");

            }
        }
        isLoading = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {
        GeneralAdapter.OffersHolder holder = (GeneralAdapter.OffersHolder) holderView;

        // The strike-through flag is set on every bind because this view shows the original,
        // pre-discount price whenever a discount exists.
        holder.lrpTvProductDiscount.setPaintFlags(holder.lrpTvProductDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // With a discount, the badge shows its size and the total shows the reduced price. Without
        // one, the total shows the plain price, the badge is hidden and the struck-through text is
        // emptied.
        if (itemList.get(position).getDiscount() != null) {

            holder.percentageView.setVisibility(View.VISIBLE);
            // An isValue of 1 means a fixed amount subtracted from the price; any other value is
            // read as a percentage.
            if (itemList.get(position).getDiscount().getIsValue() == 1) {
                holder.percentagePrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getDiscount().getDiscount()));
                holder.percentagePrice.append(" ");
                holder.percentagePrice.append(context.getString(R.string.s_dollar_s));

                holder.lrpTvProductDiscount.setVisibility(View.VISIBLE);
                holder.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder.lrpTvProductDiscount.append(" ");
                holder.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));

                // Fixed discount example: a price of 200 with a discount of 25 shows 175 here,
                // with 200 struck through.
                holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - itemList.get(position).getDiscount().getDiscount()));
                holder.lrpTvProductTotalPrice.append(" ");
                holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));
            } else {

                holder.percentagePrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getDiscount().getDiscount()));
                holder.percentagePrice.append(" ");
                holder.percentagePrice.append("%");

                holder.lrpTvProductDiscount.setVisibility(View.VISIBLE);
                holder.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder.lrpTvProductDiscount.append(" ");
                holder.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));

                // Percentage example: a price of 200 with a discount of 15 gives 200 - 200 * 0.15
                // = 170. The division uses 100.0F so the fraction is not cut to zero by integer
                // division.
                holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice() - (itemList.get(position).getPrice() * (itemList.get(position).getDiscount().getDiscount() / 100.0F))));
                holder.lrpTvProductTotalPrice.append(" ");
                holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));
            }

        } else {
            holder.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
            holder.lrpTvProductTotalPrice.append(" ");
            holder.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));

            // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with and
            // without a discount line up.
            holder.percentageView.setVisibility(View.INVISIBLE);
            holder.lrpTvProductDiscount.setText("");
        }


        // Reads the profile held by the application on each bind; when the chosen language is
        // Arabic, the Arabic name is shown instead of the default name.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            holder.lrpTvProductName.setText(itemList.get(position).getArbicName());
        } else {
            holder.lrpTvProductName.setText(itemList.get(position).getName());
        }

        // The product id is passed to ProductDetails under the key "msg".
        holder.lrpRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("msg", itemList.get(position).getId());
                Intents.nextActivity(ProductDetails.class, context, b);
            }
        });

        // A rating of zero or less hides the bar and keeps its space.
        if (itemList.get(position).getRateValue() <= 0) {

            holder.ratingBar.setVisibility(View.INVISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(itemList.get(position).getRateValue());
        }

        if (itemList.get(position).getImageUrls() != null) {
            String imgUrlOne = itemList.get(position).getImageUrls().getImg1();

            // URLs of two characters or fewer after trimming are skipped, and the placeholder
            // is shown instead.
            if (imgUrlOne != null && imgUrlOne.trim().length() > 2) {

                GlideApp.with(context)
                        .load(imgUrlOne)
                        .placeholder(R.drawable.placeholder)
                        .into(holder.lrpImgProduct);
            } else {
                // Clearing first cancels any Glide load still pending on this recycled view, so a
                // late result cannot overwrite the placeholder.
                GlideApp.with(context).clear(holder.lrpImgProduct);
                holder.lrpImgProduct.setImageResource(R.drawable.placeholder);
            }
        } else {
            holder.lrpImgProduct.setImageResource(R.drawable.placeholder);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView itself adds the row to its parent.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row, parent,
                false);
        return new GeneralAdapter.OffersHolder(layoutView);
    }

    /**
     * Caches the row's child views once per holder, so each bind avoids repeated findViewById
     * lookups.
     */
    public class OffersHolder extends RecyclerView.ViewHolder {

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

        OffersHolder(View layoutView) {
            super(layoutView);
            this.lrpRoot = layoutView.findViewById(R.id.lrp_root);
            this.linear = layoutView.findViewById(R.id.linear);
            this.lrpImgProduct = layoutView.findViewById(R.id.lrp_img_product);
            this.llProduct = layoutView.findViewById(R.id.ll_product);
            this.lrpTvProductName = layoutView.findViewById(R.id.lrp_tv_productName);
            this.lrpTvProductDiscount = layoutView.findViewById(R.id.lrp_tv_productDiscount);
            this.lrpTvProductTotalPrice = layoutView.findViewById(R.id.lrp_tv_productTotalPrice);
            this.ratingBar = layoutView.findViewById(R.id.ratingBar);
            this.percentagePrice = layoutView.findViewById(R.id.percentage_price);
            this.percentageView = layoutView.findViewById(R.id.percentage_view);
        }
    }
}
