/*
 * Shows the last checkout step and turns the cart and shipping choices into one booking request.
 * onCreate reads the shipping extras and hands the cart to the payment info fragments, which
 * render the breakdown. Pressing apply looks the promo code up ("1033") and then applies it to
 * getTotalCost ("promoCodeApplied"), which sets promotion. Choosing card fetches saved cards
 * ("1024"); the user either picks one ("611") or adds one through PayFort ("addcard", then
 * "1041"), and either way selectedCard is set. Placing the order sends getBookingJson to
 * createBooking, and its "1028" result opens MainActivity; every network result comes back through
 * processedResult, keyed by the tag given to its ResponseResolver.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants.BookingType;
import cl.altaro.controllers.constants.EnumNumericConstants.PaymentType;
import cl.altaro.controllers.constants.RestConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.AddressModel;
import cl.altaro.modals.AllCards;
import cl.altaro.modals.Booking;
import cl.altaro.modals.BookingCreate;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.modals.Profile;
import cl.altaro.modals.ShippingChargeInfo;
import cl.altaro.modals.promoCode.PromoCode;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.MyCardsDialogAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.PayFortPayment;
import cl.altaro.utility.Validation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Last checkout step: the price breakdown of the cart for the shipping choices in the extras
 * (ADDRESS_MODEL, lat, long, typeOfDelivery, nowLater, isPickup, isAlternative, msg), a promo code,
 * cash or a saved card, and placing the order, which opens MainActivity with the booking as "601".
 */
public class PaymentSummary extends Parent implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ProcessedResult {

