/*
 * Shows the shopping cart: the fragment keeps the cart lines in cartItems, keeps the subtotal and
 * checkout button in step with them, and hosts two child fragments, the item list and a
 * description pane. Changes arrive three ways: local broadcasts handled by mMessageReceiver, child
 * callbacks routed into the two-argument processedResult by string codes such as "601", "603" or
 * "msg", and network answers that ResponseResolver returns under request codes such as "1013",
 * "2337" or "1016". Guest carts live on the device and are changed at once, while signed-in
 * changes go through Retrofit and are applied when the answer arrives. After most changes
 * setCartItems recomputes the total and hands the list to CPApplicaiton for other screens.
 * onViewCreated must run first: it finds the checkout button, adds the children and registers the
 * receiver, which onDestroyView unregisters.
 */
package cl.altaro.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ShippingDetailsActivity;
import cl.altaro.ui.fragments.childfragments.CartItems;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.ButtonBold;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class CartsFragment extends Fragment implements View.OnClickListener, ProcessedResult, UploadDescriptionFragment.PreceptionLoaded, CartItems.onChildFragmentCommunicate {
    /**
     * Looked up again through the hosting activity on every setCartItems call, and shows the
     * formatted total followed by the currency string.
     */
    TextView priceTextView;
    /**
     * The same total as priceTextView shows, formatted by GeneralFunction.formatDecimal, and
     * refreshed on each setCartItems call.
     */
    String formattedSubTotal;
    CheckBox alternativeCheckBox;
    Context context;
    /**
     * Both children are created with the fragment, so the instances added in onViewCreated are the
     * same ones that isAdded and refreshFragment later check.
     */
    UploadDescriptionFragment descriptionFragment = new UploadDescriptionFragment();
    CartItems cartItemsFragment = new CartItems();
    /**
     * Channel to the item list child, assigned from outside; each list change is pushed through it
     * with a code: "605" add, "606" update, "607" removal at an index, "msg" full list,
     * "clear_data" replaced list, "EN" after a failed load.
     */
    public ProcessedResult fragmentCommunicator;
    public ProcessedResult preceptionCommunicator; //to match preception fragment with cart fragment
    /**
     * selectedPosition, selectedCartItem and newQuantity carry a signed-in quantity edit from
     * setPriceQuanitity to the "1016" answer in the three-argument processedResult; -1 means no
     * edit has started.
     */
    int selectedPosition = -1;
    CartItem selectedCartItem;
    int newQuantity;
    ButtonBold checkoutButton;
    /**
     * Chosen once in onViewCreated, the guest token for guests and the access token otherwise, and
     * used for every getCart request.
     */
    String cartToken;
    private TextView tvCartSubTotal;

    private void checkForPrescription() {
        if (!prescriptionListCheck()) {
            for (int i = 0; i < CPApplicaiton.getItemList().size(); i++) {
                if (!CPApplicaiton.getItemList().get(i).getIsPrescribed()) {
                    break;

                }
            }
        }
    }

    /**
     * True only when the description URL list exists and has entries; setCartItems then shows the
     * checkout button even for an empty cart.
     */
    private boolean prescriptionListCheck() {
        return CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for storage manager lookups in onViewCreated and onActivityResult and for the
        // MainActivity check after a "2337" load.
        this.context = context;
    }

    /**
     * Resets cartItems and registers mMessageReceiver for five cart actions on the activity's
     * LocalBroadcastManager; it runs from onViewCreated, so any lines held before that point are
     * dropped.
     */
    private void intiazlixe() {
        cartItems = new ArrayList<>();
        LocalBroadcastManager performing_online = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter activity_list_changed = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        activity_list_changed.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        activity_list_changed.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        activity_list_changed.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        activity_list_changed.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        performing_online.registerReceiver(mMessageReceiver, activity_list_changed);
    }

    /**
     * Index of the line picked for removal, set by the "603" lookup and reset to -1 after a
     * removal; -1 means none is picked.
     */
    private int clicedPositoin = -1;
    /**
     * The fragment's own cart list; every path that changes it hands it on to
     * CPApplicaiton.setItemList, directly or through setCartItems.
     */
    private ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Applies cart broadcasts sent from anywhere in the app to this list and to the child list,
     * then recomputes the totals.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts can still arrive after the fragment is detached, when getActivity and
                // getString would fail, so they are ignored then.
                if (!isAdded()) return;
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction())) {
                    CartItem productModal = intent.getParcelableExtra("msg");
                    cartItems.add(productModal);
                    fragmentCommunicator.processedResult(productModal, "605");
                } else if (EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction())) {
                    CartItem productModal = intent.getParcelableExtra("msg");
                    // indexOf compares with equals and the parcelled item is a new object, so a
                    // match depends on CartItem's equality; with no match nothing changes.
                    int index = cartItems.indexOf(productModal);
                    if (-1 < index) {
                        cartItems.remove(index);
                        if (cartItems.size() == 0) {
                            // Removing the last line leaves the screen by a back press, yet the
                            // child is still told of the removal below.
                            getActivity().onBackPressed();
                        }
                        fragmentCommunicator.processedResult(index, "607");
                        clicedPositoin = -1;

                    }
                } else if (EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(intent.getAction())) {
                    CartItem item = intent.getParcelableExtra("msg");
                    // Only the child list is updated, with position 0 and the changed item;
                    // cartItems itself is not touched here.
                    fragmentCommunicator.processedResult(0, "606", item);
                } else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(intent.getAction())) {
                    // If lines are already held only the child is told with "608"; an empty list
                    // is refilled from CPApplicaiton through updateCart.
                    if (!cartItems.isEmpty())
                        fragmentCommunicator.processedResult(null, "608");
                    else {
                        updateCart();
                    }
                }
                // Runs after every handled action; any exception is logged and swallowed so that a
                // bad broadcast does not crash the screen.
                setCartItems();
            } catch (Exception e) {
                LogUtil.printStacktrace(e);
            }
        }
    };
