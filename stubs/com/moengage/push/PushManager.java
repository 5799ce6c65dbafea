// Stand-in for the MoEngage SDK, for this app: no push of its own arrives, so a payload is ignored.
package com.moengage.push;

import android.content.Context;

import java.util.Map;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private final PushHandler pushHandler = new PushHandler();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    public static class PushHandler {
        public void handlePushPayload(Context context, Map<String, String> payload) {
        }
    }
}
