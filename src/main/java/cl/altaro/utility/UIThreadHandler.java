/*
 * Performs UI actions requested by message code. Code 301 shows a toast from a String payload, 302
 * and 303 set or clear an input error carried by a CustomException, and 304 and 305 show and hide
 * a loader dialog registered under one shared tag. The constructor calls the no-argument Handler
 * constructor, so messages are handled on the Looper of the thread that creates this object. Codes
 * outside these five match no case and go straight to the base Handler, which also receives every
 * handled message afterwards. The context given at construction is used for the toast and the
 * dialog calls.
 */
package cl.altaro.utility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cl.altaro.ui.fragments.dialogs.DTDialog;

public class UIThreadHandler extends Handler {


    public Context context;

    public UIThreadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // show a toast
            case 301:
                String message = (String) msg.obj;
                GeneralFunction.showToast(message,context);
                break;
            // show a field error and scroll to it
            case 302: {
                // The payload must be a CustomException; its TextView is preferred, and when that
                // is null its EditText is used and must be non-null.
                final CustomException customException = (CustomException) msg.obj;
                View mView;
                if (customException.getTextView() != null) {
                    mView = customException.getTextView();
                    customException.getTextView().setError(customException.getMessage());
                    customException.getTextView().setFocusable(true);
                    customException.getTextView().setFocusableInTouchMode(true);
                    customException.getTextView().requestFocus();
                } else {
                    mView = customException.getEditText();
                    customException.getEditText().setError(customException.getMessage());
                    customException.getEditText().setFocusable(true);
                    customException.getEditText().setHovered(true);
                    customException.getEditText().setFocusableInTouchMode(true);
                    customException.getEditText().requestFocus();
                }

                // Asks the view's parents to scroll so the whole view, sized by its own width and
                // height, is on screen; false lets the scroll animate rather than jump.
                mView.requestRectangleOnScreen(new Rect(0, 0, mView.getWidth(), mView.getHeight()), false);
            }
            break;
            case 303:
                CustomException exception = (CustomException) msg.obj;
                if (exception.getTextView() != null) {
                    exception.getTextView();
                    exception.getTextView().setError(null);
                    exception.getTextView().setErrorEnabled(false);
                    exception.getTextView().setFocusableInTouchMode(false);
                } else if (exception.getEditText() != null) {
                    exception.getEditText();
                    exception.getEditText().setError(exception.getMessage());
                    exception.getEditText().setFocusable(true);
                    exception.getEditText().setHovered(true);
                    exception.getEditText().setFocusableInTouchMode(true);
                    exception.getEditText().requestFocus();
                }
                break;
            // show the loader dialog
            case 304:
                DTDialog dialog = DTDialog.newInstance();
                // The tag "fragment_dialog_loader" is what code 305 uses to find and hide this
                // dialog, so both must match.
                Intents.showProgressDialog(dialog, "fragment_dialog_loader", context);
                break;
            // hide the loader dialog
            case 305:
                Intents.hideProgressDialog("fragment_dialog_loader", context);
                break;
        }
        super.handleMessage(msg);
    }
}
