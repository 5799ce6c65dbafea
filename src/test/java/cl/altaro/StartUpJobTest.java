/*
 * Robolectric tests that run the app's start-up from the launcher against the stub back end and
 * check which screen it ends on and what it stores. Each test first arranges the storage manager
 * (the language under the key "lanuage", the token under "accessToken") or the shadowed system
 * services. It then launches through AppRunner and lets the app run until a screen stands, and
 * inspects that screen. setUp takes the shared back end and the application's storage, and
 * tearDown hands over to AppRunner.finish.
 */
package cl.altaro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.LanguageActivity;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.fragments.HomeProduct;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // the system's standing connectivity notice, delivered as the splash registers, starts nothing twice
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.launch();
        AppRunner.quiet();
        // The splash must have started exactly one screen. A second started activity would mean
        // the sticky connectivity broadcast set off start-up again.
        Intent language = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity screen = AppRunner.settle(AppRunner.start(language));
        assertTrue(screen instanceof LanguageActivity);
        screen.findViewById(R.id.tv_english_lang).performClick();
        screen = AppRunner.settle(screen);
        assertTrue(screen instanceof LoginActivity);
        // The chosen language is kept under the key spelled "lanuage". Tests that store "English"
        // there before launch skip this screen.
        assertEquals("English", storage.getValue("lanuage", ""));
    }

    @Test
    public void aStoredTokenIsVerifiedAndOpensTheHomeTab() {
        storage.setValue("lanuage", "English");
        // signIn opens a real session in the stub back end, so accessTokenLogin accepts the stored
        // token. The stored value keeps the "Bearer " prefix that signIn returns.
        storage.setValue("accessToken", backEnd.signIn("ana@example.com"));
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertTrue(screen instanceof MainActivity);
        // The test passes if any attached fragment is a HomeProduct, whatever the order of the
        // fragments.
        boolean home = false;
        for (Object fragment : ((MainActivity) screen).getSupportFragmentManager().getFragments())
            home |= fragment instanceof HomeProduct;
        assertTrue(home);
        // The profile answered by the token login must be the one CPApplicaiton keeps, with the
        // seeded first name.
        assertEquals("Ana", CPApplicaiton.getProfile().getData().getFirstName());
    }

    @Test
    public void anUnknownTokenGoesBackToLogin() {
        storage.setValue("lanuage", "English");
        // The stub has no session for this token, so its user() lookup answers 401 "Bad token".
        storage.setValue("accessToken", "Bearer not-a-session");
        Activity screen = AppRunner.settle(AppRunner.launch());
        assertTrue(screen instanceof LoginActivity);
        // Passing null as the default shows that the token was removed, not merely emptied.
        assertEquals(null, storage.getValue("accessToken", null));
    }

    @Test
    public void withoutAStoreAppTheUpdateOpensTheStoresWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        String web = app.getString(R.string.updat_market_web, app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the store's web URL resolves to an activity. With checkActivities(true),
        // Robolectric throws ActivityNotFoundException for any other started intent, such as one
        // for a store app, so the app has to fall back to this page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        Activity splash = AppRunner.launch();
        AppRunner.quiet();
        // This drops the screens started during launch, so the next started activity is the one
        // opened by the update answer.
        shadowOf(app).clearNextStartedActivities();
        // the OK of the update prompt
        ((ProcessedResult) splash).processedResult(app.getString(android.R.string.ok), "forceUpdate");
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkThePanelShowsAndStartUpGoesOnWhenItReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the splash shows its no-internet panel
        // instead of going on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = AppRunner.settle(AppRunner.launch());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.no_internet_holder).getVisibility());

        // Restoring a connected Wi-Fi network and broadcasting the change lets the waiting splash
        // resume. With no language stored, it goes on to the language screen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.settle(splash) instanceof LanguageActivity);
    }
}
