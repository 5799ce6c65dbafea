// Stand-in for the Fugu support-chat SDK, for this app: keeps the chat user and the look of the
// chat screen; showConversations opens FuguChatActivity, a plain screen showing that user.
package com.brivevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FuguConfig {

    private static final FuguConfig INSTANCE = new FuguConfig();

    private CaptureUserData userData;
    private FuguColorConfig colorConfig = new FuguColorConfig.Builder().build();
    private int homeUpIndicatorDrawableId;

    public static FuguConfig getInstance() {
        return INSTANCE;
    }

    public static void init(int appType, String appSecretKey, Activity activity, String environment, CaptureUserData userData, String provider) {
        INSTANCE.userData = userData;
    }

    public static void clearFuguData(Activity activity) {
        INSTANCE.userData = null;
    }

    public void updateUserDetails(Activity activity, CaptureUserData userData, String appSecretKey, int appType) {
        this.userData = userData;
    }

    public void setHomeUpIndicatorDrawableId(int homeUpIndicatorDrawableId) {
        this.homeUpIndicatorDrawableId = homeUpIndicatorDrawableId;
    }

    public void setColorConfig(FuguColorConfig colorConfig) {
        this.colorConfig = colorConfig;
    }

    public void showConversations(Activity activity, String label) {
        activity.startActivity(chatIntent(activity, label));
    }

    CaptureUserData getUserData() {
        return userData;
    }

    FuguColorConfig getColorConfig() {
        return colorConfig;
    }

    int getHomeUpIndicatorDrawableId() {
        return homeUpIndicatorDrawableId;
    }

    static Intent chatIntent(Context context, String label) {
        return new Intent(context, FuguChatActivity.class).putExtra(FuguChatActivity.EXTRA_LABEL, label);
    }
}
