/*
 * Wraps the Adjust SDK so the app can start it once and then report events by token. A caller
 * builds the object with a Context and calls initialiseAdjustAnalytics, which builds an
 * AdjustConfig and passes it to Adjust.onCreate. After that, fireAdjustEvent can be called with
 * one of the EventTokens constants. The Context is kept only to build the config.
 */
package cl.altaro.utility;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

public class AdjustAnalytics {

    private Context mContext;
    /**
     * Set only by initialiseAdjustAnalytics, so it stays null until that method has run.
     */
    private AdjustConfig config;

    public AdjustAnalytics(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Tracks an Adjust event.
     *
     * @param eventToken token of the event, see {@link EventTokens}
     */
    public void fireAdjustEvent(String eventToken) {
        // Each call builds a new AdjustEvent with no callback or revenue parameters, so the token
        // alone identifies what is reported.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * Initialises Adjust analytics.
     */
    public void initialiseAdjustAnalytics() {
        // The trailing true lets the SDK accept the suppressed log level that is set on the next
        // line.
        config = new AdjustConfig(mContext, "YOUR_ADJUST_APP_TOKEN", "production", true);

        config.setLogLevel(LogLevel.SUPRESS);
        if ("".equalsIgnoreCase("staging")) {
            // These listeners only write the event token and the SDK's result text through
            // LogUtil.e. They change nothing that is tracked.
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                    LogUtil.e("ADJUST SUCCESS", "event token : " + adjustEventSuccess.eventToken + "  " + adjustEventSuccess.toString());
                }
            });

            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                    LogUtil.e("ADJUST FAILED", "event token : " + adjustEventFailure.eventToken + "  " + adjustEventFailure.toString());
                }
            });
        }

        // Both listeners and the log level are set before this call, so they are part of the
        // config the SDK starts with.
        Adjust.onCreate(config);
    }


    /**
     * Tokens that are passed to fireAdjustEvent. They are compile-time constants, so they can be
     * read without an instance of this inner class.
     */
    public class EventTokens {

        public static final String SIGN_UP = "xiez50";
        public static final String LOG_IN = "lgoxgx";
        public static final String SHOPPING_CART = "wfsrf1";
        public static final String PROCEED_TO_CHECKOUT = "4pvs7v";
        public static final String SHIPPING_DETAILS = "30siwm";
        public static final String PAYMENT_SUMMARY = "o9sjnb";
        public static final String ORDER_CONFIRMATION = "o8s75z";
        public static final String MY_ORDERS = "eceq9q";
        public static final String SIGN_OUT = "r9ztfl";


    }

}
