/*
 * Shows one booking and drives the actions on it. onCreate wires the views, takes the booking or
 * its id from the Intent, and calls loadBooking. The "1234" reply passes the first returned
 * booking to setBooking, which fills the status, timeline, items fragment, active bid,
 * prescriptions and payment fragment, and shows only the buttons the status allows. Buttons and
 * dialog answers send requests whose replies come back to processedResult by tag. A successful
 * change sets isChanged and reloads. Chosen alternatives live in two parallel lists that acceptBid
 * sends for partly filled offers, and card orders are charged through PayFort first.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants.BookingType;
import cl.altaro.controllers.constants.EnumNumericConstants.LanguageType;
import cl.altaro.controllers.constants.EnumNumericConstants.OrderStatus;
import cl.altaro.controllers.constants.EnumNumericConstants.PaymentType;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.AlternateProductDetail;
import cl.altaro.modals.BiddingAlternative;
import cl.altaro.modals.BiddingDatum;
import cl.altaro.modals.BiddingResult;
import cl.altaro.modals.Booking;
import cl.altaro.modals.Orders;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.modals.ProductDetail;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.TimeLineModel;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.CartOrderDetailsForOrderDetailsAdapter;
import cl.altaro.ui.adapters.PrescriptionAdapter;
import cl.altaro.ui.adapters.ProductAlternativeAdapter;
import cl.altaro.ui.adapters.TrackTimeLineAdapter;
import cl.altaro.ui.fragments.dialogs.DResend;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.PayFortPayment;

import com.google.gson.Gson;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * One booking: its status timeline, items, the pharmacy's offer with alternatives, prescriptions and
 * payment, and the actions its status allows. The booking comes as "msg", or only its id as "1032"
 * (rating) or "job_id" (push); it is always reloaded by id. Every change is broadcast as UPDATE_ORDER.
 */
public class OrderDetail extends Parent implements View.OnClickListener, ProcessedResult {

    /**
     * Set by PaymentInfow when it attaches.
     */
    public ProcessedResult fragmentCommunicator;
    /**
     * Read by PayFortPayment: a saved card's token is used only while this is false.
     */
    public boolean isNewCard;
    /**
     * The id every reload uses. onCreate sets it once from whichever extra is present.
     */
    private String bookingId;
    /**
     * The booking last given to setBooking. It stays null until a booking is passed in or the
     * first load returns.
     */
    private Booking booking;
    /**
     * The pharmacy's active bid, or null when there is none.
     */
    private BiddingDatum bid;
    /**
     * The alternatives last shown in the dialog; "603" indexes into it.
     */
    private List<AlternateProductDetail> shownAlternatives = new ArrayList<>();
    /**
     * Runs parallel to chosenProducts: index i in both lists is the same choice, so entries are
     * added and removed together. This list is what acceptBid sends to the server; chosenProducts
     * is only displayed.
     */
    private List<BiddingAlternative> chosenAlternatives = new ArrayList<>();
    private List<ProductGeneral> chosenProducts = new ArrayList<>();
    /**
     * Holds up to three non-empty prescription addresses. "610" indexes into it.
     */
    private List<String> prescriptionUrls = new ArrayList<>();
    /**
     * True after a change, so the reloaded booking is broadcast.
     */
    private boolean isChanged = false;
    /**
     * Built once over chosenProducts, so that list is changed in place and never replaced.
     */
    private ProductAlternativeAdapter alternativeAdapter;
    /**
     * Created in onCreate and handed to each PayFortPayment. onActivityResult forwards request
     * 6002 to it.
     */
    private FortCallBackManager fortCallback;
    private TextView titleView, statusView, viewAllView;
    private RecyclerView timeLineList, bidList, alternativeList, prescriptionList;
    private View bidLayout, prescriptionLayout;
    private Button acceptButton, cancelButton, resendButton, trackButton, rateButton;

