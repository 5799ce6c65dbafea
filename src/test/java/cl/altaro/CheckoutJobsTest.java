/*
 * Drives the checkout and address screens end to end under Robolectric, against a stub back end
 * whose prices the tests check to the cent. Each test resets the shared app state in setUp, then
 * calls home to sign in and fill the cart through the API, and launches MainActivity. From there
 * shipping, summary and laterTomorrow move through the checkout screens. The screens never talk to
 * each other here: each started intent is pulled from Robolectric's queue with nextIntent, so the
 * order of the calls must match the order the app starts activities. lastBooking and cartLines
 * then read the back end directly to confirm what the screens sent.
 */
package cl.altaro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import cl.altaro.controllers.cservices.LocationTracker;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddressList;
import cl.altaro.modals.CartsModel;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.AddAddressActivity;
import cl.altaro.ui.activites.AddressesActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.PaymentSummary;
import cl.altaro.ui.activites.ShippingDetailsActivity;
import cl.altaro.ui.activites.TimeActivity;
import cl.altaro.ui.adapters.DateAdapter;
import cl.altaro.ui.fragments.MapForAddressFragment;
import cl.altaro.ui.fragments.MapForAddressInnerFragment;
import cl.altaro.ui.fragments.OrderConfirmation;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-16: checkout from the cart to the order's confirmation, and the address book, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * The stub server, handed out by AppRunner afresh for each test; lastBooking builds its URLs
     * from its base URL.
     */
    private StubBackEnd backEnd;
    /**
     * The app's own preference store; the language and the access token are written here before
     * any screen reads them.
     */
    private StorageManager storage;
    private Application app;
    /**
     * The bearer token of the current sign-in, replaced on every call to home and used for every
     * direct API call in the test.
     */
    private String token;

    @Before
    public void setUp() {
        backEnd = AppRunner.backEnd();
        // Drops the cached Retrofit instance so the services built below point at this test's stub
        // rather than at an earlier base URL.
        RetrofitAdapter.clearretrofitInstance();
        app = RuntimeEnvironment.getApplication();
        storage = GeneralFunction.getStorageManager(app);
        // The app reads the language under this exact key, so English strings such as "SAR"
        // amounts and toast texts match the assertions.
        storage.setValue("lanuage", "English");
        // The static cart cache is cleared so shipping's wait sees only the cart that this test's
        // sign-in loads.
        CPApplicaiton.setItemList(null);
        CPApplicaiton.setDescriptionUrl(null);
        CPApplicaiton.setIsPickup(false);
        CPApplicaiton.setIsDeliveryLater(false);
        // The static cart badge count and the date adapter's selection survive between tests, so
        // both go back to their empty values here.
        GeneralFunction.CART_ITEMS = 0;
        DateAdapter.selectedPositionDate = -1;
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    /** Signs the customer in, puts the products in the cart through the API (one more of each time it is named) and opens the app on its home screen. */
    private MainActivity home(String email, String... products) throws IOException {
        // the earlier screens' calls end before the new sign-in ends their session
        AppRunner.quiet();
        // A new sign-in for the same email still reaches the same back-end cart, which is why
        // checkoutRules can call home again without products and still find the cart from before.
        token = backEnd.signIn(email);
        storage.setValue("accessToken", token);
        for (String product : products) {
            Map<String, String> line = new HashMap<>();
            line.put("productId", product);
            // Each mention sends the product's full count, not one, so "p03" named three times
            // makes three addCart calls that each carry quantity 3; the checkout test then expects
            // 3 x 1590 = 4770 for the items.
            line.put("quantity", String.valueOf(Collections.frequency(Arrays.asList(products), product)));
            // execute() is synchronous, so every line is in the back end before the app is
            // launched and loads the cart.
            RetrofitAdapter.createRetrofitService().addCart(token, line).execute();
        }
        // settle lets the launch finish its start-up before the test touches the screen.
        return (MainActivity) AppRunner.settle(AppRunner.launch());
    }

    /** The shipping details screen as the cart's checkout opens it, once the app has loaded the cart. */
    private ShippingDetailsActivity shipping(String email, String... products) throws IOException {
        MainActivity main = home(email, products);
        // Checkout reads the cart from CPApplicaiton, so the screen is only opened once the home
        // screen has filled that list; clearing it to null elsewhere forces this wait to see a
        // fresh load.
        AppRunner.waitFor(() -> CPApplicaiton.getItemList() != null && !CPApplicaiton.getItemList().isEmpty());
        // Opened the way the cart's checkout opens it; job15 later switches the extra to true on
        // this same intent.
        ShippingDetailsActivity shipping = (ShippingDetailsActivity) AppRunner.start(new Intent(main, ShippingDetailsActivity.class).putExtra("isAlternative", false));
        Spinner addresses = shipping.findViewById(R.id.addressesSpinner);
        // An adapter on the address spinner means the saved addresses have arrived, so a test can
        // choose one straight away.
        AppRunner.waitFor(() -> addresses.getAdapter() != null);
        return shipping;
    }

    private Intent nextIntent() {
        // peek does not consume, so this only waits until a start is queued;
        // getNextStartedActivity then removes it so the following call sees the start after it.
        AppRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the looper lets the spinner's selection listener run, which is where the address
        // checks and dialogs of checkoutRules happen.
        AppRunner.idle();
    }

    /** Taps "later" (or the later time row) and picks the first slot of tomorrow on the time screen. */
    private void laterTomorrow(ShippingDetailsActivity shipping, int tap) {
        shipping.findViewById(tap).performClick();
        // The TimeActivity opened by the tap; the same intent is needed at the end to hand its
        // result back.
        Intent open = nextIntent();
        TimeActivity time = (TimeActivity) AppRunner.start(open);
        RecyclerView days = time.findViewById(R.id.days);
        // Adapter position 1 of the day list is tomorrow, position 0 being today.
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_day).performClick();
        RecyclerView slots = time.findViewById(R.id.common_recyclerView);
        // The slots arrive after the day is chosen, so the first slot's view holder may not exist
        // until the adapter is filled and laid out.
        AppRunner.waitFor(() -> slots.getAdapter() != null && slots.findViewHolderForAdapterPosition(0) != null);
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_day).performClick();
        // Robolectric does not route a finished activity's result back by itself, so the time
        // screen's result code and intent are given to shipping by hand.
        shadowOf(shipping).receiveResult(open, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
    }

    /** The payment summary that shipping details open, once it shows the VAT the back end worked out for the cart and mode. */
    private PaymentSummary summary(ShippingDetailsActivity shipping, String vat) {
        // Continue only opens the summary when every checkout rule passes; otherwise nextIntent
        // below waits and finds nothing.
        shipping.findViewById(R.id.continueButton).performClick();
        PaymentSummary summary = (PaymentSummary) AppRunner.start(nextIntent());
        // The VAT row is filled from the back end's reply, so the test waits for the exact string,
        // for example "908.20 SAR" for job15.
        AppRunner.waitFor(() -> price(summary, R.id.tvVatValue).equals(vat + " SAR"));
        return summary;
    }

    /** A row of the price breakdown PaymentSummary keeps up to date (its vertical fragment). */
    private static String price(PaymentSummary summary, int id) {
        return shown(summary, R.id.aps_fragment_paymentInfoVertical, id);
    }

    /**
     * Finds the fragment by its container id in the support fragment manager and reads a TextView
     * inside its view; the screen has two fragments with the same row ids.
     */
    private static String shown(PaymentSummary summary, int fragment, int id) {
        return ((TextView) summary.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(id)).getText().toString();
    }

    /** The customer's newest booking as the back end keeps it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> lastBooking() throws IOException {
        // A plain OkHttp call that bypasses the app, with the raw token as the authorization
        // header, so the booking is read as the back end stored it.
        Request request = new Request.Builder().url(backEnd.baseUrl() + "booking/customerBookings").header("authorization", token).build();
        // The reply wraps its payload in a "data" member; only that part is kept.
        Map<String, Object> data = (Map<String, Object>) new ObjectMapper().readValue(new OkHttpClient().newCall(request).execute().body().bytes(), Map.class).get("data");
        return ((List<Map<String, Object>>) data.get("bookings")).get(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message text of the last dialog Robolectric saw shown, which is how the
        // out-of-area and blocked address notices are checked.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Typing the code alone does nothing; the apply button sends it, and the result shows up later
     * as a toast or new totals.
     */
    private void promo(PaymentSummary summary, String code) {
        ((EditText) summary.findViewById(R.id.aps_et_promoCode)).setText(code);
        summary.findViewById(R.id.aps_bt_applyPromo).performClick();
    }

    private static void waitForToast(String text) {
        // Compares with the latest toast only, so an earlier toast with the same text would
        // satisfy it at once.
        AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int cartLines() throws IOException {
        CartsModel cart = RetrofitAdapter.createRetrofitService().getCart(token).execute().body();
        // Counts the items of the first cart group; an empty group list gives 0, which is what an
        // emptied cart returns after an order.
        return cart.getData().getCartItems().isEmpty() ? 0 : cart.getData().getCartItems().get(0).getItems().size();
    }

    @Test
    public void job15CheckoutPlacesTheOrderByCardForALaterDeliveryAndEmptiesTheCart() throws IOException {
        ShippingDetailsActivity shipping = shipping("camila@example.com", "p03", "p03", "p03");
        // The extra is changed on the running screen's intent, so the booking checked at the end
        // must record isAlternative as true.
        shipping.getIntent().putExtra("isAlternative", true);
        // The address spinner opens on position 1, which the summary's delivery fees below rely
        // on.
        assertEquals(1, ((Spinner) shipping.findViewById(R.id.addressesSpinner)).getSelectedItemPosition());
        laterTomorrow(shipping, R.id.laterRadioButton);
        String slot = text(shipping, R.id.timeLaterTextView);
        // A slot ends with a whole hour, for example "... 9:00 AM"; the text is parsed again at
        // the end to check the stored time.
        assertTrue(slot.matches(".+ \\d{1,2}:00 [AP]M"));

        // VAT 19 % of the items (3 x Aspirin 1590) and of the later delivery 10
        PaymentSummary summary = summary(shipping, "908.20");
        // 3 x 1590 = 4770 items, plus 10 for the later delivery, plus 19 % of 4780 = 908.20 VAT,
        // gives 5688.20.
        assertEquals("5688.20 SAR", price(summary, R.id.aps_tv_estimateTotal));
        // both blocks sum the same items: a cart line's price is its total
        assertEquals("4770.00 SAR", price(summary, R.id.aps_tv_itemsPrice));
        assertEquals("4770.00 SAR", shown(summary, R.id.aps_fragment_paymentInfo, R.id.aps_tv_itemsPrice));
        summary.findViewById(R.id.aps_rb_card).performClick();
        // The card choice is an AlertDialog list; waiting for it to be showing avoids clicking a
        // list not yet built.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog cards = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first saved card by building its row view through the list's own adapter, as
        // a real tap on row 0 would.
        cards.getListView().performItemClick(cards.getListView().getAdapter().getView(0, null, cards.getListView()), 0, 0);
        AppRunner.idle();
        assertEquals("400555******0077", text(summary, R.id.aps_tv_card));

        summary.findViewById(R.id.aps_bt_placeOrder).performClick();
        // Placing the order starts MainActivity first and then OrderConfirmation, so the two
        // nextIntent calls must come in this order.
        MainActivity main = (MainActivity) AppRunner.start(nextIntent());
        OrderConfirmation confirmation = (OrderConfirmation) AppRunner.start(nextIntent());
        assertTrue(text(confirmation, R.id.foc_tv_orderId).matches("Your order ID is OD\\d+"));
        // The back end, the badge count and the in-memory list must all show an empty cart after
        // the order.
        assertEquals(0, cartLines());
        assertEquals(0, GeneralFunction.CART_ITEMS);
        assertTrue(CPApplicaiton.getItemList().isEmpty());
        // the order keeps the chosen slot, the alternatives choice and the VAT
        Map<String, Object> booking = lastBooking();
        assertEquals(908.2, ((Number) booking.get("total_vat")).doubleValue(), 0.001);
        assertEquals(true, booking.get("isAlternative"));
        // The slot text is parsed with the same English pattern the screen shows, then cut from
        // milliseconds to seconds to match deliveryTimeInSecondsUTC.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.ENGLISH).parse(slot, new ParsePosition(0)).getTime() / 1000,
                ((Number) booking.get("deliveryTimeInSecondsUTC")).longValue());
    }

    @Test
    public void job16AddressesAreAddedOnTheMapListedAndDeleted() throws IOException {
        // No products are named, so Diego's cart stays empty; only the address book is used.
        MainActivity main = home("diego@example.com");
        // Both location permissions are granted up front so the map and tracker can start without
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent tracker = new Intent(app, LocationTracker.class);
        // Binding the intent to a real LocationTracker's binder makes the app's bindService call
        // reach the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tracker, tracker.getComponent(),
                Robolectric.setupService(LocationTracker.class).onBind(tracker));
        AddressesActivity addresses = (AddressesActivity) AppRunner.start(new Intent(main, AddressesActivity.class));
        // The toolbar's single menu item opens the add screen; its intent is kept to forward the
        // result later.
        shadowOf(addresses).clickMenuItem(R.id.fh_singleItem);
        Intent open = nextIntent();
        AddAddressActivity add = (AddAddressActivity) AppRunner.start(open);
        Spinner types = add.findViewById(R.id.addressesSpinner);
        // Three address types must be loaded before position 2 can be chosen below.
        AppRunner.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);

        add.findViewById(R.id.fs_bt_save).performClick();
        // Saving with an empty name is refused with an error on the name field, and nothing is
        // sent.
        assertEquals(add.getString(R.string.error_name), ((EditText) add.findViewById(R.id.fs_tl_name)).getError().toString());

        // a touch on the map opens ChooseLocation; the point picked there on the Places stand-in comes back named by its address
        MapForAddressInnerFragment map = ((MapForAddressFragment) add.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMapFragment();
        // A single ACTION_DOWN at (10, 10) on the map's touch view is enough to start the place
        // chooser.
        map.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent choose = nextIntent();
        // The Location's provider string carries the address text, which is what the saved address
        // shows as its details.
        Location point = new Location("Av. Italia 900, Providencia");
        point.setLatitude(-33.4450);
        point.setLongitude(-70.6260);
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("msg", point));
        ((EditText) add.findViewById(R.id.fs_tl_name)).setText("Office");
        choose(add, R.id.addressesSpinner, 2);
        add.findViewById(R.id.fs_bt_save).performClick();
        // The screen finishes only after the back end accepts the address.
        AppRunner.waitFor(add::isFinishing);
        shadowOf(addresses).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The back end's own list, read straight after saving, must hold exactly the one address.
        AddressList saved = RetrofitAdapter.createRetrofitService().getAddressList(token, "", 10, 0).execute().body();
        assertEquals(1, saved.getData().size());
        assertEquals("Av. Italia 900, Providencia", saved.getData().get(0).getAddressDetails());

        // opened to choose the default (as Settings opens it), a tap hands the address back
        AddressesActivity pick = (AddressesActivity) AppRunner.start(new Intent(main, AddressesActivity.class).putExtra("default", true));
        RecyclerView choices = pick.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> choices.getAdapter().getItemCount() == 1 && choices.findViewHolderForAdapterPosition(0) != null);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // In default mode the row tap returns the address id as the "id" extra instead of opening
        // anything.
        assertEquals(saved.getData().get(0).getId(), shadowOf(pick).getResultIntent().getStringExtra("id"));

        addresses = (AddressesActivity) AppRunner.start(new Intent(main, AddressesActivity.class));
        RecyclerView list = addresses.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Office", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.address_name)).getText().toString());
        // The delete icon opens a confirmation dialog; nothing is removed until its confirm button
        // is pressed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.address_delete).performClick();
        AppRunner.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteConfirmBtn).performClick();
        waitForToast(addresses.getString(R.string.s_addr_delete));
        // The back end must hold no addresses after the deletion toast.
        assertEquals(0, RetrofitAdapter.createRetrofitService().getAddressList(token, "", 10, 0).execute().body().getData().size());

        // a refused location permission is not asked for again; granted, the device's place can be the one saved
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Denied at app level first, so the new screen's request can be answered as refused.
        shadowOf(app).denyPermissions(location);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.4372);
        here.setLongitude(-70.6506);
        // The device's last GPS fix is set to a place different from the picked point, so the
        // saved latitude shows which one was used.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        AddAddressActivity home = (AddAddressActivity) AppRunner.start(new Intent(main, AddAddressActivity.class));
        // The request the screen made on start; comparing identities below shows no new request
        // followed the refusal.
        Object asked = shadowOf(home).getLastRequestedPermission();
        // The -1 values are PackageManager.PERMISSION_DENIED for both permissions.
        home.onRequestPermissionsResult(503, location, new int[]{-1, -1});
        assertTrue(asked == shadowOf(home).getLastRequestedPermission());
        shadowOf(app).grantPermissions(location);
        // 0 is PERMISSION_GRANTED, the answer that lets the screen use the device's location.
        home.onRequestPermissionsResult(503, location, new int[]{0, 0});
        // The same step home takes before a sign-in, here run before the map is touched.
        AppRunner.quiet();
        ((MapForAddressFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMapFragment()
                .touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(home).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("msg", point));
        // After a point was picked on the map, this button replaces it with the device's place.
        home.findViewById(R.id.currentLocation).performClick();
        ((EditText) home.findViewById(R.id.fs_tl_name)).setText("Home");
        home.findViewById(R.id.fs_bt_save).performClick();
        AppRunner.waitFor(home::isFinishing);
        // The saved latitude is -33.4372, the device's fix, not -33.4450 from the picked point.
        assertEquals(-33.4372, RetrofitAdapter.createRetrofitService().getAddressList(token, "", 10, 0).execute().body().getData().get(0).getLatitude(), 0.0001);
    }

    @Test
    public void aQuantityChangedInTheCartTabReachesCheckout() throws IOException {
        // the summary takes the VAT of the cart as it is now (2 x 1590, delivery now 15)
        MainActivity home = home("camila@example.com", "p03");
        home.findViewById(R.id.navigation_cart).performClick();
        AppRunner.waitFor(() -> home.findViewById(R.id.ac_frag_cartItems) != null);
        RecyclerView lines = home.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> lines.findViewHolderForAdapterPosition(0) != null);
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lrp_tv_productPlus).performClick();
        // The cart price shows 2 x 1590 = 3180 with spaces around it, so the plus tap must have
        // reached the back end first.
        AppRunner.waitFor(() -> text(home, R.id.ac_tv_cartPrice).equals("  3180.00 SAR  "));
        home.findViewById(R.id.ac_bt_checkokut).performClick();
        ShippingDetailsActivity shipping = (ShippingDetailsActivity) AppRunner.start(nextIntent());
        AppRunner.waitFor(() -> ((Spinner) shipping.findViewById(R.id.addressesSpinner)).getAdapter() != null);
        // The same address position 1 as job15, with delivery now this time.
        choose(shipping, R.id.addressesSpinner, 1);
        // 3180 + 15 = 3195, 19 % of it is 607.05, and the total is 3802.05.
        assertEquals("3802.05 SAR", price(summary(shipping, "607.05"), R.id.aps_tv_estimateTotal));
    }

    @Test
    public void checkoutRules() throws IOException {
        // a prescription is asked for first
        ShippingDetailsActivity shipping = shipping("camila@example.com", "p04");
        shipping.findViewById(R.id.continueButton).performClick();
        // The prescription check comes before any other rule, so no address or time is needed to
        // get this toast.
        assertEquals(shipping.getString(R.string.upload_description), ShadowToast.getTextOfLatestToast());
        RetrofitAdapter.createRetrofitService().deleteCart(token, "p04").execute();
        // Clearing the list makes the next shipping call wait for the cart to be reloaded without
        // p04.
        CPApplicaiton.setItemList(null);

        // then the later time, the delivery type, the time type and the address, in that order
        shipping = shipping("camila@example.com", "p03");
        ShippingDetailsActivity screen = shipping;
        screen.findViewById(R.id.laterRadioButton).performClick();
        // The TimeActivity started by "later" is dropped without a slot, so the later time stays
        // unset.
        shadowOf(app).getNextStartedActivity();
        ((RadioGroup) screen.findViewById(R.id.deliveryTypeRadioGroup)).clearCheck();
        screen.findViewById(R.id.continueButton).performClick();
        // The later time is reported even though the delivery type was cleared too, which shows
        // the later time is checked first.
        assertEquals(String.format(screen.getString(R.string.s_error_select), screen.getString(R.string.s_order_laterDateTime)), ShadowToast.getTextOfLatestToast());
        laterTomorrow(screen, R.id.timeLateLayout);
        ((RadioGroup) screen.findViewById(R.id.timeTypeRadioGroup)).clearCheck();
        screen.findViewById(R.id.continueButton).performClick();
        // The delivery type, still cleared, is reported before the time type just cleared.
        assertEquals(String.format(screen.getString(R.string.s_error_select), screen.getString(R.string.s_ship_method)), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.deliveryRadioButton).performClick();
        screen.findViewById(R.id.continueButton).performClick();
        assertEquals(screen.getString(R.string.please_select_date_and_time), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.nowRadioButton).performClick();
        // Position 0 of the spinner is refused with the "select" message.
        choose(screen, R.id.addressesSpinner, 0);
        screen.findViewById(R.id.continueButton).performClick();
        assertEquals(screen.getString(R.string.select), ShadowToast.getTextOfLatestToast());

        // an address out of the area says so; a blocked one shows its message and hides the form
        choose(screen, R.id.addressesSpinner, 2);
        assertEquals(screen.getString(R.string.out_of_area), dialogMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.timeTypeRadioGroup).getVisibility());
        choose(screen, R.id.addressesSpinner, 3);
        // The blocked address's message comes from the back end as it stands, not from a string
        // resource.
        assertEquals("We do not deliver to this address yet", dialogMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.parentLayout).getVisibility());

        // delivery now: items + shipping 15 + VAT 19 % of both; an unknown code is refused, a percentage and an amount come off
        shipping = shipping("camila@example.com");
        // 1590 + 15 = 1605 and 19 % of it is 304.95, for a total of 1909.95.
        PaymentSummary summary = summary(shipping, "304.95");
        assertEquals("1590.00 SAR", price(summary, R.id.aps_tv_itemsPrice));
        assertEquals("1909.95 SAR", price(summary, R.id.aps_tv_estimateTotal));
        promo(summary, "NOPE");
        waitForToast("This promo code is not valid");
        promo(summary, "SAVE10");
        // SAVE10 takes 10 % of 1909.95, that is 190.995, shown as 191.00, leaving 1718.955, shown
        // as 1718.96.
        AppRunner.waitFor(() -> price(summary, R.id.aps_tv_estimateTotal).equals("1718.96 SAR"));
        assertEquals("191.00 SAR", price(summary, R.id.aps_tv_prmomoCodeCharge));
        promo(summary, "MINUS100");
        // MINUS100 takes 100 off the same total, 1909.95 - 100 = 1809.95, and replaces the earlier
        // percentage.
        AppRunner.waitFor(() -> price(summary, R.id.aps_tv_estimateTotal).equals("1809.95 SAR"));

        // an out-of-area address takes its own fees; pickup takes the convenience charge and no address
        shipping = shipping("camila@example.com");
        choose(shipping, R.id.addressesSpinner, 2);
        // The VAT is unchanged at 304.95 while the total is 10 higher than for delivery now.
        assertEquals("1919.95 SAR", price(summary(shipping, "304.95"), R.id.aps_tv_estimateTotal));
        shipping = shipping("camila@example.com");
        shipping.findViewById(R.id.pickupRadioButton).performClick();
        PaymentSummary pickup = summary(shipping, "302.48");
        // The total less the VAT is 1592, that is 1590 plus a charge of 2, and 19 % of 1592 is
        // 302.48.
        assertEquals("1894.48 SAR", price(pickup, R.id.aps_tv_estimateTotal));
        // the next shipping screen charges delivery now again, after a pickup and after a later delivery
        shipping = shipping("camila@example.com");
        assertEquals("1909.95 SAR", price(summary(shipping, "304.95"), R.id.aps_tv_estimateTotal));
        laterTomorrow(shipping, R.id.laterRadioButton);
        // Later delivery costs 10: 1600 x 0.19 = 304.00 VAT and 1904.00 in all.
        assertEquals("1904.00 SAR", price(summary(shipping, "304.00"), R.id.aps_tv_estimateTotal));
        shipping = shipping("camila@example.com");
        assertEquals("1909.95 SAR", price(summary(shipping, "304.95"), R.id.aps_tv_estimateTotal));
        // The pickup summary opened earlier can still place its order, and doing so empties the
        // back-end cart.
        pickup.findViewById(R.id.aps_bt_placeOrder).performClick();
        AppRunner.start(nextIntent());
        assertEquals(0, cartLines());
    }
}
