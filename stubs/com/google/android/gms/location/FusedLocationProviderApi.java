// Stand-in for Google Play services (location.FusedLocationProviderApi), for this app: hands on to
// Android's LocationManager and gives its fixes the provider name "fused".
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real fused provider, which blends sources itself, getLastLocation picks the newest
 * last-known fix by time among the enabled providers.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, Forward> requests = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fused(Location fix) {
        Location location = new Location(fix);
        location.setProvider("fused");
        return location;
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest == null ? null : fused(newest);
    }

    /**
     * A new request for the same listener replaces the old one. Fixes stop once the client is
     * disconnected.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Forward old = requests.get(listener);
        if (old != null) {
            old.stop();
        }
        Forward forward = new Forward(client, listener);
        requests.put(listener, forward);
        for (String provider : forward.manager.getAllProviders()) {
            // The network provider is requested at any priority and GPS only at
            // PRIORITY_HIGH_ACCURACY, each with minimum distance 0.
            if (provider.equals(LocationManager.NETWORK_PROVIDER) || provider.equals(LocationManager.GPS_PROVIDER)
                    && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                forward.manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
            }
        }
    }

    private class Forward implements android.location.LocationListener {
        private final GoogleApiClient client;
        private final LocationListener listener;
        private final LocationManager manager;

        Forward(GoogleApiClient client, LocationListener listener) {
            this.client = client;
            this.listener = listener;
            manager = manager(client);
        }

        void stop() {
            manager.removeUpdates(this);
            if (requests.get(listener) == this) {
                requests.remove(listener);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (client.isConnected()) {
                listener.onLocationChanged(fused(location));
            } else {
                stop();
            }
        }

        // Abstract before API 30.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
