// Stand-in for Google Play services (ConnectionResult), for this app.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    /** No failure of this stand-in carries a resolution. */
    public boolean hasResolution() {
        return false;
    }
}
