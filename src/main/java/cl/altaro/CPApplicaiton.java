package cl.altaro;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.DescriptionUpload;
import cl.altaro.modals.Profile;
import cl.altaro.utility.AdjustAnalytics;
import cl.altaro.utility.Foreground;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import io.paperdb.Paper;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The application: starts the SDKs, holds the session every screen reads (tokens, profile, the
 * cart in use, uploaded prescription URLs, VAT and checkout choices) and takes the replies that
 * must outlive the screen that sent them: a prescription upload ("gpsLatLong") and a signed-in
 * cart's line edit ("1016") or delete ("1014").
 */
public class CPApplicaiton extends Application implements ProcessedResult {

    private static CPApplicaiton instance;
    private static String accessToken;
    private static String guestToken;
    private static Profile profile;
    /**
     * Null until a cart has been loaded.
     */
    private static ArrayList<CartItem> itemList;
    private static ArrayList<String> descriptionUrl;
    private static double vat, vatPickup, vatDelivery, vatDeliveryLater, calPrice;
    private static boolean isPickup, isDeliveryLater, moveToShippingDetails;
    private static Menu menu;

    public static CPApplicaiton getInstance() {
        return instance;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        CPApplicaiton.accessToken = accessToken;
    }

    public static String getGuestToken() {
        return guestToken;
    }

    public static void setGuestToken(String guestToken) {
        CPApplicaiton.guestToken = guestToken;
    }

    public static Profile getProfile() {
        return profile;
    }

    public static void setProfile(Profile profile) {
        CPApplicaiton.profile = profile;
    }

    public static ArrayList<CartItem> getItemList() {
        return itemList;
    }

    public static void setItemList(ArrayList<CartItem> itemList) {
        CPApplicaiton.itemList = itemList;
    }

    public static ArrayList<String> getDescriptionUrl() {
        return descriptionUrl;
    }

    public static void setDescriptionUrl(ArrayList<String> descriptionUrl) {
        CPApplicaiton.descriptionUrl = descriptionUrl;
    }

    public static void setVat(double vat) {
        CPApplicaiton.vat = vat;
    }

    public static double getVatPickup() {
        return vatPickup;
    }

    public static void setVatPickup(double vatPickup) {
        CPApplicaiton.vatPickup = vatPickup;
    }

    public static double getVatDelivery() {
        return vatDelivery;
    }

    public static void setVatDelivery(double vatDelivery) {
        CPApplicaiton.vatDelivery = vatDelivery;
    }

    public static double getVatDeliveryLater() {
        return vatDeliveryLater;
    }

    public static void setVatDeliveryLater(double vatDeliveryLater) {
        CPApplicaiton.vatDeliveryLater = vatDeliveryLater;
    }

    public static void setCalPrice(double calPrice) {
        CPApplicaiton.calPrice = calPrice;
    }

    public static boolean isIsPickup() {
        return isPickup;
    }

    public static void setIsPickup(boolean isPickup) {
        CPApplicaiton.isPickup = isPickup;
    }

    public static boolean isIsDeliveryLater() {
        return isDeliveryLater;
    }

    public static void setIsDeliveryLater(boolean isDeliveryLater) {
        CPApplicaiton.isDeliveryLater = isDeliveryLater;
    }

    public static boolean isMoveToShippingDetails() {
        return moveToShippingDetails;
    }

    public static void setMoveToShippingDetails(boolean moveToShippingDetails) {
        CPApplicaiton.moveToShippingDetails = moveToShippingDetails;
    }

    /**
     * The options menu on screen; GeneralFunction.updateBadge draws the cart count on it.
     */
    public static Menu getMenu() {
        return menu;
    }

    public static void setMenu(Menu menu) {
        CPApplicaiton.menu = menu;
    }

    /**
     * Starts Paper, Adjust and the foreground tracking, then takes back the stored session: a
     * guest's token from Paper, a user's access token from storage (SplashActivity verifies it).
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
        new AdjustAnalytics(this).initialiseAdjustAnalytics();
        Foreground.init(this);
        StorageManager storageManager = GeneralFunction.getStorageManager(this);
        boolean guest = storageManager.getIsGuestUSer();
        guestToken = guest ? Paper.book().<String>read("GUEST_TOKEN") : null;
        accessToken = guest ? null : storageManager.getValue("accessToken", null);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        processedResult(response, method, null);
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {
        if (!(response instanceof Response)) return;
        switch (method.toString()) {
            case "gpsLatLong":
                // The uploaded prescription's URL joins the list; the screens copy the last one.
                DescriptionUpload upload = (DescriptionUpload) ((Response) response).body();
                if (upload == null) return;
                if (descriptionUrl == null) descriptionUrl = new ArrayList<>();
                descriptionUrl.add(upload.getData());
                broadcast(EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION, null);
                break;
            case "1016":
                // The server took the line's new quantity; the cart screens redraw it.
                CartItem edited = (CartItem) extra;
                if (itemList != null && itemList.contains(edited)) {
                    ArrayList<CartItem> items = new ArrayList<>(itemList);
                    items.set(items.indexOf(edited), edited);
                    itemList = items;
                }
                // The answer is the cart as it is now: its VAT values replace the loaded ones.
                CartsModel cart = (CartsModel) ((Response) response).body();
                if (cart != null && cart.getData().getCartItems().size() > 0) {
                    setVat(cart.getData().getCartItems().get(0).getVat());
                    setVatDelivery(cart.getData().getCartItems().get(0).getVatDelivery());
                    setVatDeliveryLater(cart.getData().getCartItems().get(0).getVatDeliveryLater());
                    setVatPickup(cart.getData().getCartItems().get(0).getVatPickUp());
                }
                broadcast(EnumStringConstants.LocalReceivers.CART_UPDATE, edited);
                break;
            case "1014":
                // The line is gone from the server cart; the screens' own lists drop it on the
                // broadcast, so the list in use is replaced rather than changed under them.
                CartItem deleted = (CartItem) extra;
                if (itemList != null) {
                    ArrayList<CartItem> items = new ArrayList<>(itemList);
                    items.remove(deleted);
                    itemList = items;
                }
                GeneralFunction.itemRemovedFromCart();
                broadcast(EnumStringConstants.LocalReceivers.DELETE_CART, deleted);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {
    }

    private void broadcast(EnumStringConstants.LocalReceivers action, CartItem item) {
        Intent intent = new Intent(action.toString());
        if (item != null) intent.putExtra("msg", item);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
