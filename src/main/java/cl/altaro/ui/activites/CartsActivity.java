/*
 * Shows the shopping cart, keeps a local list of cart items in step with the server (or with local
 * storage for guest users), and shows the subtotal and the checkout button. Cart changes come in
 * three ways: local broadcasts caught by mMessageReceiver, request codes passed to processedResult
 * by the child fragment and by ResponseResolver callbacks, and button clicks. Every change to
 * cartItems is passed on to fragmentCommunicator with a string code ("605" add, "606" update,
 * "607" remove, "608", "msg", "data_recieved", "EN"), and then setCartItems recomputes the totals.
 * Retrofit calls are started with a loader dialog and finish in processedResult, where the dialog
 * is hidden.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.Profile;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.UploadDescriptionFragment;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles both the checkout button click and the request-code callbacks that drive every cart
 * change.
 */
public class CartsActivity extends Parent implements View.OnClickListener, ProcessedResult {
    public static final int REQUEST_CODE = 222;
    /**
     * Receives every list change as a coded callback; it must already be set when intiazlixe runs,
     * because the guest "loadMore" path calls it at once and a null value would throw.
     */
    public ProcessedResult fragmentCommunicator;
    TextView tvCartPrice;
    /**
     * Holds the activity's copy of the cart and is also handed to CPApplicaiton.setItemList, so
     * both refer to one list.
     */
    private ArrayList<CartItem> cartItems;
    private TextView tvCartSubTotal;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Index of the item picked for deletion, or -1 when none is picked; the "msg" case acts only
     * when it lies in [0, cartItems.size()).
     */
    private int clicedPositoin = -1;


