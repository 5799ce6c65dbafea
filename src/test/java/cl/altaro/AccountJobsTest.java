/*
 * Robolectric tests that drive the Account tab through the running app. Each test stores a token
 * from the back end's signIn, or clears storage for a guest, launches, taps views and checks
 * screens, dialogs, toasts and the back end's answers. Each screen a tap opens is taken from the
 * application's started-activity queue by nextIntent and started with AppRunner.start.
 * Asynchronous replies are awaited by handing AppRunner.waitFor a condition, and results between
 * screens are delivered by hand with receiveResult.
 */
package cl.altaro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivevik.FuguChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;
import io.paperdb.Paper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-25: the Account tab's screens, for a signed-in user and a guest, against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Back end whose signIn gives the token a named customer starts with.
     */
    private StubBackEnd backEnd;
    private StorageManager storage;
    /**
     * Robolectric's application; its shadow queues the activities that taps start.
     */
    private Application app;

    @Before
    public void setUp() {
        backEnd = AppRunner.backEnd();
        // Clears the Retrofit instance held from earlier tests before the app is launched.
        RetrofitAdapter.clearretrofitInstance();
        app = RuntimeEnvironment.getApplication();
        storage = GeneralFunction.getStorageManager(app);
        // Every test starts with English stored under lanuage, the key job25 later expects to read
        // as Arabic.
        storage.setValue("lanuage", "English");
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    /** Starts the app with the customer's stored token and opens the Account tab. */
    private MainActivity accountTab(String email) {
        // The token is stored before launch, so the app opens already signed in as this customer.
        storage.setValue("accessToken", backEnd.signIn(email));
        return openAccountTab(AppRunner.settle(AppRunner.launch()));
    }

    /** A first run: English, then "skip" on Login, then the Account tab. */
    private MainActivity guestAccountTab() {
        // Clearing storage removes the token and the English set in setUp, so the launch shows the
        // language picker.
        storage.clear();
        Activity language = AppRunner.settle(AppRunner.launch());
        language.findViewById(R.id.tv_english_lang).performClick();
        return skip(AppRunner.settle(language));
    }

    private static MainActivity skip(Activity login) {
        login.findViewById(R.id.fsi_tv_skip).performClick();
        return openAccountTab(AppRunner.settle(login));
    }

    /**
     * The cast holds only if the settled screen is MainActivity; a login or language screen would
     * throw ClassCastException.
     */
    private static MainActivity openAccountTab(Activity main) {
        main.findViewById(R.id.navigation_account).performClick();
        AppRunner.idle();
        return (MainActivity) main;
    }

    /**
     * Returns the view of whatever fragment fills am_frame_container, not only the account one:
     * after the home tab is chosen it is the home screen's view.
     */
    private static View account(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.am_frame_container).getView();
    }

    /**
     * Waits for a started intent and then takes it off the queue, so each call consumes exactly
     * one; a tap's intent must be taken before the next tap, or later calls get the wrong intents.
     */
    private Intent nextIntent() {
        AppRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the view and answers the screen it opens. */
    private Activity tap(View root, int id) {
        root.findViewById(id).performClick();
        return AppRunner.start(nextIntent());
    }

    private Activity tap(Activity screen, int id) {
        return tap(screen.getWindow().getDecorView(), id);
    }

    private Activity settings(MainActivity main) {
        // The same menu item id opens settings here, enters delete mode on favourites and opens
        // the editor on the profile.
        shadowOf(main).clickMenuItem(R.id.fh_singleItem);
        return AppRunner.start(nextIntent());
    }

    /**
     * Confirms the latest dialog with its positive button, then calls AppRunner.idle so the work
     * the click posts has run.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    private static RecyclerView shownList(Activity screen, int id, int rows) {
        RecyclerView list = screen.findViewById(id);
        // Waits for both the row count and the last row to be bound, so row can read any of them;
        // rows must be at least 1, as position rows - 1 is looked up.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Throws NullPointerException if that position has no bound holder, which shownList rules
        // out for the rows it waited for.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        // Compares only the latest toast: one with the same text shown before the action and still
        // the latest would end the wait at once.
        AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls the login endpoint synchronously through execute and returns only the HTTP status, so
     * a test can check which password the back end now accepts.
     */
    private static int login(String email, String password) throws IOException {
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        return RetrofitAdapter.createRetrofitService().login(form).execute().code();
    }

    @Test
    public void job20FavouritesAreListedAndSeveralRemoved() {
        MainActivity main = accountTab("farah@example.com");
        Activity favourites = tap(account(main), R.id.favViewGroup);
        RecyclerView list = shownList(favourites, R.id.common_recyclerView, 3);
        assertEquals("Vitamin C 1000 mg", ((TextView) row(list, 0, R.id.lrp_tv_productName)).getText().toString());
        // one tap on a row opens its product
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The product intent is only read, not started, so the favourites screen stays on top.
        assertEquals("p10", nextIntent().getStringExtra("msg"));

        // Switches the list to delete mode; the list is waited on again so its rows, now with
        // checkboxes, are bound.
        shadowOf(favourites).clickMenuItem(R.id.fh_singleItem);
        list = shownList(favourites, R.id.common_recyclerView, 3);
        // Rows 0 and 2 are marked, leaving the middle one, which is the only favourite expected
        // after reopening.
        row(list, 0, R.id.checkboxCartItemDelete).performClick();
        row(list, 2, R.id.checkboxCartItemDelete).performClick();
        favourites.findViewById(R.id.btnAddCartHolder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteConfirmBtn).performClick();
        // A copy the lambda can capture, since list is assigned more than once and so is not
        // effectively final.
        RecyclerView shown = list;
        AppRunner.waitFor(() -> shown.getAdapter().getItemCount() == 1);

        // Reopening builds the list again, so the single remaining row shows the deletion outlasts
        // the screen.
        favourites.finish();
        list = shownList(tap(account(main), R.id.favViewGroup), R.id.common_recyclerView, 1);
        assertEquals("Sunscreen SPF 50", ((TextView) row(list, 0, R.id.lrp_tv_productName)).getText().toString());
    }

    @Test
    public void job21ProfileIsEditedWithAPhotoAndThePasswordChanged() throws IOException {
        MainActivity main = accountTab("pia@example.com");
        Activity profile = tap(account(main), R.id.usernameTv);
        assertEquals("Pia", text(profile, R.id.usernameTv));
        assertEquals("pia@example.com", text(profile, R.id.emailTv));

        shadowOf(profile).clickMenuItem(R.id.fh_singleItem);
        Activity edit = AppRunner.start(nextIntent());
        type(edit, R.id.fs_tl_fName, "Paula");
        type(edit, R.id.fs_tl_lName, "Sotomayor");
        File photo = new File(app.getCacheDir(), "face.jpg");
        // A blank 64 by 48 JPEG in the cache directory serves as the picked photo.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.cameraProfileEdit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(edit).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.fs_bt_save).performClick();
        // Waits on the account header, which shows first and last name together once the save has
        // been answered.
        AppRunner.waitFor(() -> "Paula Sotomayor".equals(((TextView) account(main).findViewById(R.id.usernameTv)).getText().toString()));
        assertTrue(edit.isFinishing());
        assertEquals("Paula", text(profile, R.id.usernameTv));
        // The copy of the photo the app left in the cache, named with the image_ prefix, is
        // compared byte for byte with what the profile picture URL serves; sent[0] takes the first
        // match, so at least one such file must exist.
        File[] sent = new File(app.getCacheDir(), "EasyImage").listFiles((folder, name) -> name.startsWith("image_"));
        try (InputStream served = new URL(CPApplicaiton.getProfile().getData().getProfilePictureURL().getOriginal()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), served.readAllBytes());
        }

        Activity change = tap(settings(main), R.id.change_password);
        type(change, R.id.cp_tl_oldPassword, "secret123");
        type(change, R.id.cp_tl_newPassword, "newpass99");
        type(change, R.id.arp_ed_cPassword, "newpass99");
        change.findViewById(R.id.cp_bt_save).performClick();
        waitForToast(change.getString(R.string.s_toast_passwordChanged));
        assertTrue(change.isFinishing());
        // After the change the back end accepts only the new password: 200 for it, 400 for the old
        // one.
        assertEquals(200, login("pia@example.com", "newpass99"));
        assertEquals(400, login("pia@example.com", "secret123"));

        // the support chat names the user as the saved profile does
        main.findViewById(R.id.navigation_home).performClick();
        AppRunner.idle();
        // account(main) now returns the home screen's view, where ask sits; the chat's visible
        // texts are searched for the saved full name.
        assertTrue(AppRunner.texts(tap(account(main), R.id.ask)).contains("Paula Sotomayor"));
    }

    @Test
    public void job22SavedCardsAreListedMadeDefaultDeletedAndAddingOneFailsUnpaid() throws IOException {
        MainActivity main = accountTab("carlos@example.com");
        Activity cards = tap(account(main), R.id.myCardsViewGroup);
        RecyclerView list = shownList(cards, R.id.common_recyclerView, 3);
        // Marks the second card as default; the wait ends once the stored profile holds a default
        // card.
        row(list, 1, R.id.default_check_box).performClick();
        AppRunner.waitFor(() -> CPApplicaiton.getProfile().getData().getDefaultCard() != null);
        assertEquals("tok-mc-2", CPApplicaiton.getProfile().getData().getDefaultCard().getToken_name());
        row(list, 2, R.id.rlc_img_delete).performClick();
        ok();
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Adding a card asks for confirmation first; the toast below is the expected outcome, and
        // the later count of two shows nothing was added.
        cards.findViewById(R.id.addCardButton).performClick();
        ok();
        waitForToast("We don't support this card");

        cards.finish();
        RecyclerView again = shownList(tap(account(main), R.id.myCardsViewGroup), R.id.common_recyclerView, 2);
        assertEquals("400555******0001", ((TextView) row(again, 0, R.id.rlc_tv_cardNumber)).getText().toString());
        assertFalse(((CheckBox) row(again, 0, R.id.default_check_box)).isChecked());
        assertTrue(((CheckBox) row(again, 1, R.id.default_check_box)).isChecked());

        // a payment that went through (answered here, not by the stand-in): the card is listed once saved
        PayfortPaymentDetails paid = new PayfortPaymentDetails();
        // The SDK token comes from the back end through a synchronous call with the signed-in
        // token.
        paid.setSdkToken(RetrofitAdapter.createRetrofitService().getPayFortSdkToken(CPApplicaiton.getAccessToken(), "device").execute().body().getData());
        paid.setResponseCode("14000");
        paid.setToken_name("tok-visa-9");
        paid.setCardNumber("411111******1111");
        ((ProcessedResult) GeneralFunction.getActivity(again)).processedResult(paid, "1041");
        AppRunner.waitFor(() -> again.getAdapter().getItemCount() == 3);
    }

    @Test
    public void job23NotificationsOfAUserAndOfAGuest() {
        RecyclerView list = shownList(tap(account(accountTab("ana@example.com")), R.id.notificationRelative), R.id.notification_list, 2);
        // in the profile's language
        assertEquals("Your order 1001 has been delivered", ((TextView) row(list, 0, R.id.notification_text)).getText().toString());

        // A guest, starting from cleared storage, is expected to see three.
        shownList(tap(account(guestAccountTab()), R.id.notificationRelative), R.id.notification_list, 3);
    }

    @Test
    public void job24ContactFormAndSupportChat() {
        MainActivity main = accountTab("ana@example.com");
        Activity contact = tap(account(main), R.id.contactUsViewGroup);
        assertEquals("ana@example.com", text(contact, R.id.fc_tl_firstName));
        type(contact, R.id.fc_tl_msg, "My order 1001 came without its invoice");
        ((Spinner) contact.findViewById(R.id.addressesSpinner)).setSelection(2);
        // Idles after the selection so the spinner's selection handling has run before sending.
        AppRunner.idle();
        contact.findViewById(R.id.fc_bt_send).performClick();
        waitForToast(contact.getString(R.string.s_contact_us_query));
        assertEquals("", text(contact, R.id.fc_tl_msg));

        Activity chat = tap(contact, R.id.livechat);
        assertTrue(chat instanceof FuguChatActivity);
        assertTrue(AppRunner.texts(chat).contains("Ana Rojas"));

        main.findViewById(R.id.navigation_home).performClick();
        AppRunner.idle();
        assertTrue(tap(account(main), R.id.ask) instanceof FuguChatActivity);
    }

    @Test
    public void job25SettingsFaqAndPromotions() throws IOException {
        MainActivity main = accountTab("sara@example.com");
        Activity settings = settings(main);
        AppRunner.waitFor(() -> "Av. Providencia 1234, Santiago".equals(text(settings, R.id.default_address)));
        settings.findViewById(R.id.change_home_linear).performClick();
        Intent pick = nextIntent();
        Activity addresses = AppRunner.start(pick);
        shownList(addresses, R.id.common_recyclerView, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric does not pass results between activities, so the address screen's result
        // code and intent are delivered to settings by hand.
        shadowOf(settings).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        AppRunner.waitFor(() -> "Calle Larga 55, Valparaiso".equals(text(settings, R.id.default_address)));

        settings.findViewById(R.id.language_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_arabic_lang).performClick();
        // settle returns the main screen that follows the language choice, so main is replaced and
        // the tab opened again.
        main = openAccountTab(AppRunner.settle(settings));
        assertEquals("ar", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        assertEquals("Arabic", storage.getValue("lanuage", ""));
        assertTrue(AppRunner.texts(main).contains("تابعنا"));

        Activity faq = tap(account(main), R.id.faqViewGroup);
        assertEquals(24, ((RecyclerView) faq.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // after the switch the screens read in Arabic
        assertTrue(AppRunner.texts(faq).contains("كيف أقدم طلبًا؟"));
        Activity promotions = tap(account(main), R.id.offers_viewgroup);
        assertEquals("SARA30", text(promotions, R.id.fp_tv_code));
        promotions.findViewById(R.id.btnAddCart).performClick();
        // The started intent is a chooser; the send intent itself sits in its EXTRA_INTENT extra.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("SARA30", share.getStringExtra(Intent.EXTRA_TEXT));

        // The token is kept before logout so the back end can be asked about it afterwards.
        String token = CPApplicaiton.getAccessToken();
        Activity leaving = settings(main);
        leaving.findViewById(R.id.btn_logout).performClick();
        ok();
        Activity login = AppRunner.settle(leaving);
        assertTrue(login instanceof LoginActivity);
        // Logout removes the stored token, while the login button's text below shows the Arabic
        // choice outlived it.
        assertNull(storage.getValue("accessToken", null));
        assertEquals("دخول", text(login, R.id.fsi_bt_save));
        // The old token is refused with 401 once logged out.
        assertEquals(401, RetrofitAdapter.createRetrofitService().verifyAccessToken(token, new HashMap<>()).execute().code());

        // a guest switching the language gets a new guest token
        main = skip(login);
        // Guest token read before the switch, to prove the switch replaces it.
        String guestToken = CPApplicaiton.getGuestToken();
        Activity guestSettings = settings(main);
        guestSettings.findViewById(R.id.language_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_english_lang).performClick();
        main = (MainActivity) AppRunner.settle(guestSettings);
        assertNotEquals(guestToken, CPApplicaiton.getGuestToken());
        assertEquals(CPApplicaiton.getGuestToken(), Paper.book().read("GUEST_TOKEN"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void theAccountFormsCheckTheirFields() {
        MainActivity main = accountTab("ana@example.com");
        Activity change = tap(settings(main), R.id.change_password);
        type(change, R.id.cp_tl_oldPassword, "secret123");
        type(change, R.id.cp_tl_newPassword, "newpass1");
        type(change, R.id.arp_ed_cPassword, "newpass2");
        change.findViewById(R.id.cp_bt_save).performClick();
        // Mismatched new passwords are caught with a toast; then the confirmation is matched and
        // the old password made wrong, which the toast after the next save reports.
        waitForToast(change.getString(R.string.s_toast_password_mismatch));
        type(change, R.id.arp_ed_cPassword, "newpass1");
        type(change, R.id.cp_tl_oldPassword, "wrongpass");
        change.findViewById(R.id.cp_bt_save).performClick();
        waitForToast("The old password you entered is incorrect");
        assertFalse(change.isFinishing());

        shadowOf(tap(account(main), R.id.usernameTv)).clickMenuItem(R.id.fh_singleItem);
        Activity edit = AppRunner.start(nextIntent());
        // Two letters, one short of the three the error message asks for.
        type(edit, R.id.fs_tl_fName, "Al");
        edit.findViewById(R.id.fs_bt_save).performClick();
        AppRunner.waitFor(() -> ((EditText) edit.findViewById(R.id.fs_tl_fName)).getError() != null);
        assertEquals("First name must be at least 3 characters", ((EditText) edit.findViewById(R.id.fs_tl_fName)).getError().toString());

        Activity contact = tap(account(main), R.id.contactUsViewGroup);
        type(contact, R.id.fc_tl_firstName, "ana@");
        contact.findViewById(R.id.fc_bt_send).performClick();
        // Read at once with no wait, so the email check runs within the click.
        assertEquals("Please enter a valid email address", ((EditText) contact.findViewById(R.id.fc_tl_firstName)).getError().toString());
        type(contact, R.id.fc_tl_firstName, "ana@example.com");
        type(contact, R.id.fc_tl_msg, "Hi");
        contact.findViewById(R.id.fc_bt_send).performClick();
        assertEquals("message must be at least 3 characters", ((EditText) contact.findViewById(R.id.fc_tl_msg)).getError().toString());
        type(contact, R.id.fc_tl_msg, "Where is my order?");
        contact.findViewById(R.id.fc_bt_send).performClick();
        // Valid email and message but no type chosen in the spinner ends in a toast instead.
        assertEquals(contact.getString(R.string.s_please_chose_type), ShadowToast.getTextOfLatestToast());
    }
}
