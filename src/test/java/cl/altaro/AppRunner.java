package cl.altaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import cl.altaro.stub.StubBackEnd;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the start command and the tests: starts the stub back end, points the
 * app's base-URL setting at it, launches activities as Android would and lets the app run.
 */
public final class AppRunner {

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

    /** The manifest's launcher activity, started as the launcher starts it. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Lets the app run until the condition holds (or fails after ten seconds). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            idle();
        }
    }

    /**
     * Lets the app run its own flow from the given screen, starting each activity it opens, until no
     * new one has been opened for the given quiet time; answers the screen then showing.
     */
    public static Activity settle(Activity current, long quietMillis) {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < deadline) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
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
