/*
 * Shows a list of cart items as rows, where a null entry becomes a progress footer and every other
 * entry becomes a product row. Each product row shows the name in the profile's language, the
 * image and the unit price after any discount, with the original price struck through. It also
 * shows an availability mark chosen from the adapter's order status and the item's bid flag.
 * Scrolling near the end sends one "loadMore" request through ProcessedResult, and no further
 * request is sent until the owner calls setLoading(false). The two alternative buttons report
 * "yes" or "no" through the same callback with the SHOW_ALTERNATIVE_CALLBACK tag.
 */
package cl.altaro.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants.LanguageType;
import cl.altaro.controllers.constants.EnumNumericConstants.OrderStatus;
import cl.altaro.controllers.constants.EnumNumericConstants.RecyclerViewType;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CartItem;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import java.util.List;

import static cl.altaro.utility.GeneralFunction.formatDecimal;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CartItem}
 */
public class CartOrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to show, held by reference, so the owner's later changes appear after a notify call. A
     * null entry marks the progress footer, and a null list counts as empty.
     */
    private List<CartItem> itemList;
    RecyclerView recyclerView;
    private boolean isLoading;
    private boolean isUnassigned = false;
    private ProcessedResult processedResult;
    /**
     * Order status code that onBindViewHolder compares against OrderStatus codes to decide how the
     * availability mark is drawn on every row.
     */
    private int status;
    private RecyclerView.OnScrollListener scrollListener;

    private boolean isEditMode;


    public CartOrderDetailsAdapter(int status,List<CartItem> _itemList, ProcessedResult processedResult, RecyclerView _recyclerView) {
        // Starting false lets the first scroll near the end request more rows.
        isLoading=false;
        itemList = _itemList;
        this.processedResult=processedResult;
        recyclerView=_recyclerView;
        this.status = status;

    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null entry becomes the progress type, so onCreateViewHolder inflates the footer layout
        // and onBindViewHolder leaves that row alone.
        return itemList.get(position) == null ? RecyclerViewType.VIEW_PROGRESS.getCode() : RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The last visible position is read only from a LinearLayoutManager; with any other layout
        // manager no listener is added and loadMore is never requested.
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires when the last visible position plus the VISIBLE_THRESHOLD code reaches
                    // the item count. With 20 items and a threshold code of 3, it would fire once
                    // position 17 is visible.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult!=null)
                        processedResult.processedResult(null,"loadMore");
                        // Set even when no callback is registered, so after one request later
                        // scroll events are ignored until setLoading(false) is called.
                        isLoading = true;
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing and clearing the listener means a later attach adds one fresh listener instead
        // of stacking a second one on the same RecyclerView.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;

            CartItem cartItem = itemList.get(position);

            String productName = cartItem.getName();
            // The name is replaced by getArbicName when the profile's language type equals the
            // LanguageType.ARABIC code.
            if(CPApplicaiton.getProfile().getData().getLanguageType()==LanguageType.ARABIC.getCode()){
                productName=cartItem.getArbicName();
            }
            productHolder.productName.setText(productName);
            Context activity = GeneralFunction.getActivity(productHolder.itemView);

            // The order of the branches matters. A declined or expired order clears the marks, a
            // negative status leaves the row as it is, and a null bid flag clears the marks. Only
            // after these does the bid flag choose between unavailable with the alternative
            // buttons shown and available.
            if (status == OrderStatus.CUSTOMER_DECLINED.getCode() || status == OrderStatus.EXPIRE.getCode()) {
                productHolder.availabilityIcon.setImageDrawable(null);
                productHolder.availabilityText.setText("");
                productHolder.alternativeGroup.setVisibility(View.GONE);
            } else if (status < 0) {
                // availability is not known yet, leave the row as it is

            } else if (cartItem.getIsBidded() == null) {
                productHolder.availabilityIcon.setImageDrawable(null);
                productHolder.availabilityText.setText("");
                productHolder.alternativeGroup.setVisibility(View.GONE);
            } else {
                if (!cartItem.getIsBidded()) {
                    productHolder.availabilityIcon.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.di_tick_cancel));
                    productHolder.availabilityText.setText(activity.getString(R.string.unavailable));
                    productHolder.alternativeGroup.setVisibility(View.VISIBLE);

                } else {
                    productHolder.availabilityIcon.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.di_tick_green));
                    productHolder.availabilityText.setText(activity.getString(R.string.available));
                    productHolder.alternativeGroup.setVisibility(View.GONE);
                }
            }
            String picUrl = cartItem.getProductPic()
                    .getOriginal();

            // With no URL, clearing the Glide target cancels any pending load for this recycled
            // view and removes the drawable, so the previous item's picture does not stay.
            if (picUrl != null) {
                GlideApp.with(activity)
                        .load(picUrl)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .into(productHolder.productImage);
            } else {
                GlideApp.with(activity).clear(productHolder.productImage);
                productHolder.productImage.setImageDrawable(null);
            }
            String oldPriceText = "";
            String totalPriceText = formatDecimal(cartItem.getPrice());
            // A discount applies only when both the discount and its getIsValue flag are present.
            // A flag of 1 subtracts a fixed amount and any other value subtracts a percentage, so
            // price 80 with discount 25 gives 55 as an amount or 60 as a percent.
            if (cartItem.getDiscount() != null && cartItem.getDiscount().getIsValue() != null) {
                if (cartItem.getDiscount().getIsValue() == 1) {
                    totalPriceText = formatDecimal(cartItem.getPrice() - cartItem.getDiscount().getDiscount());
                } else {
                    // Dividing by 100f gives a floating-point fraction, so 25 becomes 0.25 instead
                    // of being truncated.
                    totalPriceText = formatDecimal(cartItem.getPrice() - (cartItem.getPrice() * (cartItem.getDiscount().getDiscount() / 100f)));
                }
                // The original price is shown only when a discount applies; otherwise oldPriceText
                // stays empty and the struck-through view shows nothing.
                oldPriceText = String.format(activity.getString(R.string.s_dollar, formatDecimal(cartItem.getPrice())));
            }
            productHolder.oldPrice.setText(oldPriceText);

            // The unit price after any discount, then a space, then the currency string. The quantity is
            // not applied in this adapter.
            productHolder.totalPrice.setText(totalPriceText);
            productHolder.totalPrice.append(" ");
            productHolder.totalPrice.append(activity.getString(R.string.s_dollar_s));
            // ORing keeps the view's other paint flags and changes nothing if the holder
            // constructor has already set strike-through.
            productHolder.oldPrice.setPaintFlags(productHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false));
        }
        return new ProductHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_details_row, parent, false));
    }

    /**
     * The owner passes false once a loadMore request has completed, which lets the scroll listener
     * request again.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    /**
     * Looks up the row's views once for each inflated layout and sends taps on the two alternative
     * buttons to the shared ProcessedResult.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName;
        TextView totalPrice;
        TextView oldPrice;
        TextView availabilityText;
        ImageView productImage;
        ImageView availabilityIcon;
        ViewGroup alternativeGroup;
        Button showAlternativeYes,showAlternativeNo;

        ProductHolder(View view) {
            super(view);
            productName = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productName);
            totalPrice = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productTotalPrice);
            productImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_img_product);
            productImage.setVisibility(View.VISIBLE);
            alternativeGroup = GeneralFunction.findViewByIdAndCast(view, R.id.showAlternativeViewGroup);
            showAlternativeYes = GeneralFunction.findViewByIdAndCast(view, R.id.showAlternativeYes);
            showAlternativeNo = GeneralFunction.findViewByIdAndCast(view, R.id.showAlternativeNo);
            oldPrice = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productOldPrice);
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            availabilityIcon = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_img_availUnav);
            availabilityText = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_availUnav);
            showAlternativeYes.setOnClickListener(ProductHolder.this);
            showAlternativeNo.setOnClickListener(ProductHolder.this);
        }

        @Override
        public void onClick(View view) {
            // Either button sends its answer as the value with the SHOW_ALTERNATIVE_CALLBACK tag,
            // and this call passes no row position.
            switch (view.getId()){
                case R.id.showAlternativeYes:
                    processedResult.processedResult("yes", "SHOW_ALTERNATIVE_CALLBACK");
                    break;
                case R.id.showAlternativeNo:
                    processedResult.processedResult("no", "SHOW_ALTERNATIVE_CALLBACK");
                    break;
            }
        }
    }

    public void setUnassigned(boolean unassigned) {
        isUnassigned = unassigned;
    }
}
