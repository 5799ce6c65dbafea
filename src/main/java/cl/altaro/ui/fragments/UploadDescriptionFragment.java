/*
 * Shows the user's uploaded prescription images as a horizontal list and lets them add, open or
 * delete them. The list lives in a shared application-wide URL list, and the fragment keeps its
 * own copy in urlList for the adapter; every add, remove or refresh must keep the two in step,
 * index for index. New uploads arrive by a local broadcast that appends the newest shared URL.
 * Adapter, dialog and image-picker events all come back through processedResult, keyed by a
 * string. setUpoadDescriptonfile then decides whether the header, the missing-prescription warning
 * or neither is shown.
 */
package cl.altaro.ui.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.imagepicker.EasyImage;
import cl.altaro.modals.CartItem;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.adapters.PrescriptionAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.IMPermission;
import cl.altaro.utility.Intents;
import cl.altaro.utility.SimpleDividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Acts as the listener for its own adapter, alert popups and image picker, so all their results
 * come back through processedResult.
 */
public class UploadDescriptionFragment extends Fragment implements View.OnClickListener, ProcessedResult {

    /**
     * Set only when the parent is a CartsFragment; stays null otherwise, and the null check in
     * onViewCreated then skips the call.
     */
    PreceptionLoaded preceptionCallback;
    TextView uploadDescriptionWarning;
    /**
     * Carries the host check from onAttach to onViewCreated, because the warning view is looked up
     * only once the view exists.
     */
    boolean inOrderDetail = false;
    private PrescriptionAdapter aBookingAdapter;
    /**
     * Holds the adapter position chosen for deletion between the "601" request and the "msg"
     * confirmation.
     */
    private int clicedPositoin = 1;
    private Context context;
    /**
     * Created only in initializeRecyclerView, together with aBookingAdapter, so a non-null urlList
     * means the adapter exists too.
     */
    private List<String> urlList;

    /**
     * Registered in onViewCreated for the UPLOAD_DESCRIPTION action; appends a just-uploaded URL
     * to the visible list.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can land after the fragment has left its activity, when getView and
            // resources are no longer usable.
            if (!isAdded()) {
                return;
            }
            if (EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString().equals(intent.getAction())) {
                if (aBookingAdapter != null) {
                    // Takes the last element of the shared list, so the sender must have appended
                    // the new URL there first. Example: shared size 3 adds element 2 to urlList
                    // and notifies insertion at 2, which matches urlList only if it held the same
                    // 2 URLs before.
                    urlList.add(CPApplicaiton.getDescriptionUrl().get(CPApplicaiton.getDescriptionUrl().size() - 1));
                    aBookingAdapter.notifyItemInserted(CPApplicaiton.getDescriptionUrl().size() - 1);
                } else {
                    // No adapter yet means the list was never built; building it copies the whole
                    // shared list, new URL included.
                    initializeRecyclerView();
                }

                setUpoadDescriptonfile();

            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a CartsFragment parent is told at the end of onViewCreated; other hosts have none.
        if (getParentFragment() instanceof CartsFragment) preceptionCallback = (CartsFragment) getParentFragment();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_fragment_description, container, false);

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDetach();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The instance, and with it urlList and the adapter, survives configuration changes; only
        // the view is rebuilt and onViewCreated runs again.
        setRetainInstance(true);
        // Hands the parent a reference to this fragment through its preceptionCommunicator field.
        if (getParentFragment() instanceof CartsFragment) {
            ((CartsFragment) getParentFragment()).preceptionCommunicator = this;


        }
        if (context instanceof OrderDetail) {
            GeneralFunction.setVisibilityGone(uploadDescriptionWarning);
            inOrderDetail = true;
        }  

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadDescriptionWarning = GeneralFunction.findViewByIdAndCast(view, R.id.fd_tv_uploadDescriptionWarning);
        TextView textView = GeneralFunction.findViewByIdAndCast(view, R.id.header);
        // Keeps the header's current font family and only switches it to italic.
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        if (inOrderDetail)
            GeneralFunction.setVisibilityGone(uploadDescriptionWarning);

        // Must run before setUpoadDescriptonfile, which reads urlList to pick what to show.
        initializeRecyclerView();
        setUpoadDescriptonfile();
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString());
        // Removing any earlier registration first leaves one registration after repeated
        // onViewCreated calls on the retained instance, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
        // Tells the parent only after the list and visibility are fully set up.
        if (preceptionCallback != null) preceptionCallback.onPreceoptionLoaded();


    }

    private void imageCheck() {
        if (CPApplicaiton.getDescriptionUrl() != null && CPApplicaiton.getDescriptionUrl().size() >= 3) {
            AlertDialogs.showAlertPopUP(context, getString(R.string.s_error_dialog_three_image));
        } else {
            AlertDialogs.imagePickerDialog(this);

        }

    }

    /**
     * Rebuilds the list and adapter from scratch on every call, replacing urlList, so old
     * positions are dropped. Example: a shared list of 2 URLs gives a 2-item urlList, a visible
     * header and a range insert of 0 to 2.
     */
    private void initializeRecyclerView() {

        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(getView(), R.id.common_recyclerView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END_OF is added without an anchor view id.
        layoutParams.addRule(RelativeLayout.END_OF);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each call on the same RecyclerView adds one more divider decoration.
        recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_4dp, R.color.color_tranparent, true));

