/*
 * Login screen offering email/password login, Facebook login and a guest "skip" mode, plus links
 * to sign-up, forgotten password and contact screens. Each network call is enqueued with a
 * ResponseResolver tagged with a service id string, and the answer comes back through
 * processedResult, which switches on that id. Both email and Facebook logins end in the "1009"
 * branch. If a stored guest cart exists, that branch chains cart upload ("GUEST_CART_ADD"), cart
 * fetch ("1013") and then navigation, keeping the profile in a field between steps. The Facebook
 * path depends on isFbLogin so that onActivityResult hands the result to the Facebook callback
 * manager.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.Profile;
import cl.altaro.modals.guestUser.GuestUser;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.EditTextRoman;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;
import cl.altaro.utility.spannablee.LinkTouchMovementMethod;
import cl.altaro.utility.spannablee.TouchableSpan;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * LoginACtivity provide screen to allow User to login.
 * It also provide access fo other screens like SignUp & Guest Login
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ProcessedResult, Runnable {
    /**
     * Static, so shared by every instance of the activity and read from other classes through the
     * two static getters below.
     */
    private static boolean fromGuest, fromHome;
    private EditTextRoman tvEmail, tvPassword;
    private CallbackManager callbackManager;
    /**
     * Chooses where onActivityResult sends results: true routes them to the Facebook
     * CallbackManager. Set in fbLogin and cleared only on Facebook cancel or error.
     */
    private boolean isFbLogin = false;
    /**
     * Receives message 302 (validation failure in emailLogin) and 303 (field error reported as
     * service id 1000), each with a CustomException in obj.
     */
    private Handler uiThreadHandler;
    /**
     * Holds the Profile from the "1009" response so the later "1013" branch can pass it to
     * loginAndMoveToShippingDetails once the guest cart has been uploaded and fetched again.
     */
    private Profile profile;

    public static boolean isFromGuest() {
        return fromGuest;
    }

    public static boolean isFromHome() {
        return fromHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application id is set before sdkInitialize, and both run before initFbSetup uses
        // LoginManager.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        Button btnLogin = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_bt_save);
        btnLogin.setOnClickListener(this);
        Button btnsignUp = GeneralFunction.findViewByIdAndCast(this, R.id.fs_bt_save);
        btnsignUp.setOnClickListener(this);
        LinearLayout lyFaceBook = GeneralFunction.findViewByIdAndCast(this, R.id.btnFb);
        lyFaceBook.setOnClickListener(this);
        // This button is grouped with btnFb in onClick, so it also starts Facebook login.
        Button fb = GeneralFunction.findViewByIdAndCast(this, R.id.btnAddCart);
        fb.setOnClickListener(this);
        initFbSetup();

        TextView tvForget = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_tv_forget);
        tvForget.setOnClickListener(this);
        String text = getString(R.string.s_toolbarTitle_forgetPasword);
        tvForget.setMovementMethod(new LinkTouchMovementMethod());
        // Focus and click are switched off after setOnClickListener so touches reach the
        // TouchableSpan through LinkTouchMovementMethod; the span then forwards the widget to
        // onClick, which opens ForgetPasswordActivity.
        tvForget.setFocusable(false);
        tvForget.setClickable(false);
        tvForget.setLongClickable(false);

        SpannableString spannableString = new SpannableString(GeneralFunction.getTextFromView(tvForget));
        TouchableSpan clickableSpan = new TouchableSpan(ContextCompat.getColor(this, R.color.text_gray6), ContextCompat.getColor(this, R.color.color_00cdb), 0, true) {
            @Override
            public void onClick(View widget) {
                LoginActivity.this.onClick(widget);
            }
        };
        try {
            // The span runs from where the forgot-password string starts to the end of the text.
            // If the string is absent, indexOf gives -1, setSpan throws, and the catch leaves the
            // text unstyled.
            spannableString.setSpan(clickableSpan, GeneralFunction.getTextFromView(tvForget).indexOf(text), GeneralFunction.getLength(tvForget), 0);
            tvForget.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvEmail = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_tl_email);
        tvPassword = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_tl_password);

        TextView tvSkip = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_tv_skip);
        tvSkip.setOnClickListener(this);
        SpannableString content = new SpannableString(getString(R.string.text_skip));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvSkip.setText(content);

        TextView tvContactUs = GeneralFunction.findViewByIdAndCast(this, R.id.fsi_tv_contact_us);
        tvContactUs.setOnClickListener(this);
        content = new SpannableString(getString(R.string.s_nav_side_contact));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvContactUs.setText(content);
        // Created last; emailLogin and processedResult post messages to it.
        uiThreadHandler = new UIThreadHandler(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a Facebook login is in progress, the result must reach callbackManager, or none of
        // the FacebookCallback methods run.
        if (isFbLogin) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a view has focus hides the soft keyboard first. Failures are ignored so
        // the event is still dispatched normally.
        try {
            View view = getCurrentFocus();
            if (view != null) {

                InputMethodManager imm =
                        (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {

        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Registers one callback per activity creation. On success it requests the user's Graph data
     * with the token, then logs out of the Facebook session; fbLogin also logs out before each
     * attempt.
     */
    private void initFbSetup() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.e("fb", "success");
                        requestFacebookUserData(loginResult.getAccessToken());
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onCancel() {
                        isFbLogin = false;
                        LogUtil.e("fb", "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        isFbLogin = false;
                        LogUtil.e("fb", "failed");
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        // The button ids here are the ones this activity registered itself for in onCreate; the
        // forgot-password span also arrives here with tvForget as the view.
        switch (v.getId()) {
            case R.id.fsi_bt_save:
                emailLogin();
                break;
            case R.id.btnAddCart:
            case R.id.btnFb:
                fbLogin();
                break;
            case R.id.fs_bt_save:
                Intents.nextActivity(RegisterActivity.class, this);
                break;
            case R.id.fsi_tv_skip:
                skip();
                break;
            case R.id.fsi_tv_forget:
                Intents.nextActivity(ForgetPasswordActivity.class, this);
                break;
            case R.id.fsi_tv_contact_us:
                Intents.nextActivity(ContactUsHolderActivity.class, this);
                break;
        }
    }

    /**
     * Guest login. languageType is "0" only when the stored language equals the English string; an
     * empty stored value gives "1". The reply returns as service id "2222".
     */
    private void skip() {
        Map<String, String> loginEnt = new HashMap<>();
        loginEnt.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        loginEnt.put("languageType", GeneralFunction.getStorageManager(this).getValue("lanuage", "").equals(getString(R.string.english)) ? "0" : "1");
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", LoginActivity.this);
        RetrofitAdapter.createRetrofitService().guestLogin(loginEnt).enqueue(new ResponseResolver<>(LoginActivity.this, "2222", true));
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod serviceId) {
        // Ids are the strings passed to each ResponseResolver when the call was enqueued, so a new
        // call needs a matching case here.
        switch (serviceId.toString()) {
            // Guest cart has been uploaded; fetch the server cart next. The loader shown in
            // addCartDataToServer stays up until the "1013" branch hides it.
            case "GUEST_CART_ADD":
                getCart();
                break;
            // Caches VAT values from the first cart entry and uses that entry's items as the app
            // item list; with no entries the list is empty and VAT is left unchanged. Navigation
            // still happens when result is not a Response.
            case "1013":
                if (result instanceof Response) {
                    CartsModel cartsModel = ((Response<CartsModel>) result).body();
                    if (cartsModel.getData().getCartItems().size() > 0) {
                        CPApplicaiton.setVat(cartsModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(cartsModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDelivery(cartsModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartsModel.getData().getCartItems().get(0).getVatDeliveryLater());
                    }

                    ArrayList<CartItem> itemList;
                    if (cartsModel.getData().getCartItems().isEmpty()) {
                        itemList = new ArrayList<>();
                    } else {
                        LogUtil.e("set list", "size : " + cartsModel.getData().getCartItems().get(0).getItems().size());
                        itemList = cartsModel.getData().getCartItems().get(0).getItems();
                    }
                    CPApplicaiton.setItemList(itemList);
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                loginAndMoveToShippingDetails(this.profile);
                break;

            // Shared by email and Facebook logins. It stores the access token, clears the guest
            // token and marks the user as not a guest.
            case "1009":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                RetrofitAdapter.clearretrofitInstance();
                GeneralFunction.hideSoftKeyboard(this);
                Profile profile = ((Response<Profile>) result).body();
                this.profile = profile;
                StorageManager storageManager = GeneralFunction.getStorageManager(this);
                storageManager.setValue("accessToken", profile.getData().getAccessToken());
                LogUtil.e("setter", "3");
                CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
                CPApplicaiton.setGuestToken(null);
                CPApplicaiton.setProfile(profile);
                storageManager.setIsGuestUser(false);

                boolean goNext = false;
                // A non-empty "GuestCart" in Paper is uploaded, and navigation is left to the
                // GUEST_CART_ADD → 1013 chain. Otherwise guest data is cleared and navigation
                // happens below.
                if ((Paper.book().exist("GuestCart")) && !Paper.book().<List<CartItem>>read("GuestCart").isEmpty()) {
                    addCartDataToServer(Paper.book().<List<CartItem>>read("GuestCart"));
                    goNext = true;
                } else {
                    LogUtil.e("clear data", "called");
                    GeneralFunction.clearGuestData(this);
                    LogUtil.e("clear data", "done");
                }

                if (!goNext) {
                    // Verified phone opens MainActivity with the back stack cleared. Otherwise
                    // OTPVerification gets the profile as a parcel.
                    if (profile.getData().getIsPhoneVerified()) {
                        GeneralFunction.triggerLogInEvent(this);
                        GeneralFunction.triggerAdjustEvent("lgoxgx");
                        Intents.removeAllAndStartNewActivity(MainActivity.class, this);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("profile", profile);
                        Intents.removeAllAndStartNewActivity(OTPVerification.class, this, bundle);
                    }
                }

                LogUtil.e("login case handled", "gettin out");
                break;

            // Here the result is the EditText that failed. It is wrapped in a CustomException with
            // no message and posted to the handler as 303.
            case "1000":
                CustomException ce = new CustomException();
                ce.setTextView((EditText) result);
                ce.setMessage(null);
                Message message = uiThreadHandler.obtainMessage(303);
                message.obj = ce;
                uiThreadHandler.sendMessage(message);
                break;

            // Guest token is stored with a "Bearer " prefix in both Paper and CPApplicaiton, while
            // the access token is set to null.
            case "2222":
                Intents.hideProgressDialog("fragment_dialog_loader", LoginActivity.this);
                RetrofitAdapter.clearretrofitInstance();
                GeneralFunction.getStorageManager(LoginActivity.this).setIsGuestUser(true);
                GuestUser guest = ((Response<GuestUser>) result).body();
                Paper.book().write("GUEST_TOKEN", "Bearer " + guest.getData().getGuestToken());
                LogUtil.e("setter", "1");
                CPApplicaiton.setAccessToken(null);
                CPApplicaiton.setGuestToken("Bearer " + guest.getData().getGuestToken());

                // Gives the guest session a profile that carries only the chosen language.
                updateLangauge(GeneralFunction.getStorageManager(LoginActivity.this).getValue("lanuage", ""));
                Intents.removeAllAndStartNewActivity(MainActivity.class, this);
                break;
        }
    }

    /**
     * Builds {"productDataArr":[{"productId":…,"quantity":"2","price":"10.5"},…]} with quantity
     * and price as strings, one object per item. A JSON error is logged, and the request is still
     * sent with whatever was built.
     */
    private void addCartDataToServer(List<CartItem> cartItems) {
        JSONArray productDataArr = new JSONArray();
        JSONObject productDataObj = new JSONObject();
        JSONObject rootObj = new JSONObject();
        try {
            for (int i = 0; i < cartItems.size(); i++) {
                productDataObj = new JSONObject();
                productDataObj.put("productId", cartItems.get(i).getProductId());
                productDataObj.put("quantity", String.valueOf(cartItems.get(i).getQuantity()));
                productDataObj.put("price", String.valueOf(cartItems.get(i).getPrice()));
                productDataArr.put(productDataObj);
            }
            rootObj.put("productDataArr", productDataArr);
        } catch (Exception ex) {
            LogUtil.printStacktrace(ex);
        }

        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // Uses the access token set in the "1009" branch just before this call.
        RetrofitAdapter.createRetrofitService().addGuestCart(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(rootObj.toString())).enqueue(new ResponseResolver<Profile>(this, "GUEST_CART_ADD", true));
    }

    /**
     * Reply arrives as service id "1013".
     */
    private void getCart() {
        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).
                enqueue(new ResponseResolver<CartsModel>(this, "1013", false));
    }

    /**
     * The item list is read before clearGuestData and set again after it, so the list fetched in
     * "1013" is what CPApplicaiton holds afterwards. Unlike the "1009" branch, startActivity does
     * not clear the back stack.
     */
    private void loginAndMoveToShippingDetails(Profile profileBeans) {
        ArrayList<CartItem> itemList = CPApplicaiton.getItemList();
        GeneralFunction.clearGuestData(this);
        CPApplicaiton.setItemList(itemList);
        RetrofitAdapter.clearretrofitInstance();
        StorageManager storageManager = GeneralFunction.getStorageManager(this);
        storageManager.setValue("accessToken", profileBeans.getData().getAccessToken());
        Intent intent;
        if (profileBeans.getData().getIsPhoneVerified()) {
            GeneralFunction.triggerLogInEvent(this);
            GeneralFunction.triggerAdjustEvent("lgoxgx");
            // Replaced in both inner branches; only the choice below decides the target.
            intent = new Intent();
            // When the shipping flag is set it is reset to false, and ShippingDetailsActivity
            // opens with refreshCart true instead of MainActivity.
            if (!CPApplicaiton.isMoveToShippingDetails()) {
                intent = new Intent(this, MainActivity.class);
            } else {
                CPApplicaiton.setMoveToShippingDetails(false);
                intent = new Intent(this, ShippingDetailsActivity.class);
                intent.putExtra("refreshCart", true);
            }
        } else {
            // Unverified phone goes to OTP verification with fromGuest true, because this path
            // always follows a guest cart merge.
            intent = new Intent(this, OTPVerification.class);
            intent.putExtra("fromGuest", true);
        }
        startActivity(intent);
    }


    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod serviceId, IExtra extra) {
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse result, IMethod serviceId, IExtra extra, INotification done) {

    }

    /**
     * Validation.validate may throw CustomException, which is posted to the handler as message
     * 302. Other exceptions are only printed.
     */
    private void emailLogin() {

        try {
            if (Validation.validate(this)) {

                // A push token is required. Without one a toast is shown and no request is sent.
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    Map<String, String> loginEnt = new HashMap<>();
                    loginEnt.put("email", GeneralFunction.getTextFromView(tvEmail));
                    loginEnt.put("password", GeneralFunction.getTextFromView(tvPassword));
                    loginEnt.put("deviceType", "ANDROID");
                    loginEnt.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
                    loginEnt.put("appVersion", GeneralFunction.getAppVersion(this));
                    Log.e("localLang", "   -    " + GeneralFunction.getStorageManager(this).getValue("lanuage", ""));
                    // Same rule as skip: "0" only for the English string, so an empty value gives
                    // "1".
                    loginEnt.put("languageType", String.valueOf(GeneralFunction.getStorageManager(this).getValue("lanuage", "").equals(getString(R.string.english)) ? 0 : 1));

                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", LoginActivity.this);
                    RetrofitAdapter.createRetrofitService().login(loginEnt).enqueue(new ResponseResolver<Profile>(LoginActivity.this, "1009", true));
                } else {
                    GeneralFunction.showToast(getString(R.string.s_push_error_token), this);
                }

            }
        } catch (CustomException e) {
            Message message = uiThreadHandler.obtainMessage(302);
            message.obj = e;
            uiThreadHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is set before starting login so onActivityResult forwards the result. Logging out
     * first makes every attempt start from a fresh Facebook session.
     */
    private void fbLogin() {
        isFbLogin = true;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }


    @Override
    public void run() {
    }

    /**
     * Asynchronous /me Graph request. The callback takes the email, or an empty string if it was
     * not returned, and the user id from the token, then calls fbLoginHit. Exceptions in the
     * callback are logged.
     */
    public void requestFacebookUserData(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                LogUtil.e("GRAPH RESPONSE", response.toString());
                LogUtil.e("JSON OBJECT", object.toString());
                try {

                    String email = getValue("email", object);
                    String fb_id = token.getUserId();
                    fbLoginHit(fb_id, email);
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
     * The English code is used only when value equals the English string; anything else, including
     * empty, maps to Arabic.
     */
    private void updateLangauge(String value) {
        Profile profileBean = new Profile();
        Profile.Data userDataBean = new Profile.Data();
        int language_bean_value = (getString(R.string.english).equals(value)) ? EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ARABIC.getCode();
        userDataBean.setLanguageType(language_bean_value);
        profileBean.setData(userDataBean);
        CPApplicaiton.setProfile(profileBean);
    }

    /**
     * Here languageType is "1" only for the Arabic string, so an empty stored language gives "0",
     * whereas emailLogin and skip give "1". The body is sent as JSON and answered as "1009" like
     * email login.
     */
    private void fbLoginHit(String id, String email) throws JSONException {
        JSONObject loginEnt = new JSONObject();
        loginEnt.put("facebookId", id);
        loginEnt.put("deviceType", "ANDROID");
        String localLang = GeneralFunction.getStorageManager(this).getValue("lanuage", "");
        loginEnt.put("languageType", localLang.equals(getString(R.string.arabic)) ? "1" : "0");
        loginEnt.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        loginEnt.put("appVersion", GeneralFunction.getAppVersion(this));
        // Email is included only when non-empty; getValue never returns null.
        if (!email.equalsIgnoreCase("") && email != null) {
            loginEnt.put("email", email);
        }
        loginEnt.put("flushPreviousSessions", true);

        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", LoginActivity.this);
        RetrofitAdapter.createRetrofitService().fbLogin(RetrofitUtils.converjsontoReqquestBody(loginEnt.toString())).enqueue(new ResponseResolver<Profile>(LoginActivity.this, "1009", true));
    }

    /**
     * Returns the string for id, or an empty string when the key is absent.
     */
    private String getValue(String id, JSONObject obj) throws JSONException {
        String value = "";
        if (obj.has(id)) {
            value = obj.getString(id);
        }
        return value;
    }


}
