/*
 * Handles the password-reset request for the continueButton layout. A tap runs validation and a
 * Retrofit forgetPassword call on a worker thread, and the request adds a languageType derived
 * from the "lanuage" key that LanguageActivity stores. run() shows the progress dialog just before
 * the request, and the "1008" callback hides it, so the show and the hide must stay paired.
 * Messages posted to uiThreadHandler are the only path from the worker thread and the callback
 * back to the screen. A successful Response posts a success message and closes the activity after
 * a delay.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener, ProcessedResult, Runnable {

    private EditText editTextEmail;
    private Button btnForgetPassword;
    private Handler uiThreadHandler;

    @Override
    public void onBackPressed() {
        GeneralFunction.hideSoftKeyboard(this);
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                // run() executes on a new thread for each tap, so a double tap can enqueue two
                // requests and show two loaders.
                new Thread(this, "Validation").start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password2);
        editTextEmail = GeneralFunction.findViewByIdAndCast(this, R.id.et_email);
        btnForgetPassword = GeneralFunction.findViewByIdAndCast(this, R.id.continueButton);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.recover_title));
        uiThreadHandler = new UIThreadHandler(this);
        btnForgetPassword.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod tag) {

        switch (tag.toString()) {

            case "1008":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // Message 305 is sent for every "1008" result, whether it succeeded or not, right
                // after the loader is hidden.
                uiThreadHandler.sendEmptyMessage(305);
                // There is no else branch, so a result that is not a Response leaves the screen
                // open and sends only the 305 message.
                if (response instanceof Response<?>) {
                    Message msg = uiThreadHandler.obtainMessage(301);
                    msg.obj = getString(R.string.s_forget_success);
                    uiThreadHandler.sendMessage(msg);
                    // finish() waits for the integer_hundred_five delay, so the activity is still
                    // alive when the success message is handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, GeneralFunction.getInteger(R.integer.integer_hundred_five, this));
                }
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod tag, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod tag, IExtra extra, INotification notification) {

    }

    @Override
    public void run() {
        try {
            if (Validation.validate(this)) {
                uiThreadHandler.sendEmptyMessage(304);
                Map<String, String> params = new HashMap<>();
                params.put("email", GeneralFunction.getTextFromView(editTextEmail));

                // "0" for English, "1" for any other app language
                String arabic = GeneralFunction.getStorageManager(this).getValue("lanuage", getString(R.string.english));
                // For example, with nothing stored yet the english default applies and the value
                // is "0". A stored arabic string from LanguageActivity differs from english and
                // gives "1". The match is on the exact string, so any value that is not english
                // maps to "1".
                params.put("languageType", arabic.equals(getString(R.string.english)) ? "0" : "1");
                // The dialog is shown here, before enqueue, and hidden in processedResult; if
                // validation returns false or throws, neither step runs, so no dialog is left
                // open.
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter.createRetrofitService().forgetPassword(CPApplicaiton.getAccessToken(), params).enqueue(new ResponseResolver<>(this, "1008", true, true));
            }
        } catch (CustomException e) {
            // A failed validation is forwarded as message 302 carrying the CustomException, before
            // any dialog is shown or request is sent.
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }

    }
}