        urlList = new ArrayList<>();

        if (CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty()) {
            urlList.addAll(CPApplicaiton.getDescriptionUrl());
        }
        aBookingAdapter = new PrescriptionAdapter(urlList, this, false);
        recyclerView.setAdapter(aBookingAdapter);
        if(urlList.isEmpty()){
            getView().findViewById(R.id.header).setVisibility(View.GONE);
        }else
            getView().findViewById(R.id.header).setVisibility(View.VISIBLE);

        if(CPApplicaiton.getDescriptionUrl()!=null)
            aBookingAdapter.notifyItemRangeInserted(0,CPApplicaiton.getDescriptionUrl().size());
    }

    private void openCamera() {
        String[] perm = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Camera capture needs the camera plus both storage permissions; if any is missing,
        // request code 501 is used and the camera retries from onRequestPermissionsResult.
        if (IMPermission.hasPermissions(this, perm)) {
            EasyImage.openCamera(this);
        } else {
            IMPermission.requestPermissions(this, getString(R.string.s_permission_camera_read_write), 501, perm);
        }
    }

    private void openGallery() {
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (IMPermission.hasPermissions(this, perm)) {
            EasyImage.openGallery(this);
        } else {
            // Gallery access needs only the storage pair, under request code 502.
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(), getString(R.string.s_permission_constant), getString(R.string.s_permission_read_write)), 502, perm);
        }
    }

    /**
     * Chooses one of three states: items present shows the header and hides the warning; no items
     * with a prescribed cart item shows only the warning; otherwise neither is shown.
     */
    private void setUpoadDescriptonfile() {
        // The broadcast and "data_recieved" paths can run while no view exists.
        if (getView() == null) {
            return;
        }

        boolean isPrecrip = false;


        if (urlList != null && !urlList.isEmpty()) {
            GeneralFunction.setVisibilityOn(getView().findViewById(R.id.header));
            GeneralFunction.setVisibilityGone(uploadDescriptionWarning);

        } else {
            // Show the warning only when some cart item needs a prescription
            if (CPApplicaiton.getItemList() != null) {
                // Stops at the first prescribed item; a null cart list counts as none prescribed.
                for (CartItem cartItem : CPApplicaiton.getItemList()) {
                    if (cartItem.getIsPrescribed()) {
                        isPrecrip = true;
                        break;
                    }
                }
            }
            if (isPrecrip) {
                GeneralFunction.setVisibilityOn(getView());
                GeneralFunction.setVisibilityOn(uploadDescriptionWarning);
                GeneralFunction.setVisibilityGone(getView().findViewById(R.id.header));

            } else {
                GeneralFunction.setVisibilityOn(getView());

                GeneralFunction.setVisibilityGone(uploadDescriptionWarning);
                GeneralFunction.setVisibilityGone(getView().findViewById(R.id.header));

            }
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {

        // Dispatches on the method key as text, so the keys must match exactly what the adapter
        // and dialogs send.
        switch (iMethod.toString()) {
            case "601":
                // The popup is given "msg" as its key, which matches the case below that performs
                // the removal; the position is stored here until then.
                AlertDialogs.showAlertPopUP(this, getString(R.string.s_dialog_prescription_slip_delete), "msg");
                this.clicedPositoin = Integer.parseInt(iResponse.toString());
                break;

            case "610":
                // Reads from the shared list by adapter position, which holds only while it
                // matches urlList index for index.
                Intents.viewURL(context,CPApplicaiton.getDescriptionUrl().get(Integer.parseInt(iResponse.toString())));
                break;
            case "msg":
                // Removes the same index from both lists. Example: 3 URLs with position 1 leaves 2
                // in each, and the shared list is then replaced by a copy of those 2.
                CPApplicaiton.getDescriptionUrl().remove(clicedPositoin);
                urlList.remove(clicedPositoin);
                // The shared list is replaced with a copy of urlList, so the two lists stay
                // separate objects.
                CPApplicaiton.setDescriptionUrl(new ArrayList<String>(urlList));
                // No break follows, so control falls into "data_recieved" and the header and
                // warning are refreshed after every deletion.
                aBookingAdapter.notifyItemRemoved(clicedPositoin);

            case "data_recieved":
                setUpoadDescriptonfile();

                break;
            case "imagePicker":
                // Matches the chosen option against the localized camera and gallery labels,
                // ignoring case; any other text does nothing.
                if (getResources().getString(R.string.s_camera).equalsIgnoreCase(iResponse.toString())) {
                    openCamera();
                } else if (getResources().getString(R.string.s_gallery).equalsIgnoreCase(iResponse.toString())) {
                    openGallery();
                }
                break;
            case "imageCompression":
                if (iResponse != null) {
                    Map<String, RequestBody> map = new HashMap<>();
                    // Only the first file of the compressed list is sent, under the part name
                    // "fileName".
                    map = RetrofitUtils.convertImagetoRequestBody(map, ((List<File>) iResponse).get(0), "fileName");
                    // The loader dialog is shown before the request is enqueued.
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                    // Picks one of two ResponseResolver setups depending on whether the view still
                    // exists when the image arrives.
                    if (getView() == null) {
                        RetrofitAdapter.createRetrofitService().getUploadUrl(map).enqueue(new ResponseResolver<>(context, context.getApplicationContext(), "gpsLatLong", Boolean.valueOf(true), 1));
                    } else {
                        RetrofitAdapter.createRetrofitService().getUploadUrl(map).enqueue(new ResponseResolver<>(context, context.getApplicationContext(), "gpsLatLong", true, true));
                    }

                } else {
                    // A null result means no usable image; a toast is shown and nothing is
                    // uploaded.
                    GeneralFunction.showToast(String.format(getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), context);
                }
                break;
        }
    }


    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra, INotification iNotification) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only cancellation and errors are handled in these callbacks.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onCanceled(EnumNumericConstants.NumericConstants iRequestId, int iFrom) {
                // A photo whose capture was cancelled may already be on disk; it is deleted if
                // found.
                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                if (photoFile != null)
                    photoFile.delete();
            }

            @Override
            public void onImagePickerError(Exception iE, EnumNumericConstants.NumericConstants iRequestId, int iFrom) {
                GeneralFunction.showToast(String.format(Locale.getDefault(), getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), context);
            }


        });


    }

    /**
     * Resyncs urlList with the shared list in place and redraws everything. It does nothing before
     * initializeRecyclerView has run, since urlList is still null then.
     */
    public void refreshFragment() {
        if (urlList != null && CPApplicaiton.getDescriptionUrl() != null) {
            urlList.clear();
            urlList.addAll(CPApplicaiton.getDescriptionUrl());
            aBookingAdapter.notifyDataSetChanged();
            setUpoadDescriptonfile();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code matches the one used when requesting; the camera or gallery opens again only
        // if every permission was granted, and a denial leaves things unchanged.
        switch (requestCode) {
            case 501:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openCamera();
                }
                break;
            case 502:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openGallery();
                }
                break;
        }
    }

    /**
     * Implemented by the CartsFragment parent, which onViewCreated calls each time the view is set
     * up.
     */
    public interface PreceptionLoaded {
        void onPreceoptionLoaded();
    }
}
