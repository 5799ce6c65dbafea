/*
 * Walks a screen's view tree and checks each visible, tagged EditText against a rule chosen from
 * its tag. It stops at the first failing field by throwing a CustomException that carries a
 * localized message and the view that should show it. validate(Activity) and validate(Fragment,
 * View) store the caller as the static ProcessedResult listener, run validateFields, and clear the
 * listener again. Each field that passes is reported to that listener with the code "1000".
 * typeEditext maps a tag to a rule and returns a code (1 pass, 0 format error, 3 too short, 2 no
 * rule), and validateFields turns the failing codes into exceptions through throwExceptoin.
 */
package cl.altaro.utility;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
    // List of validation data type
    private static List<String> listValidation = new ArrayList<>();

    // activity or fragment implemented with processing interface
    private static ProcessedResult processedResult = null;

    static {
        // Keys are matched as substrings of the lowercased tag in this order, and the first hit
        // wins, so a tag "email address" selects email, not Address. Each English key is followed
        // by its Arabic-script counterpart, and typeEditext's switch puts each pair under one
        // rule.
        listValidation.add("email");
        listValidation.add("البريد الإلكتروني");
        listValidation.add("phone");
        // The leading space is trimmed for the contains test but kept in the stored prefix, which
        // is why the matching switch case carries the space too.
        listValidation.add(" رقم الجوال");
        listValidation.add("password");
        listValidation.add("كلمة المرور");
        listValidation.add("name");
        listValidation.add("الاسم");
        // The key is stored capitalized, but both sides are lowercased before matching, so the
        // switch's lowercase "address" case still catches it.
        listValidation.add("Address");
        listValidation.add("العنوان");
    }

    /**
     * True only when the text begins with an ASCII letter or digit: "abc" and "9x" pass, while "
     * abc", "_abc" and text starting with Arabic letters fail.
     */
    private static boolean firstLetterCheck(String firstLetter) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9].*$");

        Matcher matcher = pattern.matcher(firstLetter);
        return matcher.matches();
    }

    /**
     * Returns true as soon as one prefix matches. A null input or an empty prefix list gives
     * false, while an empty-string prefix matches any non-null input.
     */
    public static boolean hasAnyPrefix(String input, String... prefixes) {
        if (input == null) return false;
        for (String prefix : prefixes) {
            if (input.startsWith(prefix)) return true;
        }
        return false;
    }

    public static boolean isBlank(String input) {
        return GeneralFunction.isEmpty(input);
    }

    /**
     * @param phoneNo : number is dialed.
     */
    private static boolean isValidMobile(String phoneNo) {
        // Accepts 8 to 13 ASCII digits and nothing else: "12345678" passes, "1234567" is too
        // short, and "+56912345678" fails on the plus sign.
        String regex = "^[0-9]{8,13}$".trim();
        return phoneNo.matches(regex);
    }

    /**
     * Every character must satisfy Character.isDigit, which also accepts non-ASCII digits. An
     * empty string has no characters to reject, so it returns true.
     */
    public static boolean isWholePositiveNumber(String text) {
        if (text == null) {
            return false;
        }
        char characters[] = text.toCharArray();

        for (char character : characters) {
            if (!Character.isDigit(character)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used when the caller does not implement ProcessedResult. The message is read from the given
     * Context's resources, so that Context must be non-null.
     */
    private static CustomException noInterfaceImplemented(Context context) {
        CustomException customException = new CustomException("Listener not set");
        customException.setMessage(context.getResources().getString(R.string.s_error_interface_not));
        return customException;
    }

    /**
     * Maps a pass/fail check to 1 or 0, and validateFields reports 0 as a format error.
     */
    private static int returnCodeforBoolea(boolean condition) {
        if (condition) {
            return 1;
        }
        return 0;
    }

    /**
     * Same as returnCodeforBoolea except that failure is 3, which validateFields reports with the
     * length message instead of the format message.
     */
    private static int returnCodeforRangeType(boolean condition) {
        if (condition) {
            return 1;
        }
        return 3;
    }

    /**
     * Never returns normally. It picks a message by validationType, attaches the view that should
     * show it, clears the static listener and throws. The field name in the message is the tag
     * lowercased.
     */
    private static void throwExceptoin(EditText editText, String validationType) throws CustomException {
        CustomException customException = new CustomException();
        String fieldName = editText.getTag().toString().toLowerCase();
        Context context = editText.getContext();
        String message = "";

        if (validationType.equalsIgnoreCase("Empty Field")) {
            message = String.format(context.getString(R.string.s_error_empty), fieldName);
        } else if (("Range Cases").equals(validationType)) {
            // Range messages use the capitalized tag, so "PASSWORD" becomes "password" and then
            // "Password". Tags containing a name key get a minimum of 3 in the message, and all
            // other tags get 6.
            fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);


            if (fieldName.toLowerCase().contains("name") || fieldName.toLowerCase().contains("الاسم")) {
                message = String.format(Locale.getDefault(), context.getString(R.string.s_error_password_length), fieldName, 3);
            } else {
                message = String.format(Locale.getDefault(), context.getString(R.string.s_error_password_length), fieldName, 6);
            }

        } else {
            message = String.format(Locale.getDefault(), context.getResources().getString(R.string.s_error_invalid), fieldName);

        }


        customException.setMessage(message);

        // check if edittext is in Frameview that is used in design support library  //android.support.design.widget.TextInputLayout
        if (editText.getParent() instanceof FrameLayout && editText.getParent().getParent() instanceof TextInputLayout) {

            customException.setTextView((TextInputLayout) ((FrameLayout) editText.getParent()).getParent());

        } else {
            customException.setEditText(editText);
        }
        // The throw skips the reset in validate, so the listener is cleared here to keep it from
        // outliving a failed walk.
        processedResult = null;
        throw customException;

    }

    /**
     * Example: tag "Full Name" arrives as "full name", where no earlier key is contained but
     * "name" is. validateName then runs, so "Al" yields 3 and "Alex" yields 1. A tag matching no
     * key, such as "city", returns 2.
     */
    private static int typeEditext(String value, String tag) {
        String prefix = null;

        for (int i = 0; i < listValidation.size(); i++) {

            if (tag.trim().toLowerCase().contains(listValidation.get(i).trim().toLowerCase())) {
                prefix = listValidation.get(i).toLowerCase();
                break;
            }

        }
        if (prefix != null) {
            switch (prefix) {
                case "name":
                case "الاسم":
                    return (returnCodeforRangeType(validateName(value)));
                case "email":
                case "البريد الإلكتروني":
                    return returnCodeforBoolea(validateEmail(value));
                case "password":
                case "كلمة المرور":
                    return returnCodeforRangeType(validatePassword(value));
                case "phone":
                case " رقم الجوال":
                      String phone = GeneralFunction.c(value);
                    return returnCodeforBoolea(isValidMobile(phone));
                case "العنوان":
                // Addresses reuse the name rule, so they need at least 3 characters after
                // trimming.
                case "address":
                    return returnCodeforRangeType(validateName(value));
            }

        }

        return 2;
    }

    /**
     * The walk starts at android.R.id.content, the root of the activity's own layout, and returns
     * true only if no field throws. Because the listener is one static field, a walk started
     * before another returns replaces its listener.
     */
    public static boolean validate(Activity activity) throws CustomException {
        if (!(activity instanceof ProcessedResult)) {
            throw noInterfaceImplemented(activity);
        }
        processedResult = (ProcessedResult) activity;
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        boolean valid = validateFields(viewGroup);
        processedResult = null;
        return valid;
    }

    /**
     * view must be the fragment's root ViewGroup, because any other View fails the cast. Otherwise
     * this behaves like validate(Activity).
     */
    public static boolean validate(Fragment fragment, View view) throws CustomException {
        if (!(fragment instanceof ProcessedResult)) {
            throw noInterfaceImplemented(view.getContext());
        }
        processedResult = (ProcessedResult) fragment;
        boolean valid = validateFields((ViewGroup) view);
        processedResult = null;
        return valid;
    }


    /**
     * Validate if Email is of email format
     *
     * @return {@code true} if successful
     */
    public static boolean validateEmail(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * @param viewGroup get all fields in actvity and validate data in component
     * @return {@code true} if Successful
     */
    private static boolean validateFields(ViewGroup viewGroup) throws CustomException {
        // The walk is depth-first over visible children. Spinners, action menu views and toolbars
        // are skipped, hidden groups are skipped with all their children, and only EditTexts that
        // have a tag are checked. The recursive result is ignored because failure travels only as
        // the exception, so reaching the end means every checked field passed.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof AppCompatSpinner || viewGroup.getChildAt(i) instanceof ActionMenuView || viewGroup.getChildAt(i) instanceof Toolbar) {
                continue;
            }
            if (viewGroup.getChildAt(i) instanceof ViewGroup && viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                validateFields((ViewGroup) viewGroup.getChildAt(i));
            } else if (viewGroup.getChildAt(i) instanceof EditText && viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                EditText editTextSubmit = (EditText) viewGroup.getChildAt(i);

                if (editTextSubmit.getTag() != null) {
                    String dataType = editTextSubmit.getTag().toString().toLowerCase();
                    String value = GeneralFunction.getTextFromView(editTextSubmit);

                    // A blank field fails with the empty-field message before any format or length
                    // rule runs.
                    if (isBlank(value))
                        throwExceptoin(editTextSubmit, "Empty Field");

                    // Only fields whose input type is exactly TYPE_CLASS_TEXT, with no variation
                    // or flag bits set, get the first-character check.
                    if (editTextSubmit.getInputType() == InputType.TYPE_CLASS_TEXT && !firstLetterCheck(GeneralFunction.getTextFromView(editTextSubmit))) {
                        throwExceptoin(editTextSubmit, "Validation Error");
                    }

                    int validationResult = typeEditext(value, dataType);
                    switch (validationResult) {
                        case 0:
                            throwExceptoin(editTextSubmit, "Validation Error");
                            break;

                        case 3:
                            throwExceptoin(editTextSubmit, "Range Cases");
                            break;
                        default:
                            // Codes 1 and 2, a passed rule or a tag with no rule, both report the
                            // field to the listener.
                            processedResult.processedResult(editTextSubmit, "1000");
                    }

                }

            }

        }
        return true;

    }

    /**
     * min length 3 characters;
     *
     * @return {@code true} if successful
     */
    private static boolean validateName(String name) {
        // Length is counted after trimming, so "  ab  " has 2 characters and fails.
        return name.trim().length() >= 3;
    }

    /**
     * min length 6 characters;
     *
     * @return {@code true} if successful
     */
    private static boolean validatePassword(String password) {
        // Length is counted after trimming, so "abc12" with 5 characters fails and "abc123"
        // passes.
        return password.trim().length() >= 6;
    }

}
