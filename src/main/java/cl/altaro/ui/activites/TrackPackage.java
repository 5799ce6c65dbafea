/*
 * Shows tracking for a single booking, passed in as the "msg" intent extra. It displays the
 * driver's details, a status timeline, a map marker at the recipient's location and an ETA.
 * onCreate reads the booking, starts loading the map asynchronously and calls initialize.
 * initialize fills the views, builds the timeline from an XML resource and sends a distance-matrix
 * request. That request returns under tag "1011" and writes the duration text into the ETA view.
 * Once the map is ready and laid out, the camera moves to the recipient's coordinates.
 */
package cl.altaro.ui.activites;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.modals.LocationModel;
import cl.altaro.modals.Matrix;
import cl.altaro.modals.TimeLineModel;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.TrackTimeLineAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.UtilityDate;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TrackPackage extends Parent implements View.OnClickListener, ProcessedResult, OnMapReadyCallback {

    /**
     * Each entry comes from one key/value pair of the track_order XML resource, in the order the
     * map returns its entries.
     */
    private List<TimeLineModel> mDataList = new ArrayList<>();

    /**
     * Needs booking to be set first, because every view is filled from it. onCreate assigns it
     * before calling this.
     */
    private void initialize() {
        TextView call = GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_call);
        DrawableState.selectorTextViewDrawableTop(call, R.color.color_595959, R.color.color_2323);
        // The phone number is kept in the view's tag so onClick can read it back without reaching
        // into the booking.
        call.setTag(booking.getDriverId().getPhoneNumber());
        call.setOnClickListener(this);
        TextView name = GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_driverName);
        name.setText(String.format(Locale.getDefault(), "%s %s", booking.getDriverId().getFirstName(), booking.getDriverId().getLastName()));

        TextView date = GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_date);
        // The delivery time in UTC seconds is narrowed to int before it is formatted.
        date.setText(UtilityDate.formatUtcToMonth_ddMMYYYY(booking.getDeliveryTimeInSecondsUTC().intValue()));


        TextView type = GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_type);
        // The booking type is a string, so the PICKUP code is turned into a string before
        // comparing. Any other value shows the delivery label.
        type.setText(getString(booking.getTypeOfBooking().equals(String.valueOf(EnumNumericConstants.BookingType.PICKUP.getCode())) ? R.string.s_ship_pickup : R.string.s_ship_delivery));

        TextView location = GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_location);
        location.setText(booking.getRecipientAddress());

        ImageView imgItem = GeneralFunction.findViewByIdAndCast(this, R.id.ae_img_pIamge);
        // The photo is loaded only when a profile picture exists and its thumbnail is non-empty.
        // Otherwise the image view keeps whatever the layout gives it.
        if (booking.getDriverId().getProfilePic() != null) {
            if (!GeneralFunction.isEmpty(booking.getDriverId().getProfilePic().getThumbnail())) {
                GlideApp.with(TrackPackage.this).asBitmap()
                        .load(booking.getDriverId().getProfilePic().getThumbnail())
                        .centerCrop()
                        .placeholder(R.drawable.icon_placeholder)
                        .error(R.drawable.icon_placeholder)
                        .fallback(R.drawable.icon_placeholder).apply(RequestOptions.circleCropTransform()).into(imgItem);
            }
        }


        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // If the resource gives no map, the method returns here: no adapter is attached and the
        // ETA request is never sent.
        Map<String, String> map = GeneralFunction.getHashMapResource(getResources().getXml(R.xml.track_order));
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> m : map.entrySet()) {
            TimeLineModel timeLineModel = new TimeLineModel();
            timeLineModel.setTitle(m.getKey());
            timeLineModel.setDetail(m.getValue());
            // Every step starts as complete. Only the in-progress status below changes steps 3 and
            // 4.
            timeLineModel.setComplete(true);
            mDataList.add(timeLineModel);
            LogUtil.e(m.getKey(), m.getValue());
        }

        // For an in-progress order, entry 3 is marked as in progress and entry 4 as pending. This
        // needs at least five entries in the resource, otherwise get throws.
        if (EnumNumericConstants.OrderStatus.IN_PROGRESS.getCode() == booking.getStatus()) {
            mDataList.get(3).setProcress(true);
            mDataList.get(3).setComplete(false);
            mDataList.get(3).setPending(false);
            mDataList.get(4).setPending(true);
            mDataList.get(4).setComplete(false);
            mDataList.get(4).setProcress(false);
        }
        TrackTimeLineAdapter timeLineAdapter = new TrackTimeLineAdapter(mDataList);
        recyclerView.setAdapter(timeLineAdapter);
        LocationModel locationModel = booking.getBidding().getCustomerLocation();

        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The format arguments are, in order: customer coordinate index 1, then index 0, then the
        // recipient's latitude and longitude, the API key, and the language code chosen from the
        // profile.
        Call<Matrix> matrixCall = RetrofitAdapter.createRetrofitService().googleMatrix(String.format(System.getProperty("altaro.distanceMatrixUrl", getString(R.string.s_google_distance_api)),
                GeneralFunction.formatDecimal((Double) locationModel.getCoordinates().get(1)),
                GeneralFunction.formatDecimal((Double) locationModel.getCoordinates().get(0)),
                GeneralFunction.formatDecimal(booking.getRecipientLatitude()),
                GeneralFunction.formatDecimal(booking.getRecipientLongitude()),
                getString(R.string.google_api_key), getString(EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType() ? R.string.app_lang_ar : R.string.app_lang_eng)));
        // The reply comes back through processedResult under tag "1011", which also hides the
        // loader.
        matrixCall.enqueue(new ResponseResolver<>(this, "1011", true, true));
    }

    private Booking booking;


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tp_tv_call) {
            Intents.callNumberWithDialer(this, view.getTag().toString());

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_package);
        // The booking must be present under "msg". A missing extra would fail on the next line.
        booking = getIntent().getParcelableExtra("msg");
        GeneralFunction.setToolbarMsgIconHide(this, booking.getOrderId());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously, so initialize runs without waiting for it. onMapReady can
        // arrive at any time after this.
        mapFragment.getMapAsync(this);
        initialize();
        GeneralFunction.showPackageName(TrackPackage.this);

    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        final View mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The camera move waits for a global layout pass, so it happens once the map view has its
        // size.
        if (mapView.getViewTreeObserver().isAlive()) {


            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the camera move and marker run only
                    // once.
                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                    LatLng sydney = new LatLng(booking.getRecipientLatitude(), booking.getRecipientLongitude());
                    // The camera centres on the recipient's coordinates at the shared zoom
                    // constant.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, EnumNumericConstants.mZoomLevel));

                    googleMap.addMarker(new MarkerOptions().position(sydney).title("Adelaide").icon(BitmapDescriptorFactory.fromResource(R.drawable.di_location_pointer)));


                }
            });
        }
        // This runs straight away, whether or not the layout listener was added.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse data, IMethod method) {
        switch (method.toString()) {
            case "1011":
                // Only the first element of the first row is read. A null duration means no route
                // time, so a toast is shown instead of the ETA.
                if (data instanceof Response) {
                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                    Matrix matrix = (Matrix) ((Response) data).body();
                    if (matrix.getRows().get(0).getElements().get(0).getDuration() == null) {
                        GeneralFunction.showToast(getString(R.string.s_orderDetail_no_time), this);
                    } else {
                        matrix.getRows().get(0).getElements().get(0).getDuration().getValue();
                        ((TextView) GeneralFunction.findViewByIdAndCast(this, R.id.tp_tv_eta)).setText(matrix.getRows().get(0).getElements().get(0).getDuration().getText());
                    }


                }
                break;
        }
    }

    /**
     * This overload does nothing in this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse data, IMethod method, IExtra param) {

    }
}
