/*
 * Lets the user pick Arabic or English, then records the choice in three places and restarts at
 * login. The choice goes into the in-memory profile held by CPApplicaiton, into the stored
 * "lanuage" key that ForgetPasswordActivity later reads, and into the app locale. The user is also
 * marked as a guest before LoginActivity opens and this screen finishes.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.modals.Profile;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvArabicLang, tvEnglishLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        tvArabicLang = GeneralFunction.findViewByIdAndCast(this, R.id.tv_arabic_lang);
        tvEnglishLang = GeneralFunction.findViewByIdAndCast(this, R.id.tv_english_lang);

        tvArabicLang.setOnClickListener(this);
        tvEnglishLang.setOnClickListener(this);

    }

    /**
     * The stored value is the localized english or arabic string itself, so readers compare it
     * against getString(R.string.english). The locale gets app_lang_eng only on an exact english
     * match and app_lang_ar otherwise.
     */
    private void updateAppLangauge(String keyLangauge) {
        updateLangauge(keyLangauge);
        GeneralFunction.getStorageManager(this).setValue("lanuage", keyLangauge);
        GeneralFunction.upateLocale(getString(keyLangauge.equals(getString(R.string.english)) ? R.string.app_lang_eng : R.string.app_lang_ar), this);
        Bundle bundle = new Bundle();
        bundle.putString("lanuage", "lanuage");
        GeneralFunction.getStorageManager(this).setIsGuestUser(true);
        // The bundle carries the "lanuage" entry to LoginActivity, and finish() takes this screen
        // off the back stack.
        Intents.nextActivity(LoginActivity.class, this, bundle);
        finish();
    }

    private void updateLangauge(String keyLangauge) {
        // Replaces the application profile with a new Profile whose only data is the language
        // code, so any profile fields held before are dropped.
        Profile profile = new Profile();
        Profile.Data data = new Profile.Data();
        data.setLanguageType(keyLangauge.equals(getString(R.string.english)) ? EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ARABIC.getCode());
        profile.setData(data);
        CPApplicaiton.setProfile(profile);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_arabic_lang:
                updateAppLangauge(getString(R.string.arabic));
                break;
            case R.id.tv_english_lang:
                updateAppLangauge(getString(R.string.english));
                break;
        }

    }
}
