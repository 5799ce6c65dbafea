// Stand-in for the MoEngage SDK, for this app: keeps the user attributes in memory, tracks nothing.
package com.moe.pushlibrary;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MoEHelper {

    private static MoEHelper instance;

    private final Map<String, Object> userAttributes = new HashMap<>();

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) instance = new MoEHelper();
        return instance;
    }

    public void setUniqueId(String uniqueId) {
        setUserAttribute("unique_id", uniqueId);
    }

    public void setEmail(String email) {
        setUserAttribute("email", email);
    }

    public void setNumber(String number) {
        setUserAttribute("mobile", number);
    }

    public void setFirstName(String firstName) {
        setUserAttribute("first_name", firstName);
    }

    public void setLastName(String lastName) {
        setUserAttribute("last_name", lastName);
    }

    public synchronized void setUserAttribute(String key, String value) {
        // Values only go into this map and are never sent anywhere, unlike the MoEngage SDK, which
        // uploads user attributes to its servers.
        userAttributes.put(key, value);
    }

    public synchronized void setUserAttribute(String key, boolean value) {
        userAttributes.put(key, value);
    }

    /** Nothing is tracked. */
    public void trackEvent(String eventName, JSONObject attributes) {
    }
}
