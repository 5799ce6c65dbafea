/*
 * Lets the user request a password reset by email. A tap on submit starts a worker thread that
 * validates the form and enqueues a Retrofit forgetPassword call, and the reply comes back through
 * processedResult under the tag "1008". The worker thread and the network callback reach the
 * screen only through numbered messages posted to uiThreadHandler. On a retrofit Response the
 * screen posts a success message and closes after a delay; on anything else it shows a toast
 * saying the email was not found.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ForgetPassword extends AppCompatActivity implements View.OnClickListener, ProcessedResult, Runnable {

    private EditText edEmail;
    /**
     * Created in onCreate, so the click handler, run() and the callbacks all assume onCreate has
     * already run; it carries messages from the worker thread and the network callback to
     * UIThreadHandler.
     */
    private Handler uiThreadHandler;

    @Override
    public void onBackPressed() {
        GeneralFunction.hideSoftKeyboard(this);
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.afp_bt_submit:
                // Each tap starts its own thread named "Validation" that executes run(), so
                // repeated taps each validate and may each enqueue their own request.
                new Thread(this, "Validation").start();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password2);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_forgetPasword));

        Button btn = GeneralFunction.findViewByIdAndCast(this, R.id.afp_bt_submit);
        DrawableState.buttonSelector(btn);
        btn.setOnClickListener(this);

        edEmail = GeneralFunction.findViewByIdAndCast(this, R.id.afp_ed_pasword);
        DrawableState.setbackground(edEmail, DrawableState.createBorderCornerDrawable(this));
        uiThreadHandler = new UIThreadHandler(this);
        GeneralFunction.showPackageName(this);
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
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod tag) {

        switch (tag.toString()) {

            // Matches the tag handed to ResponseResolver in run(); any other tag is ignored, and a
            // null tag would throw from toString().
            case "1008":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                Log.e("tttttt", "ttttttt");
                // Only a retrofit2 Response counts as success here; any other object goes to the
                // not-found toast.
                if (response instanceof Response<?>) {
                    Message msg = uiThreadHandler.obtainMessage(301);
                    msg.obj = getString(R.string.s_forget_success);
                    uiThreadHandler.sendMessage(msg);
                    // finish() is delayed by the integer_hundred_five resource, so the activity is
                    // still open when the queued success message is handled; this Handler binds to
                    // the looper of the thread that calls processedResult.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, GeneralFunction.getInteger(R.integer.integer_hundred_five, this));
                } else {
                    GeneralFunction.showToast(getString(R.string.email_not_found), this);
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
            // validate either returns false, in which case nothing is sent, or throws
            // CustomException, which the catch below forwards to the UI handler.
            if (Validation.validate(this)) {
                uiThreadHandler.sendEmptyMessage(304);
                Map<String, String> params = new HashMap<>();
                params.put("email", GeneralFunction.getTextFromView(edEmail));
                // enqueue returns at once and the reply arrives later through the ResponseResolver
                // built with this activity and the tag "1008" that processedResult switches on.
                RetrofitAdapter.createRetrofitService().forgetPassword(CPApplicaiton.getAccessToken(), params).enqueue(new ResponseResolver<>(this, "1008", true));
            }
        } catch (CustomException e) {
            // The exception itself travels as msg.obj of message 302, so the handler receives the
            // validation failure without this thread touching the UI.
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }

    }
}
