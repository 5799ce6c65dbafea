/*
 * Shows the settings screen and runs three server round trips from it: logout, choosing a default
 * address and changing the language. Each request is queued through ResponseResolver with a string
 * tag ("1015", "2222", "2335", "2340", "1032"), and processedResult switches on that tag to update
 * views, stored values or the app-wide profile and token. Guests change language through a new
 * guest login instead of a profile update, and the address row is hidden for them.
 * languagePosition is written by the language sheet before a request and read again when the
 * "1032" reply arrives, so it links the two halves of that flow.
 */
package cl.altaro.ui.activites;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.modals.AddressList;
import cl.altaro.modals.Profile;
import cl.altaro.modals.guestUser.GuestUser;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import com.brivevik.CaptureUserData;
import com.google.firebase.iid.FirebaseInstanceId;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * <p>
 *     This class is used to display the settings screen.
 * </p>
 */

public class SettingActivityActivity extends Parent implements View.OnClickListener, ProcessedResult {

    Button logoutButton;
    /**
     * Created once with the activity, but it builds a new bottom sheet each time the language row
     * is tapped.
     */
    LanguageDialog languageDialog = new LanguageDialog();
    TextView languageTextView, defaultAddressView;
    /**
     * 0 for English and 1 for Arabic, set by the language sheet and read in the "1032" branch to
     * pick the stored language name and the locale.
     */
    private int languagePosition;
    /**
     * Holds the picked address name until the "2340" reply confirms the change; only then is it
     * shown in defaultAddressView.
     */
    String selectedAddressName = "";
    /**
     * Location returned with request code 4001.
     */
    private Location mCurrentLocation;


    /**
     * Starts a guest session in the chosen language; languageType is "0" or "1" as built by
     * updateAppLangauge, and the reply comes back tagged "2222", where the guest token is stored
     * and the app restarts at MainActivity.
     */
    private void skip(String languageType) {

        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
        map.put("languageType", languageType);
        // The loader shown under this tag is hidden in the "2222" branch.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().guestLogin(map).enqueue(new ResponseResolver<>(this, "2222", true));
    }


