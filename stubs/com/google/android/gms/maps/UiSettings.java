// Stand-in for Google Maps (UiSettings), for this app.
package com.google.android.gms.maps;

public class UiSettings {
    /** The plain map view has no toolbar to show or hide. */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
