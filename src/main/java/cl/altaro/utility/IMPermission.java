/*
 * Resolves the host to an activity, checks each permission against it, and asks either at once or
 * after OK on a rationale dialog. A host that resolves to no activity makes the check return false
 * and the request do nothing.
 */
package cl.altaro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Runtime permissions for an activity or a support fragment. A fragment asks through itself, so
 * the result reaches its own onRequestPermissionsResult.
 */
public class IMPermission {

    public static boolean hasPermissions(Object host, String... permissions) {
        Context context = GeneralFunction.getActivity(host);
        if (context == null) return false;
        // An empty permission list skips the loop and counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Asks at once, or first shows the rationale when the system says the user should be told why.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... permissions) {
        final Activity activity = GeneralFunction.getActivity(host);
        if (activity == null) return;
        boolean explain = false;
        for (String permission : permissions) {
            // The results are ORed, so if any one permission needs a rationale, the dialog is
            // shown for the whole set.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!explain) {
            ask(host, activity, requestCode, permissions);
            return;
        }
        // Cancel only closes the dialog without asking, so no permission result callback follows.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(host, activity, requestCode, permissions);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void ask(Object host, Activity activity, int requestCode, String[] permissions) {
        // Only a support Fragment asks through itself; any other host asks through the resolved
        // activity.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
