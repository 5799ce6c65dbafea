// Stand-in for the Google Places SDK (widget.AutocompleteSupportFragment), for this app: a text
// field whose entry, on the keyboard's search action, is looked up with Android's Geocoder and handed
// to the listener as a Place holding the requested fields.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only the first Geocoder match is used, with no list of suggestions as in the real widget. Every
 * result, match or error, reaches the listener on the main looper.
 */
public class AutocompleteSupportFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditText editText;
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editText = new EditText(inflater.getContext());
        editText.setSingleLine(true);
        editText.setHint("Search");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A hardware Enter key comes here on both down and up: search once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(view.getText().toString().trim());
                }
                return true;
            }
        });
        return editText;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    private void search(final String query) {
        if (query.isEmpty() || getContext() == null) {
            return;
        }
        final Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    post(query, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    post(query, null, errorMessage);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(query, geocoder.getFromLocationName(query, 1), null);
                } catch (IOException e) {
                    post(query, null, e.getMessage());
                }
            }
        }).start();
    }

    private void post(final String query, final List<Address> addresses, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(query, addresses, error);
            }
        });
    }

    private void deliver(String query, List<Address> addresses, String error) {
        if (listener == null) {
            return;
        }
        // A lookup error or a match without coordinates goes to onError, naming the query when the
        // geocoder gave no message.
        if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            listener.onError(new Status(error != null ? error : "No place found for \"" + query + "\""));
            return;
        }
        Address found = addresses.get(0);
        LatLng latLng = new LatLng(found.getLatitude(), found.getLongitude());
        String line = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : query;
        // Fields not asked for stay null. The ID is the coordinates to six decimals, such as
        // "12.500000,-3.250000", not a Places place ID. The name falls back to the query when the
        // address has no feature name.
        listener.onPlaceSelected(new Place(
                placeFields.contains(Place.Field.ID) ? String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude) : null,
                placeFields.contains(Place.Field.NAME) ? (found.getFeatureName() != null ? found.getFeatureName() : query) : null,
                placeFields.contains(Place.Field.ADDRESS) ? line : null,
                placeFields.contains(Place.Field.LAT_LNG) ? latLng : null));
        setText(line);
    }
}
