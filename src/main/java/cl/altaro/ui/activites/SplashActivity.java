/*
 * Runs the app's start-up checks and picks the first screen. onCreate checks Play services and
 * then asks the server for version numbers (tag "1047"), or shows a no-internet panel and waits
 * for a connectivity broadcast or a retry tap to ask again. When neither the critical nor the
 * latest version is above 261, or a soft update is declined, internetWorked goes on to
 * initializeView, which either verifies a stored access token (tag "1005") or picks the language,
 * login or main screen from stored values. A "lanuage" callback applies a chosen language and
 * reopens a screen with a "lanuage" extra, which stops the update prompts on the next version
 * check.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.GetAppVersion;
import cl.altaro.modals.Profile;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * <p>
 * This is splash screen activity and it checks internet connection, then navigates based on NetworkInfo info or Play Service is available or not.
 * </p>
 */
public class SplashActivity extends AppCompatActivity implements android.view.View.OnClickListener, ProcessedResult {

    /**
     * Checks if Play Service is available or not, if not available in the device it navigate the user to Play store
     *
     * @return boolean  true - if service is available, false - not available.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {
            // A fixable problem shows Google's dialog with the PLAY_SERVICE_REQUEST code; an
            // unfixable one finishes this screen. Either way false stops onCreate before any
            // request or receiver registration.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, EnumNumericConstants.NumericConstants.PLAY_SERVICE_REQUEST.getCode()).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private String getAccessToken() {
        // The token is kept in storage under "accessToken"; null means none was saved.
        return GeneralFunction.getStorageManager(this).getValue("accessToken", null);
    }

    /**
     * Opens the app's page in the store, then finishes this screen.
     */
    private void gotoPlayStore() {

        Uri marketUri = null;

        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The package name fills the single slot of the market format string.
            marketUri = Uri.parse(String.format(Locale.getDefault(), getString(R.string.updat_market), appPackageName));
            startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Without a store app the page opens on the web.
            marketUri = Uri.parse(String.format(Locale.getDefault(), getString(R.string.updat_market_web), appPackageName));
            startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        }
        // Finishing keeps the back key from returning to the splash.
        finish();
    }

    private boolean isTokenExist() {

        return getAccessToken() != null;
    }

    /**
     * Continues the start-up flow when a network connection is available.
     */
    private void internetWorked() {
        // Connectivity is checked again at the moment of continuing; without a network nothing
        // happens until a later "1047" reply.
        if (isNetworkAvailable()) {
            initializeView();
        }
    }

    /**
     * Checks if network is available or not
     *
     * @return boolean  true - if network is available, false - not available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Verifies a stored access token; without one, opens the language, login or main screen.
     */
    private void initializeView() {


        if (isTokenExist()) {
            // The stored token is copied into CPApplicaiton first because the verify request reads
            // it from there.
            CPApplicaiton.setAccessToken(getAccessToken());

            Map<String, String> map = new HashMap<>();
            map.put("deviceToken", FirebaseInstanceId.getInstance().getToken());
            map.put("appVersion", GeneralFunction.getAppVersion(this));

            // The "1005" reply stores the profile and calls moveToNext.
            RetrofitAdapter.createRetrofitService().verifyAccessToken(CPApplicaiton.getAccessToken(), map).enqueue(new ResponseResolver<>(this, "1005", true, true));

        } else {

            Class<?> nextActivity;
            // The "-1" default means no language was ever stored, so the language picker comes
            // first.
            if (GeneralFunction.getStorageManager(this).getValue("lanuage", "-1").equals("-1")) {
                nextActivity = LanguageActivity.class;
            } else {
                refreshLang();
                // Guests and screens opened with a "logout" extra go to login; other users with a
                // stored language but no token go to MainActivity.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer() || (getIntent().getBooleanExtra("logout", false))) {
                    nextActivity = LoginActivity.class;
                } else
                    nextActivity = MainActivity.class;
            }

            Intents.nextNewActivity(nextActivity, this);

        }

    }

    private void moveToNext() {
        // Only a verified phone lets the user in, with all extras forwarded when "message" is
        // present; otherwise the profile is dropped and login starts with all earlier screens
        // removed.
        if (CPApplicaiton.getProfile().getData().getIsPhoneVerified()) {
            if (getIntent().hasExtra("message"))
                Intents.nextActivity(MainActivity.class, this, getIntent().getExtras());
            else
                Intents.nextActivity(MainActivity.class, this);
        } else {
            CPApplicaiton.setProfile(null);
            Intents.removeAllAndStartNewActivity(LoginActivity.class, this);
        }
    }

    /**
     * Listens for connectivity changes and requests the app version again on each one.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            debugIntent(intent, "Network BroadCastListener");
        }

        private void debugIntent(Intent intent, String tag) {

            // Only connectivity changes are handled; each one, connected or not, sends a new
            // version request tagged "1047". The standing notice that registering delivers is not
            // a change: onCreate has already asked or shown the panel.
            if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) || isInitialStickyBroadcast())
                return;

            RetrofitAdapter.createRetrofitService().getAppVersion("CUSTOMER").enqueue(new ResponseResolver<>(SplashActivity.this, "1047", true));

        }
    };

    private void refreshLang() {
        // "test" marks a missing value and leaves the locale untouched; only the stored Arabic
        // name selects Arabic, any other stored value selects English.
        String language = GeneralFunction.getStorageManager(this).getValue("lanuage", "test");

        Log.e("adsadadadddddddddd", "" + language);

        int appLanguage = language.equals(getString(R.string.arabic)) ? R.string.app_lang_ar : R.string.app_lang_eng;
        Log.e("223123131", "-->" + getString(appLanguage));

        if (!language.equals("test"))
            GeneralFunction.upateLocale(!language.equals(getString(R.string.arabic)) ? R.string.app_lang_eng : R.string.app_lang_ar, this);

    }

    private void updateLangauge(String language) {
        // Any existing profile data is dropped; the new profile holds only languageType.
        Profile mDriverDetail = new Profile();
        Profile.Data mData = new Profile.Data();
        int languageType = getString(R.string.english).equals(language) ? EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ARABIC.getCode();
        mData.setLanguageType(languageType);
        mDriverDetail.setData(mData);
        CPApplicaiton.setProfile(mDriverDetail);

    }

    /**
     * <p>
     * This method opens the login screen, or requests the app version again on retry.
     * </p>
     */
    @Override
    public void onClick(View v) {
        // The aw_lin_layout row opens login; the retry text repeats the version request.
        if (v.getId() == R.id.aw_lin_layout) {
            Intents.nextActivity(LoginActivity.class, this);
        } else if (v.getId() == R.id.retry_text) {
            RetrofitAdapter.createRetrofitService().getAppVersion("CUSTOMER").enqueue(new ResponseResolver<>(this, "1047", true));
        }
    }

    /**
     * <p>
     * This method prepares the layout components and its hides and displays.
     * </p>
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // The retry listener is set before the Play services check, so it exists even when
        // start-up stops there.
        findViewById(R.id.retry_text).setOnClickListener(this);

        GeneralFunction.cancelNotification(this);
        if (!checkPlayServices())
            return;
        Log.e("efsf", "-->  " + getResources().getDimension(R.dimen.test));

        // With a connection the version request runs at once; without one the no-internet panel
        // shows and the receiver below retries on the next connectivity change.
        if (GeneralFunction.canConnect(this))
            RetrofitAdapter.createRetrofitService().getAppVersion("CUSTOMER").enqueue(new ResponseResolver<>(this, "1047", true, true));
        else
            findViewById(R.id.no_internet_holder).setVisibility(View.VISIBLE);

        registerReceiver(mMessageReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mMessageReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is not registered when onCreate returned early.
        }
        super.onDestroy();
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
        String flow = method.toString();
        switch (flow) {
            case "softUpdate":
                // A soft-update prompt answered with the platform "No" string continues start-up;
                // any other answer falls through to the forced path and opens the store.
                if (getString(android.R.string.no).equalsIgnoreCase(obj.toString())) {
                    internetWorked();
                    return;
                }
                // Same part of force.
            case "forceUpdate":
                gotoPlayStore();
                return;

            case "1047":
                if (obj instanceof Response) {
                    findViewById(R.id.no_internet_holder).setVisibility(View.INVISIBLE);
                    GetAppVersion appVersion = (GetAppVersion) ((Response) obj).body();
                    // Both version fields arrive as text and are parsed; a non-numeric value
                    // throws NumberFormatException.
                    Integer criticalAndroidVersion = Integer.valueOf(appVersion.getData().getCriticalAndroidVersion());
                    Integer latestAndroidVersion = Integer.valueOf(appVersion.getData().getLatestAndroidVersion());

                    // A critical version above 261 forces an update; otherwise a latest version
                    // above 261 offers an optional one. With critical 250 and latest 270 the soft
                    // prompt shows; with both at or below 261 start-up continues. When the intent
                    // has the "lanuage" extra, neither prompt shows and the method returns without
                    // going on.
                    if (criticalAndroidVersion > 261) {
                        if (!getIntent().hasExtra("lanuage"))
                            AlertDialogs.showSingleBtnPopUP(SplashActivity.this, this, getString(R.string.please_update), "forceUpdate");
                        return;
                    } else if (latestAndroidVersion > 261) {
                        if (!getIntent().hasExtra("lanuage"))
                            AlertDialogs.showAlertPopUP(SplashActivity.this, getString(R.string.please_update), "softUpdate", false, true);
                        return;
                    }

                    internetWorked();

                } else
                    findViewById(R.id.no_internet_holder).setVisibility(View.VISIBLE);

                break;

            case "1005":
                if (obj instanceof Response) {
                    Profile profile = (Profile) ((Response) obj).body();
                    // The profile is stored before refreshLang and moveToNext read it.
                    CPApplicaiton.setProfile(profile);

                    Log.e("mDriverDetail", "" + new Gson().toJson(profile));
                    refreshLang();
                    moveToNext();

                } else
                    findViewById(R.id.no_internet_holder).setVisibility(View.VISIBLE);
                break;

            case "lanuage":
                // obj is the chosen language name.
                String language = obj.toString();

                updateLangauge(language);

                // The English string selects the English locale; any other value selects Arabic.
                GeneralFunction.upateLocale(getString(getString(R.string.english).equals(language) ? R.string.app_lang_eng : R.string.app_lang_ar), this);

                Bundle extras = new Bundle();
                extras.putString("lanuage", "lanuage");

                Class<?> mClass = SplashActivity.class;


                // Guests clear the Retrofit instance and go to MainActivity; everyone else reopens
                // this screen with the "lanuage" extra.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    RetrofitAdapter.clearretrofitInstance();
                    mClass = MainActivity.class;
                }

                Intents.nextActivity(mClass, this, extras);

                break;
        }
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
}
