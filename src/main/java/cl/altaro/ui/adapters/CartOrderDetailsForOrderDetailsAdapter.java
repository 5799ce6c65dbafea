/*
 * Shows the cart items of an order as rows, where a null entry becomes a progress footer and every
 * other entry becomes a product row with name, quantity, image, availability and price.
 * Availability depends on the order status, the booking's bidding flags and whether productDetails
 * matches the item. For pickup bookings accepted by a pharmacy, a match also has to be listed in
 * an active bidding entry. An unavailable row shows the alternative buttons only when
 * alternateProducts has an entry for its product. The price is a unit price or a line total
 * depending on the discount, the statuses and whether the item is an alternate. Tapping "yes"
 * sends the row position through ProcessedResult, and tapping "no" hides the buttons locally.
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
import cl.altaro.controllers.constants.EnumNumericConstants.BookingType;
import cl.altaro.controllers.constants.EnumNumericConstants.LanguageType;
import cl.altaro.controllers.constants.EnumNumericConstants.OrderStatus;
import cl.altaro.controllers.constants.EnumNumericConstants.RecyclerViewType;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.AlternateProductDetail;
import cl.altaro.modals.Booking;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductDetail;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import java.util.List;

import static cl.altaro.utility.GeneralFunction.formatDecimal;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CartItem}
 */
