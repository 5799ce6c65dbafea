/*
 * Runs the sign-up screen: it collects name, email, phone, country code, address, promo code and
 * either a password or a Facebook id, then sends them to the register service. Pressing save
 * starts run() on a background thread, which validates the form and enqueues the request; results
 * come back through processedResult, keyed by a method tag, and UI work from that thread is posted
 * to uiThreadHandler. A successful registration stores the access token and opens OTPVerification.
 * Guest users first upload their stored cart, and the "GUEST_CART_ADD" result then decides where
 * to navigate. Facebook login shares state through isFbSignup, which changes both activity-result
 * routing and the fields sent on registration.
 */
package cl.altaro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.countrycodepicker.CountryCodePicker;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.modals.Profile;
import cl.altaro.ui.activites.LoginActivity;
import cl.altaro.ui.activites.OTPVerification;
import cl.altaro.ui.activites.WebViewActivity;
import cl.altaro.ui.activites.subactivity.ChooseLocation;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.Analytics;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.UtilityDate;
import cl.altaro.utility.Validation;
import cl.altaro.utility.spannablee.LinkTouchMovementMethod;
import cl.altaro.utility.spannablee.TouchableSpan;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;

import io.paperdb.Paper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * <h>Sign up Screen</h>
 * <p>
 * This is the sign up screen for registering a new account.
 * </p>
 */
public class SignUpFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ProcessedResult, Runnable {
    private TextInputLayout edFirstName, edLastName, edEmail, edPhone, edPassword, edConfirmpassword, edCountryCode, edPromo, edAddress;
    /**
     * Set from the location picker result; its provider string holds the readable address, which
     * run() sends as "address" along with the coordinates.
     */
    private Location location;
    /**
     * Captured in onAttach and used for dialogs, storage and resources.
     */
    private Context context;
    /**
     * Created at the end of onViewCreated; run() and the "1000" case post numbered messages to it,
     * because run() executes off the main thread.
     */
    private Handler uiThreadHandler;
    private Analytics analytics;
    /**
     * Facebook user id from the Graph response; run() sends it as "facebookId" in place of a
     * password.
     */
    private String socialUserId;
    private CallbackManager callbackManager;
    /**
     * True while a Facebook sign-up is in progress or done; onActivityResult then forwards results
     * to callbackManager, and run() skips the password-match check.
     */
    private boolean isFbSignup = false;
    private LinearLayout layoutFbBtn;

    /**
     * Uploads the guest cart as {"productDataArr":[{productId, quantity, price}, ...]}, with
     * quantity and price as strings; for example, quantity 2 and price 5.0 become "2" and "5.0".
     */
    private void addCartDataToServer(List<CartItem> itemList) {
        synchronized (this) {
            JSONArray productdatArr = new JSONArray();
            JSONObject productData = new JSONObject();
            JSONObject cartExpFaild1 = new JSONObject();
            try {
                for (int j = 0; j < itemList.size(); j++) {
                    JSONObject productdat = new JSONObject();
                    productdat.put("productId", itemList.get(j).getProductId());
                    productdat.put("quantity", String.valueOf(itemList.get(j).getQuantity()));
                    productdat.put("price", String.valueOf(itemList.get(j).getPrice()));
                    productdatArr.put(productdat);
                }
                // If building any entry throws, the exception is only logged and the request still
                // goes out with whatever was built so far.
                productData.put("productDataArr", productdatArr);
            } catch (Exception e) {
                LogUtil.printStacktrace(e);
            }
            // The loader shown here is hidden in the "GUEST_CART_ADD" branch of processedResult,
            // which also handles navigation after the upload.
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService().addGuestCart(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(productData.toString()))
                    .enqueue(new ResponseResolver<>(this, "GUEST_CART_ADD", true));
        }
    }

    /**
     * Hands the text to the main thread as message 301, since run() calls this from its background
     * thread.
     */
    private void configuterToast(String strMessage) {
        Message msg = uiThreadHandler.obtainMessage(301);
        msg.obj = strMessage;
        uiThreadHandler.sendMessage(msg);
    }