    /**
     * <p>
     * This method used to check selected {@link Activity#RESULT_OK}, and update the layout.
     * </p>
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4001) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so a RESULT_OK reply for 4001 must carry an
                // Intent with a Location under "msg".
                mCurrentLocation = data.getParcelableExtra("msg");

                String location_provider5 = mCurrentLocation.getProvider();


                // A provider named "fused" ends handling with no toast.
                if (location_provider5.equalsIgnoreCase("fused"))
                    return;

                // The provider text is tidied for display: every "null, " is removed, then text
                // still starting with a comma loses its first two characters and its last one, so
                // ", gps]" becomes "gps".
                if (location_provider5.contains("null,")) {
                    location_provider5 = location_provider5.replace("null, ", "");
                }

                if (location_provider5.charAt(0) == ',') {
                    location_provider5 = location_provider5.substring(2, location_provider5.length() - 1);
                }

                Toast.makeText(getActivity(), "Waiting for service  " + location_provider5, Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 10 && data != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("addressID", data.getStringExtra("id"));
            selectedAddressName = data.getStringExtra("name");
            map.put("isDefault", true);
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService().editAddress(CPApplicaiton.getAccessToken(), map).enqueue(new ResponseResolver<>(this, "2340", true, true));
        }
        // super is still called so the parent class sees every result, including the two handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * <p>
     * This method is used to handle click listeners for the layout.
     * </p>
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.change_password) {
            Intents.nextActivity(ChangePassword.class, this);
        } else if (view.getId() == R.id.logout_btn || view.getId() == R.id.btn_logout) {
            // Only opens a confirmation dialog tagged "msg"; the logout request itself is sent
            // from the "msg" case of processedResult.
            AlertDialogs.showAlertPopUP(SettingActivityActivity.this, getString(R.string.s_dialog_logout), "msg");
        } else if (view.getId() == R.id.change_home_linear) {
            // The "default" flag goes to the picker, and request code 10 routes its result into
            // the matching branch of onActivityResult.
            Bundle b = new Bundle();
            b.putBoolean("default", true);
            Intents.startActivityForResult(AddressesActivity.class, this, 10, b);
        } else if (view.getId() == R.id.language_linear) {
            languageDialog.LanguageDialog().show();
        }
    }

    /**
     * <p>
     * This method prepares the layout components and its hides and displays.
     * </p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);

        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.setting));
        TextView mModifyPassword = GeneralFunction.findViewByIdAndCast(this, R.id.change_password);
        // The logout button and the logout row both get this listener, which is why onClick
        // accepts both ids.
        logoutButton = (Button) findViewById(R.id.btn_logout);
        defaultAddressView = GeneralFunction.findViewByIdAndCast(this, R.id.default_address);
        mModifyPassword.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        LinearLayout languageLinLayout = (LinearLayout) findViewById(R.id.language_linear);
        languageLinLayout.setOnClickListener(this);
        LinearLayout logoutLinearLayout = (LinearLayout) findViewById(R.id.logout_btn);
        logoutLinearLayout.setOnClickListener(this);

        ViewGroup defaultAddressLinearLayout = GeneralFunction.findViewByIdAndCast(this, R.id.layoutToHide);
        // For a guest the address row is hidden while keeping its space, and no address list is
        // requested; otherwise the list is fetched and the "2335" reply fills defaultAddressView.
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            defaultAddressLinearLayout.setVisibility(View.INVISIBLE);

        } else {

            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            RetrofitAdapter.createRetrofitService().getAddressList(CPApplicaiton.getAccessToken(), CPApplicaiton.getProfile().getData().getId(), 1000, 0).enqueue(new ResponseResolver<>(this, "2335", true, true));
        }
        languageTextView = GeneralFunction.findViewByIdAndCast(this, R.id.langTextView);
        // Arabic is shown only when the profile's languageType equals the ARABIC code; every other
        // value shows English.
        languageTextView.setText(CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode() ? getString(R.string.arabic) : getString(R.string.english));

        LinearLayout homeAddressLinearLayout = (LinearLayout) findViewById(R.id.change_home_linear);
        homeAddressLinearLayout.setOnClickListener(this);
    }

    /**
     * <p>
     * This method used to handle back navigation
     * </p>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back key; other items go to the parent class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>
     * This is an interface implemented method, common for all the network calls. This method
     * provides IResponse as network response, IMethod as a string. This method navigates based on
     * returned IMethod to the respective call
     * </p>
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse obj, IMethod method) {
        // method is the tag given to ResponseResolver or to the alert dialog; nextActivity stays
        // null unless a branch wants the whole task replaced after the switch.
        String flow = method.toString();
        Class<?> nextActivity = null;
        switch (flow) {
            case "msg":
                // A closing activity neither shows the loader nor starts the logout request.
                if (!isFinishing()) {
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", getActivity());
                    RetrofitAdapter.createRetrofitService().logOut(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<>(this, "1015", true));
                }
                break;

            case "1015":
                GeneralFunction.logoutUser(this);
                // Returns at once, so the nextActivity step after the switch never runs for
                // logout.
                return;
            case "2222":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // The guest flag is set and the token, prefixed with "Bearer ", is written both to
                // Paper under "GUEST_TOKEN" and to CPApplicaiton, while the access token is
                // cleared.
                GeneralFunction.getStorageManager(this).setIsGuestUser(true);
                GuestUser loginSignSuccessModel = (GuestUser) ((Response) obj).body();
                Paper.book().write("GUEST_TOKEN", "Bearer " + loginSignSuccessModel.getData().getGuestToken());
                LogUtil.e("setter", "1");
                CPApplicaiton.setAccessToken(null);
                CPApplicaiton.setGuestToken("Bearer " + loginSignSuccessModel.getData().getGuestToken());

                // The app restarts at MainActivity with all earlier screens removed.
                nextActivity = MainActivity.class;

                break;

            case "2340":
                // Only a Response counts as success; for any other object the loader stays up and
                // the label keeps its old text.
                if (obj instanceof Response) {

                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                    GeneralFunction.showToast(getString(R.string.address_set_default), this);
                    defaultAddressView.setText(selectedAddressName);

                }
                break;

            case "2335":
                // The loader is hidden before the type check, so it closes on failure too.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                boolean isDefaultFound = false;
                if (obj instanceof Response) {

                    AddressList addressList = (AddressList) ((Response) obj).body();

                    // The first address with isDefault set is shown and the loop stops; with
                    // addresses A (not default), B (default) and C (default) the label shows B,
                    // and an empty list or one with no default shows the n_a string.
                    if (addressList.getData().size() > 0) {
                        for (int i = 0; i < addressList.getData().size(); i++) {
                            if (addressList.getData().get(i).getIsDefault()) {
                                defaultAddressView.setText(addressList.getData().get(i).getAddress());
                                isDefaultFound = true;
                                break;
                            }
                        }

                    }

                    if (!isDefaultFound) {
                        defaultAddressView.setText(getString(R.string.n_a));
                    }

                }
                break;

            case "1032":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                Profile mDriverDetail = (Profile) ((Response) obj).body();
                new CaptureUserData.Builder().userUniqueKey("your unique identifier for user").fullName("Full name string")
                        .email("Email string")
                        .phoneNumber("phone number string").build();
                // The reply's profile takes the default card and shipping info from the current
                // profile before replacing it, so those two fields carry over unchanged.
                mDriverDetail.getData().setDefaultCard(CPApplicaiton.getProfile().getData().getDefaultCard());
                mDriverDetail.getData().setShippingChargeInfo(CPApplicaiton.getProfile().getData().getShippingChargeInfo());
                CPApplicaiton.getProfile().getData().setLanguageType(mDriverDetail.getData().getLanguageType());
                CPApplicaiton.setProfile(mDriverDetail);

                // languagePosition picks the stored name: 0 gives English, any other value Arabic.
                String languageToSave = languagePosition == 0 ? getString(R.string.english) : getString(R.string.arabic);
                GeneralFunction.getStorageManager(SettingActivityActivity.this).setValue("lanuage", languageToSave);

                // Here the locale is Arabic only when languagePosition equals the ARABIC code.
                int appLanguage = languagePosition == EnumNumericConstants.LanguageType.ARABIC.getCode() ? R.string.app_lang_ar : R.string.app_lang_eng;
                GeneralFunction.upateLocale(appLanguage, this);

                // The app is relaunched through SplashActivity with all earlier screens removed.
                nextActivity = SplashActivity.class;

                break;
        }
        // Only the "2222" and "1032" branches reach this point with a target.
        if (nextActivity != null)
            Intents.removeAllAndStartNewActivity(nextActivity, this);
    }

    /**
     * Left empty: callbacks with extra arguments are ignored on this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse obj, IMethod method, IExtra extra) {

    }

    /**
     * Left empty, like the three-argument form.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse obj, IMethod method, IExtra extra, INotification notification) {

    }

    /**
     * Guests change the language locally and get a new guest session; signed-in users have it
     * saved to their server profile through the "1032" request.
     */
    private void updateLan(String language) {
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            updateAppLangauge(language);
        } else {
            updateProfile(language);
        }
    }


    /**
     * Replaces the app profile with a bare one, stores the name under "lanuage", switches the
     * locale, and only then requests the guest session.
     */
    private void updateAppLangauge(String language) {

        updateLangauge(language);
        GeneralFunction.getStorageManager(this).setValue("lanuage", language);
        String languagetype;
        // Only an exact match with the English string gives "0"; any other value gives Arabic and
        // "1".
        if (language.equals(getString(R.string.english))) {
            languagetype = "0";

            GeneralFunction.upateLocale(getString(R.string.app_lang_eng), this);
        } else {
            GeneralFunction.upateLocale(getString(R.string.app_lang_ar), this);
            languagetype = "1";
        }

        skip(languagetype);
    }

    /**
     * Any existing profile data is dropped; the new profile holds only languageType.
     */
    private void updateLangauge(String language) {
        Profile mDriverDetail = new Profile();
        Profile.Data mData = new Profile.Data();
        int languageType = getString(R.string.english).equals(language) ? EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ARABIC.getCode();
        mData.setLanguageType(languageType);
        mDriverDetail.setData(mData);
        CPApplicaiton.setProfile(mDriverDetail);
    }

    /**
     * Resends the current email, names and gender with the new languageType, so only the language
     * differs from the stored values; the reply is tagged "1032".
     */
    private void updateProfile(String language) {
        Profile.Data mData = CPApplicaiton.getProfile().getData();
        Map<String, RequestBody> map = new HashMap<>();
        map.put("email", RetrofitUtils.conversTringtoReqquestBody(mData.getEmail()));
        map.put("firstName", RetrofitUtils.conversTringtoReqquestBody(mData.getFirstName()));
        map.put("lastName", RetrofitUtils.conversTringtoReqquestBody(mData.getLastName()));
        map.put("gender", RetrofitUtils.conversTringtoReqquestBody(mData.getGender()));
        int languageType = getString(R.string.english).equals(language) ? EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ARABIC.getCode();
        map.put("languageType", RetrofitUtils.conversTringtoReqquestBody(languageType));

        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);

        RetrofitAdapter.createRetrofitService().updateProfile(CPApplicaiton.getAccessToken(), map).enqueue(new ResponseResolver<>(this, "1032", true));
    }

    /**
     * Each option writes languagePosition before calling updateLan, so the "1032" handler can read
     * which language was chosen.
     */
    public class LanguageDialog {
        public BottomSheetDialog LanguageDialog() {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_language, null);
            // Transparent background and no title, so only the inflated layout is visible.
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.setCanceledOnTouchOutside(true);
            mBottomSheetDialog.setContentView(sheetView);

            mBottomSheetDialog.findViewById(R.id.tv_arabic_lang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    languagePosition = 1;
                    updateLan(getString(R.string.arabic));
                }
            });

            mBottomSheetDialog.findViewById(R.id.tv_english_lang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    languagePosition = 0;
                    updateLan(getString(R.string.english));
                }
            });
            mBottomSheetDialog.dismiss();
            return mBottomSheetDialog;
        }

    }

}
