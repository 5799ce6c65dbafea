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
import cl.altaro.modals.ProductItem;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.List;

/**
 * Binds related products with a discount badge, price and rating, and opens the product details on
 * tap.
 */
public class RelatedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductItem> itemList;
    private ProcessedResult processedResult;
    private boolean isLoading = false;
    private Context context;

    /**
     * @param itemList        Storing the list of products to show.
     * @param processedResult Contains a reference to our interface which is notified when the adapter is attached
     * @param context         contains the reference of activity to create the bundle.
     */
    public RelatedProductAdapter(List<ProductItem> itemList, ProcessedResult processedResult, Context context) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.context = context;
    }

    /**
     * Used to set the count of items. ItemCount represents the number of item to show
     *
     * @return size
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * All items use the same view type.
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
       return 0;
    }

    /**
     * Creating an callback when adapter is attached to recyclerview
     *
     * @param recyclerView contains the reference to linear layout of recycler view
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The owner is asked for offers when the adapter is attached, not on scroll.
        if (processedResult != null) {
            processedResult.processedResult(null, "loadOffers");
        }
        isLoading = true;
    }

    /**
     * onBindViewHolder is used to set data into the offer holder
     *
     * @param holder   contains OfferHolder instance
     * @param position contains position of data provided
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OffersHolder holder1 = (OffersHolder) holder;
        holder1.lrpTvProductDiscount.setPaintFlags(holder1.lrpTvProductDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // if isValue 0 show percentage otherwise price
        if (itemList.get(position).getDiscount() != null && itemList.get(position).getDiscount().getIsValue() != null) {

            holder1.percentageView.setVisibility(View.VISIBLE);
            // IsPrice
            if (itemList.get(position).getDiscount().getIsValue().intValue() == 1) {
                holder1.lrpTvProductDiscount.setVisibility(View.VISIBLE);
                holder1.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder1.lrpTvProductDiscount.append(" ");
                holder1.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));
                // Flat amount: price 120 with discount 20 shows 100. Only the integer part of the
                // discount is used.
                holder1.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal((itemList.get(position).getPrice()) - (double) (itemList.get(position).getDiscount().getDiscount().intValue())));

                holder1.lrpTvProductTotalPrice.append(" ");
                holder1.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));
                holder1.percentagePrice.setText(GeneralFunction.formatDecimal((itemList.get(position).getDiscount().getDiscount().intValue())) + " SAR");

            }
            //IsPercentage
            else {
                holder1.lrpTvProductDiscount.setVisibility(View.VISIBLE);
                holder1.lrpTvProductDiscount.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
                holder1.lrpTvProductDiscount.append(" ");
                holder1.lrpTvProductDiscount.append(context.getString(R.string.s_dollar_s));
                holder1.percentagePrice.setText(GeneralFunction.formatDecimal((itemList.get(position).getDiscount().getDiscount().intValue())) + "%");
                // Percentage: price 200 with 15 shows 200 - 200 * 0.15 = 170. The integer percent
                // is divided as a float.
                holder1.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal((itemList.get(position).getPrice()) - ((itemList.get(position).getPrice() * (double) (itemList.get(position).getDiscount().getDiscount().intValue() / 100f)))));
                holder1.lrpTvProductTotalPrice.append(" ");
                holder1.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));
            }
        } else {
            // INVISIBLE keeps the badge's space in the layout, so rows stay aligned.
            holder1.percentageView.setVisibility(View.INVISIBLE);
            // No discount, so the struck-through price is hidden.
            holder1.lrpTvProductDiscount.setVisibility(View.INVISIBLE);
            holder1.lrpTvProductTotalPrice.setText(GeneralFunction.formatDecimal(itemList.get(position).getPrice()));
            holder1.lrpTvProductTotalPrice.append(" ");
            holder1.lrpTvProductTotalPrice.append(context.getString(R.string.s_dollar_s));

        }

        // This reads the stored profile on every bind; Arabic-language users see the Arabic name.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
            holder1.lrpTvProductName.setText(itemList.get(position).getArbicName());
        else
            holder1.lrpTvProductName.setText(itemList.get(position).getName());

        holder1.ratingBar.setVisibility(View.VISIBLE);
        holder1.ratingBar.setRating(itemList.get(position).getRateValue());

        // The listener captures the bind position, so it points at the wrong item if the list
        // changes without a rebind.
        holder1.lrpRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", itemList.get(position).getId());
                Intents.nextActivity(ProductDetails.class, context, bundle);
            }
        });

        // Loading image here

        if (itemList.get(position).getImageUrls() != null) {
            final String urllll = itemList.get(position).getImageUrls().getImg1();

            if (urllll != null && urllll.trim().length() > 2) {
                GlideApp.with(context).load(urllll).
                        placeholder(R.drawable.placeholder).into(holder1.lrpImgProduct);
            } else {
                GlideApp.with(context).clear(holder1.lrpImgProduct);
                holder1.lrpImgProduct.setImageResource(R.drawable.placeholder);
            }
        } else {
            holder1.lrpImgProduct.setImageResource(R.drawable.placeholder);
        }
    }

    /**
     * onCreateViewHolder inflates the row layout into a new holder
     *
     * @param parent   represents the reference to linear list layout
     * @param viewType the view type of the item (not used)
     * @return an instance of OffersHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = new OffersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row, parent, false));
        return viewHolder;
    }

    /**
     * Offer holder is responsible for providing the view items i.e TextView, ImageView etc.
     */
    public class OffersHolder extends RecyclerView.ViewHolder {

        private RelativeLayout lrpRoot;
        private LinearLayout linear;
        private FrameLayout percentageView;
        private TextView percentagePrice;
        private ImageView lrpImgProduct;
        private LinearLayout llProduct;
        private TextView lrpTvProductName;
        private TextView lrpTvProductDiscount;
        private TextView lrpTvProductTotalPrice;
        private RatingBar ratingBar;

        OffersHolder(View itemView) {
            super(itemView);
            lrpRoot = itemView.findViewById(R.id.lrp_root);
            linear = itemView.findViewById(R.id.linear);
            percentageView = itemView.findViewById(R.id.percentage_view);
            lrpImgProduct = itemView.findViewById(R.id.lrp_img_product);
            llProduct = itemView.findViewById(R.id.ll_product);
            lrpTvProductName = itemView.findViewById(R.id.lrp_tv_productName);
            percentagePrice = itemView.findViewById(R.id.percentage_price);
            lrpTvProductDiscount = itemView.findViewById(R.id.lrp_tv_productDiscount);
            lrpTvProductTotalPrice = itemView.findViewById(R.id.lrp_tv_productTotalPrice);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
}
