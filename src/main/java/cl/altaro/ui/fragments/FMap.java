/*
 * Shows a map whose camera follows locations pushed in by the host screen and reports where the
 * user leaves it. When attached to a ChooseLocation or AddAddressActivity host, it registers
 * itself on the host and keeps the host as the receiver of forwarded results. onViewCreated finds
 * the child map and requests it asynchronously. onMapReady then stores the map and listens for
 * camera idle. Each idle point is reverse-geocoded with this fragment as listener, and results
 * arrive through processedResult keyed by method name.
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class FMap extends Fragment implements ProcessedResult, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {
    /**
     * Set in onViewCreated, so disableView fails if called before the view exists.
     */
    SupportMapFragment mapFragment;
    private GoogleMap map = null;
    private Context context = null;
    /**
     * Assigned only when the host is one of the two recognised activities; otherwise it stays
     * null.
     */
    private ProcessedResult activityCommunicator;
    /**
     * Used both for the first zoom in onMapReady and for every later camera move, so all moves
     * keep the same scale.
     */
    private float zoomLevel = 12;

    /**
     * Moves the camera rather than drawing a marker: it animates to the location at zoomLevel.
     * Calls made before onMapReady, or with a null location, are dropped rather than queued.
     */
    private void updateMarkerPosition(Location location) {
        if (map == null) {
            return;
        }
        if (location == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(zoomLevel).build();


        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Makes the map's root view non-clickable and unfocusable in touch mode.
     */
    public void disableView(){
        mapFragment.getView().setClickable(false);
        mapFragment.getView().setFocusableInTouchMode(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only these two host types receive a back-reference; any other context returns here
        // before the cast below, which would otherwise throw.
        if (context instanceof ChooseLocation) {
            ((ChooseLocation) context).fragmentComunicatior = this;
        } else if (context instanceof AddAddressActivity) {
            ((AddAddressActivity ) context).fragmentComunicatior = this;
        } else {
            return;
        }
        activityCommunicator = (ProcessedResult) context;
    }

    @Override
    public void onCameraIdle() {
        // The map is non-null here because this listener is only installed in onMapReady. The
        // camera target is wrapped in a Location so the geocoding task gets the same type that
        // updateMarkerPosition uses.
        Location loc = new Location("loc");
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
        return inflater.inflate(R.layout.fragment_map, container, false);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map first lets later updateMarkerPosition calls proceed instead of returning
        // early.
        map = googleMap;
        map.setOnCameraIdleListener(this);
        map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map lives in a child fragment, so it is looked up through the child fragment manager
        // after this layout is inflated.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fg_map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // Dispatches on the method name; unknown names and "savedPickupAddresses" do nothing.
        switch (method.toString()) {
            case "updateMap":
                if (response instanceof Place) {
                    Place place = (Place) response;
                    LogUtil.e("addres FMAP : ", "" + place.getAddress());

                    // A Place is converted into a Location whose provider string is the place's
                    // address, then follows the same camera path as a plain Location.
                    Location loc = new Location(String.valueOf(((Place) response).getAddress()));
                    loc.setLatitude((((Place) response).getLatLng().latitude));
                    loc.setLongitude((((Place) response).getLatLng().longitude));
                    updateMarkerPosition((Location) loc);

                } else {
                    // Any non-Place response is cast to Location, so a response of another type
                    // throws ClassCastException here.
                    updateMarkerPosition((Location) response);

                }
                break;
            case "locationGps":
                // Re-tags the response as "locationMap" before passing it to the host; this throws
                // if the host was not one of the recognised types.
                activityCommunicator.processedResult(response, "locationMap");
                break;
            case "savedPickupAddresses":

                break;
        }
    }

    /**
     * The three- and four-argument overloads are required by ProcessedResult but ignore every
     * call.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

    }

}
