/*
 * Shows the order's price breakdown on the payment screen: items subtotal, delivery fee, VAT,
 * promo discount and estimated total. The host screen pushes cart items, delivery mode and address
 * through the four-argument "msg" callback, which runs setData. setData builds the subtotal, fills
 * each row, stores the pre-VAT cost and view, and requests the cart. When the cart reply ("1013")
 * arrives, it updates the app-wide VAT values and the total is redrawn as stored cost plus the new
 * VAT. setData must run before the cart reply or a promo result, because it sets tvVatValue,
 * addressModel, freeDelivery and tItemPrice.
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddressModel;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.ShippingChargeInfo;
import cl.altaro.modals.promoCode.PromoCode;
import cl.altaro.ui.activites.PaymentSummary;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as a ProcessedResult in both directions: the host calls it with "msg", and ResponseResolver
 * calls it with the cart reply.
 */
public class PaymentInfoVerticalFragment extends Fragment implements View.OnClickListener, ProcessedResult {

    Context context;
    private ProcessedResult fragmentCommunicator;
    /**
     * Items subtotal after per-product discounts; setData resets it to zero and rebuilds it.
     */
    private Double tItemPrice = 0.0;
    private double baseShippingCharge = 0;
    private double vat = 0;

    /**
     * View kept by setData so the cart reply can redraw the total; while it is null the reply only
     * updates VAT values.
     */
    private View viewObject;
    /**
     * Estimated total minus the VAT of the chosen mode, so a later refresh can add an updated VAT.
     * For example, an estimate of 98 with a VAT of 5 stores 93.
     */
    private double costVal=0;
    private AddressModel addressModel;
    /**
     * Cached VAT row so setTotalEstimateCost can rewrite it without a fresh lookup.
     */
    private TextView tvVatValue;
    /**
     * True only for a first booking when the profile grants a free first delivery; set in setData.
     */
    private boolean freeDelivery = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Links both ways: the host's fragmentCommunicator points here so it can send "msg", and
        // this one points to the host. If the host is not a PaymentSummary, the field stays null
        // and the callbacks return before forwarding.
        this.context = context;
        if (context instanceof PaymentSummary) {
            ((PaymentSummary) context).fragmentCommunicator = this;
            fragmentCommunicator = (ProcessedResult) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_payment_info_vertical, container, false);

    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sends the cart request asynchronously; the reply arrives in processedResult under the
     * message "1013".
     */
    private void getCartDataForVat() {
        String accessToken = CPApplicaiton.getAccessToken();
        RetrofitAdapter.createRetrofitService().getCart(accessToken)
                .enqueue(new ResponseResolver<>(this, "1013", true, true));
    }
    /**
     * Refills every row of the breakdown for the given delivery mode, then stores the pre-VAT cost
     * and the view for later refreshes.
     */
    private void setData(boolean isDeliveryNow, List<CartItem> items, AddressModel addmodel) {
        addressModel=addmodel;
        View view = getView();
        List<CartItem> itemList = items;
        // A non-null argument gives way to the app-wide list when one is set. A null argument
        // stays null, which leaves the subtotal at zero.
        if (itemList != null && CPApplicaiton.getItemList() != null) {
            itemList = CPApplicaiton.getItemList();
        }
        tItemPrice = 0.0;
        if (itemList != null && !itemList.isEmpty()) {
            for (CartItem item : itemList) {
                double tPrice = 0;
                double discount = 0;

                // An isValue of 1 takes a fixed amount off; any other value takes a percentage.
                // For example, price 50 with 10 percent gives 45, and quantity 2 adds 90.
                if (item.getProduct().getDiscount() != null) {
                    if (item.getProduct().getDiscount().getIsValue() == 1) {
                        discount = item.getProduct().getDiscount().getDiscount();
                    } else {
                        discount = item.getProduct().getPrice() * (item.getProduct().getDiscount().getDiscount()/ 100f);
                    }
                    tPrice = item.getProduct().getPrice() - discount;
                } else {
                    tPrice = item.getProduct().getPrice();
                }
                tItemPrice += tPrice * item.getQuantity();
            }
        } else {
            LogUtil.e("null", "null");
        }



        // Looked up before the cart request so later refreshes can write this row.
        tvVatValue=GeneralFunction.findViewByIdAndCast(view, R.id.tvVatValue);

        getCartDataForVat();



        TextView tvItemsPrice = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_itemsPrice);
        TextView tvDeliveryFees = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_delivery_fees);
        String dollar = getString(R.string.s_dollar_s);
        tvItemsPrice.setText(GeneralFunction.formatDecimal(tItemPrice));
        tvItemsPrice.append(" ");
        tvItemsPrice.append(dollar);

        // Stores the convenience charge for delivery now, or the base charge when there are no
        // referral credits; otherwise the earlier value stays.
        ShippingChargeInfo shippingChargeInfo = CPApplicaiton.getProfile().getData().getShippingChargeInfo();
        if (isDeliveryNow) {
            double baseCharges = shippingChargeInfo.getConvenienceCharge();
            baseShippingCharge = baseCharges;
        }
        else if (CPApplicaiton.getProfile().getData().getReferralCredits() <= 0) {
            double baseCharges = shippingChargeInfo.getShippingBaseCharges();
            baseShippingCharge = baseCharges;
        }
        String strBaseCharges;

        // Fee row: pickup shows the convenience charge, an address with its own fee shows that
        // fee, and otherwise the later or regular base charge.
        if (CPApplicaiton.isIsPickup()) {
            double baseCharges = CPApplicaiton.getProfile().getData().getShippingChargeInfo().getConvenienceCharge();
            strBaseCharges = GeneralFunction.formatDecimal(baseCharges);
        }else {
            if (addressModel.isHasShippingFees()) {
                // The address fee is shown through string concatenation, not formatDecimal.
                strBaseCharges = addressModel.getShippingFees()+"";
            } else {
                double baseCharges = 0;
                if(CPApplicaiton.isIsDeliveryLater())
                {
                     baseCharges = CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater();
                }else
                {
                     baseCharges = CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges();
                }
                strBaseCharges = GeneralFunction.formatDecimal(baseCharges);
            }
        }
        tvDeliveryFees.setText(strBaseCharges);
        tvDeliveryFees.append(" ");
        tvDeliveryFees.append(dollar);





        // The VAT row is chosen by pickup first, then delivery later, then regular delivery.
        if (CPApplicaiton.isIsPickup()) {
            tvVatValue.setText(String.valueOf(GeneralFunction.formatDecimal(CPApplicaiton.getVatPickup())));

        } else if (CPApplicaiton.isIsDeliveryLater()) {

            tvVatValue.setText(String.valueOf(GeneralFunction.formatDecimal(CPApplicaiton.getVatDeliveryLater())));


        }else {

            tvVatValue.setText(String.valueOf(GeneralFunction.formatDecimal(CPApplicaiton.getVatDelivery())));



        }

        tvVatValue.append(" ");


        tvVatValue.append(dollar);

        // The variable is reused for the shipping charges row; the delivery fee row keeps the text
        // set above.
        tvDeliveryFees = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_shippingCharges);

        // Parses the booking count string; a non-numeric value throws NumberFormatException. The
        // calling processedResult catches it, so the host is not notified. A count of "0" with the
        // first-delivery-free flag set makes delivery free.
        freeDelivery = Integer.parseInt(CPApplicaiton.getProfile().getData().getBookingCount())<1
                && CPApplicaiton.getProfile().getData().getShippingChargeInfo().getFirstDeliveryFree();
        if(freeDelivery){
            tvDeliveryFees.setText(GeneralFunction.formatDecimal(0.0));
            tvDeliveryFees.append(" ");
            tvDeliveryFees.append(dollar);
            // With no delivery fee the VAT row shows the pickup VAT, which the total adds.
            tvVatValue.setText(GeneralFunction.formatDecimal(CPApplicaiton.getVatPickup()) + " " + dollar);

            // Zeroes the stored base charge so it matches the free fee shown.
            baseShippingCharge=0;


        }
        TextView tvEstimateTotal = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_estimateTotal);
        Double estimate;
        // The branch order matters. Pickup wins over everything, then a free first delivery. A
        // per-address fee wins over delivery-later and is always paired with the delivery VAT.
        if (CPApplicaiton.isIsPickup()) {
            // For example, a subtotal of 90, a pickup VAT of 5 and a convenience charge of 3 give
            // 98.
            estimate = tItemPrice + CPApplicaiton.getVatPickup() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getConvenienceCharge();

        }
        else if (freeDelivery) {
            estimate = tItemPrice + CPApplicaiton.getVatPickup();
        }
        else if (addressModel.isHasShippingFees()) {
            estimate = tItemPrice + CPApplicaiton.getVatDelivery() + addressModel.getShippingFees();
        } else if (CPApplicaiton.isIsDeliveryLater()) {
            estimate = tItemPrice + CPApplicaiton.getVatDeliveryLater() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater();

        }else {

            estimate = tItemPrice + CPApplicaiton.getVatDelivery() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges();

        }

        tvEstimateTotal.setText(GeneralFunction.formatDecimal(estimate));
        tvEstimateTotal.append(" ");
        tvEstimateTotal.append(dollar);
        // Removing the same VAT that totalVat picks lets the cart reply add the fresh VAT. For
        // example, 98 - 5 = 93; a new pickup VAT of 6 then shows 99.
        costVal = estimate - totalVat();
        viewObject = view;
        // Only looks up the promo row; the row's text is left as it is.
        setPromotionPercentage(0.0, view);
    }


    private void setPromotionPercentage(double promotionPercentage, View view) {
        TextView tvPromoCodeCharge = GeneralFunction.findViewByIdAndCast(view, R.id.aps_tv_prmomoCodeCharge);
    }

    /**
     * Also replaces the stored cost and view and rewrites the VAT row, so each later refresh
     * builds on these values.
     */
    private void setTotalEstimateCost(double cost,View view1,double vatValue)
    {
        costVal=cost;
        viewObject=view1;
        // The given VAT is added to the cost. For example, a cost of 100 with a VAT of 8 shows
        // 108.
        Double  estimate = cost + vatValue;
        Log.e("ItemtvEstimageTotal",""+estimate);
        Log.e("Itemcost",""+cost);
        Log.e("ItemVatPickup()",""+CPApplicaiton.getVatPickup());
        Log.e("ItemVatDelivery()",""+CPApplicaiton.getVatDelivery());
        TextView tvEstimateTotal = GeneralFunction.findViewByIdAndCast(view1, R.id.aps_tv_estimateTotal);

        String dollar = getString(R.string.s_dollar_s);
        tvEstimateTotal.setText(GeneralFunction.formatDecimal(estimate));
        tvEstimateTotal.append(" ");
        tvEstimateTotal.append(dollar);
        tvVatValue.setText(GeneralFunction.formatDecimal(vatValue) + " " + dollar);
    }

    /**
     * Uses the same precedence as the estimate in setData. Pickup or free delivery gives the
     * pickup VAT. Delivery later without an address fee gives the later VAT. Anything else gives
     * the delivery VAT.
     */
    private double totalVat() {
        if (CPApplicaiton.isIsPickup() || freeDelivery) return CPApplicaiton.getVatPickup();
        if (CPApplicaiton.isIsDeliveryLater() && (addressModel == null || !addressModel.isHasShippingFees())) return CPApplicaiton.getVatDeliveryLater();
        return CPApplicaiton.getVatDelivery();
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod message) {
        try {

            // Dispatches on the message's string form; unknown messages are ignored.
            switch (message.toString()) {
                case "orderPayment":
                    LogUtil.e("caller ", "one ");
                    // Results are forwarded to the hosting PaymentSummary.
                    if (fragmentCommunicator == null) {
                        return;
                    }
                    // Tells the host with a null response and the message "msg".
                    fragmentCommunicator.processedResult(null, "msg");
                    break;
                case "1013":
                    // Unchecked cast; a null body or missing data throws, and the catch below
                    // swallows it.
                    Response<CartsModel> responsJsonObject = ((Response<CartsModel>) response);

                    CartsModel cartsModel = responsJsonObject.body();
                    // Resets the app-wide list first, so an empty cart leaves it empty and keeps
                    // the earlier VAT values.
                    CPApplicaiton.setItemList(new ArrayList<CartItem>());

                    if (cartsModel.getData().getCartItems().size() > 0) {
                        // Only the first cart entry supplies items and VAT values.
                        CPApplicaiton.setItemList(cartsModel.getData().getCartItems().get(0).getItems());
                        CPApplicaiton.setVat(cartsModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(cartsModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDelivery(cartsModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartsModel.getData().getCartItems().get(0).getVatDeliveryLater());
                    }
                    // The VAT is chosen by the same rules as the estimate total in setData.
                    vat = totalVat();

                    // viewObject is set by setData and setTotalEstimateCost. This refresh therefore
                    // runs only after a view has been stored once.
                    if (viewObject != null)
                    setTotalEstimateCost(costVal,viewObject,vat);


                    break;

            }
        } catch (Exception e) {
            // Logs and swallows any failure, so the rows keep their previous text.
            LogUtil.printStacktrace(e);
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod message, IExtra response2) {
        try {

            switch (message.toString()) {
                case "promoCodeApplied":
                    // Recomputes the estimate from the stored subtotal and the current VAT values
                    // rather than from costVal.
                    PromoCode promoCode = (PromoCode) response;

                    TextView tvEstimateTotal = GeneralFunction.findViewByIdAndCast(getView(), R.id.aps_tv_estimateTotal);
                    Double estimate;
                    if (CPApplicaiton.isIsPickup()) {
                        estimate = tItemPrice + CPApplicaiton.getVatPickup() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getConvenienceCharge();

                    }
                    else if (freeDelivery) {
                        estimate = tItemPrice + CPApplicaiton.getVatPickup();
                    }
                    else if (addressModel.isHasShippingFees()) {
                        estimate = tItemPrice + CPApplicaiton.getVatDelivery() + addressModel.getShippingFees();
                    } else if (CPApplicaiton.isIsDeliveryLater()) {
                        estimate = tItemPrice + CPApplicaiton.getVatDeliveryLater() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater();

                    }else {

                        estimate = tItemPrice + CPApplicaiton.getVatDelivery() + CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges();

                    }
                    // Only the first promotion entry is used. The back end works out what it takes
                    // off (a percentage or an amount) as its total less its final cost.
                    double discount = promoCode.getData().get(0).getTotalCost() - promoCode.getData().get(0).getFinalCost();
                    // For example, an estimate of 98 with a total cost of 100 and a final cost of
                    // 80 takes off 20 and shows 78.
                    tvEstimateTotal.setText(GeneralFunction.formatDecimal(estimate - discount));
                    tvEstimateTotal.append(" ");
                    tvEstimateTotal.append(getString(R.string.s_dollar_s));
                    TextView tvPromoRow = GeneralFunction.findViewByIdAndCast(getView(), R.id.aps_tv_prmomoCodeCharge);
                    tvPromoRow.setText(GeneralFunction.formatDecimal(discount)+" "+getString(R.string.s_dollar_s));
                    LogUtil.e("caller ", "three ");
                    if (fragmentCommunicator == null) {
                        return;
                    }
                    fragmentCommunicator.processedResult(null, "msg");
                    break;

                case "CARD_ADD_HIT":
                    // The string response is written to the promo row as it is.
                    String response1 = (String) response;
                    TextView tvPromoCodeCharge = GeneralFunction.findViewByIdAndCast(getView(), R.id.aps_tv_prmomoCodeCharge);
                    tvPromoCodeCharge.setText(response1);
                    break;


            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod message, IExtra object3, INotification object2) {
        try {
            switch (message.toString()) {

                case "msg" :
                    // Arguments are read by position: items from response, the delivery-now flag
                    // from object3 and the address from object2. A null flag fails on unboxing and
                    // is caught.
                    boolean isDeliveryNow = (boolean) object3;
                    List<CartItem> items =(List<CartItem>) response;
                    AddressModel customerAddress =(AddressModel) object2;
                    setData(isDeliveryNow, items, customerAddress);
                    if (fragmentCommunicator == null) {
                        return;
                    }
                    // Notifies the host only after setData finishes without throwing.
                    fragmentCommunicator.processedResult(null, "msg");
                    break;

            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }
    }
}
