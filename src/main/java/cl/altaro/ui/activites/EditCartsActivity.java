/*
 * Shows the cart in edit mode and keeps an in-memory list of cart items in step with a fragment,
 * other screens and the server. onCreate sets up the toolbar title and calls intiazlixe, which
 * builds a hidden blur overlay, starts the first load through processedResult("loadMore") and
 * registers a local broadcast receiver. All later work also runs through processedResult, keyed by
 * a string code: quantity changes, selection toggles, delete-dialog answers and Retrofit
 * responses. Every change is forwarded to fragmentCommunicator, which must be set before loading
 * finishes, and then setCartItems refreshes the checkout bar and the prescription fragment.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cl.altaro.ui.fragments.UploadDescriptionEditFragment;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class EditCartsActivity extends Parent implements View.OnClickListener, ProcessedResult {


    /**
     * Looked up again on every setCartItems call, so setCartItems must have run before render,
     * onClick or onBackPressed use it.
     */
    LinearLayout checkoutLayout;
    ViewGroup rootContainer;
    TextView toolbarTitleView;
    NestedScrollView cartScrollView;
    /**
     * Receives the codes this activity forwards: "605" with an added item, "606" with a position
     * and the updated item, "607" with a removed position or id, "msg" with the whole list, plus
     * "608", "1014" and "EN".
     */
    public ProcessedResult fragmentCommunicator;
    /**
     * For guests and after a network fetch, this same list is handed to CPApplicaiton.setItemList.
     */
    private ArrayList<CartItem> cartItems;
    /**
     * Position used by the single-item "msg" delete; -1 means no position, and it is reset to -1
     * after each removal.
     */
    private int clicedPositoin = -1;
    /**
     * Full-screen overlay that shows a blurred snapshot while the delete dialog is open.
     */
    private ImageView mBlurredImageView;

    /**
     * The prescription fragment is visible if the application holds a description URL or at least
     * one cart item is prescribed. Example: no URL and items [plain, prescribed] stops the loop at
     * index 1 and shows the fragment. If the fragment is absent, nothing changes.
     */
    private void checkForPrescription() {
        boolean isPrescribed = prescriptionListCheck();
        if (!isPrescribed) {
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).getIsPrescribed()) {
                    isPrescribed = true;
                    break;
                }

            }

        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ac_frag_description);
        if (fragment == null) return;
        if (!isPrescribed) {
            GeneralFunction.setVisibilityGone(fragment.getView());
        } else {
            GeneralFunction.setVisibilityOn(fragment.getView());
        }
    }

    /**
     * The overlay starts hidden and does not take clicks, so it only matters once render makes it
     * visible.
     */
    private void init() {
        mBlurredImageView = new ImageView(this);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mBlurredImageView.setLayoutParams(newParams);
        mBlurredImageView.setClickable(false);
        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();

        // Adding the view is posted to the root's queue so it happens after the current layout
        // pass; index 0 puts it below the existing content.
        rootContainer.post(new Runnable() {
            @Override
            public void run() {
                rootContainer.addView(mBlurredImageView, 0);
            }
        });
    }

    /**
     * Order matters: cartItems and the two views must exist before init() and the first load touch
     * them.
     */
    private void intiazlixe() {
        cartItems = new ArrayList<>();
        rootContainer = GeneralFunction.findViewByIdAndCast(this, android.R.id.content);
        cartScrollView = GeneralFunction.findViewByIdAndCast(this, R.id.scrollView);
        init();

        // Starts the first cart load through the same dispatcher that handles later results.
        processedResult(null, "loadMore");

        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Draws the view at its current size; it needs a laid-out view, because createBitmap rejects a
     * zero width or height.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * True only for a non-null, non-empty description URL.
     */
    private boolean prescriptionListCheck() {
        return (CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty()) ? true : false;
    }

    /**
     * Applies cart changes broadcast elsewhere to cartItems and the fragment. Every handled branch
     * ends in setCartItems, and any exception is logged instead of being rethrown.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts that arrive while the activity is finishing are ignored.
                if (isFinishing()) return;
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction())) {
                    CartItem productModel = intent.getParcelableExtra("msg");
                    cartItems.add(productModel);
                    fragmentCommunicator.processedResult(productModel, "605");


                    AlertDialogs.showAlertPopUP(EditCartsActivity.this, getString(R.string.item_added_successfully));
                } else if (EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction())) {
                    CartItem productModel = intent.getParcelableExtra("msg");
                    int index = cartItems.indexOf(productModel);
                    // Only an item found in the list is removed; an index of -1 leaves the list
                    // and the fragment untouched.
                    if (-1 < index) {
                        cartItems.remove(index);
                        fragmentCommunicator.processedResult(productModel.getProductId(), "607");
                        clicedPositoin = -1;
                    }

                } else if (EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(intent.getAction())) {
                    CartItem productModel = intent.getParcelableExtra("msg");
                    int index = cartItems.indexOf(productModel);
                    cartItems.set(index, productModel);
                    fragmentCommunicator.processedResult(index, "606", productModel);


                } else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(intent.getAction())) {
                    // A populated list only needs the fragment told "608"; an empty list is filled
                    // from the application-level list.
                    if (!cartItems.isEmpty()) {
                        fragmentCommunicator.processedResult(null, "608");
                    } else {
                        updateCart();
                    }
                }
                setCartItems();
            } catch (Exception e) {

                LogUtil.printStacktrace(e);
            }
        }
    };

    /**
     * Shrinks each side by 5 with integer division before blurring, which keeps the blur cheap.
     * Example: 1080×1920 becomes 216×384.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int bV = 5;

        w /= bV;
        h /= bV;

        return Bitmap.createScaledBitmap(bitmap, w, h, false);
    }

    /**
     * Snapshots the whole content root, downsizes it, passes it to Blur.fastblur with 10 and
     * false, then shows the result in the overlay and hides the list, the checkout bar and the
     * toolbar title.
     */
    private void render() {
        Bitmap b = loadBitmapFromView(rootContainer);
        b = scaleBitmap(b);
        Bitmap bitmap = Blur.fastblur(this, b, 10, false);

        mBlurredImageView.setVisibility(View.VISIBLE);
        mBlurredImageView.setImageBitmap(bitmap);

        cartScrollView.setVisibility(View.INVISIBLE);
        checkoutLayout.setVisibility(View.INVISIBLE);
        toolbarTitleView.setVisibility(View.INVISIBLE);
    }

    /**
     * View.setAlpha exists only from API 11. Below that, an AlphaAnimation from alpha to alpha
     * with fill-after holds the value.
     */
    private void setAlpha(View v, float alpha, long duration) {
        if (Build.VERSION.SDK_INT < 11) {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            v.startAnimation(animation);

        } else {
            v.setAlpha(alpha);
        }
    }

    /**
     * The checkout bar is shown when the cart has items or a description URL exists, and hidden
     * otherwise. The listener is attached again on each call.
     */
    private void setCartItems() {
        double price = 0;
        checkoutLayout = GeneralFunction.findViewByIdAndCast(this, R.id.ac_bt_checkokut);
        if (cartItems.isEmpty()) {
            GeneralFunction.setVisibilityGone(checkoutLayout);
        } else {
            GeneralFunction.setVisibilityOn(checkoutLayout);
        }
        if (prescriptionListCheck()) {
            GeneralFunction.setVisibilityOn(checkoutLayout);
        }

        checkoutLayout.setOnClickListener(this);
        final int cartCount = cartItems.size();
        if (cartCount > 0) {

            for (int i = 0; i < cartItems.size(); i++) {
                price += cartItems.get(i).getPrice();
            }
        }
        checkForPrescription();
    }

    /**
     * Sends the whole list to the fragment, then refreshes the checkout and prescription state.
     */
    private void setCountPassData() {
        fragmentCommunicator.processedResult(cartItems, "msg");

        setCartItems();
    }

    /**
     * cal true raises the quantity and false lowers it. Guests are updated locally and broadcast.
     * Signed-in users get a recomputed price sent through editCart, and the response comes back
     * tagged "1016".
     */
    private void setPriceQuanitity(int position, boolean cal) {
        CartItem cartItem = cartItems.get(position);
        int quantity;
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            if (cal) {
                GeneralFunction.increaseQuantity(cartItem);

                quantity = cartItem.getQuantity() + 1;

            } else {
                GeneralFunction.decreaseQuantity(cartItem);

                quantity = cartItem.getQuantity() - 1;
            }
            cartItem.setQuantity(quantity);

            // Example: base price 15 and quantity 3 give a price of 45.
            cartItem.setPrice(cartItem.getBasePrice() * cartItem.getQuantity());
            fragmentCommunicator.processedResult(position, "606", cartItem);
            setCartItems();
            // This broadcast also reaches mMessageReceiver, which replaces the same item in
            // cartItems and forwards "606" once more.
            Intent updateIntent = new Intent(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
            updateIntent.putExtra("msg", cartItem);
            LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
        } else {
            if (cal) {
                quantity = cartItem.getQuantity() + 1;
            } else {
                quantity = cartItem.getQuantity() - 1;
            }
            double price;
            if (cartItem.getBasePrice() >= 0) {
                cartItem.setBasePrice(cartItem.getPrice() / cartItem.getQuantity() * quantity);
                cartItem.setQuantity(quantity);

                price = cartItem.getBasePrice();

            } else {
                cartItem.setQuantity(quantity);
                price = cartItem.getPrice() * quantity;
            }

            cartItem.setPrice(price);
            Map<String, String> map = new HashMap<>();
            map.put("cartItemId", cartItem.getId());
            map.put("quantity", String.valueOf(quantity));
            double mPrice;
            // When isValue is 1, the discount is a fixed amount; otherwise it is a percentage.
            // Example with price 200 and discount 10: fixed gives 190, percentage gives 200 −
            // 200×0.10 = 180. The float cast stops 10/100 from truncating to 0.
            if (cartItem.getDiscount() != null && cartItem.getDiscount().getIsValue() != null) {
                if (cartItem.getDiscount().getIsValue() == 1) {
                    mPrice = cartItem.getPrice() - cartItem.getDiscount().getDiscount();

                } else {
                    mPrice = cartItem.getPrice() - (cartItem.getPrice() * ((float) cartItem.getDiscount().getDiscount() / 100));

                }

            } else {
                mPrice = cartItem.getPrice();
            }
            // Only the server request carries the discounted price; the item keeps the
            // undiscounted price set above.
            map.put("price", String.valueOf(mPrice));
            Call<CartsModel> voidCall = RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), map);
            voidCall.enqueue(new ResponseResolver<CartsModel>(getApplicationContext(), "1016", true, cartItem));

        }

    }

    /**
     * Appends the application-level list to cartItems and forwards the result.
     */
    private void updateCart() {
        cartItems.addAll(CPApplicaiton.getItemList());
        setCountPassData();
    }

    /**
     * Sends the device token and app version to verifyAccessToken; the reply returns as "1005",
     * which stores the profile and opens ShippingDetailsActivity.
     */
    private void updateUserData() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        map.put("appVersion", GeneralFunction.getAppVersion(this));
        Call to = RetrofitAdapter.createRetrofitService().verifyAccessToken(CPApplicaiton.getAccessToken(), map);
        to.enqueue(new ResponseResolver<Profile>(this, "1005", true));
    }


    /**
     * Product ids picked for bulk deletion, toggled by "603" and cleared after a guest deletion or
     * a successful "1014" response.
     */
    List<String> selectedItems = new ArrayList<>();

    /**
     * When the blur overlay hides the list, the normal views are restored before the usual back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (cartScrollView.getVisibility() == View.GONE || cartScrollView.getVisibility() == View.INVISIBLE) {
            cartScrollView.setVisibility(View.VISIBLE);
            checkoutLayout.setVisibility(View.VISIBLE);
            toolbarTitleView.setVisibility(View.VISIBLE);
            mBlurredImageView.setVisibility(View.GONE);
        }

        super.onBackPressed();
    }

    /**
     * The checkout bar opens the delete flow only when something is selected; the dialog's answer
     * comes back as "showDialogForDelte". The toolbar title closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_bt_checkokut:
                if (selectedItems.isEmpty()) {
                    GeneralFunction.showToast(getString(R.string.add_items_first), this);
                } else {
                    render();
                    cartScrollView.setVisibility(View.INVISIBLE);
                    checkoutLayout.setVisibility(View.INVISIBLE);
                    toolbarTitleView.setVisibility(View.INVISIBLE);

                    AlertDialogs.openDeleteDialog(this, "showDialogForDelte");
                }

                break;
            case R.id.toolbar_title_menuItem:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_edit);
        GeneralFunction.triggerAdjustEvent("wfsrf1");
        // toolbarTitleView must be assigned before intiazlixe, because later calls change its
        // visibility.
        toolbarTitleView = GeneralFunction.findViewByIdAndCast(GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_cart_edit)), R.id.toolbar_title_menuItem);
        GeneralFunction.setVisibilityOn(toolbarTitleView);
        toolbarTitleView.setOnClickListener(this);
        intiazlixe();
        GeneralFunction.showPackageName(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the description fragment on every resume; the result of the cast is used
        // directly, so the fragment must be in the layout.
        UploadDescriptionEditFragment fragment = (UploadDescriptionEditFragment) getSupportFragmentManager().findFragmentById(R.id.ac_frag_description);
        fragment.refreshFragment();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse object, IMethod typeId) {
        Call to = null;
        ResponseResolver rl = null;
        switch (typeId.toString()) {
            case "loadMore":
                // Guests read the cart from local storage; signed-in users reuse the cached
                // application list or fetch it, and the reply returns as "1013".
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    cartItems.addAll(GeneralFunction.getItemFromCart());
                    CPApplicaiton.setItemList(cartItems);
                    setCountPassData();
                } else {
                    if (CPApplicaiton.getItemList() == null) {
                        to = RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken());
                        rl = new ResponseResolver<CartsModel>(this, "1013", true, true);
                        to.enqueue(rl);
                    } else {
                        updateCart();
                    }
                }
                break;

            case "601":
                setPriceQuanitity(Integer.valueOf(object.toString()), true);
                break;
            case "602":

                int position = Integer.valueOf(object.toString());
                // A decrease is dropped when the quantity is below 2, so this path never takes the
                // quantity under 1. Example: quantity 1 returns at once.
                if (cartItems.get(position).getQuantity() < 2) return;
                setPriceQuanitity(Integer.valueOf(object.toString()), false);
                break;
            case "603":
                final String productId = object.toString();
                // Selecting an id again removes it, so repeated taps alternate between selected
                // and unselected.
                if (selectedItems.contains(productId)) {
                    selectedItems.remove(productId);
                } else {

                    selectedItems.add(productId);
                }

                break;
            case "609":
                setResult(RESULT_OK);
                finish();
                break;
            case "msg":
                // Acts only on a position inside the list.
                if (-1 < clicedPositoin && clicedPositoin < cartItems.size()) {
                    if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                        GeneralFunction.removeCartItem(cartItems.get(clicedPositoin).getProductId(), this);
                        cartItems.remove(clicedPositoin);
                        fragmentCommunicator.processedResult(clicedPositoin, "607");
                        clicedPositoin = -1;
                    } else {
                        // For signed-in users the list is not changed here; the result is
                        // delivered as "1014".
                        to = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), cartItems.get(clicedPositoin).getProductId());
                        rl = new ResponseResolver<Void>(this, "1014", true, cartItems.get(clicedPositoin));
                        to.enqueue(rl);
                    }


                }
                break;
            case "showDialogForDelte":
                String tag = object.toString();
                // Both answers first restore the views that render hid.
                if (tag.equals("confirm_delete")) {
                    cartScrollView.setVisibility(View.VISIBLE);
                    checkoutLayout.setVisibility(View.VISIBLE);
                    toolbarTitleView.setVisibility(View.VISIBLE);
                    mBlurredImageView.setVisibility(View.GONE);
                    if (selectedItems.isEmpty()) {
                        Toast.makeText(this, "No items to delete", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    StorageManager storageManager = GeneralFunction.getStorageManager(this);
                    // Guest items are removed one at a time, from storage and from the list, and
                    // each removal is reported as "607".
                    for (String productIt : selectedItems) {
                        if (storageManager.getIsGuestUSer()) {
                            GeneralFunction.removeCartItem(productIt, this);
                            for (int i = cartItems.size() - 1; i >= 0; i--)
                                if (cartItems.get(i).getProductId().equals(productIt)) cartItems.remove(i);

                            fragmentCommunicator.processedResult(productIt, "607");
                        }
                    }
                    if (storageManager.getIsGuestUSer()) {
                        selectedItems.clear();
                        setCartItems();
                    }
                    // Signed-in users send all selected ids in one deleteListCart request while a
                    // progress dialog shows.
                    if (!GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                        final Map<String, List<String>> ids = new HashMap<>();

                        ids.put("productsIds", selectedItems);
                        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                        to = RetrofitAdapter.createRetrofitService().deleteListCart(CPApplicaiton.getAccessToken(), ids);
                        rl = new ResponseResolver<Void>(this, "1014", true, true);
                        to.enqueue(rl);
                    }


                } else if (tag.equals("cancel_delete")) {
                    cartScrollView.setVisibility(View.VISIBLE);
                    checkoutLayout.setVisibility(View.VISIBLE);
                    toolbarTitleView.setVisibility(View.VISIBLE);
                    mBlurredImageView.setVisibility(View.GONE);
                }
                break;
                case "1014":
                    // Only a Response counts as success; it passes the selection to the fragment
                    // and then clears it.
                    if (object instanceof Response) {
                        for (int i = cartItems.size() - 1; i >= 0; i--)
                            if (selectedItems.contains(cartItems.get(i).getProductId())) cartItems.remove(i);
                        CPApplicaiton.setItemList(cartItems);
                        fragmentCommunicator.processedResult(selectedItems, "1014");
                        selectedItems.clear();
                        setCartItems();
                    }
                    break;
            case "1013":

                if (object instanceof Response) {
                    Response<CartsModel> response = (Response<CartsModel>) object;
                    CartsModel model=response.body();
                    // Only the first cart group is read: its items are added to the list, and its
                    // VAT values are stored in the application.
                    if (model.getData().getCartItems().size()>0){

                        cartItems.addAll(model.getData().getCartItems().get(0).getItems());
                        CPApplicaiton.setVat(model.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatDelivery(model.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(model.getData().getCartItems().get(0).getVatDeliveryLater());
                        CPApplicaiton.setVatPickup(model.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setItemList(cartItems);
                        setCountPassData();
                    }else setCountPassData();

                } else {
                    // Any object other than a Response is handled by refreshing the checkout bar
                    // and sending "EN" to the fragment.
                    setCartItems();
                    fragmentCommunicator.processedResult(null,"EN");
                }


            break;
            case "1005":
                Response<Profile> response = (Response<Profile>) object;
                CPApplicaiton.setProfile(response.body());
                Intents.nextActivity(ShippingDetailsActivity.class,
                        this);
                break;
        }


    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse object, IMethod typeId, IExtra extra) {
        switch (typeId.toString()) {
            case "1014":
                Log.e("Asadad", "adasdadad");
                break;
        }
    }


}
