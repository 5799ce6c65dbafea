/*
 * Checks the core rules the screens depend on, without driving full screens: the guest cart stored
 * with Paper, the session restored when the app starts, and ResponseResolver routing each reply by
 * its outcome. Recorder is a bare activity that stands in as the ProcessedResult listener and
 * writes each reply it gets as "tag:type". The tests share static state in CPApplicaiton and
 * Paper, and repliesAreRoutedByTheirStatus points Retrofit at an unreachable address, then must
 * point it back before it returns.
 */
package cl.altaro;

import android.app.Activity;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;
import io.paperdb.Paper;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app's core rests on: the guest cart on Paper, the session, the reply routing. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** A screen that records what ResponseResolver hands it. */
    public static class Recorder extends Activity implements ProcessedResult {
        /**
         * Each entry is "tag:SimpleClassName" of the reply, or "tag:null" when no reply object
         * came.
         */
        final List<Object> replies = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the theme is in place from the start of creation.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public <IResponse, IMethod> void processedResult(IResponse response, IMethod tag) {
            // For example a successful login tagged "ok" arrives as a retrofit Response and is
            // recorded as "ok:Response".
            replies.add(tag + ":" + (response == null ? "null" : response.getClass().getSimpleName()));
        }

        @Override
        public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod tag, IExtra extra) {
        }

        @Override
        public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod tag, IExtra extra, INotification notification) {
        }
    }

    private StorageManager storage;

    @Before
    public void setUp() {
        // Starts this test's stub; the reference itself is not kept.
        AppRunner.backEnd();
        // The next Retrofit service is built fresh against the stub just started.
        RetrofitAdapter.clearretrofitInstance();
        storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    private static ProductGeneral product(String id, double price) {
        ProductGeneral product = new ProductGeneral();
        product.setId(id);
        product.setName("Product " + id);
        product.setPrice(price);
        product.setQuantity(1);
        return product;
    }

    @Test
    public void theGuestCartIsKeptOnPaper() {
        // saveItemToCart returns false when the product is newly added.
        assertFalse(GeneralFunction.saveItemToCart(product("p1", 10), RuntimeEnvironment.getApplication()));
        assertFalse(GeneralFunction.saveItemToCart(product("p2", 4), RuntimeEnvironment.getApplication()));
        // A product already in the cart returns true and is not stored a second time.
        assertTrue("a product already there is not added twice", GeneralFunction.saveItemToCart(product("p1", 10), RuntimeEnvironment.getApplication()));
        assertEquals(2, GeneralFunction.getCartItemsNumber());

        CartItem line = GeneralFunction.getItemFromCart().get(0);
        GeneralFunction.increaseQuantity(line);
        GeneralFunction.increaseQuantity(line);
        // Two increases and one decrease leave quantity 2.
        GeneralFunction.decreaseQuantity(line);
        List<CartItem> stored = Paper.book().read("GuestCart");
        assertEquals(2, stored.get(0).getQuantity());
        // The line price is the total for the line: 2 x 10 = 20.0.
        assertEquals(20.0, stored.get(0).getPrice(), 0.001);

        // Removing by product id updates Paper, the cart count and CPApplicaiton's item list
        // together, as the three checks below show.
        GeneralFunction.removeCartItem("p1", RuntimeEnvironment.getApplication());
        stored = Paper.book().read("GuestCart");
        assertEquals(1, stored.size());
        assertEquals("p2", stored.get(0).getProductId());
        assertEquals(1, GeneralFunction.getCartItemsNumber());
        assertEquals(1, CPApplicaiton.getItemList().size());
    }

    @Test
    public void theSessionIsRestoredAtStartAndClearedOnABadToken() {
        storage.setIsGuestUser(true);
        Paper.book().write("GUEST_TOKEN", "Bearer guest-1");
        // Calling onCreate again makes the application reread the guest flag and tokens just
        // written.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("Bearer guest-1", CPApplicaiton.getGuestToken());
        // In guest mode only the guest token is set; no access token is loaded.
        assertNull(CPApplicaiton.getAccessToken());

        storage.setIsGuestUser(false);
        storage.setValue("accessToken", "Bearer user-1");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("Bearer user-1", CPApplicaiton.getAccessToken());

        Activity screen = Robolectric.buildActivity(Recorder.class).setup().get();
        // After this check the token is gone from memory and from storage, and LoginActivity is
        // the next started activity.
        GeneralFunction.checkForAccessToken(screen);
        assertNull(CPApplicaiton.getAccessToken());
        assertNull(storage.getValue("accessToken", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repliesAreRoutedByTheirStatus() {
        Recorder screen = Robolectric.buildActivity(Recorder.class).setup().get();
        Map<String, String> login = new HashMap<>();
        login.put("email", "ana@example.com");
        login.put("password", "secret123");
        RetrofitAdapter.createRetrofitService().login(login).enqueue(new ResponseResolver<>(screen, "ok", true, true));
        // Replies arrive on a background thread, so the test waits until the entry appears instead
        // of asserting at once.
        AppRunner.waitFor(() -> screen.replies.contains("ok:Response"));

        login.put("password", "wrong");
        RetrofitAdapter.createRetrofitService().login(login).enqueue(new ResponseResolver<>(screen, "refused", true, true));
        // A refused login reaches the listener as an ErrorHandler, and its message is also shown
        // as a toast.
        AppRunner.waitFor(() -> screen.replies.contains("refused:" + ErrorHandler.class.getSimpleName()));
        assertEquals("The password you entered is incorrect", ShadowToast.getTextOfLatestToast());

        RetrofitAdapter.createRetrofitService().verifyAccessToken("Bearer gone", new HashMap<>()).enqueue(new ResponseResolver<>(screen, "bad", true, true));
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A rejected token sends the user to login and never reaches the listener.
        assertFalse(screen.replies.toString().contains("bad"));

        // Port 9 on the local host is not served by the stub, so the call fails with no reply
        // object.
        System.setProperty("altaro.baseUrl", "http://127.0.0.1:9/api/");
        RetrofitAdapter.clearretrofitInstance();
        RetrofitAdapter.createRetrofitService().login(login).enqueue(new ResponseResolver<>(screen, "failed", true, true));
        AppRunner.waitFor(() -> screen.replies.contains("failed:null"));
        // A failed call shows the internet error toast and passes null to the listener.
        assertEquals(screen.getString(R.string.s_error_internet), ShadowToast.getTextOfLatestToast());
        // Starting the stub and clearing the Retrofit instance again makes later tests build their
        // services against the stub, not the unreachable address.
        AppRunner.backEnd();
        RetrofitAdapter.clearretrofitInstance();
    }
}
