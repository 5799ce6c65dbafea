package cl.altaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.LanguageActivity;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.fragments.HomeProduct;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: start-up from the launcher: version check, language, stored token, Login or Main. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {

    private StubBackEnd backEnd;
    private StorageManager storage;

    @Before
    public void setUp() {
        backEnd = AppRunner.backEnd();
        storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    @Test
    public void firstRunAsksTheLanguageThenOpensLogin() {
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertTrue(screen instanceof LanguageActivity);
        screen.findViewById(R.id.tv_english_lang).performClick();
        screen = AppRunner.settle(screen);
        assertTrue(screen instanceof LoginActivity);
        assertEquals("English", storage.getValue("lanuage", ""));
    }

    @Test
    public void aStoredTokenIsVerifiedAndOpensTheHomeTab() {
        storage.setValue("lanuage", "English");
        storage.setValue("accessToken", backEnd.signIn("ana@example.com"));
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertTrue(screen instanceof MainActivity);
        boolean home = false;
        for (Object fragment : ((MainActivity) screen).getSupportFragmentManager().getFragments())
            home |= fragment instanceof HomeProduct;
        assertTrue(home);
        assertEquals("Ana", CPApplicaiton.getProfile().getData().getFirstName());
    }

    @Test
    public void anUnknownTokenGoesBackToLogin() {
        storage.setValue("lanuage", "English");
        storage.setValue("accessToken", "Bearer not-a-session");
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertTrue(screen instanceof LoginActivity);
        assertEquals(null, storage.getValue("accessToken", null));
    }

    @Test
    public void withoutNetworkThePanelShowsAndStartUpGoesOnWhenItReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = AppRunner.settle(AppRunner.launch());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.no_internet_holder).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.settle(splash) instanceof LanguageActivity);
    }
}
