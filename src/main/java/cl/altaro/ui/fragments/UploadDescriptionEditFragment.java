/*
 * Shows and edits a horizontal list of uploaded description image URLs kept in CPApplicaiton, and
 * drives picking, compressing and uploading new images. When hosted by MainActivity it inflates no
 * view and only opens the image picker, or shows an alert once three or more URLs exist. Otherwise
 * it inflates a recycler list backed by urlList, a local copy of the shared URL list. Dialog,
 * picker and compression results arrive through processedResult, keyed by a method string. A local
 * UPLOAD_DESCRIPTION broadcast appends the newest shared URL to the list. Deleting takes two
 * steps: "601" stores the position and asks for confirmation, then "msg" removes that entry from
 * both lists.
 */
package cl.altaro.ui.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.DescriptionUpload;
import cl.altaro.imagepicker.EasyImage;
import cl.altaro.ui.activites.MainActivity;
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

public class UploadDescriptionEditFragment extends Fragment implements View.OnClickListener, ProcessedResult {

    /**
     * Adapter over urlList, created in initializeRecyclerView, so it stays null until a view has
     * been inflated and set up.
     */
    private PrescriptionAdapter aBookingAdapter;
    private Context context;
    /**
     * Position picked for deletion by the "601" result and used by the "msg" confirmation; if
     * "msg" arrives with no earlier "601", the starting value 1 is the index removed.
     */
    private int clicedPositoin = 1;
    /**
     * Local list that the adapter displays; refreshFragment, the delete path and the broadcast
     * receiver keep it in step with the shared list in CPApplicaiton.
     */
    private List<String> urlList;