    /**
     * Builds the views and the alternatives adapter before anything can call setBooking.
     * setBooking clears the adapter's list and refreshes it, so both must already exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        View toolbar = GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.od_title));
        titleView = GeneralFunction.findViewByIdAndCast(toolbar, R.id.toolbar_title);
        // Created before any payment can start, so onActivityResult always has a callback manager
        // to forward to.
        fortCallback = FortCallBackManager.Factory.create();
        statusView = GeneralFunction.findViewByIdAndCast(this, R.id.aod_tv_status);
        viewAllView = GeneralFunction.findViewByIdAndCast(this, R.id.aod_tv_viewAll);
        viewAllView.setOnClickListener(this);
        timeLineList = GeneralFunction.findViewByIdAndCast(this, R.id.aod_rv_timeline);
        timeLineList.setLayoutManager(new LinearLayoutManager(this));
        bidLayout = GeneralFunction.findViewByIdAndCast(this, R.id.aod_lay_bid);
        bidList = GeneralFunction.findViewByIdAndCast(this, R.id.aod_rv_bid);
        bidList.setLayoutManager(new LinearLayoutManager(this));
        alternativeList = GeneralFunction.findViewByIdAndCast(this, R.id.aod_rv_alternatives);
        alternativeList.setLayoutManager(new GridLayoutManager(this, 2));
        alternativeAdapter = new ProductAlternativeAdapter(chosenProducts, this);
        alternativeList.setAdapter(alternativeAdapter);
        prescriptionLayout = GeneralFunction.findViewByIdAndCast(this, R.id.aod_lay_prescription);
        prescriptionList = GeneralFunction.findViewByIdAndCast(this, R.id.aod_rv_prescription);
        // Prescription thumbnails scroll sideways in one row.
        prescriptionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        acceptButton = GeneralFunction.findViewByIdAndCast(this, R.id.aod_bt_accept);
        cancelButton = GeneralFunction.findViewByIdAndCast(this, R.id.aod_bt_cancel);
        resendButton = GeneralFunction.findViewByIdAndCast(this, R.id.aod_bt_resend);
        trackButton = GeneralFunction.findViewByIdAndCast(this, R.id.aod_bt_track);
        rateButton = GeneralFunction.findViewByIdAndCast(this, R.id.aod_bt_rate);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        trackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        // A booking passed in is shown at once, so the screen is filled while the fresh copy
        // loads. Its id is then used for that reload.
        Booking passed = getIntent().getParcelableExtra("msg");
        if (passed != null) {
            bookingId = passed.getId();
            setBooking(passed);
        } else if (getIntent().hasExtra("1032")) {
            bookingId = getIntent().getStringExtra("1032");
        } else {
            bookingId = getIntent().getStringExtra("job_id");
        }
        // Runs in every case, including when a booking was passed, so the screen always ends on
        // the server's current copy.
        loadBooking();
    }

    private void loadBooking() {
        // The reply returns to processedResult with the tag "1234".
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().getBookingById(CPApplicaiton.getAccessToken(), bookingId)
                .enqueue(new ResponseResolver<Orders>(this, "1234", true, true));
    }

    /**
     * Renders every part of the screen from one booking. It is called for a passed booking and for
     * every reload, so each step overwrites or resets what the previous call showed.
     */
    private void setBooking(Booking booking) {
        this.booking = booking;
        int status = booking.getStatus();
        // A booking still pending with the pharmacy whose bidding has ended with only part of the
        // order bid. Example: status PENDING_PHARMACY, biddingFinished true and partiallyBidded
        // true gives the "pending customer" text, and the accept button if a bidding id exists.
        boolean isPendingCustomer = OrderStatus.PENDING_PHARMACY.getCode() == status && booking.isBiddingFinished() && booking.isPartiallyBidded();
        titleView.setText(booking.getOrderId());
        // The same precedence as the orders list.
        if (BookingType.PICKUP.getCode() == booking.getTypeOfBooking()
                && (OrderStatus.IN_PROGRESS.getCode() == status || OrderStatus.CONFIRMED.getCode() == status)) {
            statusView.setText(R.string.s_status_pickup_pending);
        } else if (isPendingCustomer) {
            statusView.setText(R.string.s_status_pending_customer);
        } else {
            // getStatusWithColor returns a pair, and only its first part, the text, is used here.
            statusView.setText(GeneralFunction.getStatusWithColor(status, this).first);
        }
        setTimeLine(status);

        // An order of prescriptions only has no items to list.
        Fragment itemsFragment = getSupportFragmentManager().findFragmentById(R.id.aod_fragment_items);
        itemsFragment.getView().setVisibility(booking.getItems().isEmpty() ? View.GONE : View.VISIBLE);
        if (!booking.getItems().isEmpty()) {
            ((ProcessedResult) itemsFragment).processedResult(booking.getItems(), "savedDropOffAddresses", booking.getDriverId() == null);
        }
        // "View all" appears only when the booking has more than one item.
        viewAllView.setVisibility(booking.getItems().size() > 1 ? View.VISIBLE : View.GONE);

        // Reset before the search, so a reload whose bids are all inactive hides the old bid. The
        // first datum whose isActive is TRUE wins; a null isActive counts as inactive.
        bid = null;
        if (booking.getBiddingData() != null) {
            for (BiddingDatum datum : booking.getBiddingData()) {
                if (Boolean.TRUE.equals(datum.getIsActive())) {
                    bid = datum;
                    break;
                }
            }
        }
        // Earlier choices are dropped on every render. The list stays hidden until
        // chooseAlternative adds a new choice.
        chosenAlternatives.clear();
        chosenProducts.clear();
        alternativeAdapter.notifyDataSetChanged();
        alternativeList.setVisibility(View.GONE);
        bidLayout.setVisibility(bid == null ? View.GONE : View.VISIBLE);
        if (bid != null) {
            // A null product list becomes an empty one before it reaches the adapter.
            List<ProductDetail> productDetails = bid.getProductDetails() == null ? new ArrayList<ProductDetail>() : bid.getProductDetails();
            bidList.setAdapter(new CartOrderDetailsForOrderDetailsAdapter(booking, status, booking.getItems(),
                    bid.getAlternateProductDetails(), productDetails, this, bidList));
        }

        // A new list each render, in the order image 1, image 2, image 3, with empty or null
        // addresses skipped. Example: only image 2 and image 3 set gives [image 2, image 3], so
        // "610" position 0 opens image 2.
        prescriptionUrls = new ArrayList<>();
        for (String url : new String[]{booking.getPrescription_image_url(), booking.getPrescription_image_url2(), booking.getPrescriptionImageUrl3()}) {
            if (!TextUtils.isEmpty(url)) {
                prescriptionUrls.add(url);
            }
        }
        prescriptionLayout.setVisibility(prescriptionUrls.isEmpty() ? View.GONE : View.VISIBLE);
        prescriptionList.setAdapter(new PrescriptionAdapter(prescriptionUrls, this));

        // Hands the booking to the payment fragment under the "orderPayment" tag.
        fragmentCommunicator.processedResult(booking, "orderPayment");

        // Which actions an order allows follows its status.
        setShown(acceptButton, (isPendingCustomer || OrderStatus.PHARMACY_ACCEPTED.getCode() == status) && getBiddingId() != null);
        // Cancel shows while the pharmacy has not answered or has accepted. Resend shows after a
        // decline or expiry. Track needs an in-progress order with both a driver and a bidding.
        // Rate shows for a completed order whose isRated is not TRUE, so a null isRated counts as
        // unrated.
        setShown(cancelButton, OrderStatus.PENDING_PHARMACY.getCode() == status || OrderStatus.PHARMACY_ACCEPTED.getCode() == status);
        setShown(resendButton, OrderStatus.PHARMACY_DECLINED.getCode() == status || OrderStatus.EXPIRE.getCode() == status);
        setShown(trackButton, OrderStatus.IN_PROGRESS.getCode() == status && booking.getDriverId() != null && booking.getBidding() != null);
        setShown(rateButton, OrderStatus.COMPLETED.getCode() == status && !Boolean.TRUE.equals(booking.getIsRated()));
    }