//To set cart items
    private void setCartItems() {
        tvCartSubTotal = GeneralFunction.findViewByIdAndCast(getActivity(), R.id.ac_tv_cartSubTotal);
        priceTextView = GeneralFunction.findViewByIdAndCast(getActivity(), R.id.ac_tv_cartPrice);
        tvCartSubTotal.setTypeface(tvCartSubTotal.getTypeface(), Typeface.ITALIC);
        priceTextView.setTypeface(priceTextView.getTypeface(), Typeface.ITALIC);
        String result = "  " + getString(R.string.s_cart_cartSub) + "  ";
        tvCartSubTotal.setText(result);
        // Hides the subtotal, price and checkout button for an empty cart and shows them
        // otherwise.
        if (cartItems.isEmpty()) {//set visibility for empty list
            GeneralFunction.setVisibilityGone(tvCartSubTotal);
            GeneralFunction.setVisibilityGone(priceTextView);
            GeneralFunction.setVisibilityGone(checkoutButton);
        } else {
            GeneralFunction.setVisibilityOn(tvCartSubTotal); //for nonempty list
            GeneralFunction.setVisibilityOn(priceTextView);
            GeneralFunction.setVisibilityOn(checkoutButton);
        }
        // A loaded prescription list overrides the empty-cart rule, so checkout stays reachable
        // with no lines.
        if (prescriptionListCheck())
            GeneralFunction.setVisibilityOn(checkoutButton);
        checkoutButton.setOnClickListener(this);
        result = "  " + getString(R.string.s_cart_cartSub) + "  ";
        tvCartSubTotal.setText(result);
        double totalamount = 0;
        double amount;
        // Line total from the product's price: with isValue 1 the discount is a flat amount, so
        // price 100 less 10 is 90; otherwise it is a percentage, 100 - 100 * (10 / 100.0F) = 90;
        // at quantity 3 the line adds 270.
        for (CartItem sale : cartItems) {
            if (sale.getProduct().getDiscount() == null)
                amount = sale.getProduct().getPrice();
            else {
                if (sale.getProduct().getDiscount().getIsValue() == 1)
                    amount = sale.getProduct().getPrice() - sale.getProduct().getDiscount().getDiscount();
                else
                    amount = sale.getProduct().getPrice() - ((sale.getProduct().getPrice()) * (sale.getProduct().getDiscount().getDiscount() / 100.0F));
            }
            totalamount += amount * (double) sale.getQuantity();
        }
        // Publishes the list before the price is shown, so screens reading CPApplicaiton see the
        // same lines as the total.
        CPApplicaiton.setItemList(cartItems);//to set item in cpapplication list
        priceTextView.setText("  " + GeneralFunction.formatDecimal(totalamount));
        priceTextView.append(" ");
        priceTextView.append(getString(R.string.s_dollar_s));
        priceTextView.append("  ");
        // The unformatted total is stored alongside the formatted text.
        CPApplicaiton.setCalPrice(totalamount);

        formattedSubTotal = GeneralFunction.formatDecimal(totalamount);
        checkForPrescription();
    }

    /**
     * Sends the whole list to the child under "msg" and recomputes totals; it does nothing until
     * the child is attached, since the child cannot take the list earlier.
     */
    private void setCountPassData() {

        if (!cartItemsFragment.isAdded()) return;


        fragmentCommunicator.processedResult(cartItems, "msg");
        setCartItems();

    }

    /**
     * Changes the quantity of the line at positon by one, up or down; guests are handled locally,
     * while signed-in users get a "1016" edit request.
     */
    private void setPriceQuanitity(int positon, boolean isIncreased) {
        selectedPosition = positon;
        selectedCartItem = cartItems.get(positon);
        // Guests have no server cart, so the change is applied at once, kept in the device's guest
        // cart and sent out as a CART_UPDATE broadcast for other listeners.
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            //setting quanity incremnet or  decrease
            if (isIncreased) GeneralFunction.increaseQuantity(selectedCartItem);
            else GeneralFunction.decreaseQuantity(selectedCartItem);
            selectedCartItem.setQuantity(isIncreased ? selectedCartItem.getQuantity() + 1 : selectedCartItem.getQuantity() - 1);
            fragmentCommunicator.processedResult(positon, "606", selectedCartItem);
            setCartItems();
            Intent intent = new Intent(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
            intent.putExtra("msg", selectedCartItem);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            return;

        }
        // On the server path the line is not changed yet; newQuantity is kept and applied only
        // when the "1016" answer succeeds. From quantity 2, an increase sends 3.
        newQuantity = isIncreased ? selectedCartItem.getQuantity() + 1 : selectedCartItem.getQuantity() - 1;

        Map<String, String> data = new HashMap<>();
        data.put("cartItemId", selectedCartItem.getId());
        data.put("quantity", String.valueOf(newQuantity));
        // Unit price after discount, taken from the cart line's own price and discount; a null
        // discount or isValue means full price, e.g. 50 with 20 percent gives 40.
        double price = 0;
        if (selectedCartItem.getDiscount() != null && selectedCartItem.getDiscount().getIsValue() != null) {
            if (selectedCartItem.getDiscount().getIsValue() == 1) {
                price = selectedCartItem.getPrice() - selectedCartItem.getDiscount().getDiscount();
            } else {
                price = selectedCartItem.getPrice() - ((selectedCartItem.getPrice()) * (selectedCartItem.getDiscount().getDiscount() / 100.0F));
            }
        } else {
            price = selectedCartItem.getPrice();
        }
        data.put("price", String.valueOf(price));
        // The loader shown here is hidden by the "1016" handlers in both processedResult
        // overloads.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", getActivity());
        RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), data)
                .enqueue(new ResponseResolver<>(this, "1016", true, selectedCartItem));
    }

    /**
     * Appends CPApplicaiton's list; it is reached only when cartItems is empty, so lines are not
     * doubled.
     */
    private void updateCart() {
        cartItems.addAll(CPApplicaiton.getItemList());
        setCountPassData();
    }

    /**
     * Verifies the access token, sending the Firebase device token and app version; the "1005"
     * answer stores the profile and opens shipping details.
     */
    private void updateUserData() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        params.put("appVersion", GeneralFunction.getAppVersion(this));
        RetrofitAdapter.createRetrofitService().verifyAccessToken(CPApplicaiton.getAccessToken(), params)
                .enqueue(new ResponseResolver<>(this, "1005", true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carts, container, false);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in intiazlixe from onViewCreated, so no broadcast reaches
        // a fragment without a view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        descriptionFragment.refreshFragment();
        // Checkout is disabled when tapped, so coming back to the screen makes it tappable again.
        checkoutButton.setClickable(true);
    }

    @Override
    public void onPreceoptionLoaded() {

    }

    @Override
    public void initializeParentFragment() {
        if (fragmentCommunicator == null)
            cartItemsFragment.assignFragmentCommunicator();
        processedResult(null, "loadMore");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GeneralFunction.triggerAdjustEvent("YOUR_ADJUST_EVENT_TOKEN_CART");
        // Looked up through the activity, and needed before setCartItems and onResume run.
        checkoutButton = GeneralFunction.findViewByIdAndCast(getActivity(), R.id.ac_bt_checkokut);
        FragmentManager childFragmentmanager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentmanager.beginTransaction();
        fragmentTransaction.add(R.id.ac_frag_cartItems, cartItemsFragment);
        fragmentTransaction.add(R.id.ac_frag_description, descriptionFragment);
        fragmentTransaction.commit();
        alternativeCheckBox = ((CheckBox) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tv_alternative));
        // Starts checked; its state is passed to shipping details as "isAlternative" after "1005".
        alternativeCheckBox.setChecked(true);
        alternativeCheckBox.setOnClickListener(this);
        // Runs the child transaction at once, so both children are attached before the receiver is
        // registered and before any load calls setCountPassData.
        childFragmentmanager.executePendingTransactions();

        cartToken = GeneralFunction.getStorageManager(context).getIsGuestUSer() ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();
        intiazlixe();
        GeneralFunction.showPackageName(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cartItems.clear();
        if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
            cartItems.addAll(GeneralFunction.getItemFromCart());
            CPApplicaiton.setItemList(cartItems);
            setCountPassData();
        } else {
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService().getCart(cartToken).enqueue(new ResponseResolver<>(this, "2337", true, true));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_bt_checkokut:
                // Checkout is blocked while any line has quantity 0, and the user is asked to
                // change it.
                boolean isZeroAfterQuanityIncremented = false;
                for (CartItem cartItem : cartItems) {
                    if (cartItem.getQuantity() == 0) {
                        isZeroAfterQuanityIncremented = true;
                    }
                }
                if (isZeroAfterQuanityIncremented) {
                    AlertDialogs.showAlertPopUP(getActivity(), getString(R.string.modify_quantity));
                } else {
                    GeneralFunction.triggerAnalyticEvent(getActivity(), "proceed_to_checkout");
                    GeneralFunction.triggerAdjustEvent("YOUR_ADJUST_EVENT_TOKEN_CHECKOUT");
                    // Prevents repeated taps while login or token checks run; onResume enables it
                    // again.
                    checkoutButton.setClickable(false);
                    // Guests go to login marked fromGuest, with a flag to continue to shipping
                    // details afterwards.
                    if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("fromGuest", true);
                        CPApplicaiton.setMoveToShippingDetails(true);
                        startActivity(loginIntent);
                    } else {
                        updateUserData();
                    }
                }
                break;
            case R.id.fs_tv_alternative:
                // Swaps the checkbox drawable to match its state; unchecking also shows an
                // explanatory dialog.
                if (((CheckBox) view).isChecked()) {
                    alternativeCheckBox.setButtonDrawable(R.drawable.di_checkbox_selected);
                } else {
                    alternativeCheckBox.setButtonDrawable(R.drawable.di_checkbox_default);
                    AlertDialogs.showAlertPopUP(this, getString(R.string.alternative_dialog));
                }
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod calledApi) {

        String method = calledApi.toString();
        int methodType;
        switch (method) {
            case "loadMore":
                methodType = 2;
                break;
            case "601":
                methodType = 7;
                break;
            case "602":
                methodType = 8;
                break;
            case "603":
                methodType = 5;
                break;
            case "msg":
                methodType = 6;
                break;
            case "1005":
                methodType = 0;
                break;
            case "1016":
                methodType = 1;
                break;
            case "1013":
                methodType = 3;
                break;
            case "2337":
                methodType = 4;
                break;
            default:
                methodType = -1;
                break;
        }
        int positionSet;

        switch (methodType) {
            case 2:
                {
                // Guest carts come from device storage and are appended to the current list.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    cartItems.addAll(GeneralFunction.getItemFromCart());
                    CPApplicaiton.setItemList(cartItems);
                    setCountPassData();
                    break;
                }
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // Signed-in carts are fetched under "1013"; the result returns to this method.
                RetrofitAdapter.createRetrofitService().getCart(cartToken)
                        .enqueue(new ResponseResolver<>(this, "1013", true, true));
                return;
                }
            case 1:
                // A "1016" answer arriving here only hides the loader; the quantity itself is
                // applied in the three-argument overload.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                return;
            case 0:

                // The "1005" answer carries the profile, which is stored before shipping details
                // opens.
                CPApplicaiton.setProfile(((Response<Profile>) response).body());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlternative", alternativeCheckBox.isChecked());
                Intents.nextActivity(ShippingDetailsActivity.class, this, bundle);
                break;
            case 3:

                // A Response means the call returned; otherwise the list is redrawn as it stands
                // and the child is told "EN".
                if (response instanceof Response<?>) {
                    CartsModel cartModal = ((Response<CartsModel>) response).body();
                    // Only the first cart group is read; its items are appended and its VAT values
                    // stored.
                    if (cartModal.getData().getCartItems().size() > 0) {
                        cartItems.addAll(cartModal.getData().getCartItems().get(0).getItems());

                        CPApplicaiton.setVat(cartModal.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatDelivery(cartModal.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartModal.getData().getCartItems().get(0).getVatDeliveryLater());
                        CPApplicaiton.setVatPickup(cartModal.getData().getCartItems().get(0).getVatPickUp());

                        CPApplicaiton.setItemList(cartItems);

                        // Both communicators are used only while attached, but setCountPassData
                        // still runs below.
                        if (isAdded()) {
                            fragmentCommunicator.processedResult(cartItems, "data_recieved");
                            preceptionCommunicator.processedResult(null, "data_recieved");
                        }
                    }
                    setCountPassData();

                } else {
                    setCartItems();
                    fragmentCommunicator.processedResult(null, "EN");//enabling checkbox
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case 4:
                if (response instanceof Response<?>) {
                    CartsModel cartModal = ((Response<CartsModel>) response).body();
                    // Unlike "1013", this replaces the list, and only when the first group has
                    // items.
                    if (cartModal.getData().getCartItems().size() > 0 && cartModal.getData().getCartItems().get(0).getItems().size() > 0) {
                        cartItems.clear();
                        cartItems.addAll(cartModal.getData().getCartItems().get(0).getItems());
                        fragmentCommunicator.processedResult(cartItems, "clear_data");
                    } else if (CPApplicaiton.getDescriptionUrl() != null && CPApplicaiton.getDescriptionUrl().size() == 0) {
                        getActivity().onBackPressed();
                    }
                    GeneralFunction.CART_ITEMS = cartModal.getData().getCartItems().size() > 0 ? cartModal.getData().getCartItems().get(0).getItems().size() : 0;
                    if(context instanceof MainActivity){
                        ((MainActivity)context).setCartCountData();
                    }
                    setCountPassData();
                } else {
                    setCartItems();
                    fragmentCommunicator.processedResult(null, "EN");//enabling checkbox
                }
                // The badge count ends as the local list size, overwriting the server count set
                // above.
                GeneralFunction.CART_ITEMS = cartItems.size();
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case 5:
                // Finds the line whose product id equals the given value; with no break it falls
                // into the "msg" case, which removes that line.
                for (int i = 0; i < cartItems.size(); i++)
                    if (cartItems.get(i).getProductId().equals(response)) clicedPositoin = i;
            case 6:

                // Removal needs a valid clicedPositoin; -1 or an out-of-range index does nothing.
                if (-1 < clicedPositoin && clicedPositoin < cartItems.size()) {
                    if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                        // Guests drop the line from device storage and the list, tell the child,
                        // reset the pick and recompute totals.
                        GeneralFunction.removeCartItem(cartItems.get(clicedPositoin).getProductId(), (getActivity()));
                        cartItems.remove(clicedPositoin);
                        fragmentCommunicator.processedResult(clicedPositoin, "607");
                        clicedPositoin = -1;
                        String result = "  " + getString(R.string.s_cart_cartSub) + "  ";
                        tvCartSubTotal.setText(result);
                        setCartItems();
                        if (cartItems.isEmpty()) {
                            getActivity().onBackPressed();
                        }
                        break;
                    }
                    // Signed-in deletion is sent to the server under "1014"; the application drops the
                    // line and broadcasts DELETE_CART, whose receiver updates the list.
                    RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), cartItems.get(clicedPositoin).getProductId())
                            .enqueue(new ResponseResolver<>(context.getApplicationContext(), "1014", true, cartItems.get(clicedPositoin)));
                }
                break;
            case 7:
                // "601" increases the line at the given position.
                positionSet = Integer.valueOf(response.toString());
                setPriceQuanitity(positionSet, true);
                break;
            case 8:
                int positionSe = Integer.valueOf(response.toString());
                // "602" is ignored below quantity 2, so this path never lowers a line under 1.
                if (cartItems.get(positionSe).getQuantity() < 2) break;
                setPriceQuanitity(Integer.valueOf(response.toString()), false);
                break;

        }


    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod calledApi, IExtra data) {
        String method = calledApi.toString();
        int methodType;
        switch (method) {
            case "1016":
                methodType = 0;
                break;
            default:
                methodType = -1;
                break;
        }

        switch (methodType) {
            case 0:
                // Applies the quantity saved before the request, writes the line back at its
                // position and tells the child with "606".
                selectedCartItem.setQuantity(newQuantity);
                cartItems.set(selectedPosition, selectedCartItem);
                fragmentCommunicator.processedResult(0, "606", selectedCartItem);
                setCartItems();
                // The edit's answer is the cart as it is now: its VAT values replace the loaded ones.
                CartsModel edited = response instanceof Response<?> ? ((Response<CartsModel>) response).body() : null;
                if (edited != null && edited.getData().getCartItems().size() > 0) {
                    CPApplicaiton.setVat(edited.getData().getCartItems().get(0).getVat());
                    CPApplicaiton.setVatDelivery(edited.getData().getCartItems().get(0).getVatDelivery());
                    CPApplicaiton.setVatDeliveryLater(edited.getData().getCartItems().get(0).getVatDeliveryLater());
                    CPApplicaiton.setVatPickup(edited.getData().getCartItems().get(0).getVatPickUp());
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod calledApi, IExtra data, INotification loginScreen) {

    }
}
