/*
 * Screen for creating a new account, either by typing the details or by filling them from a
 * Facebook login, and then sending them to the register service. Views are bound in onCreate, and
 * taps are routed through onClick and onTouch. Saving starts a worker thread that runs run(),
 * which checks the form and posts messages to uiThreadHandler. Results return through
 * processedResult, keyed by a string tag such as "1002" or "1003". The location pick and the
 * Facebook login come back through onActivityResult, which stores the chosen Location and the
 * Facebook flag that run() later reads.
 */
package cl.altaro.ui.activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.countrycodepicker.Country;
import cl.altaro.countrycodepicker.CountryCodePicker;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.modals.Profile;
import cl.altaro.ui.activites.subactivity.ChooseLocation;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.EditTextRoman;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.UtilityDate;
import cl.altaro.utility.Validation;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;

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
 * The type Register activity.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ProcessedResult, Runnable {
    /**
     * The Country code view.
     */
    TextView countryCodeView;
    /**
     * The Flag image.
     */
    ImageView flagImage;
    /**
     * Gender sent as-is in the register map: 0 while the male option is selected (the default set
     * in onCreate) and 1 after the female option is tapped.
     */
    int gender = 0;
    /**
     * The Terms view.
     */
    TextView termsView;
    private LinearLayout maleLinear, femaleLinear;
    private CheckBox termsCheckBox;
    /**
     * Set only from the ChooseLocation result. Its provider string carries the address text, and
     * run() refuses to register while it is null.
     */
    private Location location;
    private LinearLayout layoutFbBtn;

    private EditTextRoman edAddress;
    private EditTextRoman edConfirmpassword;
    private EditTextRoman edEmail;
    private EditTextRoman edFirstName;
    private EditTextRoman edLastName;
    private EditTextRoman edPassword;
    private EditTextRoman edPhone;
    private EditTextRoman edPromo;
    /**
     * Target for every status message from the validation thread: 301 carries toast text, 302 a
     * thrown CustomException, 303 a field-bound CustomException, and 304 is sent just before the
     * register call.
     */
    private Handler uiThreadHandler;

    /**
     * Must be fed the login activity result for the LoginManager callback registered in
     * initFbSetup to fire; onActivityResult does this only while isFbSignup is true.
     */
    private CallbackManager callbackManager;
    /**
     * True from the moment Facebook login starts until it is canceled or fails. While set, run()
     * skips the password match and sends facebookId instead of password.
     */
    private boolean isFbSignup = false;
    /**
     * Facebook user id filled by the Graph callback, sent as "facebookId" when isFbSignup is set.
     */
    private String socialUserId;


    /**
     * Binds all views and wires listeners, sets the starting male highlight, and seeds the country
     * code. uiThreadHandler is created last, so nothing in onCreate may post through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        termsCheckBox = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tv_tCondition);
        termsCheckBox.setOnClickListener(this);
        ((Button) GeneralFunction.findViewByIdAndCast(this, R.id.fs_bt_save)).setOnClickListener(this);
        flagImage = (ImageView) findViewById(R.id.flag_country);
        layoutFbBtn = (LinearLayout) findViewById(R.id.btnFb);
        layoutFbBtn.setOnClickListener(this);
        // Selected-option styling: the chosen layout gets a turquoise background with white icon
        // and text, and the other gets turquoise icon and text with no background; onClick swaps
        // these.
        maleLinear = ((LinearLayout) findViewById(R.id.maleLinear));
        femaleLinear = ((LinearLayout) findViewById(R.id.femaleLinear));
        ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
        ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));

        ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
        ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
        maleLinear.setBackgroundColor(getResources().getColor(R.color.color_turquoise));
        femaleLinear.setBackground(null);
        maleLinear.setOnClickListener(this);
        femaleLinear.setOnClickListener(this);

        Button btnAddCart = GeneralFunction.findViewByIdAndCast(this, R.id.btnAddCart);
        btnAddCart.setOnClickListener(this);

        // Registers the Facebook callback before any login can be started from the Facebook
        // buttons.
        initFbSetup();
        countryCodeView = GeneralFunction.findViewByIdAndCast(this, R.id.fs_ed_countryCode);

        countryCodeView.setOnTouchListener(this);
        edFirstName = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_fName);
        edLastName = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_lName);
        termsView = GeneralFunction.findViewByIdAndCast(this, R.id.terms_accept);
        termsView.setOnClickListener(this);
        edPassword = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_password);
        edConfirmpassword = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_cPassword);
        edPromo = GeneralFunction.findViewByIdAndCast(this, R.id.fs_ed_promo);
        edAddress = GeneralFunction.findViewByIdAndCast(this, R.id.fs_ed_address);
        // The address field is not typed into; a touch on it opens the map picker instead.
        edAddress.setOnTouchListener(this);
        GeneralFunction.disableEditTExt(edAddress, false);
        edPhone = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_phone);
        edEmail = GeneralFunction.findViewByIdAndCast(this, R.id.fs_tl_email);
        // Reuses the "1002" branch of processedResult to show a starting country, flag and phone
        // code without opening the picker.
        processedResult(new Country("sa", "966", "Saudi Arabia", R.drawable.sa), "1002");
        uiThreadHandler = new UIThreadHandler(this);
    }


    /**
     * Acts only on ACTION_UP. Any ACTION_UP is consumed by returning true, even for views not
     * matched below, while other actions return false so normal handling continues.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.fs_ed_address:
                    // Request code 4001 is the one onActivityResult checks to read the chosen
                    // Location.
                    Intents.startActivityForResult(ChooseLocation.class, this, 4001);
                    break;

                case R.id.fs_ed_countryCode:
                    CountryCodePicker mCountryCodePicker = (CountryCodePicker) findViewById(R.id.fs_tl_ccp);
                    CountryCodePicker.Language language;
                    // Uses Arabic only when a stored profile exists and its language type matches
                    // the ARABIC code; a missing profile or data falls back to English.
                    if (CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null
                            && CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                        language = CountryCodePicker.Language.ARABIC;
                    } else {
                        language = CountryCodePicker.Language.ENGLISH;
                    }
                    mCountryCodePicker.changeLanguage(language);
                    // The picker reports the chosen Country back through processedResult with the
                    // "1002" tag handled there.
                    mCountryCodePicker.setProcessedResult(this);
                    mCountryCodePicker.openDialogPicker();
                    return true;

            }
            return true;
        }
        return false;

    }

    /**
     * Dispatches taps by view id; any id without a case is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Swaps the checkbox image to match its new checked state; run() reads isChecked()
            // directly, so only the look changes here.
            case R.id.fs_tv_tCondition:
                if (((CheckBox) view).isChecked()) {
                    termsCheckBox.setButtonDrawable(R.drawable.checkbox_selected_no_true);
                } else {
                    termsCheckBox.setButtonDrawable(R.drawable.di_checkbox_default);
                }
                break;

            // Validation and the register call run off the main thread, so run() reports back only
            // through uiThreadHandler or runOnUiThread.
            case R.id.fs_bt_save:
                new Thread(this, "Validation").start();
                break;

            // Both buttons start the same Facebook login flow.
            case R.id.btnFb:
            case R.id.btnAddCart:
                fbSignUp();
                break;

            case R.id.terms_accept:
                Intents.nextActivity(TermsActivity.class, this);
                break;

            // Sets gender to 1 and restyles both options so that female shows as selected.
            case R.id.femaleLinear:
                gender = 1;
                ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
                ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));

                ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
                ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
                femaleLinear.setBackgroundColor(getResources().getColor(R.color.color_turquoise));
                maleLinear.setBackground(null);
                break;
            case R.id.maleLinear:

                gender = 0;
                ((ImageView) femaleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_turquoise));
                ((TextView) femaleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_turquoise));

                ((ImageView) maleLinear.getChildAt(0)).setColorFilter(getResources().getColor(R.color.color_white));
                ((TextView) maleLinear.getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.color_white));
                maleLinear.setBackgroundColor(getResources().getColor(R.color.color_turquoise));
                femaleLinear.setBackground(null);
                break;

        }

    }


    /**
     * Single entry point for callbacks tagged by method.toString(). "1000" flags a field, "1002"
     * applies a picked country, "1003" is the register response, and "noServiceInArea" continues
     * after the outside-area dialog. Any other tag falls through doing nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, final IMethod method) {


        switch (method.toString()) {

            // Wraps the given EditTextRoman in a CustomException with no message and posts it as
            // 303, so the handler can mark that field.
            case "1000":
                CustomException exception = new CustomException();
                exception.setTextView((EditTextRoman) response);
                exception.setMessage(null);
                Message msg = uiThreadHandler.obtainMessage(303);
                msg.obj = exception;
                uiThreadHandler.sendMessage(msg);
                return;

            // A new country clears the phone number so a number typed for the old code is not sent
            // with the new one.
            case "1002":
                Country selectCountry = (Country) response;
                countryCodeView.setText(String.format(Locale.getDefault(), "+%s", selectCountry.getPhoneCode()));
                GeneralFunction.setText(edPhone, "");
                flagImage.setImageResource(selectCountry.getCountryFlag());

                return;

            case "noServiceInArea":
                gotoOTPVerify((Profile) response);
                break;

            // Register response from the call enqueued in run(). A Response holds the new Profile,
            // while anything else is treated as an ErrorHandler. The loader is hidden first in
            // both cases.
            case "1003":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                if (response instanceof Response) {
                    Profile profile = ((Response<Profile>) response).body();
                    // Outside the service area the user must first confirm the dialog, which then
                    // re-enters processedResult as "noServiceInArea" and reaches the same OTP
                    // step.
                    if (profile.getData().getOutsideServiceArea()) {
                        showOutsideAreaPopup(profile);
                    } else {
                        gotoOTPVerify(profile);
                    }
                } else {

                    // A null response ends here silently. An ErrorHandler shows the signup alert
                    // only when its response type equals the signup_error_response string,
                    // ignoring case.
                    if (response == null) return;
                    ErrorHandler errorHandler = (ErrorHandler) response;
                    if (getString(R.string.signup_error_response).equalsIgnoreCase(errorHandler.getResponseType()))
                        AlertDialogs.showAlertPopUP(this, getString(R.string.signup_error));


                }
                break;

        }

    }

    /**
     * Saves the new access token in CPApplicaiton before leaving, then opens OTPVerification with
     * the Profile under the "profile" key through Intents.removeAllAndStartNewActivity.
     */
    private void gotoOTPVerify(final Profile profile) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", profile);
        CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
        Intents.removeAllAndStartNewActivity(OTPVerification.class, this, bundle);
    }


    /**
     * These wider processedResult overloads are required by ProcessedResult but do nothing here.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification not) {

    }

    /**
     * Runs on the "Validation" thread started from the save button. The checks run in order, and
     * the first one to fail posts its message and stops: field validation, password match, push
     * token, terms, promo length, address text and Location.
     */
    @Override
    public void run() {
        try {
            if (Validation.validate(RegisterActivity.this)) {
                // Facebook signup passes this check whatever the two password fields hold.
                if (GeneralFunction.getTextFromView(edPassword).equals(GeneralFunction.getTextFromView(edConfirmpassword)) || isFbSignup) {

                    // The Firebase token is required because it is sent below as deviceToken.
                    if (FirebaseInstanceId.getInstance().getToken() != null) {
                        if (termsCheckBox.isChecked()) {


                            // An empty promo code is allowed, but a non-empty one must have at
                            // least 5 characters. For example, "AB12" (4) is rejected, while
                            // "AB123" (5) passes.
                            if (!edPromo.getText().toString().isEmpty() && edPromo.getText().toString().length() < 5) {
                                configuterToast(String.format(getString(R.string.s_error_invalid), getString(R.string.s_payS_promocode)));
                                return;
                            }


                            // This branch touches the edAddress view, so it runs through
                            // runOnUiThread instead of only posting a toast message.
                            if (edAddress.getText().toString().isEmpty()) {
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        edAddress.requestFocus();
                                        edAddress.setFocusableInTouchMode(true);
                                        configuterToast(String.format(getString(R.string.s_error_invalid), getString(R.string.address)));
                                    }
                                });
                                return;
                            }


                            // Address text can be present while location is still null, because
                            // the "fused" provider case in onActivityResult sets location but not
                            // the text.
                            if (location == null) {
                                configuterToast(String.format(getString(R.string.s_error_invalid), getString(R.string.address)));
                                return;
                            }

                            // Signals the handler with 304 before the request is built and sent.
                            uiThreadHandler.sendEmptyMessage(304);
                            Map<String, Object> mapDetails = new HashMap<>();

                            mapDetails.put("firstName", GeneralFunction.getTextFromView(edFirstName));

                            mapDetails.put("lastName", GeneralFunction.getTextFromView(edLastName));

                            mapDetails.put("email", GeneralFunction.getTextFromView(edEmail));
                            mapDetails.put("countryCode", GeneralFunction.getTextFromView(countryCodeView));

                            mapDetails.put("phoneNumber", GeneralFunction.getTextFromView(edPhone));


                            // Exactly one credential key is sent: "password" with the typed
                            // password, or "facebookId" with socialUserId during Facebook signup.
                            mapDetails.put(!isFbSignup ? "password" : "facebookId", !isFbSignup ? GeneralFunction.getTextFromView(edPassword) : socialUserId);

                            mapDetails.put("deviceType", "ANDROID");

                            mapDetails.put("deviceToken", FirebaseInstanceId.getInstance().getToken());


                            mapDetails.put("appVersion", GeneralFunction.getAppVersion(this));

                            // Sends "0" when the stored "lanuage" value (English when unset)
                            // equals the english string, and "1" for any other stored value.
                            mapDetails.put("languageType", GeneralFunction.getStorageManager(this).getValue("lanuage", getString(R.string.english))
                                    .equals(getString(R.string.english)) ? "0" : "1");

                            mapDetails.put("timezone", UtilityDate.getTimeZone());
                            mapDetails.put("timezoneOffset", String.valueOf(UtilityDate.getTimeZoneOffset()));

                            // The address text sent is the raw provider string of the chosen
                            // Location, not the cleaned text shown in edAddress.
                            mapDetails.put("address", location.getProvider());

                            mapDetails.put("latitude", String.valueOf(location.getLatitude()));
                            mapDetails.put("longitude", String.valueOf(location.getLongitude()));

                            mapDetails.put("gender", gender);

                            // refCodeUsed is added only when a promo code was entered.
                            if (!GeneralFunction.isEmpty(edPromo)) {
                                mapDetails.put("refCodeUsed", GeneralFunction.getTextFromView(edPromo));
                            }

                            // The response comes back to processedResult tagged "1003".
                            RetrofitAdapter.createRetrofitService().register(mapDetails).enqueue(new ResponseResolver<>(this, "1003", true, true));
                        } else {
                            configuterToast(getString(R.string.agree));
                        }
                    } else {
                        configuterToast(getString(R.string.s_push_error_token));
                    }
                } else {
                    configuterToast(getString(R.string.s_error_password_mismatch));
                }
            }
        } catch (CustomException e) {
            // A CustomException from any check is posted as 302 with the exception attached, so
            // the handler can show it on the main thread.
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }

    }

    /**
     * Send cart data to server.
     */
    private void addCartDataToServer(List<CartItem> cartProducts) {
        // Builds {"productDataArr":[{productId, quantity, price}...]}, with quantity and price
        // sent as strings. A failure while building is only logged, and the request is still sent
        // with whatever was added.
        synchronized (this) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            JSONObject finalJsonObject = new JSONObject();


            try {
                for (int i = 0; i < cartProducts.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("productId", cartProducts.get(i).getProductId());
                    jsonObject.put("quantity", String.valueOf(cartProducts.get(i).getQuantity()));
                    jsonObject.put("price", String.valueOf(cartProducts.get(i).getPrice()));
                    jsonArray.put(jsonObject);
                }
                finalJsonObject.put("productDataArr", jsonArray);


            } catch (Exception e) {
                LogUtil.printStacktrace(e);
            }


            // Shows the same loader tag that the "1003" branch hides, then posts with the stored
            // access token, tagged "GUEST_CART_ADD".
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService().addGuestCart(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(finalJsonObject.toString()))
                    .enqueue(new ResponseResolver<>(this, "GUEST_CART_ADD", true));


        }

    }

    /**
     * Posts the text as message 301. It is the path the worker thread uses to report a failed
     * check without touching views.
     */
    private void configuterToast(String msg) {
        Message message = uiThreadHandler.obtainMessage(301);
        message.obj = msg;
        uiThreadHandler.sendMessage(message);
    }


    /**
     * Sets isFbSignup before login so onActivityResult forwards the login result to
     * callbackManager.
     */
    private void fbSignUp() {
        isFbSignup = true;
        // Logging out first makes each tap start a fresh login instead of reusing an earlier
        // session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
                "public_profile", "email"));

    }

    /**
     * Success hides the password inputs and requests the profile fields. Cancel or error clear
     * isFbSignup, so the form goes back to password signup.
     */
    private void initFbSetup() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setUiForFbSignup();
                requestFacebookUserData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                LogUtil.e("fb signup", "canceled");
                isFbSignup = false;
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.e("fb", "failed");
                isFbSignup = false;
                LogUtil.printStacktrace(e);
            }
        });
    }

    /**
     * Hides the password inputs and the Facebook button once login succeeds.
     */
    private void setUiForFbSignup() {
        isFbSignup = true;
        edPassword.setVisibility(View.GONE);
        edConfirmpassword.setVisibility(View.GONE);
        layoutFbBtn.setVisibility(View.GONE);
        // Gives both hidden password fields the same non-empty text, so they still match and are
        // not empty when the form is checked.
        GeneralFunction.setText(edPassword, "qwerty");
        GeneralFunction.setText(edConfirmpassword, "qwerty");
    }


    /**
     * Request facebook user data.
     *
     * @param accessToken the access token
     */
    public void requestFacebookUserData(AccessToken accessToken) {
        // Asks the Graph API for the current user with the listed fields. The async callback fills
        // email, names and socialUserId from the reply.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        LogUtil.e("GRAPH RESPONSE", response.toString());
                        LogUtil.e("JSON OBJECT", object.toString());
                        // Repeats the Facebook mode set in setUiForFbSignup, so run() uses the
                        // facebookId path.
                        isFbSignup = true;
                        GeneralFunction.setVisibilityGone(edConfirmpassword);
                        GeneralFunction.setVisibilityGone(edPassword);
                        try {
                            LogUtil.e("data", getValue("email", object) + "  " + getValue("first_name", object) + "    " + getValue("last_name", object) + "   " + getValue("id", object)
                            );

                            GeneralFunction.setText(edEmail, getValue("email", object));
                            GeneralFunction.setText(edFirstName, getValue("first_name", object));
                            GeneralFunction.setText(edLastName, getValue("last_name", object));
                            // Becomes the facebookId sent by run(). A reply without "id" leaves it
                            // as an empty string.
                            socialUserId = getValue("id", object);

                        } catch (Exception e) {
                            LogUtil.printStacktrace(e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email, gender, birthday, about, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Returns an empty string for an absent key instead of throwing, so a user who did not share
     * an email just leaves that field blank.
     */
    private String getValue(String key, JSONObject object) throws JSONException {
        if (object.has(key)) return object.getString(key);
        else return "";

    }


    /**
     * Request 4001 is the map picker. Other results go to callbackManager only while isFbSignup is
     * set, and otherwise to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4001) {
            if (resultCode == RESULT_OK) {
                // The Location is stored before any checks, so run() sees it even when the text
                // below is not updated.
                location = data.getParcelableExtra("msg");
                String value = location.getProvider();
                // A "fused" provider carries no address text, so the field is left as it was.
                if (value.equalsIgnoreCase("fused")) return;
                // Removes "null, " parts, for example turning "null, null, Main St" into "Main
                // St".
                if (value.contains("null,")) {
                    value = value.replace("null, ", "");
                }
                // A value starting with a comma loses its first two characters and its last one.
                // For example, ", Main St, City," becomes "Main St, City".
                if (value.charAt(0) == ',') {

                    int index = 2;


                    int endIndex = value.length() - 1;

                    value = value.substring(index, endIndex);
                }

                GeneralFunction.setText(edAddress, value);

            }

        } else if (isFbSignup) callbackManager.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Show outside area popup.
     *
     * @param profile the profile
     */
    private void showOutsideAreaPopup(final Profile profile) {
        // Shows the server's outside-area message in a dialog. Pressing OK dismisses it and
        // continues to OTP verification through processedResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(profile.getData().getIsOutsideServiceAreaMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        processedResult(profile, "noServiceInArea");
                    }
                });

        AlertDialog dialog = builder.create();
        // Not cancelable, so OK is the only way out, and the OTP step cannot be skipped by tapping
        // outside or pressing back.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) dialog.show();

    }
}
