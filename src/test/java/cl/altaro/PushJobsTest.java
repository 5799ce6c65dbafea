/*
 * Drives push-notification and session-expiry scenarios end to end under Robolectric. Each test
 * places or reads bookings through the stub back end over plain HTTP (call), turns the back end's
 * push payload into a RemoteMessage for MyFirebaseMessagingService, then inspects the posted
 * Notification, the popup or the started activity. setUp stores a fresh access token from
 * backEnd.signIn, so call and the app use the same session. placeOrder must run before push, since
 * the push body is fetched for an existing booking id.
 */
package cl.altaro;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivevik.FuguChatActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import cl.altaro.controllers.push.MyFirebaseInstanceIdService;
import cl.altaro.controllers.push.MyFirebaseMessagingService;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.MyOrdersActivity;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.activites.RatingActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 26-27: push messages (tray, in-app popup, chat, device token) and the expired session. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Customer whose token setUp stores; placeOrder makes it the owner of each booking, and the
     * bad-token test signs it in again to end the stored session.
     */
    private static final String USER = "olga@example.com";
    private StubBackEnd backEnd;
    private Application app;
    private StorageManager storage;

    @Before
    public void setUp() {
        // Both the HTTP helper call and the signIn below go through this back end.
        backEnd = AppRunner.backEnd();
        RetrofitAdapter.clearretrofitInstance();
        // The push listener is reset to null so a screen registered by an earlier test receives
        // nothing from this one.
        MyFirebaseMessagingService.setPushListener(null);
        app = RuntimeEnvironment.getApplication();
        storage = GeneralFunction.getStorageManager(app);
        // The key "lanuage" is kept as spelled; the assertions compare against app.getString, so
        // the language is stored before any screen opens.
        storage.setValue("lanuage", "English");
        // This token is what call sends in its authorization header; the bad-token test later
        // supersedes it by signing in again.
        storage.setValue("accessToken", backEnd.signIn(USER));
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    /** Job 26, app closed: the tray notification of a completed order opens its rating; chat pushes and the device token. */
    @Test
    public void aCompletedOrdersPushOpensItsRatingAndTheDeviceTokenReachesTheProfile() {
        // Four advance steps bring the booking to the status whose push opens the rating screen,
        // as the checks below show.
        String id = placeOrder(4);
        Map<String, String> push = push(id);
        // Id 0 is the notification id the status push is looked up under; the chat push further
        // down is read under 7301.
        Notification shown = deliver(push, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-null channel shows the service created the channel it posted to.
        assertTrue(manager.getNotificationChannel(shown.getChannelId()) != null);
        assertEquals(R.drawable.di_status_notification, shown.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(push.get("message"), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The intent saved in the PendingIntent is started as a tap on the notification would
        // start it, then passed to AppRunner.settle before the checks.
        Activity rating = AppRunner.settle(AppRunner.start(shadowOf(shown.contentIntent).getSavedIntent()));
        assertTrue(rating instanceof RatingActivity);
        // Here the order id travels under "msg" as a string, while the Review path in the next
        // test carries a Booking parcel under the same key.
        assertEquals(id, rating.getIntent().getStringExtra("msg"));

        // A payload holding only a fugu_message key is routed to the chat screen rather than an
        // order screen.
        Notification chat = deliver(Collections.singletonMap("fugu_message", "How can we help?"), 7301);
        assertEquals(FuguChatActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        // onTokenRefresh is invoked directly; the wait then re-reads the profile from
        // customer/accessTokenLogin until its deviceToken equals the Firebase token.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        AppRunner.waitFor(() -> token.equals(call("POST", "customer/accessTokenLogin", null).get("deviceToken")));
    }

    /** Job 26: the tray notification opens the order; with the app open a push pops up, refreshes the list and "Review" opens the order. */
    @Test
    public void aStatusPushOpensTheOrderAndWithTheAppOpenPopsUpAndRefreshesTheList() {
        // Three steps leave the booking in progress, one short of the four used above, so the
        // notification opens OrderDetail rather than the rating.
        String id = placeOrder(3);
        Notification shown = deliver(push(id), 0);
        Activity detail = AppRunner.settle(AppRunner.start(shadowOf(shown.contentIntent).getSavedIntent()));
        assertTrue(detail instanceof OrderDetail);
        AppRunner.waitFor(() -> app.getString(R.string.s_status_in_progress).equals(text(detail, R.id.aod_tv_status)));

        // The test waits for at least one row, so row 0 exists when its state is read later.
        Activity orders = AppRunner.start(new Intent(app, MyOrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> list.getChildCount() > 0);
        // a push for another customer's order: the app asks once, takes the empty answer and shows nothing (asking again would never let it go quiet)
        String others = (String) call("POST", "stub/bookings", "{\"owner\":\"ana@example.com\",\"products\":[{\"productId\":\"p01\",\"quantity\":1}]}").get("_id");
        // The toast count is taken before the foreign push so any message it shows would raise it.
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push(others)));
        // Once AppRunner.quiet returns, neither a toast nor a popup may have appeared.
        AppRunner.quiet();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getLatestPopupWindow());
        // One more advance makes 3 + 1 = 4 steps, so the fresh push and the list row both report
        // s_status_completed.
        call("POST", "stub/bookings/" + id + "/advance", "{}");
        Map<String, String> push = push(id);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // With MyOrdersActivity open, the push is expected to show a popup.
        AppRunner.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(push.get("message"), ((TextView) popup.getContentView().findViewById(R.id.not_tv_msg)).getText().toString());
        String delivered = app.getString(R.string.s_status_completed);
        // Row 0 reading completed proves the push refreshed a list that was loaded before the
        // advance.
        assertEquals(delivered, ((TextView) list.getChildAt(0).findViewById(R.id.ro_tv_orderState)).getText().toString());

        popup.getContentView().findViewById(R.id.not_bt_review).performClick();
        // nextStarted checks the Review tap asked for OrderDetail before the screen is started.
        Activity again = AppRunner.start(nextStarted(OrderDetail.class));
        AppRunner.waitFor(() -> delivered.equals(text(again, R.id.aod_tv_status)));
        assertEquals(id, ((Booking) again.getIntent().getParcelableExtra("msg")).getId());
    }

    /** Job 27: "Bad token" ends the session and opens Login alone; any other 401 only shows its message. */
    @Test
    public void aBadTokenReplyEndsTheSessionAndOpensLogin() {
        // With a stored token and language, launch is expected to land on MainActivity.
        Activity main = AppRunner.settle(AppRunner.launch());
        assertTrue(main instanceof MainActivity);
        // A 401 whose message is not the bad-token one only toasts that message; the token must
        // survive it.
        new ResponseResolver<>(main, "1022", true).onResponse(null, Response.error(401,
                ResponseBody.create(MediaType.get("application/json"), "{\"statusCode\":401,\"message\":\"Your account is on hold\"}")));
        assertEquals("Your account is on hold", ShadowToast.getTextOfLatestToast());
        assertTrue(CPApplicaiton.getAccessToken() != null);

        // signing in on another device ends this one's session on the back end
        backEnd.signIn(USER);
        // Opening orders makes the app call the back end with the superseded token; the reply must
        // lead to Login with CLEAR_TASK and clear both the in-memory and stored tokens.
        AppRunner.start(new Intent(main, MyOrdersActivity.class));
        Intent login = nextStarted(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(CPApplicaiton.getAccessToken());
        assertNull(storage.getValue("accessToken", null));
    }

    /** Delivers a data message as Firebase would and answers the notification it posted under that id. */
    private Notification deliver(Map<String, String> data, int id) {
        // Each delivery builds its own service instance before handing it the message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Places a delivery order for the user through the stub's own path and moves it that many steps on. */
    private String placeOrder(int steps) {
        // stub/bookings creates the booking for USER and answers its _id; each advance POST moves
        // it one status on, so placeOrder(3) makes four requests in all.
        String id = (String) call("POST", "stub/bookings", "{\"owner\":\"" + USER + "\",\"products\":[{\"productId\":\"p01\",\"quantity\":1}]}").get("_id");
        for (int i = 0; i < steps; i++) call("POST", "stub/bookings/" + id + "/advance", "{}");
        return id;
    }

    /** The data message the back end pushes for the booking's status. */
    @SuppressWarnings("unchecked")
    private Map<String, String> push(String id) {
        // The double cast goes through Map<String, ?> because call answers Map<String, Object>;
        // the values are taken to be strings, as RemoteMessage data needs.
        return (Map<String, String>) (Map<String, ?>) call("GET", "stub/bookings/" + id + "/push", null);
    }

    /** A call to the back end with the stored token; answers its data. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            // The token is read from storage on every call, with "" when none is stored.
            connection.setRequestProperty("authorization", storage.getValue("accessToken", ""));
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 fails the test here, before the body is read; the answer
            // is the reply's "data" object.
            assertEquals(200, connection.getResponseCode());
            return (Map<String, Object>) new ObjectMapper().readValue(connection.getInputStream(), Map.class).get("data");
        } catch (IOException e) {
            // IO failures are rethrown unchecked so helpers and lambdas need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the next activity the app asked to start, checks its class by name and returns the
     * intent without starting it.
     */
    private Intent nextStarted(Class<? extends Activity> type) {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the shadow, so an unrelated start would be
        // consumed and then fail the class check.
        AppRunner.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
