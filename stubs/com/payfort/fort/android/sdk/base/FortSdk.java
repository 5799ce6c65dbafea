// Stand-in for the Payfort SDK, for this app: it answers unpaid. Every transaction fails, on the
// main looper, with a message (shown as the response page when the request asks for one); no
// payment can succeed.
package com.payfort.fort.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FortSdk {

    private static final String FAILURE_MESSAGE = "Card payments are not available in this build";
    private static final FortSdk INSTANCE = new FortSdk();

    public static FortSdk getInstance() {
        return INSTANCE;
    }

    /** A random id made once per install and kept in the app's preferences. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fort_sdk_standin", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public void registerCallback(final Activity activity, final FortRequest fortRequest, String environment, int requestCode,
                                 FortCallBackManager callBackManager, boolean showLoading, final FortInterfaces.OnTnxProcessed callback) {
        final Map<String, Object> response = new HashMap<>();
        // 00003: the app's code for a card that is not supported; no card is, here.
        response.put("response_code", "00003");
        response.put("response_message", FAILURE_MESSAGE);
        response.put("merchant_reference", fortRequest.getRequestMap().get("merchant_reference"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fortRequest.isShowResponsePage()) Toast.makeText(activity, FAILURE_MESSAGE, Toast.LENGTH_LONG).show();
                callback.onFailure(fortRequest.getRequestMap(), response);
            }
        });
    }
}
