// Stand-in for the MoEngage SDK, for this app: the stand-in sends no pushes, so none is its own.
package com.moengage.pushbase.push;

import java.util.Map;

public final class MoEngageNotificationUtils {

    private MoEngageNotificationUtils() {
    }

    public static boolean isFromMoEngagePlatform(Map<String, String> pushPayload) {
        return false;
    }
}
