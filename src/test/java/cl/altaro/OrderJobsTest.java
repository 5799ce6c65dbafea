/*
 * Follows orders after checkout: the order list, the detail screen with its bid, alternatives,
 * resend and cancel, tracking and rating. Orders are created straight in the stub through its own
 * POST paths and moved on a number of steps, so each test starts from a known status without going
 * through checkout. The tests then open MainActivity or OrderDetail, take each started activity
 * from Robolectric's queue with nextStarted, which also checks its class, and compare what the
 * screens show with the booking the back end returns. booking and post both go through data, which
 * fails the test on any status other than 200 and keeps only the reply's "data" member.
 */
package cl.altaro;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.MyOrdersActivity;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.activites.OrderedProducts;
import cl.altaro.ui.activites.RatingActivity;
import cl.altaro.ui.activites.TrackPackage;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17-19: my orders and the order's detail (bids, alternatives, cancel, resend), tracking, rating. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The owner of every order placed here and the user signed in for every test.
     */
    private static final String USER = "olga@example.com";
    private StubBackEnd backEnd;

    @Before
    public void setUp() {
        backEnd = AppRunner.backEnd();
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        storage.setValue("lanuage", "English");
        // The signed-in token is stored before any screen opens, so the app starts as this user.
        storage.setValue("accessToken", backEnd.signIn(USER));
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    @Test
    public void myOrdersOpensAnOrderWhoseBidIsAcceptedWithAnAlternative() throws IOException {
        // One step on, the order waits for the customer with a bid on each line, p02 being the one
        // the pharmacy lacks.
        Map<String, Object> order = placeOrder(1, "p01", "p02");
        String id = (String) order.get("_id");

        Activity main = AppRunner.settle(AppRunner.launch());
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.navigation_account).performClick();
        AppRunner.idle();
        main.findViewById(R.id.myOrderViewGroup).performClick();
        Activity orders = AppRunner.start(nextStarted(MyOrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.common_recyclerView);
        // The order id can appear anywhere on the screen; waiting for it means the list has
        // loaded.
        AppRunner.waitFor(() -> AppRunner.texts(orders).contains((String) order.get("orderId")));
        // the newest order comes first
        assertEquals(order.get("orderId"), rowText(list, R.id.ro_tv_orderCode));
        assertEquals(orders.getString(R.string.s_status_pending_customer), rowText(list, R.id.ro_tv_orderState));
        list.getChildAt(0).findViewById(R.id.ro_lay_root).performClick();
        OrderDetail detail = (OrderDetail) AppRunner.start(nextStarted(OrderDetail.class));
        AppRunner.waitFor(() -> shown(detail, R.id.aod_bt_accept));
        // p02 is the line the pharmacy lacks: "yes" offers its alternative, which the user takes
        RecyclerView bid = detail.findViewById(R.id.aod_rv_bid);
        // Row 0 is p01, which the pharmacy has, so it offers no alternative.
        assertEquals(View.GONE, bid.getChildAt(0).findViewById(R.id.showAlternativeViewGroup).getVisibility());
        bid.getChildAt(1).findViewById(R.id.showAlternativeYes).performClick();
        AppRunner.idle();
        Dialog alternatives = ShadowDialog.getLatestDialog();
        RecyclerView offered = alternatives.findViewById(R.id.common_recyclerView);
        // The dialog's list is filled from the back end, and exactly one alternative is expected.
        AppRunner.waitFor(() -> offered.getChildCount() == 1);
        offered.getChildAt(0).findViewById(R.id.btnAddCart).performClick();
        AppRunner.idle();
        assertTrue(shown(detail, R.id.aod_rv_alternatives));

        detail.findViewById(R.id.aod_bt_accept).performClick();
        String confirmed = detail.getString(R.string.s_status_confirmed);
        AppRunner.waitFor(() -> confirmed.equals(text(detail, R.id.aod_tv_status)));
        assertFalse(shown(detail, R.id.aod_bt_accept));
        // the list heard of the change (UPDATE_ORDER)
        AppRunner.waitFor(() -> confirmed.equals(rowText(list, R.id.ro_tv_orderState)));

        detail.findViewById(R.id.aod_tv_viewAll).performClick();
        Activity all = AppRunner.start(nextStarted(OrderedProducts.class));
        AppRunner.idle();
        String items = AppRunner.texts(all);
        // The list must name Paracetamol and Aspirin and must not name Ibuprofen.
        assertTrue(items, items.contains("Paracetamol") && items.contains("Aspirin") && !items.contains("Ibuprofen"));
        // Paracetamol 1990 and Aspirin 1590, delivery 15, VAT 19 % of both
        assertEquals(3580 + 15 + 683.05, ((Number) booking(id).get("final_cost")).doubleValue(), 0.001);
        // the products' images are the stub's own, or none
        for (Map<String, Object> item : (List<Map<String, Object>>) booking(id).get("items"))
            assertTrue(String.valueOf(((Map<?, ?>) item.get("productPic")).get("original")).matches("|" + backEnd.baseUrl() + ".*"));
    }

    @Test
    public void aDeclinedOrderIsResentThenCancelledAfterConfirming() throws IOException {
        String id = (String) placeOrder(0, "p01").get("_id");
        // Declines the order in the stub before the app opens it, so the detail shows the resend
        // action.
        post("stub/bookings/" + id + "/advance", "{\"decline\":true}");
        OrderDetail detail = openDetail(id);
        AppRunner.waitFor(() -> shown(detail, R.id.aod_bt_resend));

        detail.findViewById(R.id.aod_bt_resend).performClick();
        AppRunner.waitFor(() -> shown(detail, R.id.aod_bt_cancel));
        // Resending puts the order back with the pharmacy, where cancel is allowed.
        assertEquals(detail.getString(R.string.s_status_pending_pharmacy), text(detail, R.id.aod_tv_status));

        detail.findViewById(R.id.aod_bt_cancel).performClick();
        AppRunner.idle();
        // The cancel confirmation is a DialogFragment tagged "cancel"; its dialog holds the
        // confirm button.
        Dialog confirm = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("cancel")).getDialog();
        confirm.findViewById(R.id.vo_bt_confirm).performClick();
        AppRunner.waitFor(() -> detail.getString(R.string.s_status_customer_declined).equals(text(detail, R.id.aod_tv_status)));
        assertFalse(shown(detail, R.id.aod_bt_cancel));
        // The back end stores the cancelled booking with status 9.
        assertEquals(9, booking(id).get("status"));
    }

    @Test
    public void anOrderOnItsWayIsTrackedWithTheArrivalTimeFromTheDistanceMatrix() throws IOException {
        // Three steps on the order is in progress, the status in which the detail shows the track
        // action.
        String id = (String) placeOrder(3, "p03").get("_id");
        OrderDetail detail = openDetail(id);
        AppRunner.waitFor(() -> shown(detail, R.id.aod_bt_track));

        detail.findViewById(R.id.aod_bt_track).performClick();
        TrackPackage track = (TrackPackage) AppRunner.start(nextStarted(TrackPackage.class));
        AppRunner.waitFor(() -> text(track, R.id.tp_tv_eta).length() > 0);
        // from the pharmacy (-33.43, -70.61) to the drop-off (-33.45, -70.67): 6.0 km at 30 km/h
        assertEquals("12 mins", text(track, R.id.tp_tv_eta));
        assertEquals("Diego Rivas", text(track, R.id.tp_tv_driverName));
        // The drop-off latitude -33.4489 is shown with five decimals as "-33.44890", and likewise
        // the longitude.
        assertTrue(AppRunner.texts(track).contains("at -33.44890, -70.66930"));
    }

    @Test
    public void aCompletedOrderIsRatedAndShowsAsRated() throws IOException {
        // Four steps on the order is completed and can be rated.
        String id = (String) placeOrder(4, "p01").get("_id");
        OrderDetail detail = openDetail(id);
        AppRunner.waitFor(() -> shown(detail, R.id.aod_bt_rate));

        List<String> rated = new ArrayList<>();
        // The receiver is registered before rating starts so the broadcast sent on saving is not
        // missed.
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rated.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter(EnumStringConstants.LocalReceivers.RATING.toString()));
        detail.findViewById(R.id.aod_bt_rate).performClick();
        // Tapping rate closes the detail as it opens the rating screen.
        assertTrue(detail.isFinishing());
        Activity rating = AppRunner.start(nextStarted(RatingActivity.class));
        ((RatingBar) rating.findViewById(R.id.ratingBarPharmacy)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.ratingBarDelivery)).setRating(5);
        rating.findViewById(R.id.ar_bt_save).performClick();
        AppRunner.waitFor(rating::isFinishing);
        // The rating broadcast is sent exactly once and carries the order id as "msg".
        assertEquals(Collections.singletonList(id), rated);

        // Saving the rating opens a new OrderDetail, which is taken from the queue here.
        OrderDetail again = (OrderDetail) AppRunner.start(nextStarted(OrderDetail.class));
        AppRunner.waitFor(() -> again.getString(R.string.s_status_completed).equals(text(again, R.id.aod_tv_status)));
        assertFalse(shown(again, R.id.aod_bt_rate));
        assertEquals(true, booking(id).get("isRated"));
        // The pharmacy rating is stored as the string "4".
        assertEquals("4", ((Map<?, ?>) booking(id).get("rating")).get("ratePharmacy"));
    }

    /** Which actions the detail shows for which status (a bid on one line is "pharmacy accepted"). */
    @Test
    public void theDetailOffersTheActionsItsStatusAllows() throws IOException {
        // The third case differs from the second only by the missing p02 line, and its status
        // becomes "pharmacy accepted".
        String[][] cases = {
                // steps, products, decline, status text, actions shown (accept cancel resend track rate)
                {"0", "p01", "", "s_status_pending_pharmacy", "01000"},
                {"1", "p01 p02", "", "s_status_pending_customer", "11000"},
                {"1", "p01", "", "s_status_pharmacy_accepted", "11000"},
                {"0", "p01", "decline", "s_status_pharmacy_declined", "00100"},
                {"2", "p01", "", "s_status_confirmed", "00000"},
                {"3", "p01", "", "s_status_in_progress", "00010"},
                {"4", "p01", "", "s_status_completed", "00001"},
        };
        // One MainActivity serves as the parent of every detail opened in the loop.
        Activity main = AppRunner.settle(AppRunner.launch());
        assertTrue(main instanceof MainActivity);
        int[] buttons = {R.id.aod_bt_accept, R.id.aod_bt_cancel, R.id.aod_bt_resend, R.id.aod_bt_track, R.id.aod_bt_rate};
        for (String[] c : cases) {
            // Each case places a new order, so cases do not share a booking.
            String id = (String) placeOrder(Integer.parseInt(c[0]), c[1].split(" ")).get("_id");
            if (!c[2].isEmpty()) post("stub/bookings/" + id + "/advance", "{\"decline\":true}");
            OrderDetail detail = (OrderDetail) AppRunner.start(new Intent(main, OrderDetail.class).putExtra("job_id", id));
            // The status string is found by its resource name from the table, for example
            // "s_status_completed".
            String status = detail.getString(detail.getResources().getIdentifier(c[3], "string", detail.getPackageName()));
            AppRunner.waitFor(() -> status.equals(text(detail, R.id.aod_tv_status)));
            StringBuilder actions = new StringBuilder();
            // Builds a five-character mask in button order, so "01000" means only cancel is shown.
            for (int button : buttons) actions.append(shown(detail, button) ? '1' : '0');
            // The status name is the failure message, naming the case that did not match.
            assertEquals(c[3], c[4], actions.toString());
        }
    }

    private OrderDetail openDetail(String id) {
        Activity main = AppRunner.settle(AppRunner.launch());
        assertTrue(main instanceof MainActivity);
        return (OrderDetail) AppRunner.start(new Intent(main, OrderDetail.class).putExtra("job_id", id));
    }

    /** Places an order for the user through the stub's own path and moves it that many steps on. */
    private Map<String, Object> placeOrder(int steps, String... productIds) throws IOException {
        StringBuilder products = new StringBuilder();
        for (String productId : productIds)
            products.append(products.length() > 0 ? "," : "").append("{\"productId\":\"").append(productId).append("\",\"quantity\":1}");
        Map<String, Object> order = post("stub/bookings", "{\"owner\":\"" + USER + "\",\"products\":[" + products
                + "],\"reciver_address\":\"Moneda 975, Santiago\",\"reciver_latitude\":-33.4489,\"reciver_longitude\":-70.6693}");
        // Each advance posts an empty body and moves the booking one status on; zero steps leave
        // it as placed.
        for (int i = 0; i < steps; i++) post("stub/bookings/" + order.get("_id") + "/advance", "{}");
        return order;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> booking(String id) throws IOException {
        // The bookingId query limits the list to the one booking, read as element 0.
        HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.baseUrl() + "booking/customerBookings?bookingId=" + id).openConnection();
        // The same token the app uses, read from storage; an empty string is sent if none is
        // stored.
        connection.setRequestProperty("authorization", GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication()).getValue("accessToken", ""));
        return ((List<Map<String, Object>>) data(connection).get("bookings")).get(0);
    }

    private Map<String, Object> post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The stream is closed before data asks for the response code, so the whole body is sent
        // first.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return data(connection);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(HttpURLConnection connection) throws IOException {
        // Any status other than 200 fails the test here before parsing.
        assertEquals(200, connection.getResponseCode());
        return (Map<String, Object>) new ObjectMapper().readValue(connection.getInputStream(), Map.class).get("data");
    }

    private static Intent nextStarted(Class<? extends AppCompatActivity> type) {
        // Takes the next start off the queue and checks its class, so a start the test did not
        // expect fails at once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String rowText(RecyclerView list, int id) {
        // getChildAt(0) is the first row laid out, which is the newest order while the list is
        // scrolled to the top.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
