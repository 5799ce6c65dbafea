/*
 * Lets the signed-in user view and edit their profile. Fields are filled from the profile held by
 * CPApplicaiton, and the user can toggle gender and pick a new picture from the camera or gallery.
 * Save runs validation on a background thread and uploads only the changed values as a multipart
 * updateProfile call. Every network, dialog and picker result comes back through processedResult,
 * keyed by a method string, and UI work from the background thread goes through uiThreadHandler
 * message codes. A second path ("1003", "noServiceInArea", "GUEST_CART_ADD") stores a new access
 * token, uploads any saved guest cart and opens OTPVerification.
 */
package cl.altaro.ui.activites;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cl.altaro.modals.ErrorHandler;
import cl.altaro.modals.Profile;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.IMPermission;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

import com.bumptech.glide.request.RequestOptions;
import com.brivevik.CaptureUserData;
import com.brivevik.FuguConfig;

import io.paperdb.Paper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements Runnable so that the activity itself is the body of the "Validation" thread started
 * by the save button.
 */
public class EditProfileActivity extends Parent implements View.OnClickListener, ProcessedResult, Runnable {


    /**
     * Save button; its click starts the background validation thread.
     */
    Button saveButton;
    private ImageView cameraProfileEdit;
    private EditText edFirstName, edLastName, edEmail, edPhone;
    /**
     * Shows the current picture thumbnail, then the newly picked image once it has been
     * compressed.
     */
    private ImageView imgProfile;
    /**
     * Compressed image picked this session, or null when the picture is unchanged. Only when
     * non-null is a profilePic part added to the update, and it is reset to null after a
     * successful save.
     */
    private File file = null;
    /**
     * Handler that receives message codes 301 to 305 from this activity, including from the
     * validation thread.
     */
    private Handler uiThreadHandler;
    /**
     * Selected gender code: 0 for male and 1 for female, as set by the toggle clicks and by the
     * "gender" result, and sent on every save.
     */
    private int genderPosition;
    private LinearLayout genderLinear;
    private LinearLayout maleLinear, femaleLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_profile);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.s_toolbarTitle_editProfile));
        uiThreadHandler = new UIThreadHandler(this);
        // Camera photos and gallery picks are copied into a public gallery folder named after the
        // app, and multiple gallery picks are allowed.
        EasyImage.configuration(this)
                .setImagesFolderName(getString(R.string.app_name))
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(true);

        edFirstName = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_fName);
        edLastName = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_lName);
        saveButton = GeneralFunction.findViewByIdAndCast(this, R.id.fs_bt_save);
        saveButton.setOnClickListener(this);
        imgProfile = GeneralFunction.findViewByIdAndCast(this, R.id.profileImage);
        imgProfile.setOnClickListener(this);
        cameraProfileEdit = GeneralFunction.findViewByIdAndCast(this, R.id.cameraProfileEdit);
        cameraProfileEdit.setOnClickListener(this);
        edEmail = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_email);
        // Email and phone are displayed but cannot be edited or clicked.
        edEmail.setEnabled(false);
        edEmail.setClickable(false);
        edPhone = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_phone);
        genderLinear = (LinearLayout) findViewById(R.id.genderLinear);
        maleLinear = (LinearLayout) findViewById(R.id.maleLinear);
        femaleLinear = (LinearLayout) findViewById(R.id.femaleLinear);


        maleLinear.setOnClickListener(this);
        femaleLinear.setOnClickListener(this);
        // Loads the stored thumbnail URL cropped to a circle; the placeholder covers loading,
        // failure and a null URL.
        GlideApp.with(this)
                .asBitmap()
                .load(CPApplicaiton.getProfile().getData().getProfilePictureURL().getThumbnail())
                .fitCenter()
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .fallback(R.drawable.icon_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imgProfile);
        Profile.Data data = CPApplicaiton.getProfile().getData();
        edEmail.setText(data.getEmail());
        edFirstName.setText(data.getFirstName());
        edLastName.setText(data.getLastName());
        // Starts from the stored gender, so saving without touching the toggle sends the same
        // value back.
        genderPosition = data.getGender();
        // The selected option gets white tint and text plus a filled background, and the other
        // option gets turquoise and no background. For example, gender 1 fills femaleLinear,
        // matching what a click on femaleLinear does.
        if (data.getGender() == 1) {
            ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
            ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));
            ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
            ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
            // When the language type equals the ARABIC code, the left and right filled shapes are
            // swapped.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                femaleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
            else
                femaleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
            maleLinear.setBackground(null);
        } else {
            ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
            ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));
            ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
            ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                maleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
            else
                maleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
            femaleLinear.setBackground(null);
        }
        String phoneNumber = CPApplicaiton.getProfile().getData().getPhoneNumber();
        // Assumes the phone number has at least seven characters; a shorter one throws from
        // substring. For example, code 56 and digits 1234567890 give "(56) 123 4567 890".
        edPhone.setText(String.format("%s%s%s %s %s %s", "(",
                CPApplicaiton.getProfile().getData().getCountryCode(), ")", phoneNumber.substring(0, 3), phoneNumber.substring(3, 7),
                phoneNumber.substring(7)));
        edPhone.setEnabled(false);
        edPhone.setClickable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home still falls through to super after onBackPressed, so the return value comes from
        // the parent.
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The picture and the camera icon both open the same camera or gallery chooser, whose
            // answer returns as "imagePicker".
            case R.id.profileImage:
            case R.id.cameraProfileEdit:
                AlertDialogs.imagePickerDialog(this);
                break;
            case R.id.maleLinear:
                // Selects male: male becomes white with a filled background and female is reset to
                // turquoise with none. This mirrors the gender 0 branch in onCreate.
                genderPosition = 0;
                ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
                ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));
                ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
                ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                    maleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                else
                    maleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                femaleLinear.setBackground(null);
                break;
            case R.id.femaleLinear:
                genderPosition = 1;
                ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
                ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));
                ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
                ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                    femaleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                else
                    femaleLinear.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                maleLinear.setBackground(null);

                break;
            case R.id.fs_bt_save:
                // Validation runs off the main thread, so run() hands its results to
                // uiThreadHandler rather than touching views itself.
                new Thread(this, "Validation").start();
                break;
            case R.id.ae_tl_language:
                GeneralFunction.hideSoftKeyboard(this);
                chooseLanguageAlert();
                break;
        }
    }

    /**
     * Dispatches on method.toString(), so callers pass either a string or an object whose toString
     * gives one of these keys; an unknown key does nothing.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            case "noServiceInArea":
                // Reached from the OK button of the outside-service-area dialog, so signup
                // continues after the user has seen the message.
                gotoOTPVerify((Profile) response);
                break;
            case "1032": {

                // Result of the updateProfile call made by validateData.
                uiThreadHandler.sendEmptyMessage(305);
                Profile profile = ((Response<Profile>) response).body();
                // The chat user is built from the saved profile, as MainActivity.initFugu does.
                CaptureUserData data = new CaptureUserData.Builder()
                        .userUniqueKey(profile.getData().getEmail())
                        .fullName(profile.getData().getFirstName() + " " + profile.getData().getLastName())
                        .email(profile.getData().getEmail())
                        .phoneNumber(profile.getData().getPhoneNumber())
                        .build();
                FuguConfig.getInstance().updateUserDetails(this, data, getString(R.string.fugu_secret_key), 1);
                // Copies the default card and shipping charge info from the profile held now onto
                // the new profile before it replaces it.
                profile.getData().setDefaultCard(CPApplicaiton.getProfile().getData().getDefaultCard());
                profile.getData().setShippingChargeInfo(CPApplicaiton.getProfile().getData().getShippingChargeInfo());
                CPApplicaiton.getProfile().getData().getLanguageType();
                CPApplicaiton.getProfile().getData().setLanguageType(profile.getData().getLanguageType());
                CPApplicaiton.setProfile(profile);
                // Clears the stored item list and the picked file, then broadcasts PROFILEUPDATE
                // so other screens can refresh from the new profile.
                CPApplicaiton.setItemList(null);
                file = null;
                Intent intent = new Intent(EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                GeneralFunction.showToast(getString(R.string.s_edit_success), this);
                onBackPressed();
            }
            break;
            case "imageCompression":
                if (response != null) {
                    // Only the first file of the compressed list is used, even though multiple
                    // gallery picks are allowed.
                    file = ((List<File>) response).get(0);
                    GlideApp.with(this)
                            .asBitmap()
                            .load(file)
                            .fitCenter()
                            .apply(RequestOptions.circleCropTransform())
                            .into(imgProfile);
                } else {
                    // A null compression result shows an invalid-image toast and keeps any earlier
                    // picked file.
                    GeneralFunction.showToast(String.format(getResources().getString(R.string.s_error_valid_select),
                            getString(R.string.s_error_valid_image)), this);
                }
                break;
            case "imagePicker":
                // Compares the chosen label, ignoring case, against the localized camera and
                // gallery strings; any other answer is ignored.
                if (getResources().getString(R.string.s_camera).equalsIgnoreCase(response.toString())) {
                    openCamera();
                } else if (getResources().getString(R.string.s_gallery).equalsIgnoreCase(response.toString())) {
                    openGallery();
                }
                break;
            // The response is the EditText to flag; it is wrapped in a CustomException with no
            // message and posted as message 303.
            case "1000": {
                CustomException customException = new CustomException();
                customException.setTextView((EditText) response);
                customException.setMessage(null);
                Message message = uiThreadHandler.obtainMessage(303);
                message.obj = customException;
                uiThreadHandler.sendMessage(message);
            }
            break;
            case "gender":
                String genderText = response.toString();
                // Any text other than the localized "male" string maps to 1.
                genderPosition = genderText.equals(getString(R.string.male)) ? 0 : 1;
                break;
            // Signup result: a Response carries the profile, null ends silently, and anything else
            // is treated as an ErrorHandler.
            case "1003": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                if (response instanceof Response) {
                    Profile profile = ((Response<Profile>) response).body();
                    //If user is located outside of the service area then show the message first
                    if (profile.getData().getOutsideServiceArea()) {
                        showOutsideAreaPopup(profile);
                        return;
                    }
                    gotoOTPVerify(profile);
                } else if (response == null) {
                    return;
                } else {
                    ErrorHandler errorHandler = (ErrorHandler) response;
                    // An alert is shown only for the signup error response type; other errors are
                    // dropped after the loader is hidden.
                    if (getString(R.string.signup_error_response).equalsIgnoreCase(errorHandler.getResponseType())) {
                        AlertDialogs.showAlertPopUP(this, getString(R.string.signup_error));
                    }
                }
            }
            break;
            // Result of addCartDataToServer. Guest data is cleared whatever the outcome.
            case "GUEST_CART_ADD": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                GeneralFunction.clearGuestData(this);
                // This is the branch where gotoOTPVerify returned early, so navigation to
                // OTPVerification happens here, with the fromGuest extra.
                if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome()) {
                    Intent cartIntent = new Intent(this, OTPVerification.class);
                    cartIntent.putExtra("fromGuest", true);
                    this.startActivity(cartIntent);
                }

            }
            break;
        }
    }

    private void openCamera() {
        // Camera needs storage permissions too, since taken photos are copied to the public
        // gallery folder.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (IMPermission.hasPermissions(this, permissions)) {
            EasyImage.openCamera(this);
        } else {
            // Request code 501 must match the case in onRequestPermissionsResult that retries
            // openCamera.
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(),
                    getString(R.string.s_permission_constant), getString(R.string.s_permission_camera_read_write)), 501,
                    permissions);
        }
    }

    private void openGallery() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (IMPermission.hasPermissions(this, permissions)) {
            EasyImage.openGallery(this);
        } else {
            // Request code 502 is paired with the gallery retry in onRequestPermissionsResult.
            IMPermission.requestPermissions(this, String.format(Locale.getDefault(),
                    getString(R.string.s_permission_constant), getString(R.string.s_permission_read_write)), 502,
                    permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 501: {
                // Retries only when every requested permission is granted; a denial just leaves
                // the picker closed.
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openCamera();
                }
            }
            break;
            case 502: {
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openGallery();
                }
            }
            break;
        }
    }

    /**
     * Sends the guest cart as {"productDataArr":[{productId, quantity, price}]}, with quantity and
     * price as strings. An empty list sends an empty array.
     */
    private void addCartDataToServer(List<CartItem> cartItemList) {
        // Locks on the activity, so two calls cannot build and send payloads at the same time.
        synchronized (this) {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonCartObject = new JSONObject();
            JSONObject cartPayload = new JSONObject();
            try {
                for (int i = 0; i < cartItemList.size(); i++) {
                    JSONObject cartObject = new JSONObject();
                    cartObject.put("productId", cartItemList.get(i).getProductId());
                    cartObject.put("quantity", String.valueOf(cartItemList.get(i).getQuantity()));
                    cartObject.put("price", String.valueOf(cartItemList.get(i).getPrice()));
                    jsonArr.put(cartObject);
                }

                cartPayload.put("productDataArr", jsonArr);
            } catch (Exception ex) {
                // A JSON error is only logged, and whatever was built so far is still sent.
                LogUtil.printStacktrace(ex);
            }
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService()
                    .addGuestCart(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(cartPayload.toString()))
                    .enqueue(new ResponseResolver<>(this, "GUEST_CART_ADD", true));
        }
    }

    /**
     * Saves the profile and, for a guest user, moves the guest session to the new account before
     * storing the access token and opening OTPVerification with the back stack cleared.
     */
    private void gotoOTPVerify(Profile profile) {
        StorageManager storageManager = GeneralFunction.getStorageManager(this);
        CPApplicaiton.setProfile(profile);
        if (storageManager.getIsGuestUSer()) {
            if (Paper.book().exist("GuestCart")) {
                List<CartItem> guestItemList = Paper.book().read("GuestCart");
                // The new token must be set before addCartDataToServer, because that call reads
                // CPApplicaiton.getAccessToken().
                CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
                addCartDataToServer(guestItemList);
                // Returns early when from guest and not from home, which skips the token save, the
                // guest reset and the navigation below; the GUEST_CART_ADD handler then opens
                // OTPVerification instead.
                if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome())
                    return;
            }
            //Clear old retrofit instances associated with the guest user
            RetrofitAdapter.clearretrofitInstance();
            // Guest state is cleared only after the cleanup above, so later requests no longer use
            // guest credentials.
            storageManager.setIsGuestUser(false);
            CPApplicaiton.setGuestToken(null);
            GeneralFunction.clearGuestData(this);
        }
        // Token is saved both to persistent storage and in memory.
        storageManager.setValue("accessToken", profile.getData().getAccessToken());
        CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
        GeneralFunction.triggerSignUpEvent(this);
        // Fires an Adjust event using a fixed event token.
        GeneralFunction.triggerAdjustEvent("xiez50");
        Intents.removeAllAndStartNewActivity(OTPVerification.class, this);
    }

    /**
     * Shows the server's outside-area message in a dialog that can only be closed with OK, which
     * then resumes signup through processedResult.
     */
    private void showOutsideAreaPopup(Profile profile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(profile.getData().getIsOutsideServiceAreaMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        processedResult(profile, "noServiceInArea");
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    private void chooseLanguageAlert() {
        AlertDialogs.languageChooserDialog(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage interprets the request and result codes. Only cancel and error are handled in
        // these callbacks.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {

            @Override
            public void onCanceled(EnumNumericConstants.NumericConstants source, int type) {
                //Delete the photo taken before cancelling
                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditProfileActivity.this);
                // Deletes the file of a photo that was taken and then cancelled, so it does not
                // stay on disk.
                if (photoFile != null) photoFile.delete();
            }

            @Override
            public void onImagePickerError(Exception e, EnumNumericConstants.NumericConstants source, int type) {
                GeneralFunction.showToast(String.format(Locale.getDefault(), getResources().getString(R.string.s_error_valid_select),
                        getString(R.string.s_error_valid_image)), EditProfileActivity.this);

            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the validation thread show a toast by posting the text to uiThreadHandler as message
     * 301.
     */
    private void showToast(String msg) {
        Message message = uiThreadHandler.obtainMessage(301);
        message.obj = msg;
        uiThreadHandler.sendMessage(message);
    }

    /**
     * Runs on the "Validation" thread. Names are sent only when they differ, and email only when
     * it differs ignoring case; gender is always sent.
     */
    private void validateData() {
        // Change detection uses the stored profile as the baseline. For example, with first name
        // unchanged, last name edited and no new picture, the map holds lastName and gender only.
        GeneralFunction.hideSoftKeyboard(this);
        Profile.Data data = CPApplicaiton.getProfile().getData();
        Map<String, RequestBody> requestBodyMap = new HashMap<>();

        Log.e("PHone",data.getPhoneNumber());
        if (!data.getEmail().equalsIgnoreCase(GeneralFunction.getTextFromView(edEmail))) {
            requestBodyMap.put("email", RetrofitUtils.conversTringtoReqquestBody(edEmail.getText().toString()));
        }
        if (!data.getFirstName().equals(GeneralFunction.getTextFromView(edFirstName))) {
            requestBodyMap.put("firstName", RetrofitUtils.conversTringtoReqquestBody(edFirstName.getText().toString()));
        }
        if (!data.getLastName().equals(GeneralFunction.getTextFromView(edLastName))) {
            requestBodyMap.put("lastName", RetrofitUtils.conversTringtoReqquestBody(edLastName.getText().toString()));
        }
        requestBodyMap.put("gender", RetrofitUtils.conversTringtoReqquestBody(genderPosition));

        if (file != null) {
            // convertImagetoRequestBody returns the map that is used from here on, so its result
            // replaces requestBodyMap.
            requestBodyMap = RetrofitUtils.convertImagetoRequestBody(requestBodyMap, file, "profilePic");
        }

        if (requestBodyMap.isEmpty()) {
            showToast(getResources().getString(R.string.s_error_edit_no_data_update));
            return;
        }
        // Message 304 is posted before the request is queued, and message 305 is posted in the
        // "1032" handler when the reply arrives.
        uiThreadHandler.sendEmptyMessage(304);
        RetrofitAdapter.createRetrofitService().updateProfile(CPApplicaiton.getAccessToken(), requestBodyMap).enqueue(new ResponseResolver<>(EditProfileActivity.this, "1032", true));
    }

    /**
     * Required by ProcessedResult; nothing is done for results that carry an extra value.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {


    }

    /**
     * Required by ProcessedResult; results with a notification type are ignored here.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notificationType) {

    }

    @Override
    public void run() {
        try {
            // Validation.validate checks the activity's fields, and validateData runs only when it
            // returns true.
            if (Validation.validate(this))
                validateData();
        } catch (CustomException e) {
            // A validation failure is passed to the main thread as message 302, with the exception
            // as the payload.
            Message msg = uiThreadHandler.obtainMessage(302);
            Log.e("Error", e.getMessage());
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the screen turns to portrait and the language type is the ARABIC code, the Arabic
        // locale is applied again.
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            if(CPApplicaiton.getProfile().getData().getLanguageType()== EnumNumericConstants.LanguageType.ARABIC.getCode())
                GeneralFunction.upateLocale(R.string.app_lang_ar,this);
        }
    }
}
