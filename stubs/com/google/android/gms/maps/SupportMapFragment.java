// Stand-in for Google Maps (SupportMapFragment), for this app: a plain coloured view that lists the
// camera centre and the markers instead of drawing map tiles.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private TextView text;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            show();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.rgb(0xDD, 0xEB, 0xD5));
        text = new TextView(inflater.getContext());
        text.setTextColor(Color.rgb(0x22, 0x33, 0x22));
        text.setPadding(16, 16, 16, 16);
        frame.addView(text);
        show();
        return frame;
    }

    /** Hands the map over on the main looper, as the real map does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void show() {
        if (text == null) {
            return;
        }
        StringBuilder lines = new StringBuilder("Map centre " + format(map.getCameraPosition().target)
                + String.format(Locale.US, ", zoom %.0f", map.getCameraPosition().zoom));
        for (MarkerOptions marker : map.markers) {
            lines.append("\nMarker ").append(marker.getTitle()).append(" at ").append(format(marker.getPosition()));
        }
        text.setText(lines);
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }
}
