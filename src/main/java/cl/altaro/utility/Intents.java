package cl.altaro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cl.altaro.CPApplicaiton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen navigation, fragment transactions, outside apps and the shared loader dialog. A host may
 * be an activity, a support fragment or a context; fragments navigate through their activity,
 * except for results and child fragments, which stay with the fragment.
 */
public class Intents {

    /**
     * Loader dialogs by tag, kept until hidden: an add that has not run yet cannot be found by tag.
     */
    private static final Map<String, WeakReference<DialogFragment>> dialogs = new HashMap<>();

    /**
     * Loader dialogs last dismissed by tag: their queued removal may not have run yet.
     */
    private static final Map<String, WeakReference<DialogFragment>> dismissed = new HashMap<>();

    public static void showProgressDialog(DialogFragment dialog, String tag, Object host) {
        Activity activity = GeneralFunction.getActivity(host);
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) return;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        WeakReference<DialogFragment> shown = dialogs.get(tag);
        Fragment found = manager.findFragmentByTag(tag);
        WeakReference<DialogFragment> hidden = dismissed.get(tag);
        // One loader per tag and screen, so a single hide always closes it.
        if ((found != null && (hidden == null || hidden.get() != found))
                || (shown != null && shown.get() != null && shown.get().getFragmentManager() == manager))
            return;
        dialogs.put(tag, new WeakReference<>(dialog));
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void hideProgressDialog(String tag, Object host) {
        Activity activity = GeneralFunction.getActivity(host);
        if (!(activity instanceof FragmentActivity)) return;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        WeakReference<DialogFragment> shown = dialogs.get(tag);
        DialogFragment dialog = shown == null ? null : shown.get();
        if (dialog != null && dialog.getFragmentManager() == manager) {
            dialogs.remove(tag);
        } else {
            Fragment found = manager.findFragmentByTag(tag);
            dialog = found instanceof DialogFragment ? (DialogFragment) found : null;
        }
        if (dialog != null) {
            dismissed.put(tag, new WeakReference<>(dialog));
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void nextActivity(Class<?> activityClass, Object host) {
        nextActivity(activityClass, host, null);
    }

    public static void nextActivity(Class<?> activityClass, Object host, Bundle extras) {
        Context context = context(host);
        context.startActivity(intent(context, activityClass, extras));
    }

    /**
     * Opens the screen and closes the current one.
     */
    public static void nextNewActivity(Class<?> activityClass, Activity activity) {
        nextActivity(activityClass, activity);
        activity.finish();
    }

    /**
     * Opens the screen as the only one of a new task, so back leaves the app.
     */
    public static void removeAllAndStartNewActivity(Class<?> activityClass, Object host) {
        removeAllAndStartNewActivity(activityClass, host, null);
    }

    public static void removeAllAndStartNewActivity(Class<?> activityClass, Object host, Bundle extras) {
        Context context = context(host);
        Intent intent = intent(context, activityClass, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without keeping it in the history.
     */
    public static void withoutHistory(Class<?> activityClass, Object host) {
        Context context = context(host);
        Intent intent = intent(context, activityClass, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Class<?> activityClass, Object host, int requestCode) {
        startActivityForResult(activityClass, host, requestCode, null);
    }

    public static void startActivityForResult(Class<?> activityClass, Object host, int requestCode, Bundle extras) {
        Intent intent = intent(context(host), activityClass, extras);
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            GeneralFunction.getActivity(host).startActivityForResult(intent, requestCode);
        }
    }

    public static void viewURL(Object host, String url) {
        context(host).startActivity(newTask(host, new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    /**
     * Opens a page of the app's social accounts in the browser or the app that handles it.
     */
    public static void ShareUrl(Object host, String url) {
        viewURL(host, url);
    }

    public static void shareTextUrl(Object host, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        context(host).startActivity(newTask(host, Intent.createChooser(share, subject)));
    }

    public static void callNumberWithDialer(Object host, String number) {
        context(host).startActivity(newTask(host, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))));
    }

    public static void openEmailClient(Object host, String email) {
        context(host).startActivity(newTask(host, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
    }

    public static void replaceFragment(Object host, int containerId, Fragment fragment) {
        replaceFragment(host, containerId, fragment, null);
    }

    /** A null fragment (MainActivity opening the order confirmation as its own screen) replaces nothing. */
    public static void replaceFragment(Object host, int containerId, Fragment fragment, Bundle arguments) {
        if (fragment == null) return;
        if (arguments != null) fragment.setArguments(arguments);
        fragmentManager(host).beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragmentBackStack(Object host, int containerId, Fragment fragment) {
        fragmentManager(host).beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Shows fragment in the container of host, over it, until back is pressed.
     */
    public static void addFragment(Fragment host, Fragment fragment) {
        host.getFragmentManager().beginTransaction().add(host.getId(), fragment).hide(host)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private static FragmentManager fragmentManager(Object host) {
        if (host instanceof Fragment) return ((Fragment) host).getChildFragmentManager();
        return ((FragmentActivity) GeneralFunction.getActivity(host)).getSupportFragmentManager();
    }

    private static Context context(Object host) {
        Activity activity = GeneralFunction.getActivity(host);
        if (activity != null) return activity;
        return host instanceof Context ? (Context) host : CPApplicaiton.getInstance();
    }

    private static Intent intent(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) intent.putExtras(extras);
        return newTask(context, intent);
    }

    /**
     * Outside an activity a new task is needed to start one.
     */
    private static Intent newTask(Object host, Intent intent) {
        if (!(context(host) instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
