/*
 * Shows the user's referral code and a credit label, and shares the code through a share intent.
 * Both the share button and the view group around it start the same share. processedResult turns a
 * numeric index from 0 to 3 into one of four social URLs and opens it.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.Parent;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

public class PromotionsActivity extends Parent implements View.OnClickListener, ProcessedResult {

    /**
     * Kept as a field so onClick can read the code exactly as it is displayed.
     */
    TextView referralCodeTv;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The two ids share one action, so a tap on the button or on its surrounding group
            // shares the same text.
            case R.id.btnAddCart:
            case R.id.sharenowViewgroup: {
                Intents.shareTextUrl(this, getString(R.string.app_name),referralCodeTv.getText().toString());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_promotion);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.offers));

        referralCodeTv =  GeneralFunction.findViewByIdAndCast(this, R.id.fp_tv_code);
        // String.format with "%s" turns a null referral code into the text "null" instead of
        // passing null to setText.
        referralCodeTv.setText(String.format("%s",CPApplicaiton.getProfile().getData().getReferralCode()));

        TextView credit = GeneralFunction.findViewByIdAndCast(this, R.id.fp_tv_price);
        // The credit label is a fixed string resource and is not read from the profile.
        credit.setText(getString(R.string.s_value));

        TextView shareNow = GeneralFunction.findViewByIdAndCast(this, R.id.btnAddCart);
        shareNow.setOnClickListener(this);

        ViewGroup shareView = GeneralFunction.findViewByIdAndCast(this, R.id.sharenowViewgroup);
        shareView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed and returns true. Every other item goes to the parent's handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        EnumStringConstants.Urls webUrl;
        // The index is the response's string form parsed as an int, and the method key is ignored.
        // For example, "2" opens INSTAGRAM, while 4 or -1 returns without opening anything. A
        // non-numeric string throws NumberFormatException.
        switch (Integer.valueOf(response.toString())){
            case 0:{
                webUrl = EnumStringConstants.Urls.FACEBOOK;
                break;
            }
            case 1:{
                webUrl = EnumStringConstants.Urls.TWITTER;
                break;
            }
            case 2:{
                webUrl = EnumStringConstants.Urls.INSTAGRAM;
                break;
            }
            case 3:{
                webUrl = EnumStringConstants.Urls.YOUTUBE;
                break;
            }
            default:
                return;
        }
        Intents.viewURL(this, webUrl.toString());
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

    }
}
