/*
 * Drives a four-digit one-time-code screen. onCreate wires four single-character fields that pass
 * focus along and submit the code once the last one is filled, shows the profile's phone number
 * and starts a 90-second countdown that keeps the resend link disabled. Each server call is queued
 * through ResponseResolver with a string key, and every answer comes back to processedResult,
 * which switches on that key: a resend restarts the countdown, a verified code stores the token
 * and moves on, and for guest users the stored guest cart is uploaded and then read back. The
 * timer, the resend counter and the resend-blocked flag are shared by the click handler, the timer
 * callbacks and processedResult.
 */
package cl.altaro.ui.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.dialogs.ChangePhoneNumber;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own click listener and as the ProcessedResult callback, so every network answer for
 * this screen comes back to the two-argument processedResult below, told apart by its key.
 */
public class OTPVerification extends Parent implements View.OnClickListener, ProcessedResult {
    ProgressBar timerProgressBar;
    TextView phoneLabel;
    TextView contactUsLabel;
    TextView timeCountView;
    private CountDownTimer countDownTimer;
    /**
     * True whenever the starting intent carries a fromGuest extra at all, whatever its value,
     * because onCreate tests it with hasExtra.
     */
    private boolean isfromGuest = false;
    /**
     * Countdown length in seconds: startCountDownTimer multiplies it by 1000, and
     * setProgressBarValues uses it as the progress bar maximum.
     */
    private long timeCountInMilliSeconds = 90;


    TextView resendCodeView;
    /**
     * Starts true so the resend link ignores taps until the first countdown finishes; onFinish
     * clears it, and a successful resend sets it again.
     */
    boolean isResendBlocked = true;
    /**
     * Counts the code sends so far: 1 for the initial code, plus one for each successful resend;
     * onFinish compares it with 3 to decide whether to offer resend or the contact link.
     */
    int resendAttempts = 1;

