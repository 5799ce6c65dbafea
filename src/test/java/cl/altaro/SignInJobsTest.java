/*
 * Walks the sign-in screens end to end under Robolectric: guest skip, registration with country
 * picker, terms, map-picked address and phone code, e-mail login that uploads a guest cart,
 * Facebook prefill and login, forgotten password, and refusal of bad input. Gazetteer replaces
 * Geocoder so a search for a prefix of one street and a reverse lookup of its exact coordinates
 * answer with fixed addresses, which pickLocation relies on. setUp clears the CPApplicaiton
 * session fields, the cart count and the Retrofit instance; tearDown runs AppRunner.finish and
 * removes the facebook.standin system properties. Each test opens Login through loginScreen, then
 * follows the app with next, which starts each screen the app requests.
 */
package cl.altaro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.stub.StubAuth;
import cl.altaro.ui.activites.ForgetPasswordActivity;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.OTPVerification;
import cl.altaro.ui.activites.RegisterActivity;
import cl.altaro.ui.activites.TermsActivity;
import cl.altaro.ui.activites.TutorialScreenActivity;
import cl.altaro.ui.activites.subactivity.ChooseLocation;
import cl.altaro.ui.fragments.dialogs.ChangePhoneNumber;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;
import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-6: guest, register with phone verification, e-mail login, Facebook login, forgot password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInJobsTest.Gazetteer.class)
public class SignInJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's geocoder, which knows one street and the building at its middle. */
    @Implements(Geocoder.class)
    public static class Gazetteer {
        /**
         * Builds a one-element list when known, or an empty one, the form in which Geocoder
         * reports no match; the coordinates are the same ones getFromLocation accepts.
         */
        static List<Address> found(boolean known, String line) {
            List<Address> found = new ArrayList<>();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            address.setLatitude(24.69);
            address.setLongitude(46.68);
            if (known) found.add(address);
            return found;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            // startsWith(name) checks that the typed text is a prefix of the street, so "Olaya"
            // matches, and so does an empty name; the answer goes through the listener form of the
            // API.
            listener.onGeocode(found("Olaya Street, Riyadh".startsWith(name), "Olaya Street, Riyadh"));
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The doubles are compared exactly, so only the coordinates that found returns
            // resolve: the map must sit on the searched result for the reverse lookup to name the
            // building.
            return found(latitude == 24.69 && longitude == 46.68, "12 Olaya Street, Riyadh");
        }
    }

    @Before
    public void setUp() {
        // The returned back end is not kept; these tests reach it through the app's screens,
        // Retrofit and StubAuth.
        AppRunner.backEnd();
        // These session fields are static and outlive a test, so each is reset before the next
        // one; a left-over token or cart would change which screen opens.
        CPApplicaiton.setAccessToken(null);
        CPApplicaiton.setGuestToken(null);
        CPApplicaiton.setProfile(null);
        CPApplicaiton.setItemList(null);
        CPApplicaiton.setMoveToShippingDetails(false);
        // The cart count is static as well.
        GeneralFunction.CART_ITEMS = 0;
        RetrofitAdapter.clearretrofitInstance();
    }

    @After
    public void tearDown() {
        // the screens' last replies land here, not in the next test
        AppRunner.finish();
        // Clearing the properties keeps the Facebook profile of facebookPrefillsSignUpAndSignsIn
        // from reaching other tests.
        for (String field : new String[]{"id", "email", "first_name", "last_name"}) System.clearProperty("facebook.standin." + field);
    }

    @Test
    public void guestSkipsSignInAndBrowses() {
        Activity login = loginScreen();
        login.findViewById(R.id.fsi_tv_skip).performClick();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        // The guest token is stored in Paper under GUEST_TOKEN and carries the Bearer prefix.
        String token = Paper.book().read("GUEST_TOKEN");
        assertTrue(token.startsWith("Bearer "));
        assertEquals(token, CPApplicaiton.getGuestToken());
        // Wiping the in-memory token and rerunning onCreate shows the application loads it back
        // from Paper.
        CPApplicaiton.setGuestToken(null);
        ((CPApplicaiton) app).onCreate();
        assertEquals(token, CPApplicaiton.getGuestToken());

        main.findViewById(R.id.ask).performClick();
        // A guest tapping ask gets the not-logged-in toast.
        assertEquals(app.getString(R.string.s_not_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerVerifyPhoneAndStart() throws IOException {
        Activity login = loginScreen();
        login.findViewById(R.id.fs_bt_save).performClick();
        RegisterActivity register = (RegisterActivity) next();
        // touch sends only an ACTION_UP, which is enough for the field to open the country picker.
        touch(register.findViewById(R.id.fs_ed_countryCode));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // the picker ticks the country the form shows (+966), and the chosen one's flag shows
        assertEquals("Saudi Arabia (+966)", picker.getListView().getItemAtPosition(picker.getListView().getCheckedItemPosition()));
        for (int i = 0; i < picker.getListView().getCount(); i++)
            if (picker.getListView().getItemAtPosition(i).toString().startsWith("Chile")) picker.getListView().performItemClick(null, i, i);
        assertEquals("+56", text(register, R.id.fs_ed_countryCode));
        assertEquals(R.drawable.cl, shadowOf(((ImageView) register.findViewById(R.id.flag_country)).getDrawable()).getCreatedFromResId());

        // A fresh number on each run keeps the stub from reporting the phone or e-mail as taken.
        String phone = uniquePhone();
        fillRegister(register, "Luis", "reg" + phone + "@example.com", phone, "secret99", "secret99");
        register.findViewById(R.id.terms_accept).performClick();
        Activity terms = next();
        assertTrue(terms instanceof TermsActivity);
        // The WebView must have loaded the terms_url resource; the next lines open the same page
        // from the assets.
        assertEquals(app.getString(R.string.terms_url), shadowOf((WebView) terms.findViewById(R.id.awv_webView)).getLastLoadedUrl());
        // the terms page ships with the app
        String page = app.getString(R.string.terms_url).replaceFirst("^file:///android_asset/", "");
        try (InputStream shipped = app.getAssets().open(page)) {
            assertTrue(new String(shipped.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms and Conditions</h1>"));
        }
        // Ticks the terms box; without it sign-up is refused with R.string.agree, as
        // badInputIsRefused shows.
        register.findViewById(R.id.fs_tv_tCondition).performClick();
        pickLocation(register);
        assertEquals("12 Olaya Street, Riyadh", text(register, R.id.fs_ed_address));
        register.findViewById(R.id.fs_bt_save).performClick();

        OTPVerification otp = (OTPVerification) next();
        // The label shows the country code in brackets, then the number; only the first three
        // digits are compared.
        assertTrue(text(otp, R.id.phone_lbl).startsWith("(+56) " + phone.substring(0, 3)));
        // change of phone: the screen shows and verifies the new number
        otp.findViewById(R.id.aov_tv_changePhone).performClick();
        // The dialog is idled into place before it is looked up by its class name as tag.
        AppRunner.idle();
        ChangePhoneNumber change = (ChangePhoneNumber) otp.getSupportFragmentManager().findFragmentByTag(ChangePhoneNumber.class.getName());
        String newPhone = uniquePhone();
        ((TextInputLayout) change.getView().findViewById(R.id.dcp_tl_phone)).getEditText().setText(newPhone);
        change.getView().findViewById(R.id.dcp_bt_ok).performClick();
        // The label switches to +966 with the new number, so ChangePhoneNumber's own code replaces
        // the +56 chosen on the form.
        AppRunner.waitFor(() -> text(otp, R.id.phone_lbl).startsWith("(+966) " + newPhone.substring(0, 3)));

        // resend twice, then the contact link instead
        assertEquals(View.GONE, otp.findViewById(R.id.contact_us).getVisibility());
        // Each round moves the clock 91 seconds on so resending is allowed, taps the code link and
        // waits for the resend toast; resetting the toasts keeps the next round from matching this
        // one.
        for (int attempt = 0; attempt < 2; attempt++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            otp.findViewById(R.id.aov_tv_code).performClick();
            AppRunner.waitFor(() -> app.getString(R.string.s_verifi_otp_resend).equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        // After two resends and another 91 seconds the resend link must be gone and the contact
        // link shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(View.GONE, otp.findViewById(R.id.aov_tv_code).getVisibility());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.contact_us).getVisibility());

        // StubAuth.lastOtp gives the code the stub sent to the new number.
        String code = StubAuth.lastOtp(newPhone);
        int[] fields = {R.id.aov_ed_code1, R.id.aov_ed_code2, R.id.aov_ed_code3, R.id.aov_ed_code4};
        // Adding 1 modulo 10000 and padding to four digits always differs from the real code, e.g.
        // 0427 gives 0428 and 9999 gives 0000.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        for (int i = 0; i < 4; i++) ((EditText) otp.findViewById(fields[i])).setText(wrong.substring(i, i + 1));
        // The screen empties the boxes after a wrong code; the fourth box going empty marks the
        // refusal.
        AppRunner.waitFor(() -> text(otp, R.id.aov_ed_code4).isEmpty());
        // No button is tapped: filling the fourth box is what submits the code.
        for (int i = 0; i < 4; i++) ((EditText) otp.findViewById(fields[i])).setText(code.substring(i, i + 1));

        Activity tutorial = next();
        assertTrue(tutorial instanceof TutorialScreenActivity);
        assertTrue(CPApplicaiton.getProfile().getData().getIsPhoneVerified());
        assertEquals(newPhone, CPApplicaiton.getProfile().getData().getPhoneNumber());
        assertFalse(GeneralFunction.getStorageManager(app).getIsGuestUSer());
        ((ViewPager) tutorial.findViewById(R.id.apd_vp_productImage)).setCurrentItem(3);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btnGotit).getVisibility());
        tutorial.findViewById(R.id.btnGotit).performClick();
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void emailLoginUploadsGuestCart() throws Exception {
        // a customer who never verified the phone goes to the code screen
        String phone = uniquePhone();
        Map<String, Object> form = new HashMap<>();
        form.put("firstName", "Eva");
        form.put("email", "eva" + phone + "@example.com");
        form.put("countryCode", "+56");
        form.put("phoneNumber", phone);
        form.put("password", "secret77");
        form.put("gender", 1);
        form.put("languageType", "0");
        // The customer is registered directly through the app's Retrofit service, skipping the
        // phone code, so the account stays unverified.
        assertTrue(RetrofitAdapter.createRetrofitService().register(form).execute().isSuccessful());
        Activity login = loginScreen();
        signIn(login, "eva" + phone + "@example.com", "secret77");
        Activity otp = next();
        assertTrue(otp instanceof OTPVerification);
        // Digits 3 to 6 of the phone must appear in the label.
        assertTrue(text(otp, R.id.phone_lbl).contains(phone.substring(3, 7)));

        // a guest's cart goes up with the login
        StorageManager storage = GeneralFunction.getStorageManager(app);
        // With storage marked guest, saveItemToCart puts p10 into the guest cart, which login must
        // upload.
        storage.setIsGuestUser(true);
        GeneralFunction.saveItemToCart(new ObjectMapper().readValue("{\"_id\":\"p10\",\"price\":4990}", ProductGeneral.class), app);
        login = AppRunner.start(new Intent(app, LoginActivity.class));
        signIn(login, "ana@example.com", "secret123");
        assertTrue(next() instanceof MainActivity);
        assertEquals(CPApplicaiton.getAccessToken(), storage.getValue("accessToken", null));
        boolean uploaded = false;
        // OR-ing over the list makes the check pass when any item is p10.
        for (CartItem item : CPApplicaiton.getItemList()) uploaded |= "p10".equals(item.getProductId());
        assertTrue(uploaded);
        // The guest cart in Paper must be gone once uploaded.
        assertFalse(Paper.book().exist("GuestCart"));
    }

    @Test
    public void facebookPrefillsSignUpAndSignsIn() {
        // These system properties hold the Facebook profile the app receives; the id is unique per
        // run.
        System.setProperty("facebook.standin.id", "fb-" + uniquePhone());
        System.setProperty("facebook.standin.email", "ana@example.com");
        System.setProperty("facebook.standin.first_name", "Ana");
        System.setProperty("facebook.standin.last_name", "Rojas");
        Activity login = loginScreen();
        login.findViewById(R.id.fs_bt_save).performClick();
        Activity register = next();
        // Tapping btnAddCart on Register must fill the form from the Facebook profile and hide the
        // password field.
        register.findViewById(R.id.btnAddCart).performClick();
        AppRunner.waitFor(() -> "ana@example.com".equals(text(register, R.id.fs_tl_email)));
        assertEquals("Ana", text(register, R.id.fs_tl_fName));
        assertEquals("Rojas", text(register, R.id.fs_tl_lName));
        assertEquals(View.GONE, register.findViewById(R.id.fs_tl_password).getVisibility());

        login.findViewById(R.id.btnAddCart).performClick();
        assertTrue(next() instanceof MainActivity);
        assertEquals("ana@example.com", CPApplicaiton.getProfile().getData().getEmail());
        assertEquals(CPApplicaiton.getAccessToken(), GeneralFunction.getStorageManager(app).getValue("accessToken", null));
    }

    @Test
    public void forgotPasswordSendsInstructions() {
        Activity login = loginScreen();
        login.findViewById(R.id.fsi_tv_forget).performClick();
        Activity forget = next();
        assertTrue(forget instanceof ForgetPasswordActivity);
        ((EditText) forget.findViewById(R.id.et_email)).setText("nobody@example.com");
        forget.findViewById(R.id.continueButton).performClick();
        // An unknown e-mail must leave the screen open with the email_not_found toast.
        AppRunner.waitFor(() -> app.getString(R.string.email_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        ((EditText) forget.findViewById(R.id.et_email)).setText("ana@example.com");
        forget.findViewById(R.id.continueButton).performClick();
        AppRunner.waitFor(() -> app.getString(R.string.s_forget_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the screen finishes by itself once 2 seconds have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void badInputIsRefused() {
        Activity login = loginScreen();
        signIn(login, "", "secret123");
        AppRunner.idle();
        // An empty e-mail is refused on the device: the error is s_error_empty with "email" put
        // in.
        assertEquals(String.format(app.getString(R.string.s_error_empty), "email"), ((EditText) login.findViewById(R.id.fsi_tl_email)).getError().toString());
        signIn(login, "ana@example.com", "wrong-password");
        AppRunner.waitFor(() -> "The password you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.fs_bt_save).performClick();
        RegisterActivity register = (RegisterActivity) next();
        register.findViewById(R.id.fs_bt_save).performClick();
        // An empty form sets an error on the first-name field.
        AppRunner.waitFor(() -> ((EditText) register.findViewById(R.id.fs_tl_fName)).getError() != null);
        String phone = uniquePhone();
        // Refusals follow the form's order of checks: password mismatch, terms, promo code,
        // address, then the back end's duplicate e-mail.
        fillRegister(register, "Rosa", "ana@example.com", phone, "secret99", "secret98");
        refused(register, app.getString(R.string.s_error_password_mismatch));
        fillRegister(register, "Rosa", "ana@example.com", phone, "secret99", "secret99");
        refused(register, app.getString(R.string.agree));
        register.findViewById(R.id.fs_tv_tCondition).performClick();
        ((EditText) register.findViewById(R.id.fs_ed_promo)).setText("AB12");
        refused(register, String.format(app.getString(R.string.s_error_invalid), app.getString(R.string.s_payS_promocode)));
        ((EditText) register.findViewById(R.id.fs_ed_promo)).setText("");
        refused(register, String.format(app.getString(R.string.s_error_invalid), app.getString(R.string.address)));
        pickLocation(register);
        refused(register, "This email is already registered");
        AppRunner.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && app.getString(R.string.signup_error).equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
    }

    /** The login screen, as the app opens once the language is chosen (it marks the user a guest). */
    private Activity loginScreen() {
        StorageManager storage = GeneralFunction.getStorageManager(app);
        // A stored language is what lets launch open Login.
        storage.setValue("lanuage", app.getString(R.string.english));
        storage.setIsGuestUser(true);
        Activity login = AppRunner.settle(AppRunner.launch());
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** Lets the app run until it opens one of its screens (not a system prompt), and opens it as Android would. */
    private Activity next() {
        Intent[] next = new Intent[1];
        // Intents without a component are skipped, as system prompts are started by action only;
        // each poll takes one intent off the queue.
        AppRunner.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return AppRunner.start(next[0]);
    }

    private void signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.fsi_tl_email)).setText(email);
        ((EditText) login.findViewById(R.id.fsi_tl_password)).setText(password);
        login.findViewById(R.id.fsi_bt_save).performClick();
    }

    private static void fillRegister(Activity register, String name, String email, String phone, String password, String confirm) {
        ((EditText) register.findViewById(R.id.fs_tl_fName)).setText(name);
        ((EditText) register.findViewById(R.id.fs_tl_lName)).setText("Soto");
        ((EditText) register.findViewById(R.id.fs_tl_email)).setText(email);
        ((EditText) register.findViewById(R.id.fs_tl_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.fs_tl_password)).setText(password);
        ((EditText) register.findViewById(R.id.fs_tl_cPassword)).setText(confirm);
    }

    /** Taps sign-up and waits for the message that refuses it. */
    private static void refused(Activity register, String message) {
        // Resetting the toasts first keeps an earlier identical message from satisfying the wait.
        ShadowToast.reset();
        register.findViewById(R.id.fs_bt_save).performClick();
        AppRunner.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the address field, searches the street on ChooseLocation and takes the place the map shows. */
    private void pickLocation(Activity register) {
        touch(register.findViewById(R.id.fs_ed_address));
        // The intent is read straight after the touch, so the address field must ask for
        // ChooseLocation at once.
        Intent request = shadowOf(app).getNextStartedActivity();
        ChooseLocation chooser = (ChooseLocation) AppRunner.start(request);
        // The autocomplete fragment's root view serves as the search field.
        EditText search = (EditText) chooser.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText("Olaya");
        // IME_ACTION_SEARCH sends "Olaya" to Gazetteer.getFromLocationName.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the street found, then the map's middle on it named by the geocoder
        AppRunner.waitFor(() -> "12 Olaya Street, Riyadh".equals(search.getText().toString()));
        chooser.findViewById(R.id.fragment_done).performClick();
        assertNotNull(shadowOf(chooser).getResultIntent());
        // The chooser's result is handed to the register screen as Android would on finishing,
        // filling fs_ed_address.
        shadowOf(register).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void touch(View view) {
        // Only an UP event is sent, at 0,0, with no DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String uniquePhone() {
        // A leading 9 then eight digits of nanoTime: adding 100000000 pads to nine digits and
        // substring(1) drops the 1, e.g. 1234567 becomes 101234567, then 01234567, giving
        // 901234567.
        return "9" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
    }
}
