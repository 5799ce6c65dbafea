package cl.altaro.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.Profile;
import cl.altaro.ui.Parent;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.SplashActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers shared by every screen: views, resources, navigation side effects, analytics, and the
 * session. A guest's cart lives on Paper under "GuestCart"; a signed-in cart lives on the server,
 * and CPApplicaiton holds the copy in use. CART_ITEMS is the count the cart badges show.
 */
public class GeneralFunction {

    public static int CART_ITEMS = 0;

    private static final String GUEST_CART = "GuestCart";
    private static final String GUEST_TOKEN = "GUEST_TOKEN";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String PREFERENCES = "CPStorage";

    // ------------------------------------------------------------------ views

    public static <T extends View> T findViewByIdAndCast(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findViewByIdAndCast(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void setVisibilityOn(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void setVisibilityGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    /**
     * The trimmed text of a TextView or of the EditText inside a TextInputLayout.
     */
    public static String getTextFromView(View view) {
        if (view instanceof TextInputLayout) view = ((TextInputLayout) view).getEditText();
        return view == null ? "" : ((TextView) view).getText().toString().trim();
    }

    public static int getLength(View view) {
        return getTextFromView(view).length();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmpty(View view) {
        return isEmpty(getTextFromView(view));
    }

    public static void setText(View view, String text) {
        if (view instanceof TextInputLayout) view = ((TextInputLayout) view).getEditText();
        ((TextView) view).setText(text);
    }

    /**
     * Stops typing into the field while it still takes taps (a disabled address field opens the
     * location picker).
     */
    public static void disableEditTExt(View view, boolean enabled) {
        view.setFocusable(enabled);
        view.setFocusableInTouchMode(enabled);
        view.setLongClickable(enabled);
        if (view instanceof EditText) ((EditText) view).setCursorVisible(enabled);
    }

    /**
     * Marks a sort option of the filter dialog as chosen: white text on the filled shape rounded
     * on its side, the sides swapped for Arabic.
     */
    public static void makeTextViewSelectedLeftSide(Context context, TextView textView) {
        selectTextView(context, textView, !isArabic());
    }

    public static void makeTextViewSelectedRightSide(Context context, TextView textView) {
        selectTextView(context, textView, isArabic());
    }

    private static void selectTextView(Context context, TextView textView, boolean left) {
        textView.setTextColor(getColor(context, R.color.color_white));
        textView.setBackground(getDrawable(context, left ? R.drawable.filter_shape_filled_left : R.drawable.filter_shape_filled_right));
    }

    private static boolean isArabic() {
        Profile profile = CPApplicaiton.getProfile();
        return profile != null && profile.getData() != null
                && profile.getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode();
    }

    /**
     * Makes the layout's toolbar the action bar, with a back arrow and the title in its own view.
     */
    public static Toolbar setToolbarMsgIconHide(AppCompatActivity activity, String title) {
        return setToolbar(activity, title, true);
    }

    /**
     * As above; the title goes to both title views, shown as asked (the centred one for account
     * screens).
     */
    public static Toolbar setToolbarMsgIconHide(AppCompatActivity activity, String title, boolean showTitle, boolean showCentredTitle) {
        Toolbar toolbar = setToolbar(activity, title, true);
        TextView titleView = findViewByIdAndCast(toolbar, R.id.toolbar_title);
        TextView centredTitleView = findViewByIdAndCast(toolbar, R.id.toolbar_title_only_account);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        centredTitleView.setText(title);
        centredTitleView.setVisibility(showCentredTitle ? View.VISIBLE : View.GONE);
        return toolbar;
    }

    /**
     * A toolbar without the back arrow.
     */
    public static Toolbar setToolbarMsgIconHide2(AppCompatActivity activity, String title) {
        return setToolbar(activity, title, false);
    }

    public static Toolbar setToolbarMsgIconShow(AppCompatActivity activity, String title) {
        return setToolbar(activity, title, true);
    }

    private static Toolbar setToolbar(AppCompatActivity activity, String title, boolean back) {
        Toolbar toolbar = findViewByIdAndCast(activity, R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(back);
        TextView titleView = findViewByIdAndCast(toolbar, R.id.toolbar_title);
        titleView.setText(title);
        return toolbar;
    }

    public static void hideSoftKeyboard(Object host) {
        Activity activity = getActivity(host);
        View view = host instanceof View ? (View) host : activity == null ? null : activity.getCurrentFocus();
        if (view == null && activity != null) view = activity.getWindow().getDecorView();
        if (view == null) return;
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(String message, Object host) {
        Context context = host instanceof Context ? (Context) host : getActivity(host);
        Toast.makeText(context == null ? CPApplicaiton.getInstance() : context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity behind an activity, support fragment, view or wrapped context; null when there
     * is none (an application context, a detached fragment).
     */
    public static Activity getActivity(Object host) {
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        if (host instanceof View) host = ((View) host).getContext();
        while (host instanceof ContextWrapper) {
            if (host instanceof Activity) return (Activity) host;
            host = ((ContextWrapper) host).getBaseContext();
        }
        return null;
    }

    // -------------------------------------------------------------- resources

    /**
     * A string resource's text; a value that is no resource id (a quantity) is given as the number.
     */
    public static String getString(int value) {
        if ((value >>> 24) == 0) return String.valueOf(value);
        return CPApplicaiton.getInstance().getString(value);
    }

    public static String getString(int id, Context context) {
        return context.getString(id);
    }

    public static int getColor(Object host, int id) {
        return ContextCompat.getColor(contextOf(host), id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getInteger(int id, Context context) {
        return context.getResources().getInteger(id);
    }

    public static void upateLocale(int languageId, Context context) {
        upateLocale(context.getString(languageId), context);
    }

    /**
     * Applies the language code ("en", "ar") to the given context and to the whole app.
     */
    public static void upateLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Reads an xml resource of the form {@code <map linked="true"><entry key="k">v</entry></map>};
     * a linked map keeps the entries' order. Null when it cannot be read.
     */
    public static Map<String, String> getHashMapResource(XmlResourceParser parser) {
        Map<String, String> map = null;
        String key = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "map".equals(parser.getName())) {
                    map = parser.getAttributeBooleanValue(null, "linked", false) ? new LinkedHashMap<String, String>() : new HashMap<String, String>();
                } else if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "key");
                } else if (event == XmlPullParser.TEXT && key != null && map != null) {
                    map.put(key, parser.getText());
                    key = null;
                }
            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
            return null;
        } finally {
            parser.close();
        }
        return map;
    }

    /**
     * An order status as its text and colour.
     */
    public static Pair<String, Integer> getStatusWithColor(int status, Context context) {
        EnumNumericConstants.OrderStatus orderStatus = EnumNumericConstants.OrderStatus.fromRepresentation(status);
        int color;
        switch (orderStatus) {
            case PENDING_PHARMACY:
                color = R.color.color_orange;
                break;
            case PHARMACY_ACCEPTED:
            case IN_PROGRESS:
                color = R.color.color_3b80;
                break;
            case CONFIRMED:
                color = R.color.toolbar_color;
                break;
            case COMPLETED:
                color = R.color.color_41705;
                break;
            case EXPIRE:
            case INVALID:
                color = R.color.color_9e9e9e;
                break;
            default:
                color = R.color.color_d0021;
        }
        return new Pair<>(getStatusText(orderStatus, context), getColor(context, color));
    }

    /**
     * An order status as its text and icon.
     */
    public static Pair<String, Integer> getStatusWithImage(int status, Context context) {
        EnumNumericConstants.OrderStatus orderStatus = EnumNumericConstants.OrderStatus.fromRepresentation(status);
        int image;
        switch (orderStatus) {
            case PENDING_PHARMACY:
                image = R.drawable.waiting_approval3;
                break;
            case PHARMACY_ACCEPTED:
            case CONFIRMED:
                image = R.drawable.status_accepted;
                break;
            case IN_PROGRESS:
                image = R.drawable.status_in_progress;
                break;
            case COMPLETED:
                image = R.drawable.status_completed;
                break;
            default:
                image = R.drawable.status_cancelled;
        }
        return new Pair<>(getStatusText(orderStatus, context), image);
    }

    private static String getStatusText(EnumNumericConstants.OrderStatus status, Context context) {
        int text;
        switch (status) {
            case PENDING_PHARMACY:
                text = R.string.s_status_pending_pharmacy;
                break;
            case PHARMACY_ACCEPTED:
                text = R.string.s_status_pharmacy_accepted;
                break;
            case PHARMACY_DECLINED:
                text = R.string.s_status_pharmacy_declined;
                break;
            case CONFIRMED:
                text = R.string.s_status_confirmed;
                break;
            case IN_PROGRESS:
                text = R.string.s_status_in_progress;
                break;
            case EXPIRE:
                text = R.string.s_status_expired;
                break;
            case ADMIN_CANCELLED:
                text = R.string.s_status_admin_cancelled;
                break;
            case CUSTOMER_DECLINED:
                text = R.string.s_status_customer_declined;
                break;
            case COMPLETED:
                text = R.string.s_status_completed;
                break;
            default:
                text = R.string.s_status_invalid;
        }
        return context.getString(text);
    }

    /**
     * The card brand's logo; the brand is matched by its name or display text.
     */
    public static Drawable getCreditCardDrawable(Context context, String paymentOption) {
        EnumStringConstants.CreditCards card = EnumStringConstants.CreditCards.UNKNOWN;
        for (EnumStringConstants.CreditCards value : EnumStringConstants.CreditCards.values()) {
            if (value.toString().equalsIgnoreCase(paymentOption) || value.name().equalsIgnoreCase(paymentOption))
                card = value;
        }
        int image;
        switch (card) {
            case AMERICAN_EXPRESS:
                image = R.drawable.card_amex;
                break;
            case DISCOVER:
                image = R.drawable.card_discover;
                break;
            case JCB:
                image = R.drawable.card_jcb;
                break;
            case DINERS_CLUB:
                image = R.drawable.card_diners;
                break;
            case VISA:
                image = R.drawable.card_visa;
                break;
            case MASTERCARD:
                image = R.drawable.card_mastercard;
                break;
            case MADA:
                image = R.drawable.card_mada;
                break;
            default:
                image = R.drawable.card_unknown;
        }
        return getDrawable(context, image);
    }

    // ------------------------------------------------------------ text, numbers

    public static String formatDecimal(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /**
     * "vitamins and MINERALS" gives "Vitamins And Minerals".
     */
    public static String covertFistChat_everyWordUpper(String text) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * The number with any non-ASCII digits (Arabic-Indic, for instance) turned into 0-9.
     */
    public static String c(String number) {
        if (number == null) return "";
        StringBuilder builder = new StringBuilder(number.length());
        for (char ch : number.toCharArray()) {
            builder.append(Character.isDigit(ch) ? (char) ('0' + Character.digit(ch, 10)) : ch);
        }
        return builder.toString();
    }

    public static String getFileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The amount a promotion of the given percentage takes off the cost.
     */
    public static double getDiscountCode(double percentage, double cost, Context context) {
        return cost * percentage / 100.0;
    }

    /**
     * True while an order has not been confirmed: still with the pharmacies, answered by one,
     * declined, or expired.
     */
    public static boolean isNotConfirmed(int status) {
        switch (EnumNumericConstants.OrderStatus.fromRepresentation(status)) {
            case PENDING_PHARMACY:
            case PHARMACY_ACCEPTED:
            case PHARMACY_DECLINED:
            case CUSTOMER_DECLINED:
            case EXPIRE:
                return true;
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ device

    public static boolean checkAllPermisssionGranterd(String[] permissions, int[] grantResults) {
        if (permissions.length == 0 || grantResults.length < permissions.length) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean canConnect(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's version code, as sent to the server.
     */
    public static String getAppVersion(Object host) {
        Context context = contextOf(host);
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Logs which screen has opened.
     */
    public static void showPackageName(Object host) {
        LogUtil.e("screen", host == null ? null : host.getClass().getName());
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static StorageManager getStorageManager(Object host) {
        return new StorageManager(contextOf(host), PREFERENCES);
    }

    private static Context contextOf(Object host) {
        Context context = host instanceof Context ? (Context) host : getActivity(host);
        return context == null ? CPApplicaiton.getInstance() : context;
    }

    // --------------------------------------------------------------- analytics

    public static void triggerAdjustEvent(String eventToken) {
        new AdjustAnalytics(CPApplicaiton.getInstance()).fireAdjustEvent(eventToken);
    }

    public static void triggerAnalyticEvent(Context context, String event) {
        new Analytics(context).emmitAnalyticEvent(event);
    }

    public static void triggerLogInEvent(Context context) {
        Analytics analytics = new Analytics(context);
        analytics.addToAnalyticPayload(Analytics.Constants.IS_LOGGED_IN, true);
        analytics.addToAnalyticPayload(Analytics.Constants.IS_GUEST_USER, false);
        analytics.emmitAnalyticEvent(Analytics.Constants.LOG_IN);
    }

    public static void triggerSignUpEvent(Context context) {
        new Analytics(context).emmitAnalyticEvent(Analytics.Constants.SIGN_UP);
    }

    public static void triggerLogoutEvent(Context context) {
        Analytics analytics = new Analytics(context);
        analytics.addToAnalyticPayload(Analytics.Constants.IS_LOGGED_IN, false);
        analytics.emmitAnalyticEvent(Analytics.Constants.SIGN_OUT);
    }

    public static void triggerOrderConfirmationEvent(Context context, boolean pharmacyAssigned) {
        Analytics analytics = new Analytics(context);
        analytics.addToAnalyticPayload(Analytics.Constants.IS_PHARMACY_ASSIGNED, pharmacyAssigned);
        analytics.emmitAnalyticEvent(Analytics.Constants.ORDER_CONFIRMATION);
    }

    // -------------------------------------------------------------------- cart

    /**
     * The guest cart as stored, a new list on every call.
     */
    public static ArrayList<CartItem> getItemFromCart() {
        return Paper.book().read(GUEST_CART, new ArrayList<CartItem>());
    }

    /**
     * Adds the product to the guest cart; true, and nothing changed, when it is there already.
     */
    public static boolean saveItemToCart(ProductGeneral product, Context context) {
        ArrayList<CartItem> cart = getItemFromCart();
        CartItem item = toCartItem(product);
        if (cart.contains(item)) return true;
        cart.add(item);
        storeGuestCart(cart);
        return false;
    }

    public static void removeCartItem(String productId, Context context) {
        ArrayList<CartItem> cart = getItemFromCart();
        for (Iterator<CartItem> iterator = cart.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getProductId().equals(productId)) iterator.remove();
        }
        storeGuestCart(cart);
    }

    /**
     * One more of the guest cart's line for this item's product; the item itself is left alone.
     */
    public static void increaseQuantity(CartItem item) {
        changeQuantity(item, 1);
    }

    public static void decreaseQuantity(CartItem item) {
        changeQuantity(item, -1);
    }

    /**
     * The guest cart's line for the product takes the new quantity, and so does the product, whose
     * price is its line total.
     */
    public static void setCartQuantity(ProductGeneral product, int quantity) {
        changeQuantity(toCartItem(product), quantity - product.getQuantity());
        product.setPrice(product.getPrice() / product.getQuantity() * quantity);
        product.setQuantity(quantity);
    }

    private static void changeQuantity(CartItem item, int change) {
        ArrayList<CartItem> cart = getItemFromCart();
        int index = cart.indexOf(item);
        if (index < 0) return;
        CartItem stored = cart.get(index);
        stored.setQuantity(stored.getQuantity() + change);
        stored.setPrice(stored.getBasePrice() * stored.getQuantity());
        storeGuestCart(cart);
    }

    /**
     * The guest cart is stored, becomes the cart in use, and gives the badge count. The copy in use
     * is a new list, so a screen's own list is never changed under it.
     */
    private static void storeGuestCart(ArrayList<CartItem> cart) {
        Paper.book().write(GUEST_CART, cart);
        CPApplicaiton.setItemList(new ArrayList<>(cart));
        CART_ITEMS = cart.size();
    }

    /**
     * A cart line for the product: its quantity at the unit price after any discount (a flat
     * amount when isValue is 1, else a percentage).
     */
    private static CartItem toCartItem(ProductGeneral product) {
        CartItem item = new CartItem();
        item.setProductId(product.getId());
        item.setId(product.getCartId());
        item.setProduct(product);
        item.setName(product.getName());
        item.setArbicName(product.getArbicName());
        item.setImageUrls(product.getImageUrls());
        item.setIsPrescribed(product.getIsPrescribed());
        item.setItemBrand(product.getBrand());
        item.setSize(product.getSize());
        item.setQuantity(product.getQuantity());
        double unitPrice = product.getPrice();
        if (product.getDiscount() != null) {
            unitPrice -= product.getDiscount().getIsValue() == 1 ? product.getDiscount().getDiscount()
                    : product.getPrice() * product.getDiscount().getDiscount() / 100.0;
        }
        item.setBasePrice(unitPrice);
        item.setPrice(unitPrice * product.getQuantity());
        return item;
    }

    /**
     * A signed-in cart gained a line on the server.
     */
    public static void itemAddedToCart() {
        CART_ITEMS++;
    }

    public static void itemRemovedFromCart() {
        if (CART_ITEMS > 0) CART_ITEMS--;
    }

    public static int getCartItemsNumber() {
        return CART_ITEMS;
    }

    /**
     * Tells the lists that the product's line was added (ADD_CART, the line in "msg"). A signed-in
     * cart in use gains the line here; a guest's follows Paper.
     */
    public static void sendBroadCastThatItemInserted(ProductGeneral product, Context context) {
        CartItem item = toCartItem(product);
        if (!getStorageManager(context).getIsGuestUSer()) {
            ArrayList<CartItem> items = CPApplicaiton.getItemList() == null ? new ArrayList<CartItem>() : new ArrayList<>(CPApplicaiton.getItemList());
            if (!items.contains(item)) items.add(item);
            CPApplicaiton.setItemList(items);
        }
        sendCartBroadcast(EnumStringConstants.LocalReceivers.ADD_CART, item, context);
    }

    public static void sendBroadCastThatItemRemoved(ProductGeneral product, Context context) {
        CartItem item = toCartItem(product);
        if (!getStorageManager(context).getIsGuestUSer() && CPApplicaiton.getItemList() != null) {
            ArrayList<CartItem> items = new ArrayList<>(CPApplicaiton.getItemList());
            items.remove(item);
            CPApplicaiton.setItemList(items);
        }
        sendCartBroadcast(EnumStringConstants.LocalReceivers.DELETE_CART, item, context);
    }

    private static void sendCartBroadcast(EnumStringConstants.LocalReceivers action, CartItem item, Context context) {
        Intent intent = new Intent(action.toString());
        intent.putExtra("msg", item);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Redraws the cart badge of the menu last handed to CPApplicaiton.
     */
    public static void updateBadge(Context context) {
        Menu menu = CPApplicaiton.getMenu();
        if (menu != null && context instanceof Parent)
            ((Parent) context).setBadgeDrawable(menu.findItem(R.id.fh_product_cart));
    }

    // ----------------------------------------------------------------- session

    /**
     * A reply said the token is bad: the session ends and login opens alone.
     */
    public static void checkForAccessToken(Activity activity) {
        Context context = activity == null ? CPApplicaiton.getInstance() : activity;
        clearSession(context);
        Intents.removeAllAndStartNewActivity(LoginActivity.class, context);
    }

    /**
     * Ends the session and starts the app again, which then opens login.
     */
    public static void logoutUser(Activity activity) {
        clearSession(activity);
        Bundle extras = new Bundle();
        extras.putBoolean("logout", true);
        Intents.removeAllAndStartNewActivity(SplashActivity.class, activity, extras);
    }

    /**
     * Ends the session and forgets everything stored, the language too.
     */
    public static void clearStorage(Context context) {
        clearSession(context);
        getStorageManager(context).clear();
    }

    /**
     * Drops the guest's cart and token, from Paper and from memory.
     */
    public static void clearGuestData(Context context) {
        Paper.book().delete(GUEST_CART);
        Paper.book().delete(GUEST_TOKEN);
        CPApplicaiton.setGuestToken(null);
        CPApplicaiton.setItemList(null);
        CART_ITEMS = 0;
    }

    public static void clearDescriptionUrl() {
        CPApplicaiton.setDescriptionUrl(null);
    }

    /**
     * No user is left: the profile keeps only the chosen language, as before a login.
     */
    private static void clearSession(Context context) {
        StorageManager storageManager = getStorageManager(context);
        Profile profile = new Profile();
        Profile.Data data = new Profile.Data();
        data.setLanguageType(context.getString(R.string.arabic).equals(storageManager.getValue("lanuage", ""))
                ? EnumNumericConstants.LanguageType.ARABIC.getCode() : EnumNumericConstants.LanguageType.ENGLISH.getCode());
        profile.setData(data);
        CPApplicaiton.setProfile(profile);
        CPApplicaiton.setAccessToken(null);
        clearDescriptionUrl();
        clearGuestData(context);
        storageManager.removeValue(ACCESS_TOKEN);
        storageManager.setIsGuestUser(false);
    }
}