    /*
       Facebook Signup Methods
     */
    private void fbSignUp() {
        isFbSignup = true;
        // Logging out first makes each tap start a fresh Facebook login rather than reuse an
        // existing session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile, email"));
    }

    /*
      This Method returns value from JSON object if exist in json or it returns an empty
      string if key does not exist in json
      */
    private String getValue(String key, JSONObject object) throws JSONException {
        // Missing keys yield "", so absent Facebook fields leave the form fields empty instead of
        // throwing.
        return object.has(key) ? object.getString(key) : "";
    }

    /**
     * Finishes a successful registration by saving the profile and token and then moving on to OTP
     * verification.
     */
    private void gotoOTPVerify(Profile resultProf) {
        StorageManager storageManager = GeneralFunction.getStorageManager(context);
        CPApplicaiton.setProfile(resultProf);
        if (storageManager.getIsGuestUSer()) {
            // A guest with a stored cart needs the new access token set before
            // addCartDataToServer, which sends it with the upload request.
            if (Paper.book().exist("GuestCart")) {
                List<CartItem> itemList = Paper.book().read("GuestCart");
                CPApplicaiton.setAccessToken(resultProf.getData().getAccessToken());
                addCartDataToServer(itemList);
                // When the login came from the guest flow and not from home, navigation is left to
                // the "GUEST_CART_ADD" result, so this method stops before clearing guest state or
                // opening OTPVerification.
                if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome()) {
                    return;
                }
            }
            // Drops the cached Retrofit instance and the guest token so later requests use the
            // registered user's token.
            RetrofitAdapter.clearretrofitInstance();
            storageManager.setIsGuestUser(false);
            CPApplicaiton.setGuestToken(null);
            GeneralFunction.clearGuestData(context);
        }
        storageManager.setValue("accessToken", resultProf.getData().getAccessToken());
        CPApplicaiton.setAccessToken(resultProf.getData().getAccessToken());
        GeneralFunction.triggerSignUpEvent(context);
        GeneralFunction.triggerAdjustEvent("xiez50");
        // Starts OTPVerification and clears the existing activity stack.
        Intents.removeAllAndStartNewActivity(OTPVerification.class, this);
    }

    /**
     * Registers the Facebook callbacks; onActivityResult must forward results to callbackManager
     * for these to fire.
     */
    private void initFbSetup() {
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Hides the password fields before fetching the profile, because the Facebook id
                // takes the password's place in the request.
                setUiForFbSignup();
                requestFacebookUserData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                LogUtil.e("fb signup", "canceled");
                // Cancelling or failing resets the flag so later activity results go back to the
                // default handling.
                isFbSignup = false;
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.e("fb", "failed");
                isFbSignup = false;
                LogUtil.printStacktrace(exception);
            }

        });

    }

    /**
     * Switches the form to Facebook mode: it hides both password fields and the Facebook button.
     */
    private void setUiForFbSignup() {
        isFbSignup = true;
        edPassword.setVisibility(View.GONE);
        edConfirmpassword.setVisibility(View.GONE);
        layoutFbBtn.setVisibility(View.GONE);
        // Both hidden password fields get the same text, so they hold equal, non-empty values
        // during validation.
        GeneralFunction.setText(edPassword, "qwerty");
        GeneralFunction.setText(edConfirmpassword, "qwerty");
    }

    /**
     * Shows the server's outside-service-area message in a dialog the user cannot cancel; pressing
     * OK routes the same profile through processedResult as "noServiceInArea", which continues to
     * OTP verification.
     */
    private void showOutsideAreaPopup(Profile resultProf) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(resultProf.getData().getIsOutsideServiceAreaMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        processedResult(resultProf, "noServiceInArea");
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        if (!alert.isShowing())
            alert.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 4001 is the one the address field's touch handler passes to ChooseLocation.
        if (requestCode == 4001) {//result from location picker
            if (resultCode == Activity.RESULT_OK) {
                // The location is stored even when the method returns early below, so run() can
                // still send its coordinates.
                location = intent.getParcelableExtra("msg");
                String address = location.getProvider();
                // A provider of "fused" means no address text came back, so the address field is
                // left unchanged.
                if (address.equalsIgnoreCase("fused"))
                    return;
                // Removes "null, " parts; for example, "null, Riyadh" becomes "Riyadh".
                if (address.contains("null,")) {
                    address = address.replace("null, ", "");
                }
                // A leading comma drops the first two and the last characters; for example, ",
                // Riyadh," (length 9) becomes substring(2, 8) = "Riyadh".
                if (!address.isEmpty() && address.charAt(0) == ',') {
                    address = address.substring(2, address.length() - 1);
                }
                GeneralFunction.setText(edAddress, address);
            }
        } else if (isFbSignup)
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        else
            super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The Facebook layout and the Facebook button both start the same Facebook sign-up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fs_bt_save:
                // Validation and request building run on a separate thread, so run() must post any
                // UI change through uiThreadHandler.
                new Thread(this, "Validation").start();
                break;
            case R.id.btnFb:
            case R.id.btnAddCart:
                fbSignUp();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }


    /**
     * Acts only on finger-up, and then consumes the event for either field, so the disabled text
     * fields never get ordinary input.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.fs_ed_countryCode:
                    CountryCodePicker countryCodePicker = (CountryCodePicker) getView().findViewById(R.id.fs_tl_ccp);
                    // Opens the picker in Arabic only when a stored profile exists and its
                    // language type equals the Arabic code, otherwise in English.
                    countryCodePicker.changeLanguage(CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null &&
                            EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType() ? CountryCodePicker.Language.ARABIC : CountryCodePicker.Language.ENGLISH);
                    // The picker reports its selection back through this fragment's
                    // processedResult.
                    countryCodePicker.setProcessedResult(this);
                    countryCodePicker.openDialogPicker();
                    break;
                case R.id.fs_ed_address:
                    Intents.startActivityForResult(ChooseLocation.class, this, 4001);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DrawableState.setbackground((LinearLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_lay_container), DrawableState.createBorderCornerDrawable(context));
        TextView tv = GeneralFunction.findViewByIdAndCast(view, R.id.fs_tv_tCondition);
        // The span runs from the start of this substring to the end of the terms text, and tapping
        // it opens WebViewActivity.
        final String second = getString(R.string.s_signup_tCondition_second);
        tv.setMovementMethod(new LinkTouchMovementMethod());
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setLongClickable(false);
        SpannableString spannableString = new SpannableString(GeneralFunction.getTextFromView(tv));
        TouchableSpan clickableSpan = new TouchableSpan(ContextCompat.getColor(context, R.color.color_27c5), ContextCompat.getColor(context, R.color.color_1048), 0) {

            @Override
            public void onClick(View view) {
                Intents.withoutHistory(WebViewActivity.class, context);
            }
        };
        try {
            // If the text does not contain the substring, indexOf returns -1, setSpan throws, and
            // the catch leaves the text without the link.
            spannableString.setSpan(clickableSpan, GeneralFunction.getTextFromView(tv).indexOf(second), GeneralFunction.getLength(tv), 0);
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button btnRegister = GeneralFunction.findViewByIdAndCast(view, R.id.fs_bt_save);
        DrawableState.buttonSelector(btnRegister);
        btnRegister.setOnClickListener(this);

        layoutFbBtn = (LinearLayout) view.findViewById(R.id.btnFb);
        layoutFbBtn.setOnClickListener(this);
        Button btnFb = GeneralFunction.findViewByIdAndCast(view, R.id.btnAddCart);
        btnFb.setText(context.getString(R.string.text_fb_sign_up));
        btnFb.setOnClickListener(this);
        // Facebook callbacks are registered here, before any tap can start a Facebook login.
        initFbSetup();

        edCountryCode = GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_countryCode);
        EditText spinner = GeneralFunction.findViewByIdAndCast(view, R.id.fs_ed_countryCode);
        spinner.setOnTouchListener(this);
        // The country-code and address fields are filled only through onTouch, from the picker and
        // ChooseLocation.
        GeneralFunction.disableEditTExt(spinner, false);

        edFirstName = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_fName);                //First Name
        edLastName = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_lName);                // Last Name
        edPassword = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_password);              // Password
        edConfirmpassword = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_cPassword);      //Confirm Password
        edPromo = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_promo);                        //Promo code
        edAddress = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_address);                    //Address
        EditText address = GeneralFunction.findViewByIdAndCast(view, R.id.fs_ed_address);
        address.setOnTouchListener(this);
        GeneralFunction.disableEditTExt(address, false);
        edPhone = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_phone);                // Phone no
        edEmail = (TextInputLayout) GeneralFunction.findViewByIdAndCast(view, R.id.fs_tl_email);                // Email
        // Seeds the country code through the "1002" branch, so the field shows "+966" and the
        // phone field is cleared.
        processedResult("966", "1002");

        // Created last, after the calls above that do not use it, but before any tap can start
        // run().
        uiThreadHandler = new UIThreadHandler(context);
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            case "1003":
                Intents.hideProgressDialog("fragment_dialog_loader", context);
                if (response instanceof Response) {
                    Profile resultProf = ((Response<Profile>) response).body();
                    // A profile outside the service area still completes sign-up, but only after
                    // the user dismisses the popup.
                    if (resultProf.getData().getOutsideServiceArea()) {
                        showOutsideAreaPopup(resultProf);
                    } else
                        gotoOTPVerify(resultProf);
                } else if (response != null) {
                    // failed registration arrives as an ErrorHandler
                    ErrorHandler errorHandler = (ErrorHandler) response;
                    // The error alert appears only when the response type matches the sign-up
                    // error string; other failures just hide the loader.
                    if (getString(R.string.signup_error_response).equalsIgnoreCase(errorHandler.getResponseType()))
                        AlertDialogs.showAlertPopUP(this, getString(R.string.signup_error));
                }
                break;
            case "noServiceInArea":
                gotoOTPVerify((Profile) response);
                break;
            case "1002":
                // Formats the code with a leading plus, for example "966" becomes "+966", and
                // clears the phone number entered for the earlier code.
                GeneralFunction.setText(edCountryCode, String.format(Locale.getDefault(), "+%s", response.toString()));
                GeneralFunction.setText(edPhone, "");
                break;
            case "1000":
                CustomException customException = new CustomException();
                // Here the response is an EditText, and its grandparent, through the FrameLayout,
                // is the TextInputLayout passed in a CustomException with no message as message
                // 303.
                customException.setTextView((TextInputLayout) ((FrameLayout) ((EditText) response).getParent()).getParent());
                customException.setMessage(null);
                Message msg = uiThreadHandler.obtainMessage(303);
                msg.obj = customException;
                uiThreadHandler.sendMessage(msg);
                break;
            case "GUEST_CART_ADD":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                GeneralFunction.clearGuestData(context);
                // Guests who came from neither home nor a registration that skipped the early
                // return go straight to finishing; others get OTPVerification with "fromGuest" set
                // first.
                if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome()) {
                    Intent intent = new Intent(context, OTPVerification.class);
                    intent.putExtra("fromGuest", true);
                    startActivity(intent);
                }
                // Finishes the hosting activity in every case once the cart upload result arrives.
                getActivity().finish();
        }

    }

    /**
     * The three- and four-argument result forms do nothing on this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

    }


    /*
     Request data from facebook sdk
   */
    public void requestFacebookUserData(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
                token, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        LogUtil.e("GRAPH RESPONSE", response.toString());
                        LogUtil.e("JSON OBJECT", object.toString());
                        // The flag and hidden password fields are set again here, so the form
                        // stays in Facebook mode whichever path reached this callback.
                        isFbSignup = true;
                        GeneralFunction.setVisibilityGone(edConfirmpassword);
                        GeneralFunction.setVisibilityGone(edPassword);
                        try {
                            LogUtil.e("data", getValue("email", object) + "  " + getValue("first_name", object) + "    " + getValue("last_name", object) + "   " + getValue("id", object));
                            GeneralFunction.setText(edEmail, getValue("email", object));
                            GeneralFunction.setText(edFirstName, getValue("first_name", object));
                            GeneralFunction.setText(edLastName, getValue("last_name", object));
                            socialUserId = getValue("id", object);
                        } catch (Exception e) {
                            LogUtil.printStacktrace(e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only email, first_name, last_name and id are read from the requested fields.
        parameters.putString("fields", "id, name, email, gender, birthday, about, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Runs on the "Validation" thread started by the save button; a CustomException from
     * validation is sent to the main thread as message 302.
     */
    @Override
    public void run() {
        try {
            if (Validation.validate(this, getView())) {
                // Holds the error text, and for a moment the push token; any non-null value left
                // after the branches is shown through configuterToast.
                String message = "";
                // Passwords must match unless signing up with facebook
                if (!(GeneralFunction.getTextFromView(edPassword).equals(GeneralFunction.getTextFromView(edConfirmpassword))) && !isFbSignup) {
                    message = getString(R.string.s_error_password_mismatch);
                } else if ((message = FirebaseInstanceId.getInstance().getToken()) != null) {
                    // Message 304 is posted before the request is built and enqueued.
                    uiThreadHandler.sendEmptyMessage(304);
                    Map<String, Object> updateProfileMap = new HashMap<>();
                    updateProfileMap.put("firstName", GeneralFunction.getTextFromView(edFirstName));
                    updateProfileMap.put("lastName", GeneralFunction.getTextFromView(edLastName));
                    updateProfileMap.put("email", GeneralFunction.getTextFromView(edEmail));
                    updateProfileMap.put("countryCode", GeneralFunction.getTextFromView(edCountryCode));
                    updateProfileMap.put("phoneNumber", GeneralFunction.getTextFromView(edPhone));
                    // Facebook sign-ups send "facebookId" with socialUserId; others send
                    // "password" with the typed password.
                    updateProfileMap.put(!isFbSignup ? "password" : "facebookId", !isFbSignup ? GeneralFunction.getTextFromView(edPassword) : socialUserId);
                    updateProfileMap.put("deviceType", "ANDROID");
                    updateProfileMap.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
                    updateProfileMap.put("appVersion", GeneralFunction.getAppVersion(this));
                    // Without a stored profile the language comes from the stored choice, as RegisterActivity sends it.
                    updateProfileMap.put("languageType", CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null
                            ? String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType())
                            : GeneralFunction.getStorageManager(context).getValue("lanuage", getString(R.string.english)).equals(getString(R.string.english)) ? "0" : "1");
                    updateProfileMap.put("timezone", UtilityDate.getTimeZone());
                    updateProfileMap.put("timezoneOffset", String.valueOf(UtilityDate.getTimeZoneOffset()));
                    // The address sent is the picked location's provider text, not the edited
                    // field text, so run() depends on a location having been chosen.
                    updateProfileMap.put("address", location.getProvider());
                    updateProfileMap.put("latitude", String.valueOf(location.getLatitude()));
                    updateProfileMap.put("longitude", String.valueOf(location.getLongitude()));
                    // The promo code is sent as "refCodeUsed" only when the promo field is not
                    // empty.
                    if (!(GeneralFunction.isEmpty(edPromo)))
                        updateProfileMap.put("refCodeUsed", GeneralFunction.getTextFromView(edPromo));
                    // The response comes back to processedResult under the "1003" tag; returning
                    // here skips the error message below.
                    RetrofitAdapter.createRetrofitService().register(updateProfileMap).enqueue(new ResponseResolver<>(this, "1003", true, true));
                    return;
                } else
                    message = getString(R.string.s_push_error_token);
                // Reached only for a password mismatch or a missing push token; when validate
                // returns false, run() ends without posting anything itself.
                configuterToast(message);
            }
        } catch (CustomException e) {
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }
    }

}
