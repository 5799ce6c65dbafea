/*
 * Screen for creating a saved address: the user names it, picks a point by touching the map (which
 * opens ChooseLocation) or with the current-location button, may pick a suburb from a server
 * lookup list, and then saves. Fixes come from a bound LocationTracker service and from callbacks
 * that all pass through processedResult, which branches on a string key and updates
 * selectedLocation. Network replies use the same method, with key "2335" for the lookup list and
 * "2340" for the save. After a successful save, the new address goes back to the caller through
 * setResult and the screen closes.
 */
package cl.altaro.ui.activites;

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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.cservices.LocationTracker;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddAddressModel;
import cl.altaro.modals.Lookup;
import cl.altaro.ui.Parent;
import cl.altaro.ui.activites.subactivity.ChooseLocation;
import cl.altaro.ui.adapters.LookupAdapter;
import cl.altaro.ui.fragments.MapForAddressFragment;
import cl.altaro.ui.fragments.MapForAddressInnerFragment;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.IMPermission;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import com.google.android.libraries.places.api.model.Place;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public class AddAddressActivity extends Parent implements
        ServiceConnection, View.OnClickListener, ProcessedResult {

    //UI fields
    EditText                     nameInput;
    Button                       saveButton, currentLocationButton;
    TextView toolbarTitle, addressDetailsView;
    Spinner addressSpinner;
    FrameLayout mapHolder;
    /**
     * Id of the chosen suburb lookup item. It stays null while the placeholder row is selected,
     * and a null value is left out of the save request.
     */
    String suburb=null;
    /**
     * Only a true "fromShipping" intent extra in onCreate sets this; a missing extra keeps the
     * false default.
     */
    boolean fromShipping=false;
    // listener that receives location updates
    public ProcessedResult fragmentComunicatior;

    // map and location stuff

    MapForAddressFragment mapFragment;
    /**
     * selectedLocation is the point that gets saved; lastKnownLocation is the device fix used by
     * the current-location button. Both start null, and a save click does nothing until
     * selectedLocation is set.
     */
    Location selectedLocation, lastKnownLocation;
    /**
     * The service handle and bound flag are set in onServiceConnected and cleared in
     * onServiceDisconnected; the flag keeps checkForGps from binding a second time.
     */
    private LocationTracker locationBinder=null;
    private boolean locationBound=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        Toolbar toolbar = GeneralFunction.findViewByIdAndCast(this, R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.back);

        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null && getIntent().getBooleanExtra("fromShipping", false)) fromShipping = true;

        toolbarTitle = GeneralFunction.findViewByIdAndCast(toolbar, R.id.toolbar_title);
        mapHolder = GeneralFunction.findViewByIdAndCast(this, R.id.mapHolder);
        currentLocationButton = GeneralFunction.findViewByIdAndCast(this, R.id.currentLocation);

        currentLocationButton.setOnClickListener(this);

        // Touching the embedded map does not move the marker here. It opens ChooseLocation with
        // request code 4001, and onActivityResult matches that code to handle the chosen point.
        mapFragment = (MapForAddressFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        mapFragment.getMapFragment().setOnTouchListener(new MapForAddressInnerFragment.OnTouchListener() {
            @Override
            public void onTouch() {
               Intents.startActivityForResult(ChooseLocation.class, AddAddressActivity.this, 4001);
            }
        });

        nameInput = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_name);
        addressDetailsView = GeneralFunction.findViewByIdAndCast(this, R.id.fragment_done);
        saveButton = GeneralFunction.findViewByIdAndCast(this, R.id.fs_bt_save);
        saveButton.setOnClickListener(this);
        addressSpinner=GeneralFunction.findViewByIdAndCast(this,R.id.addressesSpinner);
        setTitle(getString(R.string.add_new_Address));
        // bind location service
        // check for gps permission
        checkForGps();

        // The arrow image opens the spinner dropdown. When the profile language is Arabic, its
        // background shape is mirrored to the left side.
        ImageView imageView =GeneralFunction.findViewByIdAndCast(this,R.id.apv_img_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressSpinner.performClick();
            }
        });
        if(cl.altaro.CPApplicaiton.getProfile().getData().getLanguageType()== EnumNumericConstants.LanguageType.ARABIC.getCode()){
            imageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
        }else{
            imageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
        }
        // The loader shown here is hidden in the "2335" branch of processedResult. The "2335" tag
        // given to ResponseResolver is the key that routes the lookup response there.
        Intents.showProgressDialog(
                DTDialog.newInstance(),"fragment_dialog_loader", this
        );
        RetrofitAdapter.createRetrofitService().getLookUps(
                CPApplicaiton.getAccessToken()
        ).enqueue(
                new ResponseResolver<>(
                        AddAddressActivity.this, "2335", true, true
                )
        );
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Casts the binder to reach the service and registers this activity as its listener, so
        // updates come back through processedResult. It then pushes the service's last known fix
        // straight away.
        locationBinder = ((LocationTracker.MyIbinder) service).getService();
        locationBinder.setListener(this);
        locationBound = true;
        LogUtil.e("service ", "connected");
        getAndBroadcastLastKnownLocation();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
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

    /**
     * Copies the service's last known fix into both selectedLocation and lastKnownLocation, so a
     * later "msg" update overwrites any point the user picked. It broadcasts only when the fix is
     * non-null.
     */
    private void getAndBroadcastLastKnownLocation() {
        if (locationBinder == null) return;
        selectedLocation = locationBinder.getLastKnowLocation();
        lastKnownLocation= locationBinder.getLastKnowLocation();
        if (selectedLocation != null) updateLocationBroadcast();
    }

    private void setTitle(String title) {
        toolbarTitle.setText(title);
    }

    // broadcast updated location to fragments
    private void updateLocationBroadcast() {
        // Sends the Location as the parcelable "msg" extra on a LocalBroadcastManager broadcast
        // with the LOCATION_UPDATE action, so only receivers inside this app get it.
        Intent intent = new Intent(EnumStringConstants.LocalReceivers.LOCATION_UPDATE.toString());
        intent.putExtra("msg", selectedLocation);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The chosen point becomes selectedLocation even when the next check returns early. Its
        // provider string carries address text, which is shown as the details. A result whose
        // provider is "fused" is kept for saving but does not move the marker or change the text.
        if (requestCode == 4001 && resultCode == RESULT_OK) {

            selectedLocation = (Location) data.getParcelableExtra("msg");
            if(selectedLocation.getProvider().equalsIgnoreCase("fused")) return;
            mapFragment.updateMarkerPosition(selectedLocation);
            addressDetailsView.setText(selectedLocation.getProvider());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentLocation:
                // Does nothing until some fix has arrived. Otherwise that fix becomes the point to
                // save, and the marker and details show it.
                if(lastKnownLocation == null) return;
                selectedLocation = lastKnownLocation;
                mapFragment.updateMarkerPosition(lastKnownLocation);
                addressDetailsView.setText(lastKnownLocation.getProvider());
                break;
            case R.id.fs_bt_save:
                // A blank or whitespace-only name puts an error on the field and stops the save.
                if(nameInput.getText().toString()==null || nameInput.getText().toString().trim().isEmpty())
                {
                    nameInput.setError(getString(R.string.error_name));
                    break;
                }
                // Without a selected point, nothing is sent and no message is shown.
                if (selectedLocation == null) break;

                // For example, the name "Home" with no suburb chosen and a point at -33.45, -70.66
                // sends customerID, isDefault false, address "Home", addressDetails and the two
                // coordinates, with no "suburb" key.
                Map<String,Object> map = new HashMap<>();
                map.put("customerID", cl.altaro.CPApplicaiton.getProfile().getData().getId());
                map.put("isDefault",false);
                map.put("address",nameInput.getText().toString());
                if(suburb!=null) map.put("suburb",suburb);
                map.put("addressDetails",addressDetailsView.getText().toString());
                map.put("latitude",selectedLocation.getLatitude());
                map.put("longitude",selectedLocation.getLongitude());
                // This loader stays up until the "2340" branch hides it.
                Intents.showProgressDialog(
                        DTDialog.newInstance(),"fragment_dialog_loader", this
                );
                RetrofitAdapter.createRetrofitService().addNewAddress(
                        CPApplicaiton.getAccessToken(),map
                ).enqueue(
                        new ResponseResolver<>(
                                AddAddressActivity.this, "2340", true, true
                        )
                );

            break;
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse obj, IMethod method) {
        // Network responses and location callbacks all arrive here. The string form of method
        // picks the branch, and an unmatched key has no effect.
        switch (method.toString()) {
            case "2340":
               // Hands the saved address's name, id, latitude, longitude and details back to the
               // caller as result extras, then closes this screen.
               if(obj instanceof Response){
                   Response<AddAddressModel> response = (Response<AddAddressModel>)obj;
                   AddAddressModel addAddressModel = response.body();
                   Intents.hideProgressDialog("fragment_dialog_loader", this);
                   GeneralFunction.showToast(getString(R.string.new_address_added), this);
                   Intent intent = new Intent();
                   intent.putExtra("name", addAddressModel.getData().getAddress());
                   intent.putExtra("id", addAddressModel.getData().getId());
                   intent.putExtra("lat", addAddressModel.getData().getLatitude());
                   intent.putExtra("lng", addAddressModel.getData().getLongitude());
                   intent.putExtra("details", addAddressModel.getData().getAddressDetails());
                   setResult(RESULT_OK,intent);
                   finish();
               }
                break;
            // A service notice re-reads the last known fix instead of using the object passed in.
            case "msg":
                getAndBroadcastLastKnownLocation();
                break;
            case "2335":
                // The loader is hidden before the type check, so it closes for any reply object.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                if(obj instanceof Response){
                    Response<Lookup> response = (Response<Lookup>)obj;
                    final Lookup lookup = response.body();
                    // An empty list leaves the spinner without an adapter. Otherwise a disabled
                    // placeholder is inserted at index 0 and the real items shift by one. With
                    // three items returned, spinner position 2 maps to the second returned item.
                    if(lookup.getData().size()>0){
                        Lookup.Datum datum = new Lookup.Datum();
                        datum.setArabicName(getString(R.string.select_lookup2));
                        datum.setName(getString(R.string.select_lookup2));
                        lookup.getData().add(0,datum);
                        LookupAdapter adapter = new LookupAdapter(AddAddressActivity.this,R.layout.type_item,lookup.getData()){
                            @Override
                            public boolean isEnabled(int position) {
                                return position != 0;
                            }
                        };
                        addressSpinner.setAdapter(adapter);
                        addressSpinner.setSelection(0);
                        addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Selecting the placeholder greys its text and clears suburb. Any
                                // other position reads the id from the same list the adapter
                                // shows, so the indexes line up including the placeholder.
                                TextView selectedText = (TextView) addressSpinner.getSelectedView();
                                if(position==0){
                                    selectedText.setTextColor(getResources().getColor(R.color.text_gray3));
                                    suburb=null;
                                } else{
                                    suburb=((Lookup.Datum) lookup.getData().get(position)).getId();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
                break;
            // GPS or fetched fixes become the selected point and fill lastKnownLocation only while
            // it is still empty. They are then broadcast and forwarded to fragmentComunicatior as
            // "updateMap".
            case "locationGps":
            case "locationFetch":
                selectedLocation =(Location)obj;
                if (lastKnownLocation == null) lastKnownLocation = selectedLocation;
                updateLocationBroadcast();
                fragmentComunicatior.processedResult(selectedLocation, "updateMap");
                break;

            // A point picked on the map is broadcast and its provider string is shown as details,
            // but fragmentComunicatior is not called back.
            case "locationMap":
                selectedLocation =(Location)obj;
                if (lastKnownLocation == null) lastKnownLocation = selectedLocation;
                updateLocationBroadcast();
                addressDetailsView.setText(selectedLocation.getProvider());
                break;

            // A Place becomes a new Location whose provider string is the place address, matching
            // how the other branches show provider as address text. The Place itself is forwarded
            // and its address displayed.
            case "updateMap":
                Place place = (Place)obj;
                LogUtil.e("address ", "choose location update map call back" + place.getAddress() + "  " + place);
                selectedLocation = new Location(String.valueOf(place.getAddress()));
                selectedLocation.setLatitude(place.getLatLng().latitude);
                selectedLocation.setLongitude(place.getLatLng().longitude);
                fragmentComunicatior.processedResult(place, "updateMap");
                addressDetailsView.setText(place.getAddress());
                break;
        }
    }

    /**
     * If both location permissions are granted, it notifies fragmentComunicatior with
     * "savedPickupAddresses" and binds LocationTracker once. Otherwise it requests them under code
     * 503, and a granting result calls this method again. fragmentComunicatior must already be
     * set when this first runs from onCreate.
     */
    private void checkForGps() {

        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (IMPermission.hasPermissions(this, permissions)) {
            fragmentComunicatior.processedResult(selectedLocation, "savedPickupAddresses");
            if (!locationBound)
                bindService(new Intent(this, LocationTracker.class), this, Context.BIND_AUTO_CREATE);
        } else
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(), getString(R.string.s_permission_constant), getString(R.string.s_permission_read_location)), 503, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 503:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults))
                    checkForGps();
                break;
            default:
                break;
        }
    }

    /**
     * The up arrow hides the soft keyboard before acting like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        switch (aMenuItem.getItemId()) {
            case android.R.id.home:
                GeneralFunction.hideSoftKeyboard(this);
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(aMenuItem);
        }
    }
}
