/*
 * A Retrofit callback that turns each HTTP result or network failure into UI feedback and a call
 * back into the object that started the request. It holds that caller (an activity, fragment or
 * application object) and an optional fallback application object only through weak references.
 * From them it resolves an Activity, which it uses to dismiss the loader dialog tagged
 * fragment_dialog_loader and to show toasts. Success codes go to the caller's ProcessedResult
 * overload, chosen by which of extraData and notificationData were supplied. Error bodies are
 * parsed with RetrofitAdapter.parseError and toasted, and reach the caller only when isException
 * is set.
 */
package cl.altaro.controllers.retrofit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseResolver<T> implements Callback<T> {
    /**
     * Weak so that a pending request does not keep a finished activity or fragment alive; each use
     * re-reads get() and may see null.
     */
    private WeakReference<Object> weakActivityFragment = null;
    /**
     * Fallback source for an Activity when the caller yields none; only the two constructors with
     * an application argument set it, so it is null-checked before use.
     */
    private WeakReference<Object> weakActivityFragmentApplicaiton = null;
    private String callingMethod = null;
    /**
     * showError gates only toasts built from a parsed ErrorHandler; isException decides whether
     * onFailure and 4xx responses also call the caller back.
     */
    private boolean showError = false, isException = false;
    /**
     * Passed unchanged to processedResult; whether these are null picks which overload is called.
     */
    private Object extraData;
    private Object notificationData;

    /**
     * The constructors differ only in which optional fields they set; anything not passed keeps
     * null or false, so, for example, the two-argument form gets no ErrorHandler toasts and no
     * failure callback.
     */
    public ResponseResolver(Object applicaiton, Object _parentActivity, String _callingMethod, boolean _showError, Object _extraData) {
        this.weakActivityFragmentApplicaiton = new WeakReference<Object>(applicaiton);
        this.weakActivityFragment = new WeakReference<Object>(_parentActivity);
        this.callingMethod = _callingMethod;
        this.showError = _showError;
        this.extraData = _extraData;
    }

    public ResponseResolver(Object applicaiton, Object _parentActivity, String _callingMethod, boolean _showError, boolean _isException){
        this.weakActivityFragmentApplicaiton = new WeakReference<Object>(applicaiton);
        this.weakActivityFragment = new WeakReference<Object>(_parentActivity);
        this.callingMethod = _callingMethod;
        this.showError = _showError;
        this.isException = _isException;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        this.callingMethod = _callingMethod;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod, boolean _showError) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        callingMethod = _callingMethod;
        showError = _showError;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod, boolean _showError, Object _extraData) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        callingMethod = _callingMethod;
        showError = _showError;
        extraData = _extraData;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod, boolean _showError, boolean _isException) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        callingMethod = _callingMethod;
        showError = _showError;
        isException = _isException;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod, boolean _showError, boolean _isException, Object _extraData) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        callingMethod = _callingMethod;
        showError = _showError;
        extraData = _extraData;
        this.isException = _isException;
    }

    public ResponseResolver(Object _parentActivity, String _callingMethod, boolean _showError, boolean _isException, Object _extraData, Object _notificationData) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        callingMethod = _callingMethod;
        showError = _showError;
        isException = _isException;
        extraData = _extraData;
        notificationData = _notificationData;
    }

    /**
     * Without callingMethod, onResponse returns right after hiding the dialog, and onFailure only
     * shows its toast.
     */
    public ResponseResolver(Object _parentActivity, boolean _showError) {
        weakActivityFragment = new WeakReference<Object>(_parentActivity);
        this.showError = _showError;
    }

    /**
     * Does nothing unless showError is set; a message of "Error" (5 characters) is not longer than
     * 5, so the nested getError() message is shown instead.
     */
    private void retrofitToas(ErrorHandler handler, Context context) {
        if (showError) {
            // short messages are replaced by the nested error's message
            if (handler.getMessage() != null && handler.getMessage().length() > 5)
                retrofitToas(handler.getMessage(), context);
            else
                retrofitToas(handler.getError().getMessage(), context);

        }
    }

    /**
     * Shows a toast whatever showError says; with a null context it only logs.
     */
    private void retrofitToas(String message, Context context) {
        LogUtil.e("in", "retrofitToas");
        if (context == null) LogUtil.e("error", "context null");
        else {
            // The message is lower-cased before comparing, so this only matches when the resource
            // text is itself lower case.
            if (message.toLowerCase().equals(context.getString(R.string.user_not_found_service))) {
                message = GeneralFunction.getString(R.string.email_not_found);
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            LogUtil.e("out", "retrofitToas");
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void onFailure(Call<T> call, Throwable ex) {
        LogUtil.e("failer retor ex:- ", ex.getLocalizedMessage() + ex.getCause());
        boolean isIoException = ex instanceof IOException;

        if (isIoException) {
            LogUtil.e("error", "IOException");
        } else if (ex instanceof SocketTimeoutException) {
            LogUtil.e("error", "SocketTimeoutException");
        }
        Activity context = null;
        // The caller is tried first and the application reference second.
        context = GeneralFunction.getActivity(weakActivityFragment.get());
        if (context != null) {
            LogUtil.e("not null", "context");
        }

        if (context == null) {
            if (weakActivityFragmentApplicaiton != null)
                context = GeneralFunction.getActivity(weakActivityFragmentApplicaiton.get());
        }

        // Without any Activity, no dialog is dismissed, no toast is shown and the caller is not
        // notified.
        if (context == null) return;
        LogUtil.e("hideProgressDialog", "hideProgressDialog");
        Intents.hideProgressDialog("fragment_dialog_loader", context);
        // Among IOExceptions only ConnectException and SocketTimeoutException get a toast, so any
        // other IOException shows nothing; a non-IO throwable shows the unknown-error text.
        if (isIoException) {
            LogUtil.e("error", "block IOException");
            if (ex instanceof ConnectException) {
                LogUtil.e("error", "block ConnectException");
                retrofitToas(GeneralFunction.getString(R.string.s_error_internet, context), context);
            } else if (ex instanceof SocketTimeoutException) {
                LogUtil.e("error", "block SocketTimeoutException");
                retrofitToas(GeneralFunction.getString(R.string.s_error_socket_time_out, context), context);
            }
        } else {
            retrofitToas(GeneralFunction.getString(R.string.s_error_toast_unkknown_error, context), context);
        }
        // Callers are notified of failure only when callingMethod is set and isException is true.
        // The overload called depends on which optional data was supplied: notificationData first,
        // then extraData. A collected caller is skipped; the cast assumes it implements ProcessedResult.
        if (callingMethod == null || weakActivityFragment.get() == null) return;
        {
            if (isException)
                if (notificationData != null) {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(null, callingMethod, extraData, notificationData);
                } else if (extraData != null) {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult((Response<ErrorHandler>) null, callingMethod, extraData);
                } else {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(null, callingMethod);
                }

        }

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        Activity context;
        // This is the same lookup as in onFailure, but here the dialog is dismissed even when no
        // Activity was found, so context may be null below.
        context = GeneralFunction.getActivity(weakActivityFragment.get());
        if (context == null) {
            if (weakActivityFragmentApplicaiton != null)
                context = GeneralFunction.getActivity(weakActivityFragmentApplicaiton.get());
        }
        Intents.hideProgressDialog("fragment_dialog_loader", context);
        // Without callingMethod or a live caller, there are no toasts and no callbacks, even for
        // error codes.
        if (callingMethod == null) return;
        if (weakActivityFragment.get() == null) return;

        int code = response.code();
        Log.e("Code is", "Code = " + code);
        // Success means a code from OK, with 201 also accepted explicitly, up to but excluding
        // MULTIPLE_CHOICES.
        if ((EnumNumericConstants.ServerResponseCode.OK.getCode() <= code || code == 201) && EnumNumericConstants.ServerResponseCode.MULTIPLE_CHOICES.getCode() > code) {
            if (weakActivityFragment.get() instanceof ProcessedResult) {
                // An application caller gets only the two- or three-argument overload;
                // notificationData is ignored for it.
                if (weakActivityFragment.get() instanceof CPApplicaiton) {
                    if (extraData == null) {
                        ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod);
                    } else {
                        ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod, extraData);
                    }
                } else if (notificationData != null) {

                    ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod, extraData, notificationData);
                } else if (extraData == null) {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod);
                } else {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod, extraData);
                }
            } else {
                // A caller that is not a ProcessedResult only sees the HTTP reason phrase as a
                // toast, shown regardless of showError.
                retrofitToas(response.message(), context);
            }
        } else if (EnumNumericConstants.ServerResponseCode.UNAUTHORIZED.getCode() == code) {
            // A body whose message is "Bad token", in any case, goes to the access-token check
            // instead of a toast; any other 401 body is toasted subject to showError.
            ErrorHandler handler = RetrofitAdapter.parseError(response);
            if ("Bad token".equalsIgnoreCase(handler.getMessage())) {
                GeneralFunction.checkForAccessToken((Activity) context);
            } else
                retrofitToas(handler, context);
        } else if (EnumNumericConstants.ServerResponseCode.BAD_REQEUST.getCode() <= code && EnumNumericConstants.ServerResponseCode.INTERENAL_SERVER_ERROR.getCode() > code) {
            ErrorHandler handler = RetrofitAdapter.parseError(response);
            // With isException the toast still shows first and then the caller is notified; unlike
            // the success path there is no instanceof check, so the caller must implement
            // ProcessedResult.
            if (!isException) {
                retrofitToas(handler, context);
            } else {
                retrofitToas(handler, context);
                // With notificationData the caller gets a null response; without extraData it gets
                // the parsed ErrorHandler; otherwise it gets the raw error response.
                if (notificationData != null) {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult((Response<ErrorHandler>) null, callingMethod, extraData, notificationData);
                } else if (extraData == null) {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(handler, callingMethod);
                } else {
                    ((ProcessedResult) weakActivityFragment.get()).processedResult(response, callingMethod, extraData);
                }
            }
        } else {
            // The remaining codes need an Activity for the string lookup, so without one they
            // return silently.
            if (context == null) return;
            // Codes from INTERENAL_SERVER_ERROR up to but excluding UNKNOWN get the server-error
            // text; anything else not matched above gets the unknown-error text.
            if (EnumNumericConstants.ServerResponseCode.INTERENAL_SERVER_ERROR.getCode() <= code && EnumNumericConstants.ServerResponseCode.UNKNOWN.getCode() > code)
                retrofitToas(GeneralFunction.getString(R.string.s_error_toast_server_error, context), context);
            else
                retrofitToas(GeneralFunction.getString(R.string.s_error_toast_unkknown_error, context), context);
        }
    }

}