    /**
     * Replaces the local contents with the shared list and redraws every row; it does nothing
     * before initializeRecyclerView has run or while the shared list is null.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Retaining the instance keeps these fields across activity recreation, which is why the
        // receiver is unregistered before each registration.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a MainActivity host the fragment works without a view: returning null means
        // onViewCreated is not called, so neither the list nor the receiver is set up in that
        // case.
        if (context instanceof MainActivity) {
            imageCheck();
            return null;
        } else {
            return inflater.inflate(R.layout.layout_fragment_description_edit, container, false);
        }
    }

    private void imageCheck() {
        // Three URLs is the limit: at a size of 3 or more the alert replaces the picker, and a
        // null shared list counts as empty.
        if (CPApplicaiton.getDescriptionUrl() != null && CPApplicaiton.getDescriptionUrl().size() >= 3) {
            AlertDialogs.showAlertPopUP(context, getString(R.string.s_error_dialog_three_image));
        } else {
            AlertDialogs.imagePickerDialog(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeRecyclerView();
        setUpoadDescriptonfile();
        IntentFilter mMessageFilter = new IntentFilter(EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString());
        // Unregistering first stops a repeated onViewCreated on the retained instance from
        // registering the same receiver twice.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, mMessageFilter);
    }

    private void setUpoadDescriptonfile() {

    }

    private void initializeRecyclerView() {
        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(getView(), R.id.common_recyclerView);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(17);
        recyclerView.setLayoutParams(param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_4dp, R.color.color_tranparent, true));
        // A new list on each call, so the adapter never shares its backing list with
        // CPApplicaiton.
        urlList = new ArrayList<>();
        if (CPApplicaiton.getDescriptionUrl() != null && !CPApplicaiton.getDescriptionUrl().isEmpty()) {
            urlList.addAll(CPApplicaiton.getDescriptionUrl());
        }
        aBookingAdapter = new PrescriptionAdapter(urlList, this, true);
        recyclerView.setAdapter(aBookingAdapter);
        if (CPApplicaiton.getDescriptionUrl() != null) {
            // Announces the initial rows; for a shared list of 2 URLs this inserts positions 0 and
            // 1.
            aBookingAdapter.notifyItemRangeInserted(0, CPApplicaiton.getDescriptionUrl().size());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse o, IMethod method) {
        switch (method.toString()) {
            case "imageCompression":
                if (o != null) {
                    // The result is treated as a List whose first element is the compressed File;
                    // only that one file goes into the multipart map, under the name "fileName".
                    Map<String, RequestBody> map = RetrofitUtils.convertImagetoRequestBody(new HashMap<>(), (File) ((List) o).get(0), "fileName");
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                    // Without a view, as in the MainActivity case, the resolver gets 1 as its last
                    // argument, otherwise true; both calls tag the response "gpsLatLong".
                    if (getView() == null) {
                        RetrofitAdapter.createRetrofitService().getUploadUrl(map).
                                enqueue(new ResponseResolver<DescriptionUpload>(context, context.getApplicationContext(), "gpsLatLong", true, 1));
                    } else {
                        RetrofitAdapter.createRetrofitService().getUploadUrl(map).
                                enqueue(new ResponseResolver<DescriptionUpload>(context, context.getApplicationContext(), "gpsLatLong", true, true));
                    }
                } else {
                    GeneralFunction.showToast(String.format(getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), context);
                }
                break;
            case "imagePicker":
                // The picker dialog returns the label of the chosen option, which is compared
                // case-insensitively with the camera and gallery strings; any other value does
                // nothing.
                if (getResources().getString(R.string.s_camera).equalsIgnoreCase(o.toString())) {
                    openCamera();
                } else if (getResources().getString(R.string.s_gallery).equalsIgnoreCase(o.toString())) {
                    openGallery();
                }
                break;
            case "610":
                // "610" carries a position as text, so "0" opens the first URL; it indexes the
                // shared list, not urlList.
                Intents.viewURL(context, CPApplicaiton.getDescriptionUrl().get(Integer.parseInt(o.toString())));
                break;
            case "601":
                String title = getString(R.string.s_dialog_prescription_slip_delete);
                // The confirmation dialog answers with the method "msg", and the removal happens
                // in that case.
                AlertDialogs.showAlertPopUP(this, title, "msg");
                this.clicedPositoin = Integer.parseInt(o.toString());
                break;
            case "msg":
                int position = clicedPositoin;
                // Both lists lose the entry at the same index, which relies on them holding the
                // same URLs in the same order.
                CPApplicaiton.getDescriptionUrl().remove(position);
                urlList.remove(position);
                // The shared list is replaced with a copy of this fragment's list, so later changes
                // to urlList do not change what CPApplicaiton returns.
                CPApplicaiton.setDescriptionUrl(new ArrayList<String>(urlList));
                aBookingAdapter.notifyItemRemoved(position);
                setUpoadDescriptonfile();
                break;
            default:
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra, INotification iNotification) {

    }

    private void openCamera() {
        String permission[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Capturing with the camera needs camera and storage access; if any of these is missing,
        // the request uses code 501, which onRequestPermissionsResult handles.
        if (IMPermission.hasPermissions(this, permission)) {
            EasyImage.openCamera(this);
        } else {
            IMPermission.requestPermissions(this, getString(R.string.s_permission_camera_read_write), 501, permission);
        }
    }

    private void openGallery() {
        String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The gallery needs only storage access; a missing grant is requested with code 502.
        if (IMPermission.hasPermissions(this, permission)) {
            EasyImage.openGallery(this);
        } else {
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(), getString(R.string.s_permission_constant), getString(R.string.s_permission_read_write)), 502, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 501:
                // Retries only when every requested permission was granted, so a partial grant
                // leaves the camera unopened until the user asks again.
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openCamera();
                }
                break;
            case 502:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openGallery();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, the photo file from a capture that was started but not finished is deleted if
        // one exists, so it does not stay on storage.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onCanceled(EnumNumericConstants.NumericConstants source, int type) {
                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
                if (photoFile != null)
                    photoFile.delete();
            }

            @Override
            public void onImagePickerError(Exception e, EnumNumericConstants.NumericConstants source, int type) {
                // Any picker error ends in the same "select a valid image" toast, whatever the
                // source or type.
                GeneralFunction.showToast(String.format(Locale.getDefault(), getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), context);
            }
        });
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the fragment is not added; it is ignored then, because
            // the code below needs resources and the adapter.
            if (!isAdded()) return;
            String strIntentAction = intent.getAction();
            if (EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString().equals(strIntentAction)) {
                if (aBookingAdapter != null) {
                    // Expects the uploaded URL to be the last entry of the shared list already;
                    // only that entry is copied, so with 3 shared URLs the new row goes in at
                    // index 2.
                    urlList.add(CPApplicaiton.getDescriptionUrl().get(CPApplicaiton.getDescriptionUrl().size() - 1));
                    aBookingAdapter.notifyItemInserted(CPApplicaiton.getDescriptionUrl().size() - 1);
                } else {
                    // With no adapter yet, the list is built from the whole shared list, which
                    // already contains the new URL, so nothing more is appended.
                    initializeRecyclerView();
                }
                setUpoadDescriptonfile();

            }
        }
    };

    @Override
    public void onDetach() {
        // The receiver is unregistered in both onDetach and onDestroy; LocalBroadcastManager does
        // nothing when asked to remove a receiver that is not registered, so the second call has
        // no effect.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


}
