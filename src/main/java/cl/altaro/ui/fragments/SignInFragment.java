/*
 * Signs a user in with email and password or with Facebook. Both paths send a request tagged
 * "1009", and ResponseResolver hands the reply back through processedResult under that tag. The
 * "1009" branch stores the token and profile and marks the user as not a guest. If a guest cart
 * exists in Paper under "GuestCart", it runs a chain: upload the cart ("GUEST_CART_ADD"), then
 * fetch the server cart ("1013"), then navigate through loginAndMoveToShippingDetails. If no guest
 * cart exists, it clears guest data and opens MainActivity or OTPVerification straight away. The
 * Facebook path needs fbLogin to set isFbLogin, so that onActivityResult hands the result to the
 * callback registered in initFbSetup.
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.Profile;
import cl.altaro.ui.activites.ForgetPassword;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.OTPVerification;
import cl.altaro.ui.activites.ShippingDetailsActivity;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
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

public class SignInFragment extends Fragment implements View.OnClickListener, ProcessedResult, Runnable {

    /**
     * Captured in onAttach and used for dialogs, toasts, storage and intents.
     */
    private Context context;
    /**
     * Input layouts read by emailLogin; they are assigned in onViewCreated.
     */
    private TextInputLayout tvEmail, tvPassword;
    /**
     * Created in onViewCreated; it must exist before a "1000" result arrives, because that branch
     * posts message 303 through it.
     */
    private Handler uiThreadHandler;
    /**
     * Created in initFbSetup; onActivityResult forwards results to it only while isFbLogin is
     * true.
     */
    private CallbackManager callbackManager;
    /**
     * Routes onActivityResult. fbLogin sets it to true, and cancel or error reset it to false;
     * after a successful login it stays true.
     */
    private boolean isFbLogin = false;
    /**
     * Holds the login reply from the "1009" branch so the later "1013" branch can pass it to
     * loginAndMoveToShippingDetails across the asynchronous cart steps.
     */
    private Profile profile;

    /**
     * Builds {"productDataArr":[{"productId","quantity","price"}]} with quantity and price sent as
     * strings; an item with quantity 2 and price 1500, for example, gives "2" and "1500". If
     * building the JSON throws, the error is logged and the request is still sent with whatever
     * was built.
     */
    private void addCartDataToServer(List<CartItem> dataSet) {
        JSONArray jsonArray = new JSONArray();
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < dataSet.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("productId", dataSet.get(i).getProductId());
                jsonObject.put("quantity", String.valueOf(dataSet.get(i).getQuantity()));
                jsonObject.put("price", String.valueOf(dataSet.get(i).getPrice()));
                jsonArray.put(jsonObject);
            }

            object.put("productDataArr", jsonArray);
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
        }

        // The loader shown here stays up through the cart upload and is hidden only in the "1013"
        // branch.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The "GUEST_CART_ADD" tag makes processedResult call getCart next.
        RetrofitAdapter.createRetrofitService().addGuestCart(CPApplicaiton.getAccessToken(),
                RetrofitUtils.converjsontoReqquestBody(object.toString())).enqueue(new ResponseResolver<Profile>(this, "GUEST_CART_ADD", true));

    }

    /**
     * Sends nothing unless Validation.validate passes for the current view; onClick catches the
     * declared CustomException and logs it.
     */
    private void emailLogin() throws CustomException {
        if (Validation.validate(this, getView())) {
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            // Without a Firebase token the user gets an error toast and no request is sent.
            if (deviceToken != null) {
                Map<String, String> params = new HashMap<>();
                params.put("email", GeneralFunction.getTextFromView(tvEmail));
                params.put("password", GeneralFunction.getTextFromView(tvPassword));
                params.put("deviceType", "ANDROID");
                params.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
                params.put("appVersion", GeneralFunction.getAppVersion(this));
                params.put("languageType", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                // Uses the same "1009" tag as fbLoginHit, so email and Facebook replies are
                // handled by one branch.
                RetrofitAdapter.createRetrofitService().login(params).enqueue(new ResponseResolver<Profile>(this, "1009", true));
            } else {
                GeneralFunction.showToast(getString(R.string.s_push_error_token), context);
            }
        }
    }

    /**
     * The flag is set before the login screen opens so that the result reaches callbackManager;
     * logOut first clears any current Facebook session.
     */
    private void fbLogin() {
        isFbLogin = true;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile, email"));
    }

    /**
     * Email is added only when it is not empty, for example when the Graph reply has no email
     * field. The request also sets flushPreviousSessions to true.
     */
    private void fbLoginHit(String id, String email) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("facebookId", id);
        jsonObject.put("deviceType", "ANDROID");
        jsonObject.put("languageType", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
        jsonObject.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        jsonObject.put("appVersion", GeneralFunction.getAppVersion(this));
        if (!email.equalsIgnoreCase("") && email != null) jsonObject.put("email", email);
        jsonObject.put("flushPreviousSessions", true);
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
        RetrofitAdapter.createRetrofitService().fbLogin(RetrofitUtils.converjsontoReqquestBody(jsonObject.toString())).enqueue(new ResponseResolver<Profile>(this, "1009", true));
    }

    /**
     * The reply arrives under "1013", which stores the cart and then navigates.
     */
    private void getCart() {
        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<>(this, "1013", false));
    }

    private String getValue(String key, JSONObject jsonObject) throws JSONException {
        // Returns "" when the key is missing, which fbLoginHit treats as "no email".
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }

    /**
     * Registers the login callback on a fresh CallbackManager; onViewCreated calls it each time
     * the view is built.
     */
    private void initFbSetup() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtil.e("fb", "success");
                // The token is passed to the Graph request before logOut runs, so that request
                // still has its token.
                requestFacebookUserData(loginResult.getAccessToken());
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                isFbLogin = false;
                LogUtil.e("fb", "cancel");

            }

            @Override
            public void onError(FacebookException e) {
                isFbLogin = false;
                LogUtil.e("fb", "failed");
            }
        });
    }

    /**
     * The cart items are read before clearGuestData and restored after it, so the cart survives
     * the guest cleanup. A verified phone leads to MainActivity, or to ShippingDetailsActivity
     * with refreshCart when the move-to-shipping flag is set. An unverified phone leads to
     * OTPVerification with fromGuest.
     */
    private void loginAndMoveToShippingDetails(final Profile data) {
        final ArrayList<CartItem> cartItems1 = CPApplicaiton.getItemList();
        GeneralFunction.clearGuestData(context);
        CPApplicaiton.setItemList(cartItems1);
        RetrofitAdapter.clearretrofitInstance();
        GeneralFunction.getStorageManager(context).setValue("accessToken",
                data.getData().getAccessToken());

        Intent intent;
        if (data.getData().getIsPhoneVerified()) {
            GeneralFunction.triggerLogInEvent(context);
            GeneralFunction.triggerAdjustEvent("ADJUST_EVENT_TOKEN");
            intent = new Intent();
            if (!CPApplicaiton.isMoveToShippingDetails()) {
                intent = new Intent(context, MainActivity.class);
            } else {
                // Clearing the flag means only this one login goes to shipping details.
                CPApplicaiton.setMoveToShippingDetails(false);
                intent = new Intent(context, ShippingDetailsActivity.class);
                intent.putExtra("refreshCart", true);
            }
        } else {
            intent = new Intent(context, OTPVerification.class);
            intent.putExtra("fromGuest", true);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results are consumed here and are not passed to super.
        if (isFbLogin) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // btnFb and btnAddCart both start Facebook login. fsi_tv_forget is reached through the
        // span's onClick, because the TextView itself is made non-clickable.
        switch (v.getId()) {
            case R.id.fsi_bt_save:
                try {
                    emailLogin();
                } catch (CustomException e) {
                    LogUtil.printStacktrace(e);
                }
                break;
            case R.id.btnFb:
            case R.id.btnAddCart:
                fbLogin();
                break;
            case R.id.fsi_tv_forget:
                Intents.nextActivity(ForgetPassword.class, this);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_signin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout = GeneralFunction.findViewByIdAndCast(view, R.id.fsi_la_container);
        DrawableState.setbackground(linearLayout, DrawableState.createBorderCornerDrawable(context));
        Button button = GeneralFunction.findViewByIdAndCast(view, R.id.fsi_bt_save);
        DrawableState.buttonSelector(button);
        button.setOnClickListener(this);
        GeneralFunction.findViewByIdAndCast(view, R.id.btnFb).setOnClickListener(this);
        GeneralFunction.findViewByIdAndCast(view, R.id.btnAddCart).setOnClickListener(this);
        initFbSetup();
        TextView tvForget = GeneralFunction.findViewByIdAndCast(view, R.id.fsi_tv_forget);
        tvForget.setOnClickListener(this);
        String text = getString(R.string.s_toolbarTitle_forgetPasword);
        tvForget.setMovementMethod(new LinkTouchMovementMethod());
        // The TextView is made non-focusable and non-clickable so that touches go to
        // LinkTouchMovementMethod and the span instead.
        tvForget.setFocusable(false);
        tvForget.setClickable(false);
        tvForget.setLongClickable(false);
        SpannableString spannableString = new SpannableString(GeneralFunction.getTextFromView(tvForget));
        TouchableSpan touchableClick = new TouchableSpan(ContextCompat.getColor(context, R.color.color_374), ContextCompat.getColor(context, R.color.color_00cdb), 0, true) {
            @Override
            public void onClick(View widget) {
                // The widget passed in is tvForget, whose id fsi_tv_forget leads onClick to open
                // ForgetPassword.
                SignInFragment.this.onClick(widget);
            }
        };
        try {
            // The span runs from the first match of the forget-password string to the end of the
            // text. If that string is absent, indexOf gives -1, setSpan throws, and the text stays
            // plain.
            spannableString.setSpan(touchableClick, GeneralFunction.getTextFromView(tvForget).indexOf(text), GeneralFunction.getLength(tvForget), 0);
            tvForget.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvEmail = GeneralFunction.findViewByIdAndCast(view, R.id.fsi_tl_email);
        tvPassword = GeneralFunction.findViewByIdAndCast(view, R.id.fsi_tl_password);
        uiThreadHandler = new UIThreadHandler(context);

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod method) {
        // Dispatches on the tag that was given to ResponseResolver when each request was made.
        switch (method.toString()) {
            case "1009":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                RetrofitAdapter.clearretrofitInstance();
                GeneralFunction.hideSoftKeyboard(this);
                Profile profile = (Profile) ((Response) result).body();
                this.profile = profile;
                StorageManager storageManager = GeneralFunction.getStorageManager(this);
                storageManager.setValue("accessToken", profile.getData().getAccessToken());
                LogUtil.e("setter", "3 " + profile.getData().getAccessToken());
                CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
                CPApplicaiton.setGuestToken(null);
                CPApplicaiton.setProfile(profile);
                storageManager.setIsGuestUser(false);
                // The presence of a stored guest cart decides whether navigation waits for the
                // upload and fetch chain or happens right away.
                boolean moved = Paper.book().exist("GuestCart");
                if (moved) {
                    List<CartItem> cartItems = Paper.book().read("GuestCart");
                    addCartDataToServer(cartItems);
                } else {
                    LogUtil.e("clear data", "called");
                    GeneralFunction.clearGuestData(context);
                    LogUtil.e("clear data", "done");
                }

                // With a guest cart, navigation happens later in the "1013" branch through
                // loginAndMoveToShippingDetails.
                if (!moved) {
                    if (profile.getData().getIsPhoneVerified()) {
                        GeneralFunction.triggerLogInEvent(context);
                        GeneralFunction.triggerAdjustEvent("ADJUST_EVENT_TOKEN");
                    }
                    Intents.removeAllAndStartNewActivity(profile.getData().getIsPhoneVerified() ? MainActivity.class : OTPVerification.class, this);
                }
                LogUtil.e("login case handled", "gettin out");
                break;
            case "GUEST_CART_ADD":
                getCart();
                break;
            case "1013":
                if (result instanceof Response) {
                    CartsModel cartsModel = (CartsModel) ((Response) result).body();
                    // VAT values and items come only from the first cart entry; an empty cart
                    // gives an empty item list and leaves the VAT values unchanged.
                    if (cartsModel.getData().getCartItems().size() > 0) {
                        CPApplicaiton.setVat(cartsModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(cartsModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDelivery(cartsModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartsModel.getData().getCartItems().get(0).getVatDeliveryLater());
                    }
                    ArrayList<CartItem> cartItems = null;
                    if (cartsModel.getData().getCartItems().isEmpty()) {
                        cartItems = new ArrayList<>();
                    } else {
                        LogUtil.e("set list", "size : " + cartsModel.getData().getCartItems().get(0).getItems().size());
                        cartItems = (ArrayList<CartItem>) cartsModel.getData().getCartItems().get(0).getItems();
                    }
                    CPApplicaiton.setItemList(cartItems);
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // Needs this.profile from the "1009" branch; if "1013" arrives without that login,
                // this gets null.
                loginAndMoveToShippingDetails(this.profile);
                break;
            case "1000":
                // the result is the input field to mark with an error
                CustomException customException1 = new CustomException();
                // Climbs two parents from the EditText to reach its TextInputLayout.
                customException1.setTextView((TextInputLayout) ((FrameLayout) ((EditText) result).getParent()).getParent());
                customException1.setMessage(null);
                // Message 303 carries the CustomException, with a null message, to the UI thread
                // handler.
                Message message1 = uiThreadHandler.obtainMessage(303);
                message1.obj = customException1;
                uiThreadHandler.sendMessage(message1);
                break;
        }
    }


    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse result, IMethod method, @Nullable IExtra extraData, @Nullable INotification notification) {

    }

    @Override
    public void run() {

    }

    public void requestFacebookUserData(final AccessToken token) {
        // Fetches the user's Graph "me" data asynchronously; the callback reads the email with
        // getValue and takes the user id from the token, not from the reply.
        GraphRequest request = GraphRequest.newMeRequest(
                token, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        LogUtil.e("GRAPH RESPONSE", response.toString());
                        LogUtil.e("JSON OBJECT", object.toString());
                        try {
                            String email = getValue("email", object);
                            String userId = token.getUserId();
                            fbLoginHit(userId, email);
                        } catch (Exception e) {
                            LogUtil.printStacktrace(e);
                        }
                    }

                });

        Bundle parameters = new Bundle();
        // Many fields are requested, but only email is read.
        parameters.putString("fields", "id, name, email, gender, birthday, about, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

}
