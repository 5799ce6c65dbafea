package cl.altaro.utility;

import android.util.Log;

/**
 * Logging used across the app: messages go to logcat at error level, exceptions with their stack
 * trace.
 */
public class LogUtil {

    private static final String TAG = "CPApp";

    public static void e(String tag, Object message) {
        Log.e(tag == null ? TAG : tag, String.valueOf(message));
    }

    public static void printStacktrace(Throwable throwable) {
        Log.e(TAG, throwable == null ? "null" : throwable.getMessage(), throwable);
    }
}
