/*
 * Collects attributes and sends them as one event to both MoEHelper and Firebase Analytics. The
 * constructor gets both SDK instances and, when CPApplicaiton holds a profile with data, registers
 * that user's id, email, phone and names with MoEHelper. Callers add pairs with
 * addToAnalyticPayload and finish with emmitAnalyticEvent, which sends every pair collected so far
 * under the event name. The builder and Bundle are never cleared, so an instance reused for a
 * second event sends the earlier pairs again.
 */
package cl.altaro.utility;

import android.content.Context;
import android.os.Bundle;

import cl.altaro.CPApplicaiton;
import cl.altaro.modals.Profile;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;

public class Analytics {

    private Context mContext;
    private PayloadBuilder builder;
    private MoEHelper moEHelper;

    private FirebaseAnalytics firebaseAnalytics;
    private Bundle googleBundle;

    public Analytics(Context mContext) {
        this.mContext = mContext;
        builder = new PayloadBuilder();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.mContext);
        googleBundle = new Bundle();
        moEHelper = MoEHelper.getInstance(mContext);


        /*Set user details and id */

        if (CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null) {
            // Runs only when both the profile and its data are present; otherwise no user identity
            // is set here.
            Profile.Data user = CPApplicaiton.getProfile().getData();
            moEHelper.setUniqueId(user.getId());
            moEHelper.setEmail(user.getEmail());
            moEHelper.setNumber(user.getPhoneNumber());
            moEHelper.setFirstName(user.getFirstName());
            moEHelper.setLastName(user.getLastName());
        }

    }

    /**
     * Each value goes to three places: the event payload, a MoEHelper user attribute, and the
     * Firebase bundle. A repeated key replaces the earlier value in the Bundle.
     */
    public void addToAnalyticPayload(String key, String value) {
        builder.putAttrString(key, value);
        moEHelper.setUserAttribute(key, value);
        googleBundle.putString(key, value);
    }

    public void addToAnalyticPayload(String key, boolean value) {
        builder.putAttrBoolean(key, value);
        moEHelper.setUserAttribute(key, value);
        googleBundle.putBoolean(key, value);
    }


    /**
     * Uses the same key as the event name for both SDKs. The builder is built again on each call
     * from everything added so far.
     */
    public void emmitAnalyticEvent(String key) {
        moEHelper.trackEvent(key, builder.build());
        firebaseAnalytics.logEvent(key, googleBundle);
    }


    /**
     * Names for the methods above. The blank lines split them into event names, user attribute
     * keys, and further keys.
     */
    public class Constants {

        public static final String SIGN_UP = "sign_up";
        public static final String LOG_IN = "log_in";
        public static final String SIGN_OUT = "sign_out";
        public static final String CART_ICON = "cart_icon";
        public static final String PROCEED_TO_CHECKOUT = "proceed_to_checkout";
        public static final String PAYMENT_SUMMARY = "payment_summary";
        public static final String ORDER_CONFIRMATION = "order_confirmation";
        public static final String CANCELED_AFTER_PAYMENT = "canceled_after_payment";
        public static final String UNINSTALL = "uninstall";


        public static final String USER_ID = "user_id";
        public static final String EMAIL = "user_email";
        public static final String PHONE_NUMBER = "user_phone";
        public static final String CUSTOMER_NAME = "user_name";
        public static final String CUSTOMER_ID = "customer_id";
        public static final String IS_LOGGED_IN = "is_logged_in";
        public static final String IS_PHARMACY_ASSIGNED = "is_pharmacy_assigned";
        public static final String IS_GUEST_USER = "is_guest_user";
        public static final String LAST_ORDER_DATE = "last_order_date";
        public static final String FIRST_ORDER_DATE = "first_order_date";


        public static final String ORDERS = "Orders";
        public static final String CANCELLATIONS = "Cancellations";
        public static final String CONTINUE = "continue";
        public static final String DATE = "date";


    }
}
