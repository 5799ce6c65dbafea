// Stand-in for the Facebook SDK, for this app: no login screen; a login succeeds at once with the
// stand-in account (id from the system property facebook.standin.id). As after the real login
// screen, the result reaches the host's onActivityResult on the main looper, which hands it to its
// CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {

    private static final int REQUEST_CODE = 7101;
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, null);
                } catch (ReflectiveOperationException e) {
                    throw new FacebookException(e.toString());
                }
            }
        });
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public void logOut() {
    }

    /** Called by CallbackManager with a result its host received. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) return false;
        callback.onSuccess(new LoginResult(new AccessToken(System.getProperty("facebook.standin.id", "1000000001"))));
        return true;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
