/*
 * Receives FCM messages and routes each one to exactly one handler, checked in a fixed order.
 * FuguNotificationConfig shows its own notifications, and MoEngage payloads go to the MoEngage
 * push handler. Any other message goes to a registered in-app listener when the app is in the
 * foreground, or else becomes a system notification. The listener lives in a static field, so
 * every service instance shares it and it stays until setPushListener replaces it. The fallback
 * notification opens SplashActivity with the message data as intent extras and posts on the orders
 * channel.
 */
package cl.altaro.controllers.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.activites.SplashActivity;
import cl.altaro.utility.Foreground;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.LogUtil;

import com.brivevik.FuguNotificationConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.MoEngageNotificationUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Because this is static, a value set through setPushListener is seen by any instance of the
     * service. While it is null, foreground messages that reach the listener branch become a
     * system notification instead.
     */
    private static ProcessedResult pushListener;

    /**
     * Copies every data entry into the Bundle as a string extra; an empty map gives an empty
     * Bundle, which still flows on to the listener or the notification.
     */
    private Bundle convertMaptoBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param bundle    (payload) the message body.
     */
    private void sendNotification(Bundle bundle) {
        Class<?> cls = bundle != null ? SplashActivity.class : null;
        Intent intent = new Intent(this, cls);
        // The message data rides along as extras, so SplashActivity receives the same keys the
        // server sent.
        intent.putExtras(bundle);
        // The request code comes from the current time in milliseconds truncated to int, so it
        // varies between calls and earlier PendingIntents with other extras are not reused.
        // FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE keeps its intent from being altered
        // by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis()
                        /* Request code */
                ,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // One resource value serves as both the LED on time and off time in milliseconds, so the
        // light blinks with equal on and off phases.
        int delay = GeneralFunction.getInteger(R.integer.integer_three_seconds, this);

        // If the payload has no message key this is null, leaving both the big text and the
        // content text empty.
        String msgBody = bundle.getString("message");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id orders must match the channel created below; on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        Notification notification = new NotificationCompat.Builder(this, "orders")
                .setSmallIcon(R.drawable.di_status_notification)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgBody))
                .setContentIntent(pendingIntent)
                .setLights(GeneralFunction.getColor(this, R.color.color_3b80), delay, delay)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText(msgBody)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. Creating one that already exists is allowed, so
        // repeating this on every message is harmless, and it runs before notify as required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("orders", getString(R.string.notification), NotificationManager.IMPORTANCE_HIGH));

        // The fixed id 0 means each new fallback notification replaces the previous one rather
        // than stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * Passing null turns off in-app delivery, after which foreground messages are shown as system
     * notifications.
     */
    public static void setPushListener(ProcessedResult pushListener) {
        MyFirebaseMessagingService.pushListener = pushListener;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Built up front, but only the last two branches use it.
        Bundle payload = convertMaptoBundle(remoteMessage.getData());
        LogUtil.e("fcm messsage ", "" + remoteMessage.getData());
        Map<String, String> dataMoengage = remoteMessage.getData();
        FuguNotificationConfig pushnotification = new FuguNotificationConfig();

        // The order of checks matters: a payload matching both the Fugu and MoEngage tests is
        // handled by Fugu, and the listener and fallback branches see only messages that neither
        // library claims.
        if (pushnotification.isFuguNotification(remoteMessage.getData())) {
            pushnotification.setSmallIcon(R.drawable.di_status_notification);
            pushnotification.setLargeIcon(R.mipmap.ic_launcher);
            pushnotification.setNotificationSoundEnabled(true);
            pushnotification.setPriority(NotificationCompat.PRIORITY_HIGH);
            pushnotification.showNotification(getApplicationContext(), remoteMessage.getData());
        } else if (MoEngageNotificationUtils.
                isFromMoEngagePlatform(dataMoengage)) {
            LogUtil.e("push data m", remoteMessage.getData().toString());
            LogUtil.e("push data m", dataMoengage.toString());
            // MoEngage gets the raw data map, not the Bundle.
            PushManager.getInstance().
                    getPushHandler().
                    handlePushPayload(getApplicationContext(), dataMoengage);
        } else if (Foreground.get().isForeground() && pushListener != null) {
            // Uses the four-argument overload with a null response and a null extra, the string
            // 1036 as the method and the Bundle as the last argument; no system notification is
            // shown in this case.
            pushListener.
                    processedResult(null, "1036", null, payload);
        } else {
            sendNotification(payload);
        }
    }
}
