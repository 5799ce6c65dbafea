/*
 * Runs a contact form that checks an email and a message, asks the user to pick an enquiry type
 * from a spinner, and sends the query to the server through a Retrofit service. It also offers
 * shortcuts to the dialer, an email client and live chat. onCreate wires the views and listeners,
 * creates a default profile if none exists so the language-based styling can run, and records
 * spinner choices into selectedType. sendDataToServer either marks the first invalid field or
 * shows a progress dialog and enqueues a request tagged "1033". processedResult matches that tag
 * to reset the message field, hide the dialog and show a success toast.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Profile;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.TypeAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.StorageManager;
import cl.altaro.utility.Validation;

import com.brivevik.FuguConfig;

import java.util.ArrayList;
import java.util.Locale;

public class ContactUsHolderActivity extends Parent implements View.OnClickListener, ProcessedResult {
    private EditText tlFirstName;
    StorageManager storageManager;
    private EditText tlMsg;
    TextView callView;
    TextView emailView;
    TextView titleView;
    Spinner typeSpinner;
    /**
     * Holds the last position reported by the spinner listener. It stays -1 until the first report
     * and is sent to the server as its decimal string.
     */
    int selectedType = -1;

    private void clearError(EditText editText) {
        editText.setError(null);
    }

    /**
     * Checks run in a fixed order: email empty, email format, message empty, message length, then
     * type chosen. Each failing branch sets editText and string and falls through to the single
     * setTextinputLayoutError call at the end. For example, the message "ab" has length 2, fails
     * the check for more than 2 characters, and gets the length error.
     */
    private void sendDataToServer() {
        EditText editText;
        String string;
        // An empty email and a malformed email both get the same invalid-email message.
        if (GeneralFunction.isEmpty(this.tlFirstName)) {
            editText = this.tlFirstName;
            string = String.format(Locale.getDefault(), getResources().getString(R.string.s_error_invalid), new Object[]{getString(R.string.s_signup_hint_email)});
        } else if (Validation.validateEmail(this.tlFirstName.getText().toString())) {
            clearError(this.tlFirstName);
            if (GeneralFunction.isEmpty(this.tlMsg)) {
                editText = this.tlMsg;
                string = String.format(Locale.getDefault(), getString(R.string.s_error_empty), new Object[]{getString(R.string.s_contact_us_call_msg)});
            } else if (GeneralFunction.getLength(this.tlMsg) > 2) {
                // Position 0 of the spinner is the placeholder entry
                if (this.selectedType == 0) {
                    GeneralFunction.showToast(getString(R.string.s_please_chose_type), this);
                } else {
                    // The email error is cleared before this point and the message error here, so
                    // a resent form shows no stale markers.
                    clearError(this.tlMsg);
                    GeneralFunction.hideSoftKeyboard(this);
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    // Sends the email, the message, the spinner position and the fixed role
                    // "CUSTOMER". This activity is passed as the callback, and the "1033" tag is
                    // what processedResult compares to recognise the reply.
                    RetrofitAdapter.createRetrofitService().contactUsQuery(GeneralFunction.getTextFromView(this.tlFirstName), GeneralFunction.getTextFromView(this.tlMsg),String.valueOf(selectedType),"CUSTOMER").enqueue(new ResponseResolver(this, "1033", true));
                }
                // Returning here skips the shared error setter, both after the type toast and
                // after the request is queued.
                return;
            } else {
                editText = this.tlMsg;
                // The 3 passed in is the minimum length shown to the user, matching the check for
                // a length above 2.
                string = String.format(Locale.getDefault(), getString(R.string.s_error_password_length), new Object[]{getString(R.string.s_contact_us_call_msg), Integer.valueOf(3)});
            }
        } else {
            editText = this.tlFirstName;
            string = String.format(Locale.getDefault(), getResources().getString(R.string.s_error_invalid), new Object[]{getString(R.string.s_signup_hint_email)});
        }
        setTextinputLayoutError(editText, string);
    }

    /**
     * Makes the field focusable and requests focus so the cursor moves to the failed field and its
     * error popup appears.
     */
    private void setTextinputLayoutError(EditText editText, String str) {
        editText.setError(str);
        editText.setFocusable(true);
        editText.setHovered(true);
        editText.requestFocus();
    }

    private void setTitle(String str) {
        this.titleView.setText(str);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fc_bt_call:
                GeneralFunction.getStorageManager(this);
                // The number dialed is the call button's own displayed text.
                Intents.callNumberWithDialer(this, this.callView.getText().toString());
                return;
            case R.id.fc_bt_mail:
                Intents.openEmailClient(this, GeneralFunction.getTextFromView(this.emailView));
                return;
            case R.id.fc_bt_send:
                sendDataToServer();
                return;
            case R.id.livechat:
                // Guest users get a toast instead of the chat screen.
                if(GeneralFunction.getStorageManager(this).getIsGuestUSer()){
                    GeneralFunction.showToast(getString(R.string.s_not_login),this);
                    return;
                }
                // Opens the chat library's conversation list under the label "Support".
                FuguConfig.getInstance().showConversations(this.getActivity(), "Support");
                return;
            default:
                return;

        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.fragment_contact_us);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.contact_us));
        typeSpinner = GeneralFunction.findViewByIdAndCast(this, R.id.addressesSpinner);
        findViewById(R.id.livechat).setOnClickListener(this);
        ImageView imageView = GeneralFunction.findViewByIdAndCast(this, R.id.apv_img_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSpinner.performClick();
            }
        });
        // Creates a profile when none exists, because later lines dereference it. The language
        // comes from the stored "lanuage" value, which defaults to the English string; any other
        // value maps to ARABIC.
        if (CPApplicaiton.getProfile() == null) {
            Profile profile = new Profile();
            Profile.Data data = new Profile.Data();
            data.setLanguageType((getString(R.string.english).equals(GeneralFunction.getStorageManager(this).getValue("lanuage", getString(R.string.english))) ? EnumNumericConstants.LanguageType.ENGLISH : EnumNumericConstants.LanguageType.ARABIC).getCode());
            profile.setData(data);
            CPApplicaiton.setProfile(profile);
        }
        // The arrow background is shaped on the left for Arabic and on the right otherwise.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            imageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
        } else {
            imageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
        }
        this.tlFirstName = GeneralFunction.findViewByIdAndCast(this, R.id.fc_tl_firstName);
        this.tlMsg = GeneralFunction.findViewByIdAndCast(this, R.id.fc_tl_msg);

        this.storageManager = GeneralFunction.getStorageManager(this);
        // Users who are not guests get their profile email prefilled.
        if (!this.storageManager.getIsGuestUSer()) {
            this.tlFirstName.setText(CPApplicaiton.getProfile().getData().getEmail());
        }
        if (CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData().getEmail() == null) {
            this.tlFirstName.setEnabled(true);
        }

        ((Button) GeneralFunction.findViewByIdAndCast(this, R.id.fc_bt_send)).setOnClickListener(this);
        this.callView = GeneralFunction.findViewByIdAndCast(this, R.id.fc_bt_call);
        this.callView.setOnClickListener(this);
        this.emailView = GeneralFunction.findViewByIdAndCast(this, R.id.fc_bt_mail);
        this.emailView.setOnClickListener(this);
        // The list has five entries, and position 0 is the placeholder that sendDataToServer
        // rejects.
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.contact_type_0));
        arrayList.add(getString(R.string.contact_type_1));
        arrayList.add(getString(R.string.contact_type_2));
        arrayList.add(getString(R.string.contact_type_3));
        arrayList.add(getString(R.string.contact_type_4));
        TypeAdapter typeAdapter = new TypeAdapter(this, R.layout.type_item, arrayList) {
            // Disables the placeholder in the dropdown so it cannot be picked back once a real
            // type has been chosen.
            public boolean isEnabled(int position) {
                return position != 0;
            }

        };
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(0);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView textView = (TextView) typeSpinner.getSelectedView();
                // The placeholder text is drawn gray to set it apart from real choices.
                if (position == 0) {
                    textView.setTextColor(getResources().getColor(R.color.text_gray3));
                }
                selectedType = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item id goes to the superclass; this id triggers back navigation and consumes
        // the event.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {
        // Only responses tagged "1033" are handled, and any other tag is ignored.
        if (iMethod.toString().equals("1033")) {
            this.tlMsg.setText("");
            this.tlMsg.clearFocus();
            Intents.hideProgressDialog("fragment_dialog_loader", this);
            GeneralFunction.showToast(getString(R.string.s_contact_us_query), this);
        }
    }

    /**
     * The three- and four-argument callbacks are empty, so only the two-argument form reacts to
     * results.
     */
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra, INotification iNotification) {
    }

    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {
    }
}
