/*
 * Lets a logged-in user change the password with the old, new and confirm fields. A click on save
 * starts a background thread running run(), which validates the fields and compares the new and
 * confirm values before sending changePassword. Because run() is off the main thread, all UI work
 * (toasts, field errors, loader) is posted as numbered messages to uiThreadHandler. The server
 * reply comes back through processedResult as "1031", which hides the keyboard and the loader,
 * shows a toast and closes the screen.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.ui.Parent;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

public class ChangePassword extends Parent implements View.OnClickListener, ProcessedResult, Runnable {
    private EditText edPassword, edConfirmPassword, edOldPassword;
    /**
     * Routes UI work from the validation thread to the main thread by message code: 301 carries a
     * toast text, 302 and 303 carry a CustomException, and 304 is sent just before the request
     * starts.
     */
    private Handler uiThreadHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.s_toolbarTitle_changePassword));
        edPassword = GeneralFunction.findViewByIdAndCast(this, R.id.cp_tl_newPassword);
        edConfirmPassword = GeneralFunction.findViewByIdAndCast(this, R.id.arp_ed_cPassword);

        edOldPassword = GeneralFunction.findViewByIdAndCast(this, R.id.cp_tl_oldPassword);

        ((Button) GeneralFunction.findViewByIdAndCast(this, R.id.cp_bt_save)).setOnClickListener(this);
        uiThreadHandler = new UIThreadHandler(this);
        GeneralFunction.showPackageName(this);
    }

    private void setHintFont(TextInputEditText tl) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_bt_save:
                // Runs validation on a new named thread each time, so the click handler returns at
                // once; run() must not touch views directly.
                new Thread(this, "Validation").start();
                break;
        }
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
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod requestCode) {
        switch (requestCode.toString()) {
            case "1031": {
                GeneralFunction.hideSoftKeyboard(this);
                Intents.hideProgressDialog("fragment_dialog_loader", ChangePassword.this);
                showToast(getString(R.string.s_toast_passwordChanged));
                finish();
            }
            break;
            // Wraps the EditText given as the response in a CustomException with a null message
            // and posts it as message 303.
            case "1000":
                Message msg = uiThreadHandler.obtainMessage(303);
                CustomException customException = new CustomException();
                customException.setTextView((EditText) response);
                customException.setMessage(null);
                msg.obj = customException;
                uiThreadHandler.sendMessage(msg);
                break;

        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod requestCode, IExtra extra) {

    }

    /**
     * Posts the text as message 301, so it is safe to call from the validation thread.
     */
    private void showToast(String msg) {
        Message toast = uiThreadHandler.obtainMessage(301);
        toast.obj = msg;
        uiThreadHandler.sendMessage(toast);
    }

    @Override
    public void run() {
        try {
            // Validation.validate throws CustomException for an invalid field; the catch below
            // forwards it to the handler as message 302.
            if (Validation.validate(this)) {
                String password = edPassword.getText().toString().trim();
                String cPassword = edConfirmPassword.getText().toString().trim();
                // The fields are compared after trimming, so "abc " and "abc" count as a match.
                if (cPassword.equals(password)) {
                    uiThreadHandler.sendEmptyMessage(304);
                    // The confirm field's text is sent as the new password, which equals the
                    // new-password field after the check above.
                    RetrofitAdapter.createRetrofitService()
                            .changePassword(CPApplicaiton.getAccessToken(), GeneralFunction.getTextFromView(edOldPassword), GeneralFunction.getTextFromView(edConfirmPassword))
                            .enqueue(new ResponseResolver<>(this, "1031", true));
                } else {
                    showToast(getString(R.string.s_toast_password_mismatch));
                }

            }
        } catch (CustomException customException) {
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = customException;
            uiThreadHandler.sendMessage(msg);
        }
    }
}
