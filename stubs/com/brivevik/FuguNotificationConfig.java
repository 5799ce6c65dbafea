// Stand-in for the Fugu support-chat SDK, for this app: a chat push is a data message holding
// KEY_MESSAGE (and optionally "title"); it is shown as a notification that opens the chat screen.
package com.brivevik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

public class FuguNotificationConfig {

    public static final String KEY_MESSAGE = "fugu_message";
    private static final String CHANNEL_ID = "fugu_chat";
    private static final int NOTIFICATION_ID = 7301;
    private static String fcmRegistrationToken;

    private int smallIcon;
    private int largeIcon;
    private boolean soundEnabled;
    private int priority = NotificationCompat.PRIORITY_DEFAULT;

    public static void updateFcmRegistrationToken(String token) {
        fcmRegistrationToken = token;
    }

    public boolean isFuguNotification(Map<String, String> data) {
        return data != null && data.containsKey(KEY_MESSAGE);
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setNotificationSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void showNotification(Context context, Map<String, String> data) {
        String title = data.containsKey("title") ? data.get("title") : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Support chat",
                    priority >= NotificationCompat.PRIORITY_HIGH ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = FuguConfig.chatIntent(context, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon != 0 ? smallIcon : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(data.get(KEY_MESSAGE))
                .setPriority(priority)
                .setDefaults(soundEnabled ? Notification.DEFAULT_SOUND : 0)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
