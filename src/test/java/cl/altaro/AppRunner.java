package cl.altaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.stub.StubBackEnd;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start command and the tests: starts the stub back end, points the
 * app's base-URL setting at it, launches activities as Android would and lets the app run.
 */
public final class AppRunner {

    /** The screens started since the last {@link #finish()}, newest last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The HTTP clients the app has built: their calls are the replies still on their way. */
    private static final Set<Dispatcher> dispatchers = Collections.newSetFromMap(new WeakHashMap<>());

    private AppRunner() {
    }

    public static StubBackEnd backEnd() {
        StubBackEnd backEnd = StubBackEnd.start();
        System.setProperty("altaro.baseUrl", backEnd.baseUrl());
        System.setProperty("altaro.distanceMatrixUrl", backEnd.baseUrl()
                + "maps/api/distancematrix/json?origins=%1$s,%2$s&destinations=%3$s,%4$s&key=%5$s&language=%6$s");
        return backEnd;
    }

    /** Forgets the session that an earlier test left in the app's static fields. */
    public static void clearSession() {
        CPApplicaiton.setAccessToken(null);
        CPApplicaiton.setGuestToken(null);
        CPApplicaiton.setProfile(null);
        CPApplicaiton.setItemList(null);
        CPApplicaiton.setDescriptionUrl(null);
        cl.altaro.utility.GeneralFunction.CART_ITEMS = 0;
        cl.altaro.controllers.retrofit.RetrofitAdapter.clearretrofitInstance();
    }

    /** The manifest's launcher activity, started as the launcher starts it once the app has done what it was doing. */
    public static Activity launch() {
        quiet();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            screens.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for a moment, as the device would between frames. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app run until the condition holds (or fails after ten seconds, telling what the newest screen shows). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting; " + shown());
            idle();
        }
    }

    private static String shown() {
        Activity newest = screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
        return "last toast: " + ShadowToast.getTextOfLatestToast()
                + (newest == null ? "" : "; " + newest.getClass().getSimpleName() + " shows:\n" + texts(newest));
    }

    /**
     * Lets the app run its own flow from the given screen, starting each activity it opens, until it
     * has taken every reply and opens no more; answers the screen then showing.
     */
    public static Activity settle(Activity current) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            quiet();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || System.currentTimeMillis() > deadline) return current;
            if (next.getComponent() != null) current = start(next);
        }
    }

    /** Lets the app run until no reply is on its way, no worker of its own runs and its main thread has nothing left to do. */
    public static void quiet() {
        long deadline = System.currentTimeMillis() + 30000;
        do {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the app is still busy; " + shown());
            idle();
        } while (busy() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Whether a call is on its way (or its reply not yet handed to the main thread), or a worker thread of the app runs. */
    private static boolean busy() {
        try {
            Field instance = RetrofitAdapter.class.getDeclaredField("retrofitInstance");
            instance.setAccessible(true);
            Retrofit retrofit = (Retrofit) instance.get(null);
            if (retrofit != null) dispatchers.add(((OkHttpClient) retrofit.callFactory()).dispatcher());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Dispatcher dispatcher : dispatchers)
            if (dispatcher.runningCallsCount() > 0) return true;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("OkHttp http") || thread.getName().equals("Validation") || thread.getName().equals("check"))
                return true;
        return false;
    }

    /**
     * Ends a test as leaving the app would: lets it take the replies on their way, then closes
     * every screen it showed, so no reply, timer or start of this test reaches the next one.
     */
    public static void finish() {
        quiet();
        for (int i = screens.size() - 1; i >= 0; i--)
            if (!screens.get(i).get().isDestroyed()) screens.get(i).destroy();
        screens.clear();
        quiet();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the next test's app starts with local broadcasts of its own, as a new process would
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown views of a screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the screen at 480x800 into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
