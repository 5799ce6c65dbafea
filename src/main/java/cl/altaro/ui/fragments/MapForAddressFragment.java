/*
 * Shows a map in a child map fragment, reverse-geocodes the camera centre each time the camera
 * settles, and lets the host activity recentre the camera. onViewCreated requests the map
 * asynchronously. onMapReady stores it, installs the idle listener and zooms, so no camera work
 * happens before that. The host reaches this fragment through the fragmentComunicatior field set
 * in onAttach, and geocoding results also return through processedResult, where "locationGps" is
 * passed up to the host as "locationMap".
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.activites.AddAddressActivity;
import cl.altaro.ui.activites.subactivity.ChooseLocation;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.ReverseGeocodingTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class MapForAddressFragment extends Fragment implements ProcessedResult, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    MapForAddressInnerFragment mapFragment;
    private ProcessedResult activityCommunicator;
    private GoogleMap map = null;
    private Context context = null;
    /**
     * Used for the first zoom and again on every recentre, so each recentre resets any zoom the
     * user applied.
     */
    private float zoomLevel = 12;

    public MapForAddressInnerFragment getMapFragment() {
        return mapFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only the two host activities checked here receive this fragment and become
        // activityCommunicator; any other host leaves activityCommunicator null.
        if (context instanceof ChooseLocation)
            ((ChooseLocation) context).fragmentComunicatior = this;
        else if (context instanceof AddAddressActivity)
            ((AddAddressActivity) context).fragmentComunicatior = this;
        else
            return;
        this.activityCommunicator = (ProcessedResult) context;
    }

    @Override
    public void onCameraIdle() {
        //reverse geocode the latlng at the camera center
        Location loc = new Location("loc");
        // map is set here, because this listener is installed only in onMapReady. Every idle
        // starts a new geocoding task, including the idles that follow updateMarkerPosition.
        loc.setLatitude(map.getCameraPosition().target.latitude);
        loc.setLongitude(map.getCameraPosition().target.longitude);
        ReverseGeocodingTask reverseGeocodingTask = new ReverseGeocodingTask(context);
        reverseGeocodingTask.setListener(this);
        reverseGeocodingTask.execute(loc);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fmap_address, container, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setOnCameraIdleListener(this);
        this.map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fg_map must hold a MapForAddressInnerFragment in this layout, or the cast fails.
        mapFragment = (MapForAddressInnerFragment) this.getChildFragmentManager().findFragmentById(R.id.fg_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {
        // Dispatch is by the string form of iMethod, so a null tag throws before any case is
        // tried.
        switch (iMethod.toString()) {
            case "updateMap":
                if (iResponse instanceof Place) {
                    Place place = (Place) iResponse;
                    LogUtil.e("addres FMAP : ", "" + place.getAddress());
                    // The address string only names the provider; updateMarkerPosition reads just
                    // latitude and longitude.
                    Location loc = new Location(String.valueOf(place.getAddress()));
                    loc.setLatitude(place.getLatLng().latitude);
                    loc.setLongitude(place.getLatLng().longitude);
                    updateMarkerPosition(loc);
                } else {
                    // Any other "updateMarkerPosition" input under this tag must be a Location or
                    // null; null is ignored downstream.
                    updateMarkerPosition((Location) iResponse);
                }
                break;
            case "locationGps":
                // activityCommunicator is null when the host is not one of the activities checked
                // in onAttach.
                activityCommunicator.processedResult(iResponse, "locationMap");
                break;
            case "601":
                onCameraIdle();
                break;
            default:
                break;
        }

    }

    /**
     * Only the two-argument form acts; both longer overloads ignore their input.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra extra) {

    }


    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra extra, INotification notification) {

    }

    /**
     * No marker is drawn: the camera animates to the location at zoomLevel. Calls made before
     * onMapReady, or with a null location, are dropped rather than queued.
     */
    public void updateMarkerPosition(Location location) {
        if (map == null) {
            return;
        }
        if (location == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoomLevel).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
