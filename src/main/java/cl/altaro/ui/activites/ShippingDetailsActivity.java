/*
 * Collects an order's shipping choices (pickup or delivery, now or later, a delivery address and
 * free-text instructions) and forwards them in a Bundle to PaymentSummary. onCreate binds the
 * views, styles the now and delivery options, works out whether a prescription upload is required,
 * registers a local broadcast receiver, shows a loader and requests the address list. The response
 * comes back through processedResult under the tag "2335" and fills the spinner, with a
 * placeholder row at index 0. The two radio groups update isPickup and isLater and mirror them
 * into CPApplicaiton flags. Both the continue button and the upload broadcast run validation(),
 * which either shows a toast or starts PaymentSummary.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddressList;
import cl.altaro.modals.AddressModel;
import cl.altaro.modals.CartItem;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.AdressesAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.fragments.dialogs.DTime;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.UtilityDate;
import cl.altaro.utility.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class ShippingDetailsActivity extends Parent implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ProcessedResult {
    /**
     * Index into addresses. Index 0 is always the placeholder "select" row inserted at the head of
     * the list, so 0 means no real address is chosen, and validation refuses a delivery order in
     * that state.
     */
    int selectedAddressIndex = 0;
    AdressesAdapter addressAdapter;
    /**
     * Backing list for the spinner adapter. It is cleared and refilled on every address response,
     * so spinner positions and indexes here always line up.
     */
    List<AddressModel> addresses = new ArrayList<>();
    LinearLayout parentLayout;
    ImageView addNewAddressImageView, addressArrowImageView, timeArrowImageView;
    Spinner addressSpinner;
    ViewGroup addressLayout;
    RadioButton nowRadioButton, laterRadioButton, pickupRadioButton, deliveryRadioButton;
    RadioGroup timeTypeRadioGroup;
    private Button continueButton;
    private RadioGroup deliveryTypeRadioGroup;
    private TextView nowPriceRadioButton;
    private TextView setTimeTextView;
    private TextView timeLaterTextView;
    private TextView timeNowTextView;
    private TextView laterPriceTextView;
    private EditText instructionEditText;
    private TextView tvDteTime;
    /**
     * Set from the "refreshCart" extra. When true, going back clears guest data and the Retrofit
     * instance and restarts MainActivity.
     */
    private boolean doesCartNeedToRefresh = false;
    private boolean isPickup = false;
    /**
     * Stays null until a later time has been chosen. Validation blocks a LATER order while it is
     * null.
     */
    private String laterTime = null;
    /**
     * Only ever set to true in this class; checkForPrescription never resets it. Once a prescribed
     * item or an upload URL has been seen, it stays true for the life of this activity.
     */
    private boolean isPrescribed = false;
    private RelativeLayout timeLateLayout;
    private TextView choose;
    private boolean isLater = false;
    /**
     * Reacts to the UPLOAD_DESCRIPTION local broadcast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive after finishing has begun, so a dying activity
            // neither touches its views nor starts PaymentSummary.
            if (ShippingDetailsActivity.this.isFinishing())
                return;
            if (EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString().equals(intent.getAction())) {
                Intents.hideProgressDialog("fragment_dialog_loader", ShippingDetailsActivity.this);
                // Validation runs before the prescription flag is recomputed. Its prescription
                // check passes as soon as the description URL is non-empty.
                validation();
                checkForPrescription();
            }
        }
    };
    /**
     * Copied from the address picked in the spinner. They are only put into the bundle for
     * delivery orders.
     */
    double latitude, longitude;
    AddressModel selectedAddress;

    /**
     * A non-empty description URL makes isPrescribed true at once. Otherwise the cart items are
     * scanned and the scan stops at the first one whose getIsPrescribed() is true. For example, a
     * cart of [plain, prescribed, plain] sets the flag at index 1. A null or empty cart returns
     * with the flag unchanged.
     */
    private void checkForPrescription() {
        if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().isEmpty()) {
            if (CPApplicaiton.getItemList() == null || CPApplicaiton.getItemList().isEmpty())
                return;
            else {
                for (int y = 0; y < CPApplicaiton.getItemList().size(); y++) {
                    if (((CartItem) CPApplicaiton.getItemList().get(y)).getIsPrescribed()) {
                        isPrescribed = true;
                        break;

                    }
                }
            }
        } else
            isPrescribed = true;

    }

    /**
     * Requests the address list for the profile's id, passing the arguments 20 and 0. The "2335"
     * tag is the key that processedResult switches on to handle the reply. This runs from
     * onCreate, and again after AddAddressActivity returns with data.
     */
    private void getAddresses() {

        RetrofitAdapter
                .createRetrofitService()
                .getAddressList(CPApplicaiton.getAccessToken(), CPApplicaiton.getProfile().getData().getId(), 20, 0).enqueue(new ResponseResolver<AddressList>((ProcessedResult) this, "2335", true, true));
    }

    /**
     * Compares the profile's language code with ARABIC. The result decides whether date text is
     * converted between Arabic and English forms.
     */
    private boolean isRTL() {
        return EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType();
    }

    /**
     * Switches the screen to "now" mode and clears both the local and the global later flags. The
     * now label is refilled from UtilityDate.add_2HourToCurrent().
     */
    private void setCurrentDateTime() {
        timeLateLayout.setVisibility(View.GONE);
        timeNowTextView.setVisibility(View.VISIBLE);
        isLater = false;
        CPApplicaiton.setIsDeliveryLater(false);
        setDateinTextView(UtilityDate.add_2HourToCurrent());
    }

    /**
     * In RTL mode the label holds Arabic text. Validation converts it back with arabicToEnglish
     * before sending, so the value round-trips.
     */
    private void setDateinTextView(String date) {
        if (isRTL()) {
            date = UtilityDate.englishToArabic(date, new Locale(getString(R.string.app_lang_ar)));
        }
        timeNowTextView.setText(date);
    }

    /**
     * Only called for spinner positions of 1 or more. A blocked address shows a popup tagged
     * "ADDRESS_MODEL", whose result runs onBackPressed, and hides the whole layout. An address
     * with shipping fees shows an out-of-area alert and hides the time controls. Any other address
     * shows them.
     */
    private void showDelivery(int i) {
        selectedAddress = addresses.get(i);
        if (selectedAddress.isBlocked()) {
            AlertDialogs.showSingleBtnPopUP(this, (ProcessedResult) this, selectedAddress.getBlockedMsg(), "ADDRESS_MODEL");
            parentLayout.setVisibility(View.GONE);
        } else {
            // Starts as GONE and becomes VISIBLE only for addresses without shipping fees, so the
            // time group, the set-time label and the now label always share one visibility.
            int visibility = View.GONE;
            if (selectedAddress.isHasShippingFees()) {
                AlertDialogs.showAlertPopUP(this, getString(R.string.out_of_area));
                timeTypeRadioGroup.setVisibility(visibility);
            } else {
                visibility = View.VISIBLE;
                timeTypeRadioGroup.setVisibility(visibility);
            }
            setTimeTextView.setVisibility(visibility);

            timeNowTextView.setVisibility(visibility);
        }
    }

    /**
     * Opens TimeActivity with request code 1. onActivityResult writes the chosen day and time into
     * timeLaterTextView and laterTime.
     */
    private void showLaterTime() {
        isLater = true;
        timeLateLayout.setVisibility(View.VISIBLE);
        timeNowTextView.setVisibility(View.GONE);
        Intent intent = new Intent(this, TimeActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows a toast and returns:
     * prescription upload, then the later time, then the delivery type, then the time type, then
     * (for delivery only) an address index other than 0. A Bundle is built only after every check
     * has passed.
     */
    private void validation() {

        if (isPrescribed && (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().isEmpty())) {
            GeneralFunction.showToast(getString(R.string.upload_description), this);
            return;
        }
        if (isLater && laterTime == null) {
            GeneralFunction.showToast(String.format(getString(R.string.s_error_select), getString(R.string.s_order_laterDateTime)), this);
            return;
        }
        if (-1 == deliveryTypeRadioGroup.getCheckedRadioButtonId()) {
            GeneralFunction.showToast(String.format(getString(R.string.s_error_select), getString(R.string.s_ship_method)), this);
            return;
        }
        if (-1 == timeTypeRadioGroup.getCheckedRadioButtonId()) {
            GeneralFunction.showToast(getString(R.string.please_select_date_and_time), this);
            return;
        }
        // Passed through unchanged from the incoming intent, defaulting to false.
        boolean isAlternative = getIntent().getBooleanExtra("isAlternative", false);
        Bundle bundle = new Bundle();
        // Pickup orders skip the address entirely, so their bundle has no ADDRESS_MODEL, lat or
        // long keys.
        if (!isPickup) {
            if (selectedAddressIndex == 0) {
                GeneralFunction.showToast(getString(R.string.select), this);
                return;
            }
            bundle.putParcelable("ADDRESS_MODEL", selectedAddress);
            bundle.putDouble("lat", latitude);
            bundle.putDouble("long", longitude);
        }
        bundle.putString("typeOfDelivery", isLater ? "LATER" : "NOW");
        bundle.putBoolean("isAlternative", isAlternative);
        bundle.putBoolean("isPickup", isPickup);
        String dateTime = null;
        // For LATER, dateTime stays null when the later label is blank. For NOW, it is the now
        // label's text. In both cases, RTL text is converted to English form first.
        if (isLater) {
            if (!Validation.isBlank(GeneralFunction.getTextFromView(timeLaterTextView))) {
                dateTime = GeneralFunction.getTextFromView(timeLaterTextView);
                if (isRTL()) {
                    dateTime = UtilityDate.arabicToEnglish(dateTime);
                }
            }
        } else {
            dateTime = GeneralFunction.getTextFromView(timeNowTextView);
            if (isRTL()) {
                dateTime = UtilityDate.arabicToEnglish(dateTime);
            }

        }
        Log.e("dateTime", "" + dateTime);
        bundle.putString("nowLater", dateTime);
        // "msg" is added only when the instructions are non-blank, so PaymentSummary receives no
        // key otherwise.
        if (!Validation.isBlank(GeneralFunction.getTextFromView(instructionEditText))) {
            bundle.putString("msg", GeneralFunction.getTextFromView(instructionEditText));

        }
        GeneralFunction.triggerAnalyticEvent(this, "continue");
        Intents.nextActivity(PaymentSummary.class, this, bundle);
    }

    /**
     * Request 1 comes from TimeActivity; request 111 comes from AddAddressActivity. Any other
     * request code falls straight through to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Log.e("time here", data.getStringExtra("time"));
                Log.e("day here", "" + data.getIntExtra("day", -1));

                // Defaults to -1 when the "day" extra is missing.
                int daysCount = data.getIntExtra("day", -1);
                // build the later date from the chosen day offset, then append the chosen time
                if (isRTL()) {
                    // The later label is built as the date from UtilityDate.getLaterDate(day)
                    // followed by a space and the time extra. For example, day 1 and "10:00 AM"
                    // give getLaterDate(1) + " 10:00 AM", converted to Arabic form first in RTL
                    // mode.
                    String dateTime = UtilityDate.getLaterDate(daysCount);
                    dateTime = UtilityDate.englishToArabic2(dateTime, new Locale(getString(R.string.app_lang_ar)));
                    timeLaterTextView.setText(dateTime);

                } else
                    timeLaterTextView.setText(UtilityDate.getLaterDate(daysCount));
                timeLaterTextView.append(" ");
                timeLaterTextView.append(data.getStringExtra("time"));
                // Stores the composed text as laterTime, which is what lets validation accept a
                // LATER order.
                laterTime = timeLaterTextView.getText().toString();
            }
        } else if (requestCode == 111) {

            // A null data intent means AddAddressActivity returned without a result, so the list
            // is not fetched again.
            if (data == null) {
                return;
            }
            getAddresses();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super runs first. Then, if refreshCart was set, guest data and the Retrofit instance are
     * cleared and MainActivity is started through Intents.removeAllAndStartNewActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (doesCartNeedToRefresh) {
            GeneralFunction.clearGuestData(this);
            RetrofitAdapter.clearretrofitInstance();
            Intents.removeAllAndStartNewActivity(MainActivity.class, this);
        }

    }

    /**
     * Shared by both radio groups and keyed only on the checked button id. Every case rewrites
     * both price labels from the profile's shipping charges. The filled drawable's side is
     * mirrored for Arabic so the highlight sits on the matching edge.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.pickupRadioButton:
                isPickup = true;
                CPApplicaiton.setIsPickup(isPickup);
                // Pickup forces the global delivery-later flag to false. The local isLater field
                // is left as it was.
                CPApplicaiton.setIsDeliveryLater(false);

                Log.e("isPickup", "" + isPickup);
                pickupRadioButton.setTextColor(getResources().getColor(R.color.color_white));
                deliveryRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));
                nowPriceRadioButton.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges()) + " " + getString(R.string.s_dollar_s));
                laterPriceTextView.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()) + " " + getString(R.string.s_dollar_s));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

                    pickupRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));

                else

                    pickupRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));

                deliveryRadioButton.setBackground(null);
                // Pickup hides the address section and the "choose" label; the delivery case shows
                // them again.
                GeneralFunction.setVisibilityGone(addressLayout);
                GeneralFunction.setVisibilityGone(choose);
                break;
            case R.id.deliveryRadioButton:
                isPickup = false;
                CPApplicaiton.setIsPickup(isPickup);
                Log.e("isPickup", "" + isPickup);
                pickupRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));
                deliveryRadioButton.setTextColor(getResources().getColor(R.color.color_white));
                nowPriceRadioButton.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges()) + " " + getString(R.string.s_dollar_s));
                laterPriceTextView.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()) + " " + getString(R.string.s_dollar_s));

                pickupRadioButton.setBackground(null);
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

                    deliveryRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));

                else

                    deliveryRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));

                GeneralFunction.setVisibilityOn(addressLayout);
                GeneralFunction.setVisibilityOn(choose);
                break;
            // Resets the later styling, highlights now, then calls setCurrentDateTime, which
            // clears isLater and recomputes the now label.
            case R.id.nowRadioButton: {
                laterPriceTextView.setTextColor(getResources().getColor(R.color.toolbar_color));
                laterPriceTextView.setBackground(null);
                laterRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));

                laterRadioButton.setBackground(null);
                nowPriceRadioButton.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges()) + " " + getString(R.string.s_dollar_s));
                laterPriceTextView.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()) + " " + getString(R.string.s_dollar_s));
                nowPriceRadioButton.setTextColor(getResources().getColor(R.color.color_white));
                nowPriceRadioButton.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                nowRadioButton.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

                    nowRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                else

                    nowRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));



                setCurrentDateTime();
            }
            break;
            // Sets isLater, highlights the later option and opens TimeActivity. It also sets the
            // global later flag, which setCurrentDateTime and the pickup case clear again.
            case R.id.laterRadioButton:
                isLater = true;
                nowPriceRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));
                nowPriceRadioButton.setBackground(null);
                nowRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));

                nowRadioButton.setBackground(null);
                laterRadioButton.setTextColor(getResources().getColor(R.color.color_white));
                laterRadioButton.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
                laterPriceTextView.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

                    laterPriceTextView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));

                else

                    laterPriceTextView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));


                showLaterTime();
                CPApplicaiton.setIsDeliveryLater(true);
                timeNowTextView.setVisibility(View.GONE);
                timeLateLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * The price labels forward their taps to performClick on the matching radio button, so the
     * selection still flows through onCheckedChanged. The address arrow opens the spinner's
     * dropdown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNewAddressImageView:
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromShipping", true);
                // Starts AddAddressActivity with request code 111. The reply refetches addresses
                // in onActivityResult.
                Intents.startActivityForResult(AddAddressActivity.class, this, 111);

                break;
            case R.id.continueButton:
                validation();
                break;
            // Tapping the later-time row reopens TimeActivity so the chosen time can be changed.
            case R.id.timeLateLayout:
                isLater = true;
                showLaterTime();
                break;
            case R.id.laterPriceTextView:
                laterRadioButton.performClick();
                break;
            case R.id.nowPriceRadioButton:
                nowRadioButton.performClick();
                break;
            case R.id.apv_img_arrow:
                addressSpinner.performClick();
                break;
        }
    }

    /**
     * Every later step dereferences CPApplicaiton.getProfile().getData(), so a loaded profile is a
     * precondition for this screen. Views are looked up before any listener or styling is applied
     * to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_details);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.delivery_information));
        parentLayout = GeneralFunction.findViewByIdAndCast(this, R.id.parentLayout);
        addressLayout = GeneralFunction.findViewByIdAndCast(this, R.id.addressLayout);
        choose = GeneralFunction.findViewByIdAndCast(this, R.id.choose);
        timeNowTextView = GeneralFunction.findViewByIdAndCast(this, R.id.timeNowTextView);
        timeLaterTextView = GeneralFunction.findViewByIdAndCast(this, R.id.timeLaterTextView);
        addressSpinner = GeneralFunction.findViewByIdAndCast(this, R.id.addressesSpinner);
        instructionEditText = GeneralFunction.findViewByIdAndCast(this, R.id.instructionEditText);
        addNewAddressImageView = GeneralFunction.findViewByIdAndCast(this, R.id.addNewAddressImageView);
        addNewAddressImageView.setOnClickListener(this);
        continueButton = GeneralFunction.findViewByIdAndCast(this, R.id.continueButton);
        continueButton.setOnClickListener(this);
        timeArrowImageView = GeneralFunction.findViewByIdAndCast(this, R.id.apv_img_arrow_time);

        // In Arabic, the time arrow gets the left-filled shape; other languages keep the layout's
        // default.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

            timeArrowImageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));


        deliveryTypeRadioGroup = GeneralFunction.findViewByIdAndCast(this, R.id.deliveryTypeRadioGroup);
        pickupRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.pickupRadioButton);
        deliveryRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.deliveryRadioButton);
        setTimeTextView = GeneralFunction.findViewByIdAndCast(this, R.id.setTimeTextView);
        laterPriceTextView = GeneralFunction.findViewByIdAndCast(this, R.id.laterPriceTextView);
        timeLateLayout = GeneralFunction.findViewByIdAndCast(this, R.id.timeLateLayout);
        nowPriceRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.nowPriceRadioButton);
        laterPriceTextView.setOnClickListener(this);
        nowPriceRadioButton.setOnClickListener(this);
        timeLateLayout.setOnClickListener(this);
        timeTypeRadioGroup = GeneralFunction.findViewByIdAndCast(this, R.id.timeTypeRadioGroup);

        nowRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.nowRadioButton);
        laterRadioButton = GeneralFunction.findViewByIdAndCast(this, R.id.laterRadioButton);
        addressArrowImageView = GeneralFunction.findViewByIdAndCast(this, R.id.apv_img_arrow);
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

            addressArrowImageView.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
        deliveryTypeRadioGroup.setOnCheckedChangeListener(this);
        timeTypeRadioGroup.setOnCheckedChangeListener(this);
        // The summary reads the shared flags: they start from this screen's delivery-now choice.
        CPApplicaiton.setIsPickup(isPickup);
        CPApplicaiton.setIsDeliveryLater(isLater);
        laterPriceTextView.setText("30");
        laterPriceTextView.append(" ");
        laterPriceTextView.append(getString(R.string.s_dollar_s));
        nowPriceRadioButton.setText("35");
        nowPriceRadioButton.append(" ");
        nowPriceRadioButton.append(getString(R.string.s_dollar_s));
        // These two lines replace the label text set just above with the formatted base charge
        // values from the profile.
        nowPriceRadioButton.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseCharges()) + " " + getString(R.string.s_dollar_s));
        laterPriceTextView.setText(GeneralFunction.formatDecimal(CPApplicaiton.getProfile().getData().getShippingChargeInfo().getShippingBaseChargesLater()) + " " + getString(R.string.s_dollar_s));
        nowPriceRadioButton.setTextColor(getResources().getColor(R.color.color_white));
        nowPriceRadioButton.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        nowRadioButton.setTextColor(getResources().getColor(R.color.color_white));
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

            nowRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
        else

            nowRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));

        pickupRadioButton.setTextColor(getResources().getColor(R.color.toolbar_color));
        pickupRadioButton.setBackground(null);
        deliveryRadioButton.setTextColor(getResources().getColor(R.color.color_white));
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())

            deliveryRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));

        else

            deliveryRadioButton.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
        // Fills the now label the same way setCurrentDateTime does, but without touching
        // visibility or the later flags.
        setDateinTextView(UtilityDate.add_2HourToCurrent());
        addressArrowImageView.setOnClickListener(this);

        // The prescription flag is computed before any submit path can call validation.
        checkForPrescription();

        IntentFilter mIfilter = new IntentFilter(EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString());
        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, mIfilter);

        // The flag defaults to false when the extra is present but not a boolean.
        if (getIntent().hasExtra("refreshCart")) {
            doesCartNeedToRefresh = getIntent().getBooleanExtra("refreshCart", false);
        }

        // The loader is dismissed in processedResult under "2335" and in the upload receiver.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", ShippingDetailsActivity.this);

        getAddresses();


        Bundle b = new Bundle();
        Bundle bundleDetail = getIntent().getExtras();

        if (bundleDetail != null) {
            if (bundleDetail.containsKey("refreshCart")) {
                doesCartNeedToRefresh = bundleDetail.getBoolean("refreshCart", false);
            }
        }
        GeneralFunction.showPackageName(this);

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * The toolbar home arrow goes through onBackPressed so that the refreshCart handling also
     * applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The three-argument callback ignores every result.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {

    }

    /**
     * Dispatches on the tag string passed with each result. Tags with no matching case are
     * ignored.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {
        switch (iMethod.toString()) {
            case "2335":

                // The loader is hidden whether or not the reply is a Response.
                Intents.hideProgressDialog("fragment_dialog_loader", ShippingDetailsActivity.this);
                if (iResponse instanceof Response) {
                    AddressList obj = (AddressList) ((Response) iResponse).body();
                    // A placeholder model whose text is the "select" string is inserted at index
                    // 0, so real addresses start at position 1.
                    AddressModel addressModel = new AddressModel();
                    addressModel.setAddress(getString(R.string.select));
                    obj.getData().add(0, addressModel);
                    addresses.clear();
                    addresses.addAll(obj.getData());
                    addressAdapter = new AdressesAdapter(this, R.layout.type_item, addresses);
                    addressSpinner.setAdapter(addressAdapter);


                    // Any default address is selected. Because the loop does not break, the last
                    // default wins; for example, defaults at 2 and 4 leave index 4. Null entries
                    // are skipped.
                    for (int i = 0; i < obj.getData().size(); i++) {
                        if (obj.getData().get(i) != null) {
                            if (((AddressModel) obj.getData().get(i)).getIsDefault()) {
                                addressSpinner.setSelection(i);
                                selectedAddressIndex = i;
                            }
                        }
                    }

                    addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            TextView selectedText = (TextView) addressSpinner.getSelectedView();

                            if (position == 0) {
                                // Set the hint text color gray
                                selectedText.setTextColor(getResources().getColor(R.color.text_gray3));
                            }
                            // Choosing the placeholder only resets the index. selectedAddress and
                            // the coordinates keep their previous values, but validation rejects a
                            // delivery order at index 0 anyway.
                            if (position == 0) {
                                selectedAddressIndex = 0;

                            } else {
                                // For a real address, the index and coordinates are recorded
                                // first, then showDelivery checks the blocked and shipping-fee
                                // states.
                                selectedAddressIndex = position;
                                latitude = addresses.get(position).getLatitude();
                                longitude = addresses.get(position).getLongitude();
                                showDelivery(position);

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
                break;

            // The tag of the blocked-address popup from showDelivery. Dismissing it leaves the
            // screen.
            case "ADDRESS_MODEL":
                onBackPressed();

                break;
            // Receives a Calendar, moves it 5 minutes forward and opens a DTime picker with this
            // activity as its listener. For example, 14:58 becomes 15:03.
            case "satellite":
                Calendar c = (Calendar) iResponse;
                c.add(Calendar.MINUTE, 5);
                DTime dTimePicker = DTime.newInstance(c);
                dTimePicker.setListener(ShippingDetailsActivity.this);
                dTimePicker.show(getSupportFragmentManager(), "");
                break;
            // Formats the Calendar into laterTime and shows it in the later label.
            case "time":

                laterTime = UtilityDate.formatDateToMMM_DD_C_YYYY_HOUR_MNUTE_12((Calendar) iResponse);
                timeLaterTextView.setText(isRTL() ? UtilityDate.englishToArabic(laterTime, new Locale(getString(R.string.app_lang_ar))) : laterTime);

                break;
            // Reruns the full validation chain.
            case "1018":
                validation();
                break;
        }
    }
}
