/*
 * Lets the user choose a location, either from the Places autocomplete widget or from a bound
 * LocationTracker service, and returns it to the caller as the activity result. onCreate builds
 * the screen and checks the location permission. Once both permissions are held it binds the
 * tracker; the autocomplete fragment is set up last. The tracker, the autocomplete listener and
 * the current-location button all report through processedResult. That method stores the newest
 * value in the shared location field, broadcasts it locally and forwards it through
 * fragmentComunicatior. Pressing done returns that field under "msg".
 */
package cl.altaro.ui.activites.subactivity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Visibility;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.cservices.LocationTracker;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.Parent;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.IMPermission;
import cl.altaro.utility.LogUtil;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.Locale;

/**
 * Acts as its own ServiceConnection, click listener and ProcessedResult, so the service, both
 * buttons and the autocomplete listener all end in the same processedResult switch.
 */
public class ChooseLocation extends Parent implements ServiceConnection, View.OnClickListener,ProcessedResult {
    static String logTag = "ChooseLocation";
    private AutocompleteSupportFragment autocompleteFragment;

    /**
     * Receives "savedPickupAddresses" and "updateMap" results. It is called without a null check,
     * so it must be set before checkForGps runs from onCreate.
     */
    public ProcessedResult fragmentComunicatior;
    private LocationTracker locationBinder = null;
    /**
     * True only between onServiceConnected and onServiceDisconnected or an unbind. It stops checkForGps from
     * binding twice and tells sendDataToParent whether to unbind.
     */
    private boolean locationBound = false;

    /**
     * The single current selection, overwritten by every tracker fix, map pick or place pick.
     * While it is null, the done button shows a toast instead of returning.
     */
    private Location location =null;
    Button currentLocationButton;
    private String mapKey = "YOUR_PLACES_API_KEY";

