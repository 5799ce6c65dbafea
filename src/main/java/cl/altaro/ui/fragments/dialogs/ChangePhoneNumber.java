/*
 * Dialog that collects a country calling code and a phone number and submits them as a
 * phone-number change. onViewCreated wires the buttons and the touch listener and seeds the code
 * field as "+966". The OK button starts a worker thread that validates the fields and, if they
 * pass, enqueues the changePhone request. Results come back through processedResult, keyed by
 * method id: "1002" fills the code field, "1006" handles the server response and "1000" flags one
 * field. Results from the worker thread reach the UI as messages on uiThreadHandler, which is
 * built at the end of onViewCreated.
 */
package cl.altaro.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.countrycodepicker.CountryCodePicker;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChangePhoneNumber extends AppCompatDialogFragment implements View.OnClickListener, View.OnTouchListener, ProcessedResult, Runnable
{
    /**
     * Captured in onAttach and used for hiding the keyboard, building drawables and constructing
     * the handler, so it is null until the fragment is attached.
     */
    Context attachedContext;
    TextInputLayout phoneNumberLayout, countryCodeLayout;
    private Handler uiThreadHandler;


    @Override
    public void onActivityCreated(Bundle arguments)
    {
        super.onActivityCreated(arguments);
        // Routes dialog cancellation to this fragment's onCancel, so the keyboard is hidden on
        // that path as well.
        getDialog().setOnCancelListener(this);
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        attachedContext = context;
    }


    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Hides the keyboard before dismissing, the same as the cancel button does.
        GeneralFunction.hideSoftKeyboard(attachedContext);
        dismiss();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.dcp_bt_cancel:
                GeneralFunction.hideSoftKeyboard(attachedContext);
                dismiss();
                break;

            case R.id.dcp_bt_ok:
                // Validation and request setup run off the main thread in run(); each tap starts a
                // new thread.
                new Thread(this, "Validation").start();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_change_phone_number, container, false);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // The dialog's window exists by onStart, so the dim settings are applied here using the
        // shared dim amount.
        final Window mWindow = getDialog()
                .getWindow();
        WindowManager.LayoutParams Wlp = mWindow.getAttributes();
        Wlp.dimAmount = EnumNumericConstants.mDimValue;
        Wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mWindow.setAttributes(Wlp);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Only the finger-up event acts. Every ACTION_UP is consumed by returning true, even for a
        // view whose id matches no case, while other actions are passed on.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            switch (view.getId())
            {
                case R.id.dcp_ed_countryCode:
                    CountryCodePicker picker = (CountryCodePicker) getView()
                            .findViewById(R.id.dcp_tl_ccp);
                    // The picker language follows the profile: Arabic when its language type
                    // equals the ARABIC code, and English for any other value.
                    picker.changeLanguage(EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile()
                            .getData()
                            .getLanguageType() ? CountryCodePicker.Language.ARABIC : CountryCodePicker.Language.ENGLISH);
                    // Registers this fragment as the picker's result listener, so the picker's
                    // result arrives through processedResult.
                    picker.setProcessedResult(this);
                    picker.openDialogPicker();
                    break;
            }

            return true;
        }
        return false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        DrawableState.setbackground((LinearLayout) GeneralFunction.findViewByIdAndCast(view, R.id.dcp_lay_root), DrawableState
                .createBorderCornerDrawable(attachedContext));
        phoneNumberLayout = GeneralFunction.findViewByIdAndCast(view, R.id.dcp_tl_phone);
        countryCodeLayout = GeneralFunction.findViewByIdAndCast(view, R.id.dcp_tl_countryCode);
        countryCodeLayout.getEditText()
                .setOnTouchListener(this);
        Button savePointbt = GeneralFunction.findViewByIdAndCast(view, R.id.dcp_bt_ok);
        savePointbt.setOnClickListener(this);
        Button cancel = GeneralFunction.findViewByIdAndCast(view, R.id.dcp_bt_cancel);
        cancel.setOnClickListener(this);
        DrawableState.buttonSelector(savePointbt);
        DrawableState.buttonSelector(cancel, GeneralFunction.getColor(this, R.color.color_doo21),
                GeneralFunction.getColor(this, R.color.color_f005));
        // Touches are listened for on both the layout and its EditText.
        countryCodeLayout.setOnTouchListener(this);
        GeneralFunction.disableEditTExt(countryCodeLayout.getEditText(), false);
        // Seeds the code field through the "1002" branch, so it shows "+966" until another code is
        // picked.
        processedResult("966", "1002");
        // Created last; the seed call above does not use it, but run() and the "1000" branch post
        // to it.
        uiThreadHandler = new UIThreadHandler(attachedContext);
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod methodId)
    {
        // Dispatches on methodId.toString(), so an id of any type matches a case when its string
        // form is equal.
        switch (methodId.toString())
        {
            case "1002":
                // Show the selected country calling code.
                countryCodeLayout.getEditText()
                        .setText(String.format(Locale.getDefault(), "+%s", response.toString()));
                break;


            case "1006":
                // Successful change: closes the loader, shows a confirmation toast, passes the
                // response to the host activity and then closes this dialog. The host activity
                // must implement ProcessedResult, or the cast throws ClassCastException.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                GeneralFunction.showToast(getString(R.string.s_chagne_phone), getContext());
                ((ProcessedResult) getActivity()).processedResult(response, "1006");
                dismiss();
                break;


            case "1000":
                TextInputLayout parent;
                CustomException mCustomException = new CustomException();
                // response must be an EditText held in a FrameLayout inside a TextInputLayout. The
                // two getParent() steps climb to that layout so the error attaches to it; any
                // other hierarchy throws ClassCastException.
                parent = (TextInputLayout) ((FrameLayout) ((EditText) response).getParent()).getParent();
                mCustomException.setTextView(parent);
                mCustomException.setMessage(null);
                // Message 303 carries the exception to the handler, so this branch does not touch
                // the view itself.
                Message msg = uiThreadHandler.obtainMessage(303);
                msg.obj = mCustomException;
                uiThreadHandler.sendMessage(msg);
                break;
        }


    }


    /**
     * Three- and four-argument results are ignored by this dialog.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod methodId, IExtra extra)
    {
    }


    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod methodId,
                                                                            IExtra extra, INotification callbacksManager)
    {
    }


    @Override
    public void run()
    {
        try
        {
            // Validation.validate checks the fields in this view and may throw CustomException. A
            // false result sends no message and no request.
            if (Validation.validate(this, getView()))
            {
                // Message 304 is sent before the request is built.
                uiThreadHandler.sendEmptyMessage(304);
                Map<String, String> param = new HashMap<>();
                // The request body uses the keys countryCode and phoneNumber, filled from the two
                // layouts' text.
                param.put("countryCode", GeneralFunction.getTextFromView(countryCodeLayout));
                param.put("phoneNumber", GeneralFunction.getTextFromView(phoneNumberLayout));
                // The reply is resolved asynchronously by ResponseResolver under id "1006", which
                // leads back to processedResult.
                RetrofitAdapter.createRetrofitService()
                        .changePhone(CPApplicaiton.getAccessToken(), param)
                        .enqueue(new ResponseResolver<>(this, "1006", true));
            }
        }
        catch (CustomException e)
        {
            // A validation failure goes to the handler as message 302, with the exception as its
            // payload.
            Message msg = uiThreadHandler.obtainMessage(302);
            msg.obj = e;
            uiThreadHandler.sendMessage(msg);
        }
    }
}