public class CartOrderDetailsForOrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CartItem> itemList;
    RecyclerView recyclerView;
    private boolean isLoading;
    /**
     * Supplies the status, type, bidding flags and bidding data used for availability and price.
     * It is dereferenced on every product-row bind, so it must not be null.
     */
    Booking booking;
    private boolean isUnassigned = false;
    private ProcessedResult processedResult;
    private int status;
    /**
     * Details matched against each row; a match is what can mark a row available.
     */
    List<ProductDetail> productDetails;
    /**
     * Alternatives offered for products. When this is null, no row shows the alternative buttons.
     */
    List<AlternateProductDetail> alternateProducts;

    private boolean isEditMode;


    public CartOrderDetailsForOrderDetailsAdapter(Booking booking,int status,List<CartItem> _itemList, List<AlternateProductDetail> alternateProducts, List<ProductDetail> productDetails,ProcessedResult processedResult, RecyclerView _recyclerView) {
        isLoading=false;
        itemList = _itemList;
        this.alternateProducts=alternateProducts;
        this.processedResult=processedResult;
        recyclerView=_recyclerView;
        this.status = status;
        this.productDetails = productDetails;
        this.booking = booking;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null entry is drawn as the progress footer, and onBindViewHolder skips it.
        return itemList.get(position) == null ? RecyclerViewType.VIEW_PROGRESS.getCode() : RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires when the last visible position plus the VISIBLE_THRESHOLD code reaches
                    // the item count. isLoading then blocks repeats until setLoading(false) is
                    // called.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult!=null)
                            processedResult.processedResult(null,"loadMore");
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;

            CartItem cartItem = itemList.get(position);

            String productName = cartItem.getName();
            if(CPApplicaiton.getProfile().getData().getLanguageType()==LanguageType.ARABIC.getCode()){
                productName=cartItem.getArbicName();
            }
            productHolder.productName.setText(productName);
            // The quantity is wrapped in parentheses, so 3 is shown as (3).
            productHolder.quantity.setText("("+cartItem.getQuantity()+")");
            Context activity = GeneralFunction.getActivity(productHolder.itemView);


            // Because && binds tighter than ||, this reads as declined, or expired, or (pending
            // pharmacy while the booking is neither partially bidded nor bidding finished). Any of
            // these clears the availability marks.
            if (status == OrderStatus.CUSTOMER_DECLINED.getCode() || status == OrderStatus.EXPIRE.getCode()||!(booking.isPartiallyBidded() || booking.isBiddingFinished()) && status == OrderStatus.PENDING_PHARMACY.getCode()) {
                productHolder.availabilityIcon.setImageDrawable(null);
                productHolder.availabilityText.setText("");
                productHolder.alternativeGroup.setVisibility(View.GONE);
            } else if (status < 0 || !booking.isPartiallyBidded() || !booking.isBiddingFinished()) {
                productHolder.alternativeGroup.setVisibility(View.GONE);

            } else {
                // Becomes true on any matching detail, and a later non-match does not set it back
                // to false.
                boolean isOk = false;
                for (ProductDetail productDetail: productDetails) {
                    // A detail matches the row by the row's product id or by its own id, so a
                    // detail keyed either way counts.
                    if (productDetail.getProductId().equals(itemList.get(position).getProductId()) ||productDetail.getProductId().equals(itemList.get(position).getId()) ) {
                        // For pickup bookings a pharmacy has accepted, a match alone is not enough. Only products
                        // listed under an active bidding entry count.
                        if (booking.getStatus() == OrderStatus.PHARMACY_ACCEPTED.getCode() && booking.getTypeOfBooking() == BookingType.PICKUP.getCode()) {
                            // isOk is set only when some active bidding entry lists the same
                            // product id; inactive entries are skipped.
                            for (int i = 0; i < booking.getBiddingData().size(); i++) {
                                if (booking.getBiddingData().get(i).getIsActive()) {
                                    for (int j = 0; j < booking.getBiddingData().get(i).getProductDetails().size(); j++) {
                                        if (productDetail.getProductId().equals(booking.getBiddingData().get(i).getProductDetails().get(j).getProductId()))
                                            isOk = true;
                                    }
                                }
                            }
                        } else {
                            isOk = true;
                        }
                    }
                }

                // A row counts as available if it matched or its bid flag is true. Only when both
                // checks fail is it marked unavailable.
                if (!isOk && !itemList.get(position).getIsBidded()) {
                    // offer alternatives only if one exists for this product
                    boolean isAlternate = false;
                        if(alternateProducts != null){
                            String productId = itemList.get(position).getProductId();
                            for (AlternateProductDetail alternateProduct : alternateProducts) {
                                // The first alternative whose getAlternateProductOf equals this
                                // row's product id is enough to offer alternatives.
                                if (alternateProduct.getAlternateProductOf().equals(productId)) {
                                    isAlternate = true;
                                    break;
                                }
                            }
                            // The buttons show only when an alternative exists and the booking is
                            // both partially bidded and bidding finished.
                            if (isAlternate && booking.isPartiallyBidded() && booking.isBiddingFinished()) {
                                productHolder.alternativeGroup.setVisibility(View.VISIBLE);
                            } else {
                                productHolder.alternativeGroup.setVisibility(View.GONE);
                            }
                        } else{
                            productHolder.alternativeGroup.setVisibility(View.GONE);
                        }
                    productHolder.availabilityIcon.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.di_tick_cancel));
                    productHolder.availabilityText.setText(activity.getString(R.string.unavailable));
                } else {
                    productHolder.availabilityIcon.setImageDrawable(GeneralFunction.getDrawable(activity, R.drawable.di_tick_green));
                    productHolder.availabilityText.setText(activity.getString(R.string.available));
                    productHolder.alternativeGroup.setVisibility(View.GONE);
                }
            }
            String picUrl = cartItem.getProductPic()
                    .getOriginal();

            // The image loads only when a URL exists, and the placeholder shows until it arrives.
            if (picUrl != null) {
                GlideApp.with(activity)
                        .load(picUrl)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .into(productHolder.productImage);
            }
            String priceText;
            // With a discount the result is a line total. Price 50, quantity 3 and a fixed
            // discount of 5 give 45 × 3 = 135; a 10 percent discount also gives (50 − 5) × 3 =
            // 135.
            if (cartItem.getDiscount() != null && cartItem.getDiscount().getIsValue() != null) {
                if (cartItem.getDiscount().getIsValue() == 1) {
                    priceText = formatDecimal((cartItem.getPrice() - cartItem.getDiscount().getDiscount())*cartItem.getQuantity());
                } else {
                    priceText = formatDecimal((cartItem.getPrice() - (cartItem.getPrice() * (cartItem.getDiscount().getDiscount() / 100f)))*cartItem.getQuantity());
                }
            }else{
                // The old price is cleared only on this branch; the discount branch does not set
                // it.
                productHolder.oldPrice.setText("");
                double price;
                // Without a discount, the line total is used only for alternate items when the
                // booking status is accepted, confirmed or completed. Price 50 with quantity 3
                // then shows 150, and in any other case 50.
                if ((booking.getStatus()==OrderStatus.PHARMACY_ACCEPTED.getCode()||
                        OrderStatus.CONFIRMED.getCode() ==booking.getStatus()||
                        OrderStatus.COMPLETED.getCode() ==booking.getStatus()) && cartItem.getAlternateProductOf() != null) {
                    price = cartItem.getPrice() * cartItem.getQuantity();
                } else {
                    price = cartItem.getPrice();
                }
                priceText = formatDecimal(price);
            }
            productHolder.totalPrice.setText(String.format(activity.getString(R.string.s_dollar, priceText)));
            // This checks the adapter's status, not the booking's. For alternate items in these
            // statuses the text is replaced by price times quantity with no discount, so price 50,
            // quantity 3 and 10 percent off shows 150, not 135.
            if ((status == OrderStatus.CONFIRMED.getCode() || status == OrderStatus.PHARMACY_ACCEPTED.getCode() || status ==OrderStatus.COMPLETED.getCode()) && cartItem.getAlternateProductOf() != null) {
                productHolder.totalPrice.setText(String.format(activity.getString(R.string.s_dollar, formatDecimal(cartItem.getPrice() * cartItem.getQuantity()))));

            }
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
     * The owner passes false after a loadMore request completes, which lets the scroll listener
     * request again.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName;
        TextView totalPrice;
        TextView oldPrice;
        TextView availabilityText;
        TextView quantity;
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
            quantity = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productQuantity);
            // When the profile language is the ARABIC code, the top padding of both buttons drops
            // by 16 pixels. The language is read once, when the holder is created.
            if(CPApplicaiton.getProfile().getData().getLanguageType()== LanguageType.ARABIC.getCode()){
                showAlternativeYes.setPadding(showAlternativeYes.getPaddingLeft(),showAlternativeYes.getPaddingTop()-16,showAlternativeYes.getPaddingRight(),showAlternativeYes.getPaddingBottom());
                showAlternativeNo.setPadding(showAlternativeNo.getPaddingLeft(),showAlternativeNo.getPaddingTop()-16,showAlternativeNo.getPaddingRight(),showAlternativeNo.getPaddingBottom());
            }
            showAlternativeYes.setOnClickListener(ProductHolder.this);
            showAlternativeNo.setOnClickListener(ProductHolder.this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.showAlternativeYes:
                    // The row's layout position is sent as the value with "yes" as the tag, so the
                    // receiver can tell which row accepted.
                    processedResult.processedResult(getLayoutPosition(), "yes");
                    break;
                case R.id.showAlternativeNo:
                    // Declining stays local: no callback is made, and the buttons stay hidden
                    // until this row is bound again.
                    alternativeGroup.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setUnassigned(boolean unassigned) {
        isUnassigned = unassigned;
    }
}