    private void autoCompletePlaces(){


        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), mapKey);
        }


         autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // processedResult reads LAT_LNG and ADDRESS in its "updateMap" case; leaving them out of
        // this list would leave getLatLng and getAddress empty there.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.LAT_LNG,Place.Field.ADDRESS,Place.Field.ADDRESS_COMPONENTS));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(@NonNull Status status) {
                Log.i(logTag, "An error occurred: " + status);
            }
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i(logTag, "Place: " + place.getName() + ", " + place.getId());
                // Sends a picked place through the same switch used by the other sources.
                processedResult(place,"updateMap");

            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_choose_location);
        setupWindowAnimations();
        initialize();

    }

    /**
     * initialize all the variables
     */

    private void initialize() {
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_clocation));
        currentLocationButton = GeneralFunction.findViewByIdAndCast(this, R.id.currentLocation);
        currentLocationButton.setOnClickListener(this);
        Button buttonDone = GeneralFunction.findViewByIdAndCast(this, R.id.fragment_done);
        DrawableState.buttonSelector(buttonDone);
        buttonDone.setOnClickListener(this);
        // Permissions and the service binding come before the autocomplete setup.
        // autocompleteFragment is only read in the "locationMap" case, which arrives from the
        // service after binding completes.
        checkForGps();
        autoCompletePlaces();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 503 is the request code passed at the end of checkForGps. Once both permissions are
        // granted, re-running the check binds the service; a refusal is not asked again.
        if (requestCode == 503 && GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
            checkForGps();
        }
    }

    /**
     * <p>Check for gps permission.</p>
     *
     */
    private void checkForGps() {
        String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (IMPermission.hasPermissions(this, permission)) {
            // Sends the current location to the listener before binding; on first entry this is
            // still null.
            fragmentComunicatior.processedResult(location, "savedPickupAddresses");
            if (!locationBound) {
                Intent intent = new Intent(this, LocationTracker.class);
                // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
                // onServiceConnected.
                bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
        } else {
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(), getString(R.string.s_permission_constant), getString(R.string.s_permission_read_location)), 503, permission);
        }
    }
    @RequiresApi(21)
    private Visibility buildReturnTransition(){
        Visibility slide = new Slide();
        slide.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        return slide;
    }

    private void sendDataToParent() {
        // Returns no result when the provider is "fused", compared without case. Locations built
        // from a Place carry the address text as their provider, so they pass this check.
        if (location.getProvider().equalsIgnoreCase("fused")) {
            return;
        }
        // Unbinds only while bound, because unbindService throws for a connection that is not
        // bound.
        if (locationBound) {
            unbindService(this);
            locationBound = false;
        }
        GeneralFunction.hideSoftKeyboard(this);
        Intent returnIntent = new Intent();
        // The caller reads the chosen Location under "msg".
        returnIntent.putExtra("msg", location);
        setResult(RESULT_OK, returnIntent);

        // KITKAT_WATCH is API 20, so this branch covers API 21 and up, matching @RequiresApi(21)
        // on buildReturnTransition.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Visibility transition = buildReturnTransition();
            getWindow().setReturnTransition(transition);
            finishAfterTransition();
        }
        else {
            finish();
        }
    }

    private void getAndBroadcastLastKnownLocation() {
        if (locationBinder == null) {
            return;
        }
        // Assigns even when the tracker has no fix, so a null here clears any earlier selection
        // and nothing is broadcast.
        location=(locationBinder.getLastKnowLocation());
        if (location != null) {
            updateLocationBroadcast();
        }
    }
    private void updateLocationBroadcast() {

        // Sent through LocalBroadcastManager, so only receivers registered with it inside this app
        // get the update.
        Intent locationUpdate = new Intent(EnumStringConstants.LocalReceivers.LOCATION_UPDATE.toString());
        locationUpdate.putExtra("msg",
                location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(locationUpdate);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                GeneralFunction.hideSoftKeyboard(this);
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                // location.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Registers this activity as the tracker's listener so its fixes reach processedResult,
        // then reads the last known fix right away.
        locationBinder = ((LocationTracker.MyIbinder) iBinder).getService();
        locationBinder.setListener(this);
        locationBound = true;
        LogUtil.e("service ", "connected");
        getAndBroadcastLastKnownLocation();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the flag and the binder lets checkForGps bind again, and makes
        // getAndBroadcastLastKnownLocation a no-op until it does.
        locationBound = false;
        locationBinder = null;
        LogUtil.e("service ", "disconnected");
    }

    @Override
    protected void onDestroy() {
        if (locationBound) {
            unbindService(this);
            locationBound = false;
        }
        super.onDestroy();
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // Dispatches on the string form of method; keys that match no case are ignored.
        switch (method.toString()) {
            // Tracker fixes are stored, broadcast and forwarded to the listener as "updateMap".
            case "locationGps":
            case "locationFetch":
                location=(Location) response;
                updateLocationBroadcast();
                fragmentComunicatior.processedResult(location, "updateMap");
                break;
            case "locationMap":
                location=(Location) response;
                // In this case the provider string holds display text, which is written into the
                // autocomplete box; nothing is forwarded to the listener.
                autocompleteFragment.setText(location.getProvider());
                updateLocationBroadcast();
                break;
            case "updateMap":
                Place place=(Place) response;
                LogUtil.e("address ","choose location update map call back"+place.getAddress()+"  "+place);
                // Builds a Location whose provider is the address text, then copies the
                // coordinates. For example, a place at 33.4, -70.6 gives a Location with latitude
                // 33.4, longitude -70.6 and the address as its provider.
                location=new Location(String.valueOf(place.getAddress()));
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                fragmentComunicatior.processedResult(place, "updateMap");
                break;
            case "msg":
                // "msg" comes from the current-location button and re-reads the tracker's last
                // fix.
                getAndBroadcastLastKnownLocation();
                break;

        }

    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_done:
                // Without a selection, shows the error toast and stays on the screen.
                if (location != null)
                    sendDataToParent();
                else GeneralFunction.showToast(String.format(getString(R.string.s_error_select), getString(R.string.location_to_continue)), ChooseLocation.this);


                break;
            case R.id.currentLocation:
                processedResult(null,"msg");
                break;


        }
    }

    @RequiresApi(19)
    private Visibility buildEnterTransition() {
        // Fade in the window content on enter.

        Fade fade = new Fade();
        fade.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        return fade;
    }
    private void setupWindowAnimations(){
        // Same API 21 and up guard as the return transition; the fade is applied only there.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
            Visibility transition = buildEnterTransition();
            getWindow().setEnterTransition(transition);
        }
    }
}