    private void checkForPrescription() {
        if (!prescriptionListCheck()) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).getIsPrescribed()) {
                    break;
                }
            }
        }
    }

    /**
     * Creates the list, loads the first cart contents through the "loadMore" case, then registers
     * the broadcast receiver with LocalBroadcastManager so other screens can change this cart.
     */
    private void intiazlixe() {
        cartItems = new ArrayList<CartItem>();
        processedResult(null, "loadMore");

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Ignores broadcasts that arrive while the activity is closing, so views and
                    // the fragment are not touched after teardown.
                    if (isFinishing())
                        return;

                    if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction())) {
                        CartItem cartItemd = intent.getParcelableExtra("msg");
                        cartItems.add(cartItemd);
                        // Code "605" tells the fragment to show the newly added item.
                        fragmentCommunicator.processedResult(cartItemd, "605");
                    } else if (EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction())) {
                        CartItem medicine = intent.getParcelableExtra("msg");
                        // indexOf depends on CartItem equality, so a parcel-copied item only
                        // matches when its equals implementation matches the stored one; a result
                        // of -1 skips removal.
                        int index = cartItems.indexOf(medicine);
                        if (-1 < index) {
                            cartItems.remove(index);
                            fragmentCommunicator.processedResult(index, "607");
                            // Clears the pending delete selection so that a later "msg" request
                            // cannot remove another item at the same index.
                            clicedPositoin = -1;
                        }
                    } else if (EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(intent.getAction())) { //update
                        CartItem cartItem = intent.getParcelableExtra("msg");
                        int index = cartItems.indexOf(cartItem);
                        cartItems.set(index, cartItem);
                        fragmentCommunicator.processedResult(index, "606", cartItem);
                    } else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(intent.getAction())) {
                        // For a completed download, a non-empty cart only refreshes the fragment
                        // ("608"); an empty cart is filled from CPApplicaiton.getItemList()
                        // instead.
                        if (!cartItems.isEmpty()) {
                            fragmentCommunicator.processedResult(null, "608");
                        } else
                            updateCart();
                    } else if (EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString().equals(intent.getAction())) {
                        cartItems.clear();
                        clicedPositoin = -1;
                        fragmentCommunicator.processedResult(cartItems, "msg");
                    } else if (EnumStringConstants.LocalReceivers.CART_DELETE_LIST.toString().equals(intent.getAction())) { //delete
                        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", CartsActivity.this);
                        // Fetches the whole cart again from the server; the response comes back
                        // through processedResult with code "1013".
                        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<CartsModel>(CartsActivity.this, "1013", true, true));
                    }
                    // Runs after every branch, so the totals and button visibility always follow
                    // the latest list.
                    setCartItems();
                } catch (Exception e) {
                    // Any failure inside a branch is logged and dropped, so one bad broadcast
                    // cannot crash the receiver.
                    LogUtil.printStacktrace(e);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_DELETE_LIST.toString());

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * A prescription counts as present when CPApplicaiton holds a non-null, non-empty description
     * URL.
     */
    private boolean prescriptionListCheck() {
        return CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty();
    }

    /**
     * Looks up the total views and the checkout button again on each call, hides them for an empty
     * cart, and computes the subtotal as the sum of price times quantity.
     */
    private void setCartItems() {
        tvCartSubTotal = GeneralFunction.findViewByIdAndCast(this, R.id.ac_tv_cartSubTotal);
        tvCartPrice = GeneralFunction.findViewByIdAndCast(this, R.id.ac_tv_cartPrice);
        Button btCheckOut = GeneralFunction.findViewByIdAndCast(this, R.id.ac_bt_checkokut);
        if (cartItems.isEmpty()) {
            GeneralFunction.setVisibilityGone(tvCartSubTotal);
            GeneralFunction.setVisibilityGone(tvCartPrice);
            GeneralFunction.setVisibilityGone(btCheckOut);
        } else {
            GeneralFunction.setVisibilityOn(tvCartSubTotal);
            GeneralFunction.setVisibilityOn(tvCartPrice);
            GeneralFunction.setVisibilityOn(btCheckOut);
        }

        // A prescription URL brings back the checkout button even when the cart is empty, so
        // checkout can go ahead with a prescription alone.
        if (prescriptionListCheck()) {
            GeneralFunction.setVisibilityOn(btCheckOut);
        }
        btCheckOut.setOnClickListener(this);

        tvCartSubTotal.setText(getString(R.string.s_cart_cartSub));
        double sumVatineClusive = 0.0;
        for (CartItem cartItem : cartItems) {
            // For example, items priced 5.0 x 3 and 2.5 x 2 give 15.0 + 5.0 = 20.0, which is then
            // formatted into the s_dollar string.
            sumVatineClusive += (cartItem.getPrice() * cartItem.getQuantity());
        }
        tvCartPrice.setText(String.format(getString(R.string.s_dollar), GeneralFunction.formatDecimal(sumVatineClusive)));


        checkForPrescription();
    }

    /**
     * Hands the whole list to the fragment under code "msg" and then refreshes the totals; both
     * the guest load and the "1013" response end here.
     */
    private void setCountPassData() {
        fragmentCommunicator.processedResult(cartItems, "msg");
        setCartItems();
    }

    /**
     * Changes the quantity of the item at position by one. Guest carts are updated locally and
     * broadcast as CART_UPDATE; logged-in carts are sent to the server through editCart.
     */
    private void setPriceQuanitity(int position, boolean isAdd) {
        CartItem cartItem = cartItems.get(position);
        // Guest path: the price is recomputed as basePrice times the new quantity, the fragment is
        // told through "606", and the CART_UPDATE broadcast lets this activity's receiver (and
        // other listeners) update their copies.
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            int quanitity = 0;
            if (isAdd) {
                GeneralFunction.increaseQuantity(cartItem);
                quanitity = cartItem.getQuantity() + 1;
            } else {
                GeneralFunction.decreaseQuantity(cartItem);
                quanitity = cartItem.getQuantity() - 1;
            }
            cartItem.setQuantity(quanitity);
            cartItem.setPrice(cartItem.getBasePrice() * (double) cartItem.getQuantity());
            fragmentCommunicator.processedResult(position, "606", cartItem);
            setCartItems();
            Intent intent = new Intent(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
            intent.putExtra("msg", cartItem);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            int quantity = isAdd ? cartItem.getQuantity() + 1 : cartItem.getQuantity() - 1;
            if (cartItem.getBasePrice() >= 0) {
                double unitPrice = cartItem.getPrice() / (double) cartItem.getQuantity();
                double newPrice = unitPrice * ((double) quantity);
                cartItem.setQuantity(quantity);
                cartItem.setBasePrice(unitPrice);
                cartItem.setPrice(newPrice);
            } else {
                cartItem.setQuantity(quantity);
                cartItem.setPrice(cartItem.getBasePrice() * (double) quantity);
            }

            // The request carries the item id, the new quantity and the price after any discount.
            Map<String, String> map = new HashMap<>();
            map.put("cartItemId", cartItem.getId());
            map.put("quantity", String.valueOf(quantity));
            double afterDiscountPrice = 0.0;
            if (cartItem.getDiscount() != null && cartItem.getDiscount().getIsValue() != null) {
                // isValue 1 means a flat discount, so price 200 with discount 10 gives 190; any
                // other value means a percentage, so 200 with 10 gives 200 - 200 x 0.10 = 180.
                afterDiscountPrice = cartItem.getDiscount().getIsValue() == 1 ? (cartItem.getPrice() - (double) cartItem.getDiscount().getDiscount()) : (cartItem.getPrice() - (cartItem.getPrice() * ((float) cartItem.getDiscount().getDiscount() / (float) 100)));
            } else {
                afterDiscountPrice = cartItem.getPrice();
            }

            map.put("price", String.valueOf(afterDiscountPrice));

            // The reply comes back through the three-argument processedResult with code "1016",
            // where the loader is hidden.
            RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), map).enqueue(new ResponseResolver<>(getApplicationContext(), "1016", true, cartItem));


        }
    }

    /**
     * Appends the cart stored in CPApplicaiton to the current list; it is used when a download
     * finishes while the local list is empty.
     */
    private void updateCart() {
        cartItems.addAll(CPApplicaiton.getItemList());
        setCountPassData();
    }

    /**
     * Sends the FCM device token and the app version with the access token; a successful reply
     * reaches processedResult as "1005" and goes on to shipping details.
     */
    private void updateUserData() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        map.put("appVersion", GeneralFunction.getAppVersion(this));
        RetrofitAdapter.createRetrofitService().verifyAccessToken(CPApplicaiton.getAccessToken(), map).enqueue(new ResponseResolver<Profile>(this, "1005", true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_bt_checkokut:
                GeneralFunction.triggerAnalyticEvent(this, "proceed_to_checkout");
                GeneralFunction.triggerAdjustEvent("4pvs7v");
                // Guests must log in first; setMoveToShippingDetails(true) marks that checkout
                // should continue after login.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("fromGuest", true);
                    CPApplicaiton.setMoveToShippingDetails(true);
                    startActivity(intent);
                } else
                    updateUserData();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        GeneralFunction.triggerAdjustEvent("wfsrf1");
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_cart));
        intiazlixe();

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the cart from the server each time the screen comes back to the front; the
        // response is handled under "1013".
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", CartsActivity.this);
        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<CartsModel>(this, "1013", true, true));
        // Assumes the layout always holds an UploadDescriptionFragment at ac_frag_description;
        // without it this cast result is null and refreshFragment throws.
        UploadDescriptionFragment descriptionFragment = (UploadDescriptionFragment) getSupportFragmentManager().findFragmentById(R.id.ac_frag_description);
        descriptionFragment.refreshFragment();
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod reqCode) {
        switch (reqCode.toString()) {

            // Initial load: guests read the cart from local storage at once, while logged-in users
            // fetch it and wait for "1013".
            case "loadMore":
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    cartItems.addAll(GeneralFunction.getItemFromCart());
                    CPApplicaiton.setItemList(cartItems);
                    setCountPassData();
                } else {
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    Call<CartsModel> call1 = RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken());
                    call1.enqueue(new ResponseResolver<CartsModel>(this, "1013", true, true));
                }
                break;
            case "1013":
                // A non-Response value means the request failed, so the empty state is shown and
                // the fragment gets "EN".
                if (response instanceof Response) {
                    CartsModel responseModel = (CartsModel) ((Response) response).body();
                    cartItems.clear();
                    if (responseModel.getData().getCartItems().size() > 0) {
                        // Only the first cart group is used, both for its items and for the four
                        // VAT values stored in CPApplicaiton.
                        cartItems.addAll(responseModel.getData().getCartItems().get(0).getItems());

                        CPApplicaiton.setVat(responseModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatDelivery(responseModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(responseModel.getData().getCartItems().get(0).getVatDeliveryLater());
                        CPApplicaiton.setVatPickup(responseModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setItemList(cartItems);
                        fragmentCommunicator.processedResult(cartItems, "data_recieved");

                    }
                    setCountPassData();
                } else {
                    setCartItems();
                    fragmentCommunicator.processedResult(null, "EN");
                }
                // The loader is hidden in both the success and the failure paths.
                Intents.hideProgressDialog("fragment_dialog_loader", CartsActivity.this);
                break;
            case "602": {
                int index = Integer.valueOf(response.toString());
                // Decrease request: a quantity below 2 is left as it is, so a quantity of 1 never
                // drops to 0 through this path.
                if (cartItems.get(index).getQuantity() < 2)
                    return;
                setPriceQuanitity(Integer.valueOf(response.toString()), false);
            }
            break;
            case "1016":
                Intents.hideProgressDialog("fragment_dialog_loader", CartsActivity.this);
                break;
            case "601":
                setPriceQuanitity(Integer.valueOf(response.toString()), true);
                break;
            // Delete request for clicedPositoin: guests delete at once from storage and from the
            // list; logged-in users send deleteCart, whose reply comes back as "1014".
            case "msg":
                if ((-1 < clicedPositoin) && (clicedPositoin < cartItems.size())) {
                    if (GeneralFunction.getStorageManager(CartsActivity.this).getIsGuestUSer()) {
                        GeneralFunction.removeCartItem(cartItems.get(clicedPositoin).getProductId(), this);
                        cartItems.remove(clicedPositoin);
                        fragmentCommunicator.processedResult(clicedPositoin, "607");
                        clicedPositoin = -1;
                        tvCartSubTotal.setText(getString(R.string.s_cart_cartSub));
                        setCartItems();
                    } else {
                        Call call2 = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), cartItems.get(clicedPositoin).getProductId());
                        call2.enqueue(new ResponseResolver<CartItem>(getApplicationContext(), "1014", true, cartItems.get(clicedPositoin)));
                    }
                }
                break;
            case "1005":
                // Stores the verified profile and only then opens ShippingDetailsActivity.
                CPApplicaiton.setProfile((Profile) ((Response) response).body());
                Intents.nextActivity(ShippingDetailsActivity.class, this);
                break;

            default:
                break;

        }
    }

    /**
     * Three-argument callback used by the editCart reply; it only hides the loader.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod requestCode, IExtra extra) {
        switch (requestCode.toString()) {
            case "1016":
                Intents.hideProgressDialog("fragment_dialog_loader", CartsActivity.this);
                break;

        }
    }

}
