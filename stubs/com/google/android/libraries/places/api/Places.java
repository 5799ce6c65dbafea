// Stand-in for the Google Places SDK (api.Places), for this app: places are looked up through
// Android's Geocoder, so the API key is not used.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    private static boolean initialized;

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
