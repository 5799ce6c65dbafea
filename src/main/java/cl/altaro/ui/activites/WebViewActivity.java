/*
 * Loads the address held in the terms_url string into the layout's WebView, under a toolbar titled
 * with the sign-up terms text and showing a back arrow; TermsActivity inherits all of it
 * unchanged.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cl.altaro.R;
import cl.altaro.ui.Parent;
import cl.altaro.utility.GeneralFunction;

/**
 * Shows the terms and conditions page.
 */
public class WebViewActivity extends Parent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_signup_tCondition_second));
        WebView webView = GeneralFunction.findViewByIdAndCast(this, R.id.awv_webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.terms_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key; any other item goes to Parent's
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
