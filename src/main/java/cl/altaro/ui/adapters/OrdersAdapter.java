/*
 * Shows a list of bookings as order cards in a RecyclerView, and shows null entries as a progress
 * footer row. getItemViewType picks the row kind from whether the list slot is null, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only normal rows,
 * styling each by whether its status counts as still running. A scroll listener added on attach
 * asks the ProcessedResult listener for more data with "loadMore" near the list end and then sets
 * isLoading; the owner must call setLoading(false) after each page arrives, or no further request
 * fires. Tapping a card reports its position with "601".
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Booking;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.UtilityDate;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied, so changes the owner makes to this list show up after
     * the owner notifies the adapter; a null element becomes a progress row.
     */
    private List<Booking> orderData;
    private ProcessedResult processedResult;
    /**
     * Starts true, so no load-more request fires until the owner calls setLoading(false). The
     * scroll listener sets it back to true after each request, which keeps at most one request
     * pending.
     */
    private boolean isLoading = true;

    public OrdersAdapter(List<Booking> orderData, ProcessedResult processedResult) {
        this.orderData = orderData;
        this.processedResult = processedResult;
    }

    /**
     * Counts four status codes as running: pending pharmacy, pharmacy accepted, confirmed and in
     * progress. Any other code is treated as a closed order for card styling and icon tint.
     */
    private boolean isOrderStillRunning(Booking booking) {
        return booking.getStatus() == EnumNumericConstants.OrderStatus.PENDING_PHARMACY.getCode()
                || booking.getStatus() == EnumNumericConstants.OrderStatus.PHARMACY_ACCEPTED.getCode()
                || booking.getStatus() == EnumNumericConstants.OrderStatus.CONFIRMED.getCode()
                || booking.getStatus() == EnumNumericConstants.OrderStatus.IN_PROGRESS.getCode();
    }

    @Override
    public int getItemCount() {
        return orderData.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null slot is the loading footer and gets the progress layout; every other slot gets
        // the order card layout.
        return orderData.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a LinearLayoutManager offers findLastVisibleItemPosition, so with any other layout
        // manager no load-more listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // The request fires once the last visible row is within the threshold of the
                    // end. For example, if the threshold were 5, a list of 20 rows would trigger
                    // it when row 15 becomes visible.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult != null) {
                            processedResult.processedResult(null, "loadMore");
                        }
                        // Set after the callback so that further scroll events inside the
                        // threshold do not repeat the request before the owner resets the flag.
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows need no data, so they are left exactly as inflated.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            VHOrders vhOrders = (VHOrders) holder;
            Booking booking = orderData.get(position);
            Context act = GeneralFunction.getActivity(vhOrders.itemView);

            vhOrders.orderCode.setText(booking.getOrderId());

            // Running orders get the group2 background with white code and date text. Closed
            // orders get the group background, turquoise code text and grey date text. Both
            // branches set all four colours, so a recycled holder never keeps the previous row's
            // colours.
            if (isOrderStillRunning(booking)) {

                vhOrders.rootCard.setBackgroundResource(R.drawable.group2);

                vhOrders.orderCodeLabel.setTextColor(
                        act.getResources().getColor(R.color.color_white));
                vhOrders.orderCode.setTextColor(
                        act.getResources().getColor(R.color.color_white));

                vhOrders.orderDateLabel.setTextColor(
                        act.getResources().getColor(R.color.color_white));
                vhOrders.orderDate.setTextColor(
                        act.getResources().getColor(R.color.color_white));
            } else {
                vhOrders.rootCard.setBackgroundResource(R.drawable.group);

                vhOrders.orderCode.setTextColor(
                        act.getResources().getColor(R.color.color_turquoise));
                vhOrders.orderCodeLabel.setTextColor(
                        act.getResources().getColor(R.color.color_turquoise));

                vhOrders.orderDateLabel.setTextColor(
                        act.getResources().getColor(R.color.color_8c8c8c));
                vhOrders.orderDate.setTextColor(
                        act.getResources().getColor(R.color.color_8c8c8c));
            }
            // The status label is chosen in this order. Pickup bookings that are confirmed or in
            // progress show pickup pending. Pending-pharmacy bookings whose bidding finished with
            // only a partial bid show pending customer. Everything else uses the GeneralFunction
            // status lookups. The first two cases always use the toolbar tint, since both of their
            // statuses count as running.
            if (EnumNumericConstants.BookingType.PICKUP.getCode() == booking.getTypeOfBooking()
                    && (EnumNumericConstants.OrderStatus.IN_PROGRESS.getCode() == booking.getStatus()
                    || EnumNumericConstants.OrderStatus.CONFIRMED.getCode() == booking.getStatus())) {
                vhOrders.orderState.setText(act.getString(R.string.s_status_pickup_pending));
                vhOrders.orderImage.setImageResource(R.drawable.waiting_approval3);
                vhOrders.orderImage.setColorFilter(act.getResources().getColor(R.color.toolbar_color), PorterDuff.Mode.SRC_ATOP);
            } else if (EnumNumericConstants.OrderStatus.PENDING_PHARMACY.getCode() == booking.getStatus() && booking.isBiddingFinished() && booking.isPartiallyBidded()) {
                vhOrders.orderState.setText(R.string.s_status_pending_customer);
                vhOrders.orderImage.setImageResource(R.drawable.waiting_approval3);
                vhOrders.orderImage.setColorFilter(act.getResources().getColor(R.color.toolbar_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                // Only the text of the colour pair and the drawable id of the image pair are used
                // here.
                Pair<String, Integer> statusWithColour = GeneralFunction.getStatusWithColor(booking.getStatus(), act);
                Pair<String, Integer> statusWithImage = GeneralFunction.getStatusWithImage(booking.getStatus(), act);

                vhOrders.orderState.setText(statusWithColour.first);
                vhOrders.orderImage.setImageResource(statusWithImage.second);

                // The tint follows the same running test as the card styling: grey for closed
                // orders, toolbar colour for running ones.
                if (!isOrderStillRunning(booking)) {
                    vhOrders.orderImage.setColorFilter(act.getResources().getColor(R.color.color_9e9e9e), PorterDuff.Mode.SRC_ATOP);
                } else {
                    vhOrders.orderImage.setColorFilter(act.getResources().getColor(R.color.toolbar_color), PorterDuff.Mode.SRC_ATOP);
                }
            }

            // Shows how many entries the booking's item list has, not a summed quantity.
            vhOrders.productCount.setText(String.valueOf(booking.getItems().size()));
            vhOrders.orderPrice.setText(GeneralFunction.formatDecimal(booking.getFinalCost()));

            // Pickup bookings show the pickup time and all others the delivery time; both values
            // are seconds in UTC.
            long dateInLong = EnumNumericConstants.BookingType.PICKUP.getCode() == booking.getTypeOfBooking() ?
                    booking.getPickUpTimeInSecondsUTC() : booking.getDeliveryTimeInSecondsUTC();

            // The formatter takes an int, so the long seconds value is narrowed by this cast.
            vhOrders.orderDate.setText(UtilityDate.formatUtcToDayTime((int) dateInLong));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType)
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));
        return new VHOrders(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_order_item, parent, false));
    }

    /**
     * Holds one order card. Only the root card listens for clicks, and it hands them back to the
     * adapter's listener.
     */
    private class VHOrders extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView orderImage;
        TextView orderDate;
        TextView orderState;
        TextView orderPrice;
        TextView productCount;
        TextView orderCode;
        TextView orderCodeLabel;
        TextView orderDateLabel;
        ViewGroup orderStateGroup;
        CardView rootCard;

        VHOrders(View view) {
            super(view);
            orderImage = GeneralFunction.findViewByIdAndCast(view, R.id.ro_tv_orderImage);
            orderStateGroup = GeneralFunction.findViewByIdAndCast(view, R.id.orderStateViewGroup);
            orderState = GeneralFunction.findViewByIdAndCast(view, R.id.ro_tv_orderState);
            orderPrice = GeneralFunction.findViewByIdAndCast(view, R.id.ro_tv_orderPrice);
            productCount = GeneralFunction.findViewByIdAndCast(view, R.id.product_number);
            orderCode = GeneralFunction.findViewByIdAndCast(view, R.id.ro_tv_orderCode);
            orderDate = GeneralFunction.findViewByIdAndCast(view, R.id.ro_tv_orderDate);
            orderDateLabel = GeneralFunction.findViewByIdAndCast(view, R.id.orderDatelbl);
            orderCodeLabel = GeneralFunction.findViewByIdAndCast(view, R.id.orderCodelbl);

            rootCard = GeneralFunction.findViewByIdAndCast(view, R.id.ro_lay_root);
            rootCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative adapter position means the holder is no longer bound to a current item,
            // for example during a removal, so the click is ignored.
            if (getAdapterPosition() < 0) return;
            if (v.getId() == R.id.ro_lay_root) {
                // Sends the layout position, boxed as an Integer, with the "601" action; the
                // receiver looks up the booking from its own list.
                processedResult.processedResult(getLayoutPosition(), "601");
            }
        }
    }
}
