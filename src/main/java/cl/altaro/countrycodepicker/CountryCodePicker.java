/*
 * Keeps the picked country as its ISO code and shows it as the view's text. Each opening of the
 * dialog rebuilds Country objects from the COUNTRIES table in the current language, so
 * changeLanguage takes effect at the next opening and never rewrites the text already shown. The
 * dialog's tap handler passes the row to select, which stores the code, sets the text and notifies
 * the listener. A listener set after a choice hears only later choices, since nothing is replayed.
 */
package cl.altaro.countrycodepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cl.altaro.controllers.listeners.ProcessedResult;

/**
 * Shows the chosen dial code ("+966", Saudi Arabia as the forms preset it, until another is
 * chosen); a tap or openDialogPicker lists the countries with their codes, in English or Arabic,
 * the chosen one ticked, and the chosen Country goes to the ProcessedResult as
 * processedResult(country, "1002"). A country's flag is the drawable named by its ISO code
 * (R.drawable.sa, R.drawable.cl, ...).
 */
public class CountryCodePicker extends AppCompatTextView implements View.OnClickListener {

    /**
     * Picks which name column of COUNTRIES the dialog shows; the dial codes are the same in both.
     */
    public enum Language {
        ENGLISH,
        ARABIC
    }

    // ISO code, dial code, English name, Arabic name
    private static final String[][] COUNTRIES = {
            {"ar", "54", "Argentina", "الأرجنتين"},
            {"bh", "973", "Bahrain", "البحرين"},
            {"bo", "591", "Bolivia", "بوليفيا"},
            {"br", "55", "Brazil", "البرازيل"},
            {"cl", "56", "Chile", "تشيلي"},
            {"co", "57", "Colombia", "كولومبيا"},
            {"ec", "593", "Ecuador", "الإكوادور"},
            {"eg", "20", "Egypt", "مصر"},
            {"jo", "962", "Jordan", "الأردن"},
            {"kw", "965", "Kuwait", "الكويت"},
            {"mx", "52", "Mexico", "المكسيك"},
            {"om", "968", "Oman", "عُمان"},
            {"py", "595", "Paraguay", "باراغواي"},
            {"pe", "51", "Peru", "بيرو"},
            {"qa", "974", "Qatar", "قطر"},
            {"sa", "966", "Saudi Arabia", "السعودية"},
            {"es", "34", "Spain", "إسبانيا"},
            {"ae", "971", "United Arab Emirates", "الإمارات العربية المتحدة"},
            {"us", "1", "United States", "الولايات المتحدة"},
            {"uy", "598", "Uruguay", "الأوروغواي"},
            {"ve", "58", "Venezuela", "فنزويلا"}
    };

    private Language language = Language.ENGLISH;
    private ProcessedResult processedResult;
    /**
     * Matches the "+966" text the constructors set, so the first dialog ticks that row.
     */
    private String selectedNameCode = "sa";

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation calls this two-argument form; both forms preset the text and make a tap
     * anywhere on the view open the picker.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+966");
        setOnClickListener(this);
    }

    public void changeLanguage(Language language) {
        this.language = language;
    }

    public void setProcessedResult(ProcessedResult processedResult) {
        this.processedResult = processedResult;
    }

    public void openDialogPicker() {
        final List<Country> countries = new ArrayList<>();
        String[] labels = new String[COUNTRIES.length];
        // Stays -1 when no row has the stored code, which leaves every row unticked.
        int checked = -1;
        for (String[] row : COUNTRIES) {
            // getIdentifier gives 0 when no drawable has that name, so that Country then carries
            // no flag.
            int flag = getResources().getIdentifier(row[0], "drawable", getContext().getPackageName());
            Country country = new Country(row[0], row[1], language == Language.ARABIC ? row[3] : row[2], flag);
            if (country.getNameCode().equals(selectedNameCode))
                checked = countries.size();
            // Indexing by countries.size() before the add keeps labels[i] and countries.get(i) on
            // the same row; e.g. the fifth row reads "Chile (+56)" in English.
            labels[countries.size()] = country.getName() + " (+" + country.getPhoneCode() + ")";
            countries.add(country);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(language == Language.ARABIC ? "اختر الدولة" : "Select country")
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first tap closes the dialog, so there is no OK button; Cancel leaves
                        // the selection and the text unchanged.
                        dialog.dismiss();
                        select(countries.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View view) {
        openDialogPicker();
    }

    private void select(Country country) {
        selectedNameCode = country.getNameCode();
        setText("+" + country.getPhoneCode());
        // Without a listener, the choice still updates the text and the stored code.
        if (processedResult != null)
            processedResult.processedResult(country, "1002");
    }
}