    /**
     * Set by PaymentInfow and PaymentInfoVerticalFragment when they attach; the vertical one is
     * declared last in the layout, so it is the one kept.
     */
    public ProcessedResult fragmentCommunicator;
    /**
     * Null for a pickup order.
     */
    private AddressModel address;
    /**
     * isLater is true only when the typeOfDelivery extra is exactly "LATER"; it selects the later
     * base shipping charge and the later VAT.
     */
    private boolean isPickup, isLater;
    private EditText promoEditText;
    private RadioButton cardRadioButton;
    private TextView cardTextView;
    /**
     * The trimmed code last submitted; it is sent again to applyPromo once the lookup succeeds, so
     * both calls use the same text.
     */
    private String promoName;
    /**
     * The applied promotion, or null.
     */
    private cl.altaro.modals.promoCode.Data promotion;
    /**
     * Refilled by every "1024" response; case "611" reads it by the position it receives, so it
     * must still hold the list the dialog was built from.
     */
    private ArrayList<PayfortPaymentDetails> cards = new ArrayList<>();
    /**
     * Null until a card is chosen, and reset to null when another payment option is checked;
     * placing a card order is refused while it is null.
     */
    private PayfortPaymentDetails selectedCard;
    /**
     * Created once in onCreate, handed to PayFortPayment for new cards, and fed the activity
     * results for request code 6002.
     */
    private FortCallBackManager fortCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_paymentSummary));
        GeneralFunction.triggerAdjustEvent("o9sjnb");
        fortCallback = FortCallBackManager.Factory.create();
        address = getIntent().getParcelableExtra("ADDRESS_MODEL");
        isPickup = getIntent().getBooleanExtra("isPickup", false);
        isLater = "LATER".equals(getIntent().getStringExtra("typeOfDelivery"));
        promoEditText = GeneralFunction.findViewByIdAndCast(this, R.id.aps_et_promoCode);
        Button applyButton = GeneralFunction.findViewByIdAndCast(this, R.id.aps_bt_applyPromo);
        applyButton.setOnClickListener(this);
        RadioGroup paymentRadioGroup = GeneralFunction.findViewByIdAndCast(this, R.id.aps_rg_payment);
        paymentRadioGroup.setOnCheckedChangeListener(this);
        cardRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.aps_rb_card);
        cardTextView = GeneralFunction.findViewByIdAndCast(this, R.id.aps_tv_card);
        cardTextView.setOnClickListener(this);
        Button placeOrderButton = GeneralFunction.findViewByIdAndCast(this, R.id.aps_bt_placeOrder);
        placeOrderButton.setOnClickListener(this);

        ((ProcessedResult) getSupportFragmentManager().findFragmentById(R.id.aps_fragment_paymentInfo))
                .processedResult(CPApplicaiton.getItemList(), "msg", isPickup);
        // This four-argument call adds the delivery address and goes through fragmentCommunicator,
        // which must already have been set by an attached fragment or this line throws.
        fragmentCommunicator.processedResult(CPApplicaiton.getItemList(), "msg", isPickup, address);
    }

    /**
     * The unit price after the product's discount: a flat amount when isValue is 1, else a percentage.
     */
    private double getUnitPrice(CartItem item) {
        // Example: price 200 with a discount of 20 gives 180 when isValue is 1, else 200 - 200 *
        // 0.2 = 160.
        double price = item.getProduct().getPrice();
        if (item.getProduct().getDiscount() == null) {
            return price;
        }
        return item.getProduct().getDiscount().getIsValue() == 1 ? price - item.getProduct().getDiscount().getDiscount()
                : price - price * (item.getProduct().getDiscount().getDiscount() / 100f);
    }

    /**
     * Free only for a delivery, only when the profile's booking count parses to below 1 (no
     * earlier bookings), and only if the profile flag allows it; a non-numeric count makes
     * parseInt throw.
     */
    private boolean isFreeDelivery() {
        return !isPickup && Integer.parseInt(CPApplicaiton.getProfile().getData().getBookingCount()) < 1
                && CPApplicaiton.getProfile().getData().getShippingChargeInfo().getFirstDeliveryFree();
    }

    /**
     * The order of checks matters: address is null for pickup, so the pickup test must come before
     * any address access, and a free first delivery overrides the address's own shipping fees.
     */
    private double getShippingCharge() {
        ShippingChargeInfo shippingChargeInfo = CPApplicaiton.getProfile().getData().getShippingChargeInfo();
        if (isPickup) {
            return shippingChargeInfo.getConvenienceCharge();
        } else if (isFreeDelivery()) {
            return 0;
        } else if (address.isHasShippingFees()) {
            return address.getShippingFees();
        }
        return isLater ? shippingChargeInfo.getShippingBaseChargesLater() : shippingChargeInfo.getShippingBaseCharges();
    }

    /**
     * Pickup and a free first delivery take the pickup VAT, as the payment info does.
     */
    private double getVat() {
        // As in getShippingCharge, the pickup test guards the null address; the later VAT applies
        // only when the address has no shipping fees of its own.
        if (isPickup || isFreeDelivery()) {
            return CPApplicaiton.getVatPickup();
        }
        return isLater && !address.isHasShippingFees() ? CPApplicaiton.getVatDeliveryLater() : CPApplicaiton.getVatDelivery();
    }

    /**
     * Items after discounts, plus shipping and VAT, before any promotion.
     */
    private double getTotalCost() {
        // Example: shipping 5, VAT 2 and one item with unit price 180 and quantity 2 give 5 + 2 +
        // 360 = 367; a null item list gives just shipping plus VAT.
        double total = getShippingCharge() + getVat();
        List<CartItem> items = CPApplicaiton.getItemList();
        if (items != null) {
            for (CartItem item : items) {
                total += getUnitPrice(item) * item.getQuantity();
            }
        }
        return total;
    }

    /**
     * Builds the createBooking body; if any put or the card serialisation throws, the stack trace
     * is logged and the object is returned with only the fields put so far.
     */
    private JSONObject getBookingJson(boolean isCard) {
        JSONObject rootObj = new JSONObject();
        try {
            // Starts true when any prescription URL is held, then turns true for any item flagged
            // prescribed; a null item flag counts as false.
            boolean isPrescribed = CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty();
            JSONArray productDataArr = new JSONArray();
            List<CartItem> items = CPApplicaiton.getItemList();
            if (items != null) {
                for (CartItem item : items) {
                    JSONObject productDataObj = new JSONObject();
                    productDataObj.put(RestConstants.BOOKING_PRODUCTDETAILS_PRODUCTID, item.getProductId());
                    // The price sent is the discounted unit price, as a string, matching what
                    // getTotalCost multiplies by the quantity.
                    productDataObj.put(RestConstants.BOOKING_PRODUCTDETAILS_PRICE, String.valueOf(getUnitPrice(item)));
                    productDataObj.put(RestConstants.BOOKING_PRODUCTDETAILS_QUANITY, String.valueOf(item.getQuantity()));
                    productDataArr.put(productDataObj);
                    isPrescribed = isPrescribed || Boolean.TRUE.equals(item.getIsPrescribed());
                }
            }
            rootObj.put(RestConstants.BOOKING_PRODUCTDETAILS, productDataArr);
            // Computed once so that, without a promotion, total and final cost carry the same
            // value; with one, the final cost is the server's figure from applyPromo.
            double totalCost = getTotalCost();
            rootObj.put(RestConstants.BOOKING_COST_TOTAL, totalCost);
            rootObj.put(RestConstants.BOOKING_COST_FINAL, promotion == null ? totalCost : promotion.getFinalCost());
            rootObj.put(RestConstants.TOTAL_VAT, getVat());
            if (promotion != null) {
                rootObj.put(RestConstants.BOOKING_PROMO_CODE_ID, promotion.getPromotionId());
            }
            // The same isHasShippingFees test that picks the shipping charge decides between
            // shipping and delivery; pickup is checked first, so the null address is never read.
            rootObj.put(RestConstants.BOOKING_TYPE_OF_BOOKING, isPickup ? BookingType.PICKUP.getCode()
                    : address.isHasShippingFees() ? BookingType.SHIPPING.getCode() : BookingType.DELIVERY.getCode());
            rootObj.put(RestConstants.BOOKING_TYPE_OF_PAYMENT, isCard ? PaymentType.CARD.getCode() : PaymentType.CASH.getCode());
            if (isCard) {
                // The chosen card is serialised with Jackson and re-parsed so it nests as an
                // object rather than a string.
                rootObj.put(RestConstants.BOOKING_PAYMENT_DETAILS, new JSONObject(new ObjectMapper().writeValueAsString(selectedCard)));
            }
            rootObj.put(RestConstants.BOOKING_IS_PRESCRIPTION, isPrescribed);
            String[] prescriptionKeys = {RestConstants.BOOKING_PRESCRIPTION_URL, RestConstants.BOOKING_PRESCRIPTION_URL2, RestConstants.BOOKING_PRESCRIPTION_URL3};
            // Puts at most three URLs, one per key in order; URLs beyond the third are dropped and
            // a null list adds none.
            for (int i = 0; CPApplicaiton.getDescriptionUrl() != null && i < Math.min(prescriptionKeys.length, CPApplicaiton.getDescriptionUrl().size()); i++) {
                rootObj.put(prescriptionKeys[i], CPApplicaiton.getDescriptionUrl().get(i));
            }
            rootObj.put("typeOfDelivery", getIntent().getStringExtra("typeOfDelivery"));
            // The one nowLater extra goes under the pickup time key or the delivery time key,
            // depending on the order type.
            rootObj.put(isPickup ? RestConstants.BOOKING_DATE_TIME_PICKUP : RestConstants.BOOKING_DATE_TIME_DELIVERY, getIntent().getStringExtra("nowLater"));
            rootObj.put(RestConstants.BOOKING_IS_ALTERNATIVE, getIntent().getBooleanExtra("isAlternative", false));
            Profile.Data user = CPApplicaiton.getProfile().getData();
            rootObj.put(RestConstants.BOOKING_RECEIVER_NAME, String.format("%s %s", user.getFirstName(), user.getLastName()));
            rootObj.put(RestConstants.BOOKING_RECEIVER_COUNTRY_CODE, user.getCountryCode());
            rootObj.put(RestConstants.BOOKING_RECEIVER_PHONE_NO, user.getPhoneNumber());
            if (!isPickup) {
                rootObj.put(RestConstants.BOOKING_RECEIVER_ADDRESS, address.getAddress());
                // Coordinates default to 0 when the extras are absent.
                rootObj.put(RestConstants.BOOKING_RECEIVER_LATITUDE, getIntent().getDoubleExtra("lat", 0));
                rootObj.put(RestConstants.BOOKING_RECEIVER_LONGITUDE, getIntent().getDoubleExtra("long", 0));
            }
            // The special instruction is sent only when the msg extra exists, so an absent note
            // omits the key rather than sending null.
            if (getIntent().hasExtra("msg")) {
                rootObj.put(RestConstants.BOOKING_SPECIAL_INSTRUCTION, getIntent().getStringExtra("msg"));
            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }
        return rootObj;
    }

    /**
     * Shows the loader and fetches the saved cards; the result returns as "1024", which opens the
     * picker or the add-card alert.
     */
    private void getCards() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().getCards(CPApplicaiton.getAccessToken())
                .enqueue(new ResponseResolver<AllCards>(this, "1024", true, true));
    }

    /**
     * Used both for a card picked from the dialog and for a newly added card; the field and the
     * visible number are updated together.
     */
    private void setCard(PayfortPaymentDetails card) {
        selectedCard = card;
        cardTextView.setText(card.getCardNumber());
        GeneralFunction.setVisibilityOn(cardTextView);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking card shows a select prompt and fetches cards at once; any other choice clears
        // selectedCard so the order goes as cash.
        if (checkedId == R.id.aps_rb_card) {
            cardTextView.setText(String.format(getString(R.string.s_error_select), getString(R.string.ps_card)));
            GeneralFunction.setVisibilityOn(cardTextView);
            getCards();
        } else {
            selectedCard = null;
            GeneralFunction.setVisibilityGone(cardTextView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aps_bt_applyPromo:
                // A blank code only shows a toast; no request is made and promoName keeps the
                // blank value.
                promoName = GeneralFunction.getTextFromView(promoEditText).trim();
                if (Validation.isBlank(promoName)) {
                    GeneralFunction.showToast(String.format(getString(R.string.s_error_empty), getString(R.string.ps_promo_code)), this);
                    return;
                }
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter.createRetrofitService().getPromo(CPApplicaiton.getAccessToken(), promoName)
                        .enqueue(new ResponseResolver<PromoCode>(this, "1033", true, true));
                break;
            case R.id.aps_tv_card:
                getCards();
                break;
            case R.id.aps_bt_placeOrder:
                // Card payment is taken from the radio button at click time, so a card only counts
                // while that option is checked.
                boolean isCard = cardRadioButton.isChecked();
                if (isCard && selectedCard == null) {
                    GeneralFunction.showToast(String.format(getString(R.string.s_error_select), getString(R.string.ps_card)), this);
                    return;
                }
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter.createRetrofitService().createBooking(CPApplicaiton.getAccessToken(),
                        RetrofitUtils.converjsontoReqquestBody(getBookingJson(isCard).toString()))
                        .enqueue(new ResponseResolver<BookingCreate>(this, "1028", true, true));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6002 is passed on to the PayFort callback manager; any other result
        // reaches only the superclass.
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

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // Each case matches the tag given to a ResponseResolver or to the add-card alert; network
        // tags deliver a Retrofit Response.
        switch (method.toString()) {
            // The code exists: apply it to this order's total.
            case "1033":
                // The total sent is the pre-promotion getTotalCost, so the server derives the
                // final cost from the same figure later sent as BOOKING_COST_TOTAL.
                if (response instanceof Response) {
                    Map<String, String> map = new HashMap<>();
                    map.put(RestConstants.KEY_PROMO_NAME, promoName);
                    map.put(RestConstants.BOOKING_COST_TOTAL, String.valueOf(getTotalCost()));
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    RetrofitAdapter.createRetrofitService().applyPromo(CPApplicaiton.getAccessToken(), map)
                            .enqueue(new ResponseResolver<PromoCode>(this, "promoCodeApplied", true, true));
                }
                break;
            case "promoCodeApplied":
                if (response instanceof Response) {
                    PromoCode promoCode = (PromoCode) ((Response) response).body();
                    // An empty result leaves any earlier promotion in place.
                    if (promoCode.getData().isEmpty()) {
                        return;
                    }
                    promotion = promoCode.getData().get(0);
                    // Hands the whole PromoCode to the kept payment info fragment under the same
                    // tag.
                    fragmentCommunicator.processedResult(promoCode, "promoCodeApplied", null);
                }
                break;
            case "1024":
                if (response instanceof Response) {
                    // Cleared first so that repeated fetches do not duplicate cards.
                    cards.clear();
                    cards.addAll(((Response<AllCards>) response).body().getData());
                    if (cards.isEmpty()) {
                        // With no saved card, the alert is tagged "addcard" so that its
                        // confirmation returns to the case below.
                        AlertDialogs.showAlertPopUP(this, this, getString(R.string.refund_sar_message), "addcard");
                    } else {
                        AlertDialogs.myCardsDialog(this, new MyCardsDialogAdapter(this, cards));
                    }
                }
                break;
            case "611":
                // Here the response is a position in cards.
                setCard(cards.get((Integer) response));
                break;
            // No saved card: add one the way the cards screen does.
            case "addcard":
                PayfortPaymentDetails payfortPaymentDetails = new PayfortPaymentDetails();
                // The amount comes from the integer_hundred resource, and the merchant reference
                // from the current time, so each request gets a new reference.
                payfortPaymentDetails.setAmount(String.valueOf(GeneralFunction.getInteger(R.integer.integer_hundred, this)));
                payfortPaymentDetails.setCommand(PayFortPayment.PURCHASE);
                payfortPaymentDetails.setCurrency(PayFortPayment.CURRENCY_TYPE);
                payfortPaymentDetails.setCustomerEmail(CPApplicaiton.getProfile().getData().getEmail());
                payfortPaymentDetails.setMerchantReference(String.valueOf(System.currentTimeMillis()));
                new PayFortPayment(this, fortCallback, this).requestForPayment(payfortPaymentDetails);
                break;
            case "1041":
                PayfortPaymentDetails card = (PayfortPaymentDetails) response;
                // The card is stored and selected only if PayFort returned a token name;
                // paymentResponse is cleared before upload, and the upload result is not awaited
                // before the card is shown as selected.
                if (card.getToken_name() != null) {
                    card.paymentResponse = null;
                    RetrofitAdapter.createRetrofitService().createCard(CPApplicaiton.getAccessToken(), card)
                            .enqueue(new ResponseResolver<>(this, false));
                    setCard(card);
                }
                break;
            case "1028":
                // Fires the confirmation event with the payment type, then clears the activity
                // stack and opens MainActivity with the order id under "msg".
                if (response instanceof Response) {
                    Booking booking = ((BookingCreate) ((Response) response).body()).getData();
                    GeneralFunction.triggerOrderConfirmationEvent(this, cardRadioButton.isChecked());
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", booking.getOrderId());
                    bundle.putParcelable("601", booking);
                    Intents.removeAllAndStartNewActivity(MainActivity.class, this, bundle);
                }
                break;
        }
    }

    /**
     * The three-argument form does nothing in this activity.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }
}
