/*
 * Runs as a bound service that gets the device location from the Play services fused location
 * provider and hands each fix, tagged locationFetch, to one registered ProcessedResult listener.
 * onCreate prepares a high-accuracy request and the API client, onBind connects it, and
 * onConnected first tries the last known location before falling back to periodic updates. A
 * binding component reaches the service through MyIbinder and calls setListener; any fix that
 * arrives before then is not delivered. onUnbind tears the client down through onDestroy, and the
 * next bind goes through onRebind, which rebuilds and reconnects it.
 */
package cl.altaro.controllers.cservices;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.LogUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Service Class For fetch Location In Background
 */

public class LocationTracker extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Milliseconds per second
    private final int mMillisecondsPerSecond = 1000;

    // Update frequency in seconds
    private final int mUpdateIntervalSeconds = 60;
    // Update frequency in milliseconds
    public final long mUpdateInterval =
            mUpdateIntervalSeconds * mMillisecondsPerSecond;
    // The fastest update frequency, in seconds
    private final int mFastestIntervalSeconds = 60;
    // A fast frequency ceiling in milliseconds
    public final long mFastestInterval =
            mFastestIntervalSeconds * mMillisecondsPerSecond;
    /**
     * Created in onCreate as a MyIbinder and returned unchanged from every onBind.
     */
    private IBinder binder;
    /**
     * Set when onBind starts a connection and cleared on suspension, failure or teardown; onBind's
     * connect check is the only place that reads it.
     */
    private boolean mInProgress;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Result of the Play services availability check in onCreate; onDestroy disconnects and drops
     * the client only when this is true.
     */
    private Boolean servicesAvailable = false;
    /**
     * Single receiver of fixes; while it is null, every fix is dropped.
     */
    private ProcessedResult listener;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("onBind:- ", "in onBind");

        setUpLocationClientIfNeeded();
        // && binds tighter than ||, so this reads !connected || (!connecting && !mInProgress), and
        // connect() is called whenever the client is not connected.
        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting() && !mInProgress) {
            mInProgress = true;

            mGoogleApiClient.connect();
        }
        return binder;
    }

    private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        return (resultCode == ConnectionResult.SUCCESS);
    }

    /**
     * Rebuilds the client after onConnectionSuspended or onDestroy has set it to null, which is
     * what lets onRebind reconnect.
     */
    private void setUpLocationClientIfNeeded() {
        if (mGoogleApiClient == null)
            buildGoogleApiClient();
    }

    /**
     * The client reports back to this service through onConnected, onConnectionSuspended and
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.e("conn", "connecte");
        // The return value is ignored here; results reach the bound component only through the
        // listener.
        getLastKnowLocation();


    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.e("onConnectionSuspended", "onConnectionSuspended");
        // Drops the callbacks and the client itself, so the next bind builds and connects a fresh
        // client instead of resuming this one.
        mInProgress = false;
        mGoogleApiClient.unregisterConnectionCallbacks(this);
        mGoogleApiClient.unregisterConnectionFailedListener(this);
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        LogUtil.e("onConnectionFailed", "onConnectionFailed");
        mInProgress = false;
        connectionResult.hasResolution();


    }

    public Location getLastKnowLocation() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Returns null only when neither fine nor coarse location permission is granted;
            // either one is enough to continue.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return null;
            }
            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                // A cached fix is delivered and returned only when a listener exists; otherwise
                // the method registers for updates and returns null.
                if (listener != null) {
                    listener.processedResult(mCurrentLocation, "locationFetch");
                    return mCurrentLocation;

                }
            }
            // Updates then arrive in onLocationChanged at about the 60000 ms interval set in
            // onCreate.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        return null;
    }

    @Override
    public void onCreate() {
        binder = new MyIbinder();
        mInProgress = false;
        // Both intervals come from the int fields above: 60 s × 1000 = 60000 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 60 seconds
        mLocationRequest.setInterval(mUpdateInterval);
        // Set the fastest update interval to 60 seconds
        mLocationRequest.setFastestInterval(mFastestInterval);

        servicesAvailable = servicesConnected();

        setUpLocationClientIfNeeded();
    }

    @Override
    public void onDestroy() {


        // Turn off the request flag
        mInProgress = false;
        if (servicesAvailable && mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            // Destroy the current location client
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

        String msg = Double.toString(location.getLatitude()) + "," +
                Double.toString(location.getLongitude());
        // Each update is forwarded with the same locationFetch tag as the cached fix, so the
        // listener cannot tell the two sources apart by tag.
        if (listener != null)
            listener.processedResult(location, "locationFetch");

    }

    @Override
    public void onRebind(Intent intent) {
        // Reconnects through onBind because onUnbind has already torn the client down; onBind's
        // returned binder is discarded here.
        onBind(intent);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e("onUnbind:- ", "in onUnbind");
        // Calls onDestroy directly to disconnect; returning true asks the system to call onRebind
        // on the next bind.
        onDestroy();
        return true;
    }


    /**
     * Binders
     */
    public class MyIbinder extends Binder {
        /**
         * Lets a component in the same process reach this service instance directly, for example
         * to call setListener.
         */
        public LocationTracker getService() {
            return LocationTracker.this;
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setListener(ProcessedResult listener) {
        this.listener = listener;
    }
}