    Profile profile;
    private EditText edOTP1, edOTP2, edOTP3, edOTP4;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {

        closeKeyboard();
        // Passing true makes this also clear storage and log the user out, unlike onDestroy.
        // super.onBackPressed is never called here.
        destoryStorageAndStartOver(true);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.aov_tv_changePhone: {
                ChangePhoneNumber changephone = new ChangePhoneNumber();
                changephone.show(getSupportFragmentManager(), ChangePhoneNumber.class.getName());
                break;
            }
            case R.id.aov_tv_code: {
                // Taps are dropped while the countdown runs, because the view can still receive a
                // click even when it is disabled.
                if (isResendBlocked) {
                    Log.e("return here", "return here");
                    return;
                }
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The answer arrives in processedResult under key "1002", which restarts the
                // countdown and counts the attempt.
                RetrofitAdapter.createRetrofitService().resendOTP("Bearer " + profile.getData().getAccessToken()).enqueue(new ResponseResolver<>(this, "1002", true));
                break;
            }

            case R.id.contact_us: {
                Intents.nextActivity(ContactUsHolderActivity.class, this);
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verfication);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_verification));
        phoneLabel = GeneralFunction.findViewByIdAndCast(this, R.id.phone_lbl);
        contactUsLabel = GeneralFunction.findViewByIdAndCast(this, R.id.contact_us);

        edOTP1 = GeneralFunction.findViewByIdAndCast(this, R.id.aov_ed_code1);
        edOTP2 = GeneralFunction.findViewByIdAndCast(this, R.id.aov_ed_code2);
        edOTP3 = GeneralFunction.findViewByIdAndCast(this, R.id.aov_ed_code3);
        edOTP4 = GeneralFunction.findViewByIdAndCast(this, R.id.aov_ed_code4);
        // Falls back to the application's profile when the intent has none; the code below calls
        // profile.getData() without checking, so one of the two must be present.
        profile = (Profile) getIntent().getParcelableExtra("profile");
        if (profile == null) {
            profile = CPApplicaiton.getProfile();
        }


        edOTP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on only when the field holds exactly one character, so pasting
                // several characters into one field leaves focus where it is.
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    edOTP2.setFocusable(true);
                    edOTP2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edOTP2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    edOTP3.setFocusable(true);
                    edOTP3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edOTP3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    edOTP4.setFocusable(true);
                    edOTP4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edOTP4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filling the last field submits at once; sendOtp still returns silently unless
                // all four fields together make exactly four characters.
                if (!s.toString().isEmpty() && s.toString().length() == 1) {
                    GeneralFunction.hideSoftKeyboard(OTPVerification.this);
                    sendOtp();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edOTP4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action is a second way to submit, for when the last field
                // was filled before the others.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendOtp();
                    return true;
                }
                return false;
            }
        });

        edOTP1.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggling and then showing the input method on the focused first field makes the keyboard
        // open on arrival without a tap.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.SHOW_IMPLICIT);
        imm.showSoftInput(edOTP1, InputMethodManager.SHOW_IMPLICIT);

        timerProgressBar = GeneralFunction.findViewByIdAndCast(this, R.id.progressbar);
        timeCountView = GeneralFunction.findViewByIdAndCast(this, R.id.tvTimeCount);

        String fullNumber = profile.getData().getPhoneNumber();
        // Shows the country code in brackets, then the number split after the third and seventh
        // characters, so 123456789 becomes "(code) 123 4567 89". The substring calls need at least
        // seven characters in the stored phone number.
        phoneLabel.setText(String.format("%s%s%s %s %s %s", "(", profile.getData().getCountryCode(), ")", fullNumber.substring(0, 3), fullNumber.substring(3, 7), fullNumber.substring(7)));
        TextView changePhone = GeneralFunction.findViewByIdAndCast(this, R.id.aov_tv_changePhone);
        DrawableState.textSelector(changePhone);
        changePhone.setOnClickListener(this);

        resendCodeView = GeneralFunction.findViewByIdAndCast(this, R.id.aov_tv_code);
        // The resend link starts disabled and is enabled only by the timer's onFinish.
        resendCodeView.setClickable(false);
        resendCodeView.setEnabled(false);
        DrawableState.textSelector(resendCodeView);
        SpannableString resendSpannablestr = new SpannableString(getString(R.string.s_verifi_resend_code));
        resendSpannablestr.setSpan(new UnderlineSpan(), 0, resendSpannablestr.length(), 0);
        resendCodeView.setText(resendSpannablestr);

        SpannableString contactUsstr = new SpannableString(getString(R.string.s_nav_side_contact));
        contactUsstr.setSpan(new UnderlineSpan(), 0, contactUsstr.length(), 0);
        contactUsLabel.setText(contactUsstr);

        resendCodeView.setOnClickListener(this);
        isfromGuest = getIntent().hasExtra("fromGuest");

        GeneralFunction.showPackageName(this);

        contactUsLabel.setOnClickListener(this);
        // The three calls must run in this order: the length is set first, the bar's maximum is
        // taken from it, and only then is the timer created from it.
        setTimerValues(1.5);
        setProgressBarValues();
        startCountDownTimer();

    }

    @Override
    protected void onDestroy() {
        closeKeyboard();
        // False keeps storage and login intact here; only the timer is cancelled and the keyboard
        // hidden.
        destoryStorageAndStartOver(false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        closeKeyboard();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GeneralFunction.hideSoftKeyboard(this);
        super.onStop();
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod key) {
        // Keys are the strings handed to ResponseResolver when each call was queued: "1002"
        // resend, "1004" verify, "1013" get cart, "GUEST_CART_ADD" guest cart upload; "1006" is
        // the change of phone that ChangePhoneNumber hands on.
        switch (key.toString()) {
            case "1002": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                GeneralFunction.showToast(getString(R.string.s_verifi_otp_resend), this);
                // Puts the screen back in its blocked state and runs a fresh 90-second countdown;
                // with resendAttempts now one higher, this countdown's onFinish may show the
                // contact link instead.
                isResendBlocked = true;
                resendAttempts++;
                resendCodeView.setClickable(false);
                resendCodeView.setEnabled(false);
                resendCodeView.setTextColor(getResources().getColor(R.color.text_gray));
                setTimerValues(1.5);
                setProgressBarValues();
                startCountDownTimer();
                break;
            }
            case "1004": {
                // Only a retrofit Response counts as success; any other value clears all four
                // fields so the user can type the code again.
                if (response instanceof Response) {
                    StorageManager storageManager = GeneralFunction.getStorageManager(this);
                    profile = (Profile) ((Response) response).body();
                    CPApplicaiton.setProfile(profile);
                    GeneralFunction.triggerLogInEvent(OTPVerification.this);
                    GeneralFunction.triggerAdjustEvent("lgoxgx");
                    // The verified token is kept in storage and in the application object before
                    // any guest handling, so the cart upload below can use
                    // CPApplicaiton.getAccessToken().
                    storageManager.setValue("accessToken", profile.getData().getAccessToken());
                    CPApplicaiton.setAccessToken(profile.getData().getAccessToken());
                    boolean guestCartSent = false;
                    if (storageManager.getIsGuestUSer()) {

                        // A guest with a stored cart gets it uploaded; the upload's answer comes
                        // back as GUEST_CART_ADD, which then asks for the cart under key 1013.
                        if (Paper.book().exist("GuestCart")) {
                            List<CartItem> items = Paper.book().read("GuestCart");
                            CPApplicaiton.setAccessToken(profile.getData().getAccessToken());

                            addCartDataToServer(items);
                            guestCartSent = true;
                            // In this case the method stops here, so guest state is not cleared
                            // and no screen is opened yet; the 1013 handler does the navigation
                            // once the cart comes back.
                            if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome()) {
                                return;

                            }
                        }

                        // Leaving guest mode: the cached retrofit instance, the guest flag, the
                        // guest token and guest data are all dropped before the tutorial screen
                        // replaces the task, or, once a guest cart was sent, the 1013 handler
                        // opens it.
                        RetrofitAdapter.clearretrofitInstance();
                        storageManager.setIsGuestUser(false);
                        CPApplicaiton.setGuestToken(null);

                        GeneralFunction.clearGuestData(this);

                    }
                    if (!guestCartSent) Intents.removeAllAndStartNewActivity(TutorialScreenActivity.class, this);
                } else {
                    edOTP1.setText("");
                    edOTP2.setText("");
                    edOTP3.setText("");
                    edOTP4.setText("");
                }

                break;
            }

            case "1006": {
                // A changed phone: the reply's number is the one shown and verified from now on.
                profile = (Profile) ((Response) response).body();
                String number = profile.getData().getPhoneNumber();
                phoneLabel.setText(String.format("%s%s%s %s %s %s", "(", profile.getData().getCountryCode(), ")", number.substring(0, 3), number.substring(3, 7), number.substring(7)));
                break;
            }
            case "1013": {

                Intents.hideProgressDialog("fragment_dialog_loader", this);

                if (response instanceof Response) {
                    CartsModel cartsModel = (CartsModel) ((Response) response).body();
                    // VAT values are taken from the first cart entry only, and only when the cart
                    // has entries.
                    if (cartsModel.getData().getCartItems().size()>0){
                        CPApplicaiton.setVat(cartsModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(cartsModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDelivery(cartsModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartsModel.getData().getCartItems().get(0).getVatDeliveryLater());
                    }

                    if (cartsModel.getData().getCartItems().isEmpty()) {
                        CPApplicaiton.setItemList(new ArrayList<>());

                    } else {

                        // A non-empty cart fills the item list from its first entry, clears guest
                        // data and finishes this screen, opening the tutorial with fromGuest set when
                        // LoginActivity reports a guest flow that did not start from home.
                        CPApplicaiton.setItemList(cartsModel.getData().getCartItems().get(0).getItems());
                        GeneralFunction.clearGuestData(this);
                        if (LoginActivity.isFromGuest() && !LoginActivity.isFromHome()) {


                            Intent i = new Intent(this,TutorialScreenActivity.class);
                            i.putExtra("fromGuest",true);
                            startActivity(i);
                            finish();
                            break;


                        }
                        finish();
                    }


                }


                // Runs whatever the response was: the tutorial screen is opened with the fromGuest
                // value this activity started with.
                Intent i = new Intent(this, TutorialScreenActivity.class);
                i.putExtra("fromGuest",isfromGuest);
                startActivity(i);
                finish();


                break;
            }

            case "GUEST_CART_ADD": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // After the guest cart is uploaded, the cart is read back so its VAT values and
                // item list reach the application object through key 1013.
                getCart();

                break;
            }

        }
    }

    private void addCartDataToServer(List<CartItem> items) {
        // Builds a body such as
        // {"productDataArr":[{"productId":…,"quantity":"2","price":"1500"}]}, with quantity and
        // price sent as strings. If a put throws, the error is only logged and whatever was built
        // so far is still sent.
        synchronized (this) {

            JSONArray array = new JSONArray();
            JSONObject productObject = new JSONObject();
            JSONObject total = new JSONObject();
            try {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("productId", items.get(i).getProductId());
                    object.put("quantity", String.valueOf(items.get(i).getQuantity()));
                    object.put("price", String.valueOf(items.get(i).getPrice()));
                    array.put(object);
                }
                total.put("productDataArr", array);
            } catch (Exception e) {
                LogUtil.printStacktrace(e);
            }

            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            // The token is passed as stored, without the "Bearer " prefix that the resend and
            // verify calls add.
            RetrofitAdapter.createRetrofitService().addGuestCart(CPApplicaiton.getAccessToken(), RetrofitUtils.converjsontoReqquestBody(total.toString())).enqueue(new ResponseResolver<>(this, "GUEST_CART_ADD", true, true));


        }
    }

    private void getCart() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The answer comes back to processedResult under key "1013".
        RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<>(this, "1013", false, true));
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod key, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod key, IExtra extra, INotification notify) {

    }


    private void closeKeyboard() {
        // Hiding needs a window token, so nothing is done when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void destoryStorageAndStartOver(boolean gotoscreen) {
        // countDownTimer is created in onCreate, so this relies on onCreate having reached
        // startCountDownTimer.
        countDownTimer.cancel();
        GeneralFunction.hideSoftKeyboard(this);
        if (gotoscreen) {
            GeneralFunction.clearStorage(this);
            GeneralFunction.logoutUser(this);
        }
    }

    private void setProgressBarValues() {

        // The maximum is in seconds, matching onTick, which sets progress to the whole seconds
        // left, so the bar runs down from 90 toward 0.
        timerProgressBar.setMax((int) timeCountInMilliSeconds);
        timerProgressBar.setProgress(0);
    }

    /**
     * Always resets the length to 90 seconds.
     */
    private void setTimerValues(double minutes) {
        timeCountInMilliSeconds = 90;
    }

    private void startCountDownTimer() {


        // Each call builds and starts a new timer in the shared field; destoryStorageAndStartOver
        // cancels whichever timer is held there.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows the whole seconds remaining, for example 89 when 89,500 ms are left.
                timeCountView.setText(String.valueOf(millisUntilFinished / 1000));
                Log.e("show timer", "show timer");
                resendCodeView.setTextColor(getResources().getColor(R.color.text_gray));
                timerProgressBar.setProgress((int) (millisUntilFinished / 1000));

            }

            @Override
            public void onFinish() {
                // Shows the full length again, 90, once the countdown ends.
                timeCountView.setText("" + timeCountInMilliSeconds);
                setProgressBarValues();
                Log.e("Onfininsh", "Onfininsh");
                // resendAttempts is 1 after the first countdown and 2 after one resend, so the
                // link is enabled twice. After the second resend it reaches 3, and when that
                // countdown ends the resend link is hidden and the contact link shown instead.
                if (resendAttempts == 3) {
                    contactUsLabel.setVisibility(View.VISIBLE);
                    resendCodeView.setVisibility(View.GONE);
                    return;
                } else {
                    // Unblocking the flag and enabling the view together make the next tap go
                    // through onClick to a resend request.
                    isResendBlocked = false;
                    resendCodeView.setTextColor(getResources().getColor(R.color.color_5d5d5d));
                    resendCodeView.setClickable(true);
                    resendCodeView.setEnabled(true);

                }


            }
        }.start();

    }

    private String hmsTimeFormatter(long milliSeconds) {

        // Splits milliseconds into hours, minutes within the hour and seconds within the minute,
        // so 90,000 ms gives "00:01:30".
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
                        - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
                        - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }

    private void sendOtp() {

        // Joins the four fields in order; an empty field adds nothing, so the result is shorter
        // than four.
        String otp = String.format("%s%s%s%s", GeneralFunction.getTextFromView(edOTP1), GeneralFunction.getTextFromView(edOTP2), GeneralFunction.getTextFromView(edOTP3), GeneralFunction.getTextFromView(edOTP4));
        // Only a code of exactly four characters goes on; otherwise nothing is sent and no message
        // is shown.
        if (otp.length() != 4) {
            return;
        }
        String errorMsg = null;
        if (otp.length() <= 0) {
            errorMsg = String.format(getString(R.string.s_error_empty), getString(R.string.s_verifi_name));
        } else if (otp.length() < 4) {
            errorMsg = String.format(getString(R.string.s_error_invalid), getString(R.string.s_verifi_name));

        } else {
            Map<String, String> splitter_object = new HashMap<>();
            splitter_object.put("otpCode", otp);
            // The code is sent as {"otpCode": "1234"}-style form data with the profile's token,
            // and the answer comes back under key "1004".
            RetrofitAdapter.createRetrofitService().verifyOTP("Bearer " + profile.getData().getAccessToken(), splitter_object).enqueue(new ResponseResolver<>(this, "1004", true, true));
            return;
        }
        if (errorMsg != null) {
            GeneralFunction.showToast(errorMsg, this);
        }

    }


}