    private void setShown(View view, boolean isShown) {
        view.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per step of the track_order resource: the steps the order has passed are complete and
     * the one it is waiting on is in progress.
     */
    private void setTimeLine(int status) {
        // Rows follow the entry order of the map built from the resource. Without a map nothing is
        // shown and the old adapter stays.
        Map<String, String> steps = GeneralFunction.getHashMapResource(getResources().getXml(R.xml.track_order));
        if (steps == null) {
            return;
        }
        // reached is the last row index marked complete, and inProgress is the row shown as
        // running; -1 matches no row. A status not handled below keeps these defaults, so only row
        // 0 is complete.
        int reached = 0, inProgress = -1;
        switch (OrderStatus.fromRepresentation(status)) {
            // PENDING_PHARMACY: row 0 complete and row 1 running. PHARMACY_ACCEPTED: rows 0 and 1
            // complete and row 2 running. CONFIRMED: rows 0 to 2 complete, none running.
            // IN_PROGRESS: rows 0 to 2 complete and row 3 running.
            case PENDING_PHARMACY:
                inProgress = 1;
                break;
            case PHARMACY_ACCEPTED:
                reached = 1;
                inProgress = 2;
                break;
            case CONFIRMED:
                reached = 2;
                break;
            case IN_PROGRESS:
                reached = 2;
                inProgress = 3;
                break;
            case COMPLETED:
                // The last index, so every row is complete.
                reached = steps.size() - 1;
                break;
        }
        List<TimeLineModel> timeLine = new ArrayList<>();
        for (Map.Entry<String, String> step : steps.entrySet()) {
            TimeLineModel timeLineModel = new TimeLineModel();
            timeLineModel.setTitle(step.getKey());
            timeLineModel.setDetail(step.getValue());
            // timeLine.size() equals the index of the row being built, since each row is added
            // right after this test.
            timeLineModel.setComplete(timeLine.size() <= reached);
            timeLineModel.setProcress(timeLine.size() == inProgress);
            timeLine.add(timeLineModel);
        }
        timeLineList.setAdapter(new TrackTimeLineAdapter(timeLine));
    }

    /**
     * The offer to accept: the booking's bidding pharmacy, else its active bid; null when it has none.
     */
    private String getBiddingId() {
        // The pharmacy named on the booking itself takes precedence over the active bid found in
        // setBooking.
        if (booking.getBidding() != null && booking.getBidding().getBiddingId() != null) {
            return booking.getBidding().getBiddingId();
        }
        return bid == null ? null : bid.getId();
    }

    /**
     * A partly filled offer is executed with the chosen alternatives; a full one is confirmed.
     */
    private void acceptBid() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // A partly filled offer sends the chosen alternatives as JSON to executeBidding, with the
        // reply tagged "2343". A full offer sends only the two ids as a map to confirmBidding,
        // with the reply tagged "1029".
        if (booking.isPartiallyBidded()) {
            JSONObject rootObj = new JSONObject();
            try {
                rootObj.put("bookingId", booking.getId());
                rootObj.put("biddingId", getBiddingId());
                // Gson serialises the chosen alternatives into a JSON array, which is empty if
                // none were chosen. An exception while building is only logged, and the body is
                // sent with whatever was put.
                rootObj.put("alternateProductDetails", new JSONArray(new Gson().toJson(chosenAlternatives)));
            } catch (Exception e) {
                LogUtil.printStacktrace(e);
            }
            RetrofitAdapter.createRetrofitService().executeBidding(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(rootObj.toString()))
                    .enqueue(new ResponseResolver<BiddingResult>(this, "2343", true, true));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("bookingId", booking.getId());
            map.put("biddingId", getBiddingId());
            RetrofitAdapter.createRetrofitService().confirmBidding(CPApplicaiton.getAccessToken(), map)
                    .enqueue(new ResponseResolver<ResponseBody>(this, "1029", true, true));
        }
    }

