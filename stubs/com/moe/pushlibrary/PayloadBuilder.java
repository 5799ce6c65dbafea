// Stand-in for the MoEngage SDK, for this app: collects event attributes into a JSON object.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder putAttrString(String key, String value) {
        return put(key, value);
    }

    public PayloadBuilder putAttrBoolean(String key, boolean value) {
        return put(key, value);
    }

    public JSONObject build() {
        return attributes;
    }

    private PayloadBuilder put(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
