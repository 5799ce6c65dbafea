/*
 * Fills a payment-summary panel with the item total, the shipping or convenience charge, the VAT
 * and the estimated total. The host activity (PaymentSummary or OrderDetail) registers this
 * fragment as its fragmentCommunicator and pushes data in through processedResult. A
 * "orderPayment" caller carries a finished Booking. A "msg" caller carries a cart item list with a
 * Boolean pickup flag; that path also starts a cart request whose "1013" reply stores the cart's
 * VAT figures application-wide and redraws the VAT and total. The fields costVal and viewObject
 * keep the last total and view so that late reply can redraw the total, and both data paths report
 * "msg" back when the host is an OrderDetail.
 */
package cl.altaro.ui.fragments.childfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.ShippingChargeInfo;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.activites.PaymentSummary;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class PaymentInfow extends Fragment implements ProcessedResult {
    /**
     * Null until setData(Booking) runs; once set, setTotalEstimateCost shows the booking's final
     * cost instead of cost plus VAT.
     */
    Booking booking;
    /**
     * Set only when the host is an OrderDetail; with a PaymentSummary host it stays null and the
     * callbacks return before reporting back.
     */
    private ProcessedResult activityCommunicator;
    private TextView tvVatValue;
    private View viewObject;
    /**
     * Set to true when the first-delivery-free rule zeroes the shipping charge and never reset;
     * the "1013" reply then chooses the pickup VAT.
     */
    private boolean freeDelivery = false;
    /**
     * Last total given to setTotalEstimateCost, reused when the VAT reply arrives after the first
     * draw.
     */
    private double costVal = 0;


    /**
     * A host that is neither PaymentSummary nor OrderDetail does not register this fragment, so
     * nothing pushes data into it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PaymentSummary)
            ((PaymentSummary) context).fragmentCommunicator = this;

        if (context instanceof OrderDetail) {
            ((OrderDetail) context).fragmentCommunicator = this;
            activityCommunicator = (ProcessedResult) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment_infow, container, false);
    }

    /**
     * Stays 0 until the first "1013" reply, so totals drawn before that reply leave VAT out.
     */
    private double vat = 0;

    /**
     * Asynchronous; the reply comes back to this fragment's processedResult with the caller
     * "1013".
     */
    private void getCartDataForVat() {
        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken())
                .enqueue(new ResponseResolver<CartsModel>(this, "1013", true, true));
    }

    TextView shippingChargesView;

    /**
     * Sums getPrice of every item, e.g. prices 1200 and 800 give 2000, and with a base shipping
     * charge of 1500 the first total drawn is 3500 before VAT.
     */
    private void setData(boolean isPickup, List<CartItem> list) {
        View view = getView();
        // The application-wide item list stands in only for a null argument.
        if (list == null)
            list = CPApplicaiton.getItemList();
        tItemPrice = 0.0;
        if (list != null && !list.isEmpty()) {
            for (CartItem item : list) {
                tItemPrice += item.getPrice();
            }
        } else {
            LogUtil.e("null", "null");
        }

        tvVatValue = GeneralFunction.findViewByIdAndCast(view, R.id.tvVatValue);
        // The request goes out mid-render, so its reply usually lands after the total below is
        // drawn and then redraws the VAT and the total.
        getCartDataForVat();

        TextView itemsPrice = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_itemsPrice);
        itemsPrice.setText(GeneralFunction.formatDecimal(tItemPrice));
        itemsPrice.append(" ");
        itemsPrice.append(getString(R.string.s_dollar_s));
        // For a delivery whose profile has positive referral credits, neither branch runs and
        // baseShippingCharge keeps its earlier value: 0 on first use, or whatever an earlier call
        // set.
        ShippingChargeInfo shippingInfo = CPApplicaiton.getProfile().getData().getShippingChargeInfo();
        // pickup uses the convenience charge; delivery uses the base shipping charge unless referral credits exist
        if (isPickup) {
            baseShippingCharge = shippingInfo.getConvenienceCharge();
        } else if (CPApplicaiton.getProfile().getData().getReferralCredits().intValue() <= 0) {
            baseShippingCharge = shippingInfo.getShippingBaseCharges();
        }

        shippingChargesView = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_shippingCharges);
        // if first delivery charges is free then deliveryCharges is free else its shipping charges.
        String shippingChargeThought = Integer.parseInt(CPApplicaiton.getProfile().getData().getBookingCount()) < 1
                ? CPApplicaiton.getProfile().getData().getShippingChargeInfo().getFirstDeliveryFree() ?
                getString(R.string.s_toolbarTitle_paymentSummary) + " " + getString(R.string.opening_bracket) + " " + getString(R.string.s_free_delivery) + " " + getString(R.string.closing_bracket) : "" : "";
        // The label is used only as a marker: it is non-empty only when the booking count is below
        // 1 and the first delivery is free. A non-numeric count makes parseInt throw, and
        // processedResult catches and logs it.
        if (shippingChargeThought.equals("")) {
            shippingChargesView.setText(GeneralFunction.formatDecimal(baseShippingCharge));
            shippingChargesView.append(" ");
            shippingChargesView.append(getString(R.string.s_dollar_s));
        } else {
            freeDelivery = true;
            shippingChargesView.setText(GeneralFunction.formatDecimal(0d));
            shippingChargesView.append(" ");
            shippingChargesView.append(getString(R.string.s_dollar_s));
            // Zeroed so the total below adds nothing for shipping.
            baseShippingCharge = 0;
        }

        // vat is whatever the field holds now: 0 before any reply, or the figure from an earlier
        // reply.
        setTotalEstimateCost(tItemPrice + baseShippingCharge, view, vat);
        setPromotionPercentage(0.0, view);
    }

    private void setPromotionPercentage(double promotionPercentage, View view) {
    }

    double deliveryFees = 0;

    private Double tItemPrice = 0.0;
    private double baseShippingCharge = 0.00;

    /**
     * Draws a stored booking: promo discount, delivery fee, item count, payment method, VAT and
     * final cost. The fee is written up to three times, and the last write wins.
     */
    private void setData(Booking booking) {
        this.booking = booking;
        View view = getView();
        boolean isPickUp = Integer.valueOf(EnumNumericConstants.BookingType.PICKUP.getCode()).equals(booking.getTypeOfBooking());
        tvVatValue = GeneralFunction.findViewByIdAndCast(view, R.id.tvVatValue);

        TextView tvDiscount = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_disscount_referal_code);
        // The discount shows only when a promo id exists, e.g. promotion cost 10 with
        // isPromotionValue false reads "10 %".
        if (booking.getApplicablePromoId() != null && !booking.getApplicablePromoId().isEmpty()) {
            tvDiscount.setText(booking.getPromotionCost() + " ");
            tvDiscount.append(booking.isPromotionValue() ? getString(R.string.s_dollar_s) : "%");
        }
        shippingChargesView = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_shippingCharges);

        // First draw of the fee; the branches below may overwrite it.
        deliveryFees = getDeliveryFeesCost(booking);

        shippingChargesView.setText(GeneralFunction.formatDecimal(deliveryFees));
        shippingChargesView.append(" ");
        shippingChargesView.append(getString(R.string.s_dollar_s));

        TextView tvPaymentMethods = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_shippingPaymentMethod);
        TextView tvItemsNumber = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_product_number);

        tvItemsNumber.setText(String.valueOf(booking.getItems().size()));
        tvPaymentMethods.setText(getString(EnumNumericConstants.PaymentType.CASH.getCode() == booking.getTypeOfPayment() ?
                R.string.s_order_detail_cash : R.string.s_order_detail_creditCard));
        TextView tvEstimatedCost = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_estimateTotal);
        CPApplicaiton.getProfile().getData().getShippingChargeInfo();

        // Orders not yet confirmed and not expired show the final cost directly and the fee from
        // getDeliveryCostFees2.
        if (GeneralFunction.isNotConfirmed(booking.getStatus()) && booking.getStatus() != EnumNumericConstants.OrderStatus.EXPIRE.getCode()) {

            tvEstimatedCost.setText(GeneralFunction.formatDecimal(booking.getFinalCost()));
            tvEstimatedCost.append(" ");
            tvEstimatedCost.append(getString(R.string.s_dollar_s));

            double tDeliveryCost = getDeliveryCostFees2(booking);
            shippingChargesView.setText(GeneralFunction.formatDecimal(tDeliveryCost));

            shippingChargesView.append(" ");
            shippingChargesView.append(getString(R.string.s_dollar_s));
            if (booking.getTemp_promotion_cost() >= 0) {
                setPromotionPercentage(booking.getTemp_promotion_cost(), view);
            } else {
                setPromotionPercentage(0, view);
            }
        } else {
            // Pickup shows the booking's convenience cost. A delivery without a referral code uses
            // getDeliveryCostFees2. A delivery with a referral code keeps tDeliveryCost at 0, so
            // it shows 0 after the redraw below.
            double tDeliveryCost = 0;
            double finalCost = booking.getFinalCost();
            if (isPickUp) { // add convenience cost
                if (booking.getTemp_promotion_cost() >= 0) {
                    setPromotionPercentage(booking.getTemp_promotion_cost(), view);
                    GeneralFunction.getDiscountCode(booking.getTemp_promotion_cost(), finalCost, getActivity());
                } else {
                    setPromotionPercentage(0, view);
                }
                tDeliveryCost = booking.getConvenienceCost();
            } else { // add delivery cost
                if (booking.getTemp_promotion_cost() >= 0) {
                    setPromotionPercentage(booking.getTemp_promotion_cost(), view);
                }
                if (!booking.getReferralCodeApplied()) {
                    tDeliveryCost = getDeliveryCostFees2(booking);
                    shippingChargesView.setText(GeneralFunction.formatDecimal(tDeliveryCost));
                    shippingChargesView.append(" ");
                    shippingChargesView.append(getString(R.string.s_dollar_s));
                }
            }
            shippingChargesView.setText(GeneralFunction.formatDecimal(tDeliveryCost));
            shippingChargesView.append(" ");
            shippingChargesView.append(getString(R.string.s_dollar_s));
            setTotalEstimateCost(booking.getFinalCost(), view, vat);
        }
        // A negative VAT leaves the VAT view with its previous text.
        if (booking.getVat() >= 0 ){
            tvVatValue.setText(GeneralFunction.formatDecimal(booking.getVat()));
            tvVatValue.append(" ");
            tvVatValue.append(getString(R.string.s_dollar_s));
        }

        // With booking set, the total always shows getFinalCost, so the vat argument does not
        // change the text.
        setTotalEstimateCost(booking.getFinalCost(), view, vat);
    }

    /**
     * Once past the pharmacy stage, the fee is deliveryCost plus shippingFees, e.g. 1000 + 500 =
     * 1500. While pending or declined by the pharmacy, it comes from the profile charge table:
     * convenience charge for pickup, the booking's shipping fees for shipping, and the base charge
     * for "NOW" or the later base charge otherwise.
     */
    private double getDeliveryCostFees2(Booking booking) {
        return (booking.getStatus() != EnumNumericConstants.OrderStatus.PENDING_PHARMACY.getCode() &&
                booking.getStatus() != EnumNumericConstants.OrderStatus.PHARMACY_DECLINED.getCode()) ?
                (booking.getDeliveryCost() +
                        booking.getShippingFees()) :
                (booking.getTypeOfBooking() == EnumNumericConstants.BookingType.PICKUP.getCode() ?
                        CPApplicaiton.getProfile().getData().getShippingChargeInfo().getConvenienceCharge() :
                        (booking.getTypeOfBooking() == EnumNumericConstants.BookingType.SHIPPING.getCode() ?
                                booking.getShippingFees() : booking.getTypeOfDelivery().equals("NOW") ?
                                CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges() :
                                CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()));
    }

    /**
     * Pickup gives 0 once confirmed or completed, and the profile convenience charge otherwise.
     * Shipping gives the booking's shipping fees. Other deliveries that are pending or declined by
     * the pharmacy use the profile base charge ("NOW") or the later base charge; any other status
     * uses the booking's delivery cost.
     */
    private double getDeliveryFeesCost(Booking booking) {
        ShippingChargeInfo shippingInfo;
        if (booking.getTypeOfBooking() == EnumNumericConstants.BookingType.PICKUP.getCode()) {
            if (booking.getStatus() == EnumNumericConstants.OrderStatus.CONFIRMED.getCode() ||
                    booking.getStatus() == EnumNumericConstants.OrderStatus.COMPLETED.getCode()) {
                return 0d;
            } else {
                if (booking.getTypeOfBooking() == EnumNumericConstants.BookingType.SHIPPING.getCode())
                    return booking.getShippingFees();
                shippingInfo = CPApplicaiton.getProfile().getData().getShippingChargeInfo();
                return shippingInfo.getConvenienceCharge();
            }
        } else {
            if (booking.getTypeOfBooking() == EnumNumericConstants.BookingType.SHIPPING.getCode())
                return booking.getShippingFees();
            else {
                return booking.getStatus() == EnumNumericConstants.OrderStatus.PENDING_PHARMACY.getCode() ||
                        booking.getStatus() == EnumNumericConstants.OrderStatus.PHARMACY_DECLINED.getCode() ?
                        (booking.getTypeOfDelivery().equals("NOW") || booking.getTypeOfDelivery().equals("NOW") ?
                                CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges() :
                                CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()) :
                        booking.getDeliveryCost();
            }
        }
    }

    /**
     * A booking shows its final cost; the cart shows the cost plus VAT, redrawn when the VAT comes.
     */
    private void setTotalEstimateCost(double costVal, View view, double vat) {
        // Kept with the view so the "1013" reply can redraw the total once the VAT is known.
        this.costVal = costVal;
        viewObject = view;
        TextView tvEstimatedCost = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_estimateTotal);
        // For a cart, e.g. cost 3500 and VAT 665 show 4165.
        tvEstimatedCost.setText(GeneralFunction.formatDecimal(booking == null ? costVal + vat : booking.getFinalCost()));
        tvEstimatedCost.append(" ");
        tvEstimatedCost.append(getString(R.string.s_dollar_s));
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod caller) {
        try {
            // The caller is matched by its string form, so callers passed as strings or as objects
            // whose toString gives these values both route here.
            switch (caller.toString()) {
                case "orderPayment":
                    LogUtil.e("caller ", "one ");
                    // Any cast or later failure is caught below and only logged, so the activity
                    // is not notified in that case.
                    setData((Booking) result);
                    if (activityCommunicator == null) return;
                    activityCommunicator.processedResult(null, "msg");
                    break;
                case "1013":
                    // result is the raw retrofit Response; a null body makes getData throw, and
                    // that is caught and logged.
                    CartsModel model = (CartsModel) ((Response) result).body();
                    // The list is cleared first so an empty cart leaves no stale items. In that
                    // case the stored VAT figures are not reset and keep their earlier values.
                    CPApplicaiton.setItemList(new ArrayList<>());
                    if (model.getData().getCartItems().size() > 0) {
                        // Only the first cart entry's items and VAT figures are used.
                        CPApplicaiton.setItemList(model.getData().getCartItems().get(0).getItems());
                        CPApplicaiton.setVat(model.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(model.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDeliveryLater(model.getData().getCartItems().get(0).getVatDeliveryLater());
                        CPApplicaiton.setVatDelivery(model.getData().getCartItems().get(0).getVatDelivery());
                    }

                    // Pickup, or a delivery made free by the first-delivery rule, uses the pickup
                    // VAT; otherwise the delivery VAT.
                    if (CPApplicaiton.isIsPickup() || freeDelivery) {
                        vat = CPApplicaiton.getVatPickup();
                    } else {
                        vat = CPApplicaiton.getVatDelivery();
                    }

                    // tvVatValue is found in setData before the request goes out, so it is set
                    // when this reply arrives.
                    tvVatValue.setText(GeneralFunction.formatDecimal(vat));
                    tvVatValue.append(" ");
                    tvVatValue.append(getString(R.string.s_dollar_s));
                    // viewObject is null if no total has been drawn yet; the VAT is then shown
                    // without a total redraw.
                    if (viewObject != null)
                        setTotalEstimateCost(costVal, viewObject, vat);
                    break;
            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod caller, IExtra extra) {
        try {
            switch (caller.toString()) {
                case "msg":
                    // result is the cart item list and extra the pickup flag; a null list falls
                    // back to the application-wide item list.
                    setData((Boolean) extra, (List<CartItem>) result);
                    if (activityCommunicator == null) return;
                    activityCommunicator.processedResult(null, "msg");
                    break;
            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }
    }

    /**
     * The four-argument variant is accepted and ignored.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod response1, IExtra response2, INotification response3) {

    }
}