    /**
     * A card order is charged the offer's final cost before it is accepted; "1041" then accepts it.
     */
    private void payForBid() {
        // True when no default card is saved, so PayFortPayment uses no saved token.
        isNewCard = CPApplicaiton.getProfile().getData().getDefaultCard() == null;
        PayfortPaymentDetails payfortPaymentDetails = new PayfortPaymentDetails();
        // The final cost times integer_hundred, rounded to a whole number and sent as text.
        payfortPaymentDetails.setAmount(String.valueOf(Math.round(booking.getFinalCost() * GeneralFunction.getInteger(R.integer.integer_hundred, this))));
        payfortPaymentDetails.setCommand(PayFortPayment.PURCHASE);
        payfortPaymentDetails.setCurrency(PayFortPayment.CURRENCY_TYPE);
        payfortPaymentDetails.setCustomerEmail(CPApplicaiton.getProfile().getData().getEmail());
        // The current time in milliseconds serves as the merchant reference, so each attempt gets
        // a different one.
        payfortPaymentDetails.setMerchantReference(String.valueOf(System.currentTimeMillis()));
        new PayFortPayment(this, fortCallback, this).requestForPayment(payfortPaymentDetails);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aod_tv_viewAll: {
                Bundle bundle = new Bundle();
                // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList.
                bundle.putParcelableArrayList("msg", new ArrayList<>(booking.getItems()));
                // The same flag the items fragment gets: true while no driver is assigned.
                bundle.putBoolean("job_status", booking.getDriverId() == null);
                Intents.nextActivity(OrderedProducts.class, this, bundle);
                break;
            }
            case R.id.aod_bt_accept:
                // Card orders are charged first. Every other payment type accepts at once.
                if (PaymentType.CARD.getCode() == booking.getTypeOfPayment()) {
                    payForBid();
                } else {
                    acceptBid();
                }
                break;
            case R.id.aod_bt_cancel:
                // Nothing is cancelled here. The request is sent only when the dialog's
                // confirmation reaches processedResult.
                new DResend().show(getSupportFragmentManager(), "cancel");
                break;
            case R.id.aod_bt_resend:
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The reply tag "1034" leads to a reload like the other changes.
                RetrofitAdapter.createRetrofitService().resendBooking(CPApplicaiton.getAccessToken(), booking.getId())
                        .enqueue(new ResponseResolver<>(this, "1034", true, true));
                break;
            case R.id.aod_bt_track: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("msg", booking);
                Intents.nextActivity(TrackPackage.class, this, bundle);
                break;
            }
            case R.id.aod_bt_rate: {
                // Rating opens this screen again once it is saved.
                Bundle bundle = new Bundle();
                bundle.putString("msg", booking.getId());
                // "601" is true for every booking type except pickup.
                bundle.putBoolean("601", BookingType.PICKUP.getCode() != booking.getTypeOfBooking());
                Intents.nextActivity(RatingActivity.class, this, bundle);
                finish();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6002 reaches the PayFort callback manager; other results go only to
        // the superclass.
        if (requestCode == 6002) {
            fortCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches by the tag string. Network replies carry a Retrofit Response, and dialog and
     * adapter callbacks carry a position.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            case "1234":
                if (response instanceof Response) {
                    Orders orders = (Orders) ((Response) response).body();
                    // An empty booking list leaves the screen as it was and keeps isChanged set,
                    // so the next successful load still broadcasts.
                    if (orders.getData().getBookings().isEmpty()) {
                        return;
                    }
                    setBooking(orders.getData().getBookings().get(0));
                    if (isChanged) {
                        // Cleared before broadcasting, so later reloads without a change send
                        // nothing.
                        isChanged = false;
                        Intent intent = new Intent(EnumStringConstants.LocalReceivers.UPDATE_ORDER.toString());
                        intent.putExtra("msg", booking);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
                break;
            // The confirm button of the cancel dialog.
            case "cancel": {
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                Map<String, String> map = new HashMap<>();
                map.put("bookingId", booking.getId());
                RetrofitAdapter.createRetrofitService().bookingCancel(CPApplicaiton.getAccessToken(), map)
                        .enqueue(new ResponseResolver<ResponseBody>(this, "1030", true, true));
                break;
            }
            // Confirm, cancel, resend and execute all end the same way: a Response marks the
            // booking changed and reloads it. Any other result leaves the screen as it was.
            case "1029":
            case "1030":
            case "1034":
            case "2343":
                if (response instanceof Response) {
                    isChanged = true;
                    loadBooking();
                }
                break;
            case "1041":
                // The PayFort result tagged "1041" continues into the same accept step that other
                // payment types run directly.
                acceptBid();
                break;
            // "Yes" on an unavailable item: offer the bid's alternatives for it.
            case "yes": {
                // response is the item's position in booking.getItems(). Only alternatives whose
                // alternateProductOf equals that item's product id are kept. Example: for item 2
                // with product "p9", only the alternatives of "p9" are offered.
                String productId = booking.getItems().get((Integer) response).getProductId();
                // Replaced on each dialog, so "603" positions always refer to the list shown last.
                shownAlternatives = new ArrayList<>();
                if (bid.getAlternateProductDetails() != null) {
                    for (AlternateProductDetail alternative : bid.getAlternateProductDetails()) {
                        if (productId.equals(alternative.getAlternateProductOf())) {
                            shownAlternatives.add(alternative);
                        }
                    }
                }
                AlertDialogs.openAlternativeDialog(this, shownAlternatives, productId);
                break;
            }
            case "603":
                // response is the index of the picked row in shownAlternatives.
                chooseAlternative(shownAlternatives.get((Integer) response));
                break;
            case "610":
                // The response's text is parsed as an int index into prescriptionUrls.
                Intents.viewURL(this, prescriptionUrls.get(Integer.parseInt(response.toString())));
                break;
        }
    }

    /**
     * Keeps one alternative per item: a new choice replaces the earlier one for the same item.
     */
    private void chooseAlternative(AlternateProductDetail alternative) {
        // Searches for an earlier choice for the same item. Removing index i from both lists keeps
        // them parallel. Example: after choices for items A and B, a new choice for A removes
        // index 0 from both and then appends, leaving B, A.
        for (int i = 0; i < chosenAlternatives.size(); i++) {
            if (chosenAlternatives.get(i).getAlternateProductOf().equals(alternative.getAlternateProductOf())) {
                chosenAlternatives.remove(i);
                chosenProducts.remove(i);
                break;
            }
        }
        // The price travels as text, and the pharmacist comes from the active bid.
        chosenAlternatives.add(new BiddingAlternative(alternative.getProductId().getId(), alternative.getAlternateProductOf(),
                alternative.getQuantity(), bid.getPharmacistId(), String.valueOf(alternative.getProductId().getPrice()), true));
        ProductGeneral product = new ProductGeneral();
        // The Arabic name is used when the profile's language is Arabic, and the English name
        // otherwise.
        product.setName(LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType()
                ? alternative.getProductId().getArbicName() : alternative.getProductId().getName());
        product.setPrice(alternative.getProductId().getPrice());
        product.setImageUrls(alternative.getProductId().getImageUrls());
        chosenProducts.add(product);
        alternativeAdapter.notifyDataSetChanged();
        // Shown once at least one choice exists; setBooking hides it again on the next render.
        alternativeList.setVisibility(View.VISIBLE);
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }
}
