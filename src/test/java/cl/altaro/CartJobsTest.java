/*
 * Drives the app's cart, edit-cart and prescription-photo screens under Robolectric against the
 * stub back end, and checks each screen both on the screen and on the server. Every test first
 * builds a session. signedInHome signs in through the stub, empties the server cart, adds the
 * given products and launches the app. The guest test starts signed out and only signs in at
 * checkout. The shared api client and token let helpers such as quantity and favourites read the
 * server cart between UI steps. Lists are read through count and row, and started activities and
 * dialogs are read through started and dialogTexts.
 */
package cl.altaro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import cl.altaro.controllers.retrofit.ApiInterface;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.AllProductActivity;
import cl.altaro.ui.activites.EditCartsActivity;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ShippingDetailsActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-14: the cart and prescription photos, through the app's screens against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /**
     * Stub back end shared through AppRunner; used here to sign a user in and get a token.
     */
    private StubBackEnd backEnd;
    /**
     * Retrofit client the test uses to set up and inspect the server cart directly, outside the
     * app's own calls.
     */
    private ApiInterface api;
    /**
     * Session token that quantity and favourites use; set by signedInHome, and replaced in the
     * guest test by the token the app got from its own sign-in.
     */
    private String token;

    @Before
    public void setUp() {
        // The back end comes from AppRunner, and the session is cleared before each test so no
        // earlier sign-in carries over.
        backEnd = AppRunner.backEnd();
        AppRunner.clearSession();
        // A fresh API client per test, so the stub is always reached through the same Retrofit
        // setup the app uses.
        api = RetrofitAdapter.createRetrofitService();
    }

    /** Lets replies still on their way arrive, and leaves no cart in memory for the next class's launch. */
    @After
    public void tearDown() {
        // The static cart list and photo URLs on CPApplicaiton outlive the activity, so they are
        // nulled here; otherwise the next launch would start with this test's items.
        AppRunner.finish();
        CPApplicaiton.setItemList(null);
        CPApplicaiton.setDescriptionUrl(null);
    }

    @Test
    public void job13_cart() throws IOException {
        // Rows appear in the order added (p01, p03, p04, p02); the row indexes used below depend
        // on that order.
        MainActivity main = signedInHome("p01", "p03", "p04", "p02");
        main.findViewById(R.id.navigation_cart).performClick();
        RecyclerView list = cartList(main);
        AppRunner.waitFor(() -> count(list) == 4);
        // The four lines at quantity 1 total 9011.50.
        assertEquals("  9011.50 SAR  ", text(main, R.id.ac_tv_cartPrice));

        // + and - change the quantity on the server
        row(list, 0).findViewById(R.id.lrp_tv_productPlus).performClick();
        // The plus click is checked on the server first, then on the screen: 10902.00 minus
        // 9011.50 gives 1890.50, the price of one p01.
        AppRunner.waitFor(() -> quantity("p01") == 2);
        AppRunner.waitFor(() -> text(main, R.id.ac_tv_cartPrice).equals("  10902.00 SAR  "));
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.lrp_tv_productQuantity)).getText().toString());
        row(list, 0).findViewById(R.id.lrp_tv_productMinus).performClick();
        AppRunner.waitFor(() -> quantity("p01") == 1);

        // the heart marks a favourite
        row(list, 0).findViewById(R.id.lrc_img_favourite).performClick();
        AppRunner.waitFor(() -> favourites().contains("p01"));
        // Waits until no reply is still pending, so the favourite call finishes before the dialog
        // test.
        AppRunner.quiet();

        // unticking "accept alternatives" asks
        main.findViewById(R.id.fs_tv_alternative).performClick();
        // dialogTexts gathers every TextView in the dialog, so contains matches the message
        // wherever the layout puts it.
        assertTrue(dialogTexts().contains(main.getString(R.string.alternative_dialog)));
        ShadowDialog.getLatestDialog().dismiss();

        // a row's delete removes it
        ((CheckBox) row(list, 1).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        // Row 1 is p03; 9011.50 minus 7421.50 gives 1590, p03's line total.
        AppRunner.waitFor(() -> quantity("p03") == 0 && count(list) == 3);
        assertEquals("3", text(main, R.id.counter_cart));
        assertEquals("  7421.50 SAR  ", text(main, R.id.ac_tv_cartPrice));

        // the edit icon: nothing selected gets its toast; the selected rows go in one request
        main.findViewById(R.id.toolbar_menu_edit).performClick();
        // The edit screen is not started by Robolectric on its own; the recorded intent is taken
        // and launched by hand.
        Intent editIntent = started(EditCartsActivity.class);
        EditCartsActivity edit = (EditCartsActivity) AppRunner.start(editIntent);
        RecyclerView editList = edit.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(editList) == 3);
        edit.findViewById(R.id.ac_bt_checkokut).performClick();
        // Clicking before any box is ticked must give the toast and send nothing.
        assertEquals(edit.getString(R.string.add_items_first), ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(editList, 1).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        ((CheckBox) row(editList, 2).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        edit.findViewById(R.id.ac_bt_checkokut).performClick();
        // The two ticked rows (p04 and p02) are deleted only after the confirm dialog's button.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteConfirmBtn).performClick();
        // Both server lines must be gone and the edit screen must be finishing before its result
        // is handed back.
        AppRunner.waitFor(() -> quantity("p04") == 0 && quantity("p02") == 0 && edit.isFinishing());
        // back in the cart the list is reloaded
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        AppRunner.waitFor(() -> count(list) == 1);
        assertEquals("1", text(main, R.id.counter_cart));
        // Only p01 is left, so the total equals its 1890.50 line price.
        assertEquals("  1890.50 SAR  ", text(main, R.id.ac_tv_cartPrice));
        // the reloaded favourite's heart is still red, and a tap unmarks it
        ImageView heart = row(list, 0).findViewById(R.id.lrc_img_favourite);
        // Checks which drawable resource the heart was made from, showing the favourite flag
        // survived the reload.
        assertEquals(R.drawable.add_fav_btn_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        AppRunner.waitFor(() -> !favourites().contains("p01"));

        // checkout checks the token, then shipping details
        main.findViewById(R.id.ac_bt_checkokut).performClick();
        // started drains earlier intents until one for ShippingDetailsActivity shows up, so the
        // assertion fails only if none arrives within waitFor.
        assertEquals(ShippingDetailsActivity.class.getName(), started(ShippingDetailsActivity.class).getComponent().getClassName());

        // deleting the last line on the edit screen leaves an empty cart tab
        main.findViewById(R.id.toolbar_menu_edit).performClick();
        Intent emptyIntent = started(EditCartsActivity.class);
        EditCartsActivity emptying = (EditCartsActivity) AppRunner.start(emptyIntent);
        RecyclerView lastLine = emptying.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(lastLine) == 1);
        ((CheckBox) row(lastLine, 0).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        emptying.findViewById(R.id.ac_bt_checkokut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteConfirmBtn).performClick();
        // The last line's delete must empty the server cart before the result is handed back.
        AppRunner.waitFor(() -> quantity("p01") == 0 && emptying.isFinishing());
        shadowOf(main).receiveResult(emptyIntent, shadowOf(emptying).getResultCode(), null);
        AppRunner.quiet();
        assertEquals(0, count(list));
        // The cart badge counter in GeneralFunction must drop to zero, not only the list.
        assertEquals(0, GeneralFunction.CART_ITEMS);
    }

    @Test
    public void job13_guestCartThenLoginToCheckout() throws IOException {
        // The language is stored first so the app skips its language step and opens on the login
        // screen.
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        storage.setValue("lanuage", RuntimeEnvironment.getApplication().getString(R.string.english));
        Activity login = AppRunner.settle(AppRunner.launch());
        // Skip continues as a guest, with no token.
        login.findViewById(R.id.fsi_tv_skip).performClick();
        MainActivity main = (MainActivity) AppRunner.settle(login);
        AppRunner.waitFor(() -> count(main.findViewById(R.id.offers_list)) > 0);
        main.findViewById(R.id.more_offers).performClick();
        Activity allOffers = AppRunner.start(started(AllProductActivity.class));
        RecyclerView offers = allOffers.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(offers) > 0);
        row(offers, 0).findViewById(R.id.lrp_img_addToCart).performClick();
        // Guest adds go to the local cart in GeneralFunction, so that is what is polled, not the
        // server.
        AppRunner.waitFor(() -> GeneralFunction.getItemFromCart().size() == 1);
        row(offers, 1).findViewById(R.id.lrp_img_addToCart).performClick();
        AppRunner.waitFor(() -> GeneralFunction.getItemFromCart().size() == 2);
        allOffers.finish();
        // Taken before the delete, while item 0 is the line that will have its quantity raised.
        String productId = GeneralFunction.getItemFromCart().get(0).getProductId();

        main.findViewById(R.id.navigation_cart).performClick();
        RecyclerView list = cartList(main);
        AppRunner.waitFor(() -> count(list) == 2);
        // a guest's delete takes the line out of the subtotal
        ((CheckBox) row(list, 1).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        AppRunner.waitFor(() -> count(list) == 1);
        String one = text(main, R.id.ac_tv_cartPrice);
        row(list, 0).findViewById(R.id.lrp_tv_productPlus).performClick();
        AppRunner.waitFor(() -> GeneralFunction.getItemFromCart().get(0).getQuantity() == 2);
        // price turns the one-line total back into a number, which is doubled and formatted as the
        // app would; for example "  1590.00 SAR  " becomes 1590.0, then "  3180.00 SAR  ".
        AppRunner.waitFor(() -> text(main, R.id.ac_tv_cartPrice).equals("  " + GeneralFunction.formatDecimal(2 * price(one)) + " SAR  "));

        // a guest signs in first, the cart joins the server's, then shipping details
        main.findViewById(R.id.ac_bt_checkokut).performClick();
        // A guest's checkout sets this flag, and the sign-in later uses it to go on to shipping
        // details.
        assertTrue(CPApplicaiton.isMoveToShippingDetails());
        Activity signIn = AppRunner.start(started(LoginActivity.class));
        // The server cart is emptied through a side session first, so after the merge the
        // product's quantity is just the guest's 2.
        token = backEnd.signIn("carla@example.com");
        for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
            for (CartItem line : group.getItems()) api.deleteCart(token, line.getProductId()).execute();
        ((EditText) signIn.findViewById(R.id.fsi_tl_email)).setText("carla@example.com");
        ((EditText) signIn.findViewById(R.id.fsi_tl_password)).setText("secret123");
        signIn.findViewById(R.id.fsi_bt_save).performClick();
        started(ShippingDetailsActivity.class);
        // From here quantity reads the cart with the token from the app's own sign-in.
        token = CPApplicaiton.getAccessToken();
        // The guest's quantity of 2 reached the server cart.
        assertEquals(2, quantity(productId));
    }

    @Test
    public void job14_prescriptionPhotos() throws IOException {
        // Permissions are granted first so the camera and gallery choices start their pickers and
        // do not ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signedInHome("p03");
        // a photo from the camera, then two from the gallery: each is uploaded and shown in the cart
        photo(main, 0);
        // Each photo call already waits for its URL to be stored; this also waits for the list to
        // show it.
        AppRunner.waitFor(() -> count(photoList(main)) == 1);
        photo(main, 1);
        photo(main, 1);
        AppRunner.waitFor(() -> count(photoList(main)) == 3);
        RecyclerView photos = photoList(main);
        // Photos are not cart lines: the badge still counts only p03.
        assertEquals(1, GeneralFunction.CART_ITEMS);
        // Downloads the first stored URL to check that the upload kept the image data.
        byte[] kept = new OkHttpClient().newCall(new Request.Builder().url(CPApplicaiton.getDescriptionUrl().get(0)).build()).execute().body().bytes();
        // JPEG data begins with the byte 0xFF, matching the JPEG the photo helper wrote.
        assertEquals(0xFF, kept[0] & 0xFF);
        // a fourth gets the alert
        main.findViewById(R.id.navigation_recpie).performClick();
        // With three photos already held, the Prescription tab shows the three-image alert and not
        // the picker.
        assertTrue(dialogTexts().contains(main.getString(R.string.s_error_dialog_three_image)));
        ShadowDialog.getLatestDialog().dismiss();
        // a photo opens, and is deleted after the confirm dialog
        String second = CPApplicaiton.getDescriptionUrl().get(1);
        row(photos, 1).findViewById(R.id.rfod_img_prescription).performClick();
        // Tapping a photo opens its URL with ACTION_VIEW.
        assertEquals(second, started(Intent.ACTION_VIEW).getDataString());
        row(photos, 1).findViewById(R.id.frod_img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> count(photos) == 2);
        // The URL list in CPApplicaiton is shared with the screen, so removing a photo must remove
        // its URL.
        assertFalse(CPApplicaiton.getDescriptionUrl().contains(second));

        // the same on the edit screen
        main.findViewById(R.id.toolbar_menu_edit).performClick();
        Activity edit = AppRunner.start(started(EditCartsActivity.class));
        // The edit screen shows the same photo list, the two photos left.
        RecyclerView editPhotos = edit.findViewById(R.id.ac_frag_description).findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(editPhotos) == 2);
        String first = CPApplicaiton.getDescriptionUrl().get(0);
        row(editPhotos, 0).findViewById(R.id.rfod_img_prescription).performClick();
        assertEquals(first, started(Intent.ACTION_VIEW).getDataString());
        row(editPhotos, 0).findViewById(R.id.frod_img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> count(editPhotos) == 1);
        assertFalse(CPApplicaiton.getDescriptionUrl().contains(first));
        // a second delete removes the last one
        row(editPhotos, 0).findViewById(R.id.frod_img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> count(editPhotos) == 0);
        // After the last delete the list stays in place but is empty.
        assertTrue(CPApplicaiton.getDescriptionUrl().isEmpty());
        edit.finish();
    }

    @Test
    public void cartRules() throws IOException {
        // signedInHome stores the token in this.token, which the direct API calls below use.
        MainActivity main = signedInHome("p05", "p02");
        // a guest's cart joins the server cart: its lines are added, the others kept
        api.addGuestCart(token, RequestBody.create(MediaType.parse("application/json"),
                "{\"productDataArr\":[{\"productId\":\"p03\",\"quantity\":\"3\",\"price\":\"1590\"}]}")).execute();
        // The guest merge gives p03 the posted quantity 3 and leaves p05 at 1.
        assertEquals(3, quantity("p03"));
        assertEquals(1, quantity("p05"));
        // p03 is removed so only p05 and p02 reach the screen.
        api.deleteCart(token, "p03").execute();
        // a quantity of 0 holds checkout back
        Map<String, String> edit = new HashMap<>();
        for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
            for (CartItem line : group.getItems()) if (line.getProductId().equals("p02")) edit.put("cartItemId", line.getId());
        edit.put("quantity", "0");
        api.editCart(token, edit).execute();

        main.findViewById(R.id.navigation_cart).performClick();
        RecyclerView list = cartList(main);
        AppRunner.waitFor(() -> count(list) == 2);
        // totals: a flat discount (4590 - 500) and a percentage one (2490 - 10 %) times the quantity
        assertEquals("  4090.00 SAR  ", text(main, R.id.ac_tv_cartPrice));
        // VAT: 19 % of the lines' totals, plus 19 % of the delivery charge, 15 now or 10 later
        assertEquals(779.95, CPApplicaiton.getVatDelivery(), 0.001);
        assertEquals(779.00, CPApplicaiton.getVatDeliveryLater(), 0.001);
        main.findViewById(R.id.ac_bt_checkokut).performClick();
        // Any line at quantity 0 makes checkout show this dialog and not move on.
        assertTrue(dialogTexts().contains(main.getString(R.string.modify_quantity)));
        ShadowDialog.getLatestDialog().dismiss();
        row(list, 1).findViewById(R.id.lrp_tv_productPlus).performClick();
        AppRunner.waitFor(() -> quantity("p02") == 1);
        // p02 at quantity 1 adds 2490 less 10 %, which is 2241; 4090 + 2241 = 6331.00.
        AppRunner.waitFor(() -> text(main, R.id.ac_tv_cartPrice).equals("  6331.00 SAR  "));
        // - never takes a line under 1
        row(list, 1).findViewById(R.id.lrp_tv_productMinus).performClick();
        // No reply can arrive afterwards, so the unchanged quantity shows the click was refused,
        // not just slow.
        AppRunner.quiet();
        assertEquals(1, quantity("p02"));
    }

    /** Picks a photo from the Prescription tab: choice 0 the camera, 1 the gallery; answers as that app would. */
    private static void photo(MainActivity main, int choice) throws IOException {
        main.findViewById(R.id.navigation_recpie).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        AppRunner.idle();
        // The request the app made for the camera or gallery; its intent is handed back with the
        // result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        File image = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // For the camera the JPEG is written to the EXTRA_OUTPUT uri the app supplied; for the
        // gallery it goes to a temp file whose uri is returned.
        try (OutputStream out = choice == 0
                ? main.getContentResolver().openOutputStream((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
                : new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The count before the result is kept, so the wait below ends only once this photo's URL
        // is added; null counts as 0.
        int before = CPApplicaiton.getDescriptionUrl() == null ? 0 : CPApplicaiton.getDescriptionUrl().size();
        // The camera result has no data, since the app already knows its output uri; the gallery
        // result carries the file uri.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, choice == 0 ? null : new Intent().setData(Uri.fromFile(image)));
        AppRunner.waitFor(() -> CPApplicaiton.getDescriptionUrl() != null && CPApplicaiton.getDescriptionUrl().size() == before + 1);
    }

    private static RecyclerView photoList(MainActivity main) {
        // The fragment may not exist until the tab change settles, so this waits before looking
        // inside it.
        AppRunner.waitFor(() -> main.findViewById(R.id.ac_frag_description) != null);
        return main.findViewById(R.id.ac_frag_description).findViewById(R.id.common_recyclerView);
    }

    private MainActivity signedInHome(String... inCart) throws IOException {
        // Signs in through the stub, then deletes every existing line, so the cart holds only the
        // given products.
        token = backEnd.signIn("carla@example.com");
        for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
            for (CartItem line : group.getItems()) api.deleteCart(token, line.getProductId()).execute();
        for (String productId : inCart) {
            Map<String, String> add = new HashMap<>();
            add.put("productId", productId);
            add.put("quantity", "1");
            // Each product is added at quantity 1; job13's price sums depend on this.
            api.addCart(token, add).execute();
        }
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        // Storing the token and language lets the launch skip login and open MainActivity, which
        // is asserted below.
        storage.setValue("accessToken", token);
        storage.setValue("lanuage", RuntimeEnvironment.getApplication().getString(R.string.english));
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    /**
     * Gives the server quantity of a product in the session's cart; a product with no line gives
     * 0, so a deleted line reads the same as quantity 0.
     */
    private int quantity(String productId) {
        try {
            for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
                for (CartItem line : group.getItems()) if (line.getProductId().equals(productId)) return line.getQuantity();
        } catch (IOException e) {
            // The IOException is made unchecked so this can be called from waitFor conditions and
            // asserts with no throws clause.
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /**
     * Collects the product ids of all cart lines the server marks as favourite, read through the
     * same session token.
     */
    private List<String> favourites() {
        List<String> ids = new ArrayList<>();
        try {
            for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
                for (CartItem line : group.getItems()) if (line.isFavoutire()) ids.add(line.getProductId());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    private static RecyclerView cartList(MainActivity main) {
        AppRunner.waitFor(() -> main.findViewById(R.id.ac_frag_cartItems) != null);
        return main.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
    }

    /**
     * Joins the text of every TextView in the newest dialog, one per line, for contains checks.
     */
    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the view tree depth-first, adding a TextView's text and then visiting each child of a
     * group.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static Intent started(Class<? extends Activity> type) {
        // Matches on the class name, which started(String) compares with the intent's component.
        return started(type.getName());
    }

    /** The next activity the app started, of that class or action (earlier others are passed over). */
    private static Intent started(String classOrAction) {
        // Single-element array so the lambda can hand the match back out.
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> {
            // Each poll takes the next recorded start, so non-matching intents are used up and
            // cannot be found later.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(classOrAction)))
                found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    private static double price(String shown) {
        // Drops the currency and padding; "  1890.50 SAR  " gives 1890.5.
        return Double.parseDouble(shown.replace("SAR", "").trim());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes a plain View so findViewById results can be passed with no cast; the view must be a
     * RecyclerView.
     */
    private static int count(View list) {
        return count((RecyclerView) list);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only builds holders for rows near the screen, so it scrolls there and waits
        // for the holder before returning its view.
        list.scrollToPosition(position);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
