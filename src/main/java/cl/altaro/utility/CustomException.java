/*
 * An exception that carries a message together with one of three kinds of input view, so the code
 * that catches it can show the message on the field it belongs to. The message is stored in its
 * own field, and getMessage and toString return that field instead of the superclass message.
 */
package cl.altaro.utility;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

/**
 * Exception that can carry a message and the input view the error belongs to.
 */

public class CustomException extends Exception {
    private String message = null;
    private TextInputLayout textView = null;
    private TextInputEditText textInputEditText = null;
    private EditText editText = null;
    public CustomException() {
        super();
    }

    public CustomException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * With only a cause given, the message field stays null, so getMessage and toString return
     * null, not the cause's text.
     */
    public CustomException(Throwable cause) {
        super(cause);
    }


    public EditText getEditText() {
        return editText;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public TextInputLayout getTextView() {
        return textView;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * For a TextInputEditText argument, overload resolution picks this setter because it is more
     * specific than the EditText one.
     */
    public void setTextView(TextInputEditText textInputEditText) {
        this.textInputEditText = textInputEditText;
        this.editText = textInputEditText;
    }

    public void setTextView(TextInputLayout textView) {
        this.textView = textView;
    }

    /**
     * Writes the same field as setEditText, so a call to either replaces the value set by the
     * other.
     */
    public void setTextView(EditText editText) {
        this.editText = editText;
    }

    @Override
    public String toString(){
        return message;
    }
}
