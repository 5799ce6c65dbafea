// Stand-in for the Facebook SDK, for this app: "me" is the stand-in account, whose fields come from
// the system properties facebook.standin.<field> (email, first_name, last_name; id is the token's).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "me" object locally at executeAsync, with no network call, and posts it to the
 * callback on the main looper.
 */
public class GraphRequest {

    private static final String[] ACCOUNT_FIELDS = {"id", "email", "first_name", "last_name"};
    private static final String[] ACCOUNT_DEFAULTS = {null, "standin.user@example.com", "Stand", "In"};

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields");
        // Without "fields", all four fields come back, while the Graph API gives only id and name.
        String wanted = fields == null ? null : "," + fields.replace(" ", "") + ",";
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < ACCOUNT_FIELDS.length; i++) {
                String field = ACCOUNT_FIELDS[i];
                if (wanted != null && !wanted.contains("," + field + ",")) continue;
                String value = i == 0 ? accessToken.getUserId() : System.getProperty("facebook.standin." + field, ACCOUNT_DEFAULTS[i]);
                if (value != null) object.put(field, value);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
