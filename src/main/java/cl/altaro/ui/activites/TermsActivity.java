package cl.altaro.ui.activites;

/**
 * The terms page opened from registration; the same screen as the sign-up one.
 */
public class TermsActivity extends WebViewActivity {
}
