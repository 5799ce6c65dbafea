/*
 * Collects star ratings for one booking, whose id arrives in the "msg" extra. The delivery rating
 * is shown only when the "601" extra is true. Save posts both ratings through the rating request,
 * and the reply comes back to processedResult under "1032". On success the screen either finishes,
 * or broadcasts RATING and opens OrderDetail. Skip and the toolbar item close the screen without
 * sending anything.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class RatingActivity extends Parent implements View.OnClickListener, ProcessedResult {
    private RatingBar rateBarDelivery, rateBarPharmacy;
    /**
     * The rateValue fields hold the last whole-star value from 1 to 5 for each bar, and they are
     * what gets sent. The feedback positions are filled by the "msg" and "601" callbacks.
     */
    private int rateValuePharmacy, rateValueDelivery, feedbackPharmacyPosition, feedbackDeliveryPosition;
    TextView skipTv ;
    private String bookingId;
    /**
     * Set from the "601" extra. When false, the delivery section is hidden.
     */
    boolean showDelivery = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_bt_save: {
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // Ratings are sent as strings. When the delivery section is hidden, rateDelivery
                // still carries its starting value of 1.
                Map<String, String> body = new HashMap<>();
                body.put("booking", bookingId);
                body.put("ratePharmacy", String.valueOf(rateValuePharmacy));
                body.put("rateDelivery", String.valueOf(rateValueDelivery));
                body.put("feedback", "ExampleApp");
                RetrofitAdapter.createRetrofitService().rating(CPApplicaiton.getAccessToken(), body)
                        .enqueue(new ResponseResolver<>(this, "1032", true, true));
                break;
            }
            case R.id.r_tv_skip:
            case R.id.toolbar_title_menuItem: {
                finish();
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        // The booking id comes from the "msg" extra and is later sent as the "booking" field and
        // passed on to OrderDetail.
        bookingId = getIntent().getStringExtra("msg");
        Toolbar toolbarThis = GeneralFunction.setToolbarMsgIconHide2(this, "");

        // Set Toolbar title name
        TextView subToolbarTitle = GeneralFunction.findViewByIdAndCast(toolbarThis, R.id.toolbar_title_only_account);
        subToolbarTitle.setVisibility(View.VISIBLE);
        subToolbarTitle.setText(getString(R.string.s_toolbarTitle_rating));

        TextView nextButton = GeneralFunction.findViewByIdAndCast(toolbarThis, R.id.toolbar_title_menuItem);
        GeneralFunction.setVisibilityOn(nextButton);
        nextButton.setOnClickListener(this);
        initialize();

        GeneralFunction.showPackageName(this);
    }

    private void initialize(){
        rateBarDelivery = GeneralFunction.findViewByIdAndCast(this, R.id.ratingBarDelivery);
        rateBarPharmacy = GeneralFunction.findViewByIdAndCast(this, R.id.ratingBarPharmacy);

        skipTv = GeneralFunction.findViewByIdAndCast(this, R.id.r_tv_skip);
        skipTv.setOnClickListener(this);
        SpannableString content = new SpannableString(getString(R.string.text_skip));
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        skipTv.setText(content);

        Button btnSave = GeneralFunction.findViewByIdAndCast(this, R.id.ar_bt_save);
        btnSave.setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout feebackRecDelivery = GeneralFunction.findViewByIdAndCast(this, R.id.ar_rec_delivery);
        final LinearLayout feebackRecPharmacy = GeneralFunction.findViewByIdAndCast(this, R.id.ar_rec_pharmacy);
        // Both bars and their stored values start at 1, so saving without touching either bar
        // sends 1 and 1.
        rateBarDelivery.setRating(1f);
        rateBarPharmacy.setRating(1f);
        rateValueDelivery = 1;
        rateValuePharmacy = 1;
        showDelivery = getIntent().getBooleanExtra("601", false);
        rateBarDelivery.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates the rating. A rating of 3.5 stores 3, while the bar keeps
                // 3.5. Ratings below 1, such as 0 or 0.5, match no case and leave the previous
                // stored value unchanged.
                switch ((int) rating) {
                    case 1:
                        rateBarDelivery.setRating(rating);
                        rateValueDelivery = 1;
                        break;
                    case 2:
                        rateBarDelivery.setRating(rating);
                        rateValueDelivery = 2;
                        break;
                    case 3:
                        rateBarDelivery.setRating(rating);
                        rateValueDelivery = 3;
                        break;
                    case 4:
                        rateBarDelivery.setRating(rating);
                        rateValueDelivery = 4;
                        break;
                    case 5:
                        rateBarDelivery.setRating(rating);
                        rateValueDelivery = 5;
                        break;
                }
            }
        });

        rateBarPharmacy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same mapping as the delivery bar, but it writes rateValuePharmacy.
                switch ((int) rating) {
                    case 1:
                        rateBarPharmacy.setRating(rating);
                        rateValuePharmacy = 1;
                        break;
                    case 2:
                        rateBarPharmacy.setRating(rating);
                        rateValuePharmacy = 2;
                        break;
                    case 3:
                        rateBarPharmacy.setRating(rating);
                        rateValuePharmacy = 3;
                        break;
                    case 4:
                        rateBarPharmacy.setRating(rating);
                        rateValuePharmacy = 4;
                        break;
                    case 5:
                        rateBarPharmacy.setRating(rating);
                        rateValuePharmacy = 5;
                        break;
                }
            }
        });
        if (!showDelivery) {
            // GONE removes the delivery section from the layout, so it takes no space.
            feebackRecDelivery.setVisibility(View.GONE);
        }

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // The "msg" and "601" keys store a position from the response. "1032" is the reply to the
        // rating request.
        switch (method.toString()) {
            case "msg":{
                feedbackPharmacyPosition = (Integer) response;
                break;
            }
            case "601":{
                feedbackDeliveryPosition = (Integer) response;
                break;
            }
            case "1032":{
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                // The progress dialog is hidden for any reply, but the screen moves on only when a
                // retrofit Response object arrives.
                if (response instanceof Response) {
                    // With a "job_type" extra the screen simply closes. Otherwise it broadcasts
                    // RATING with the booking id under "msg", closes, and opens OrderDetail with
                    // the id under "1032".
                    if (getIntent().hasExtra("job_type")) {
                        finish();
                    } else {
                        Intent intent = new Intent(EnumStringConstants.LocalReceivers.RATING.toString());
                        intent.putExtra("msg", bookingId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("1032", bookingId);
                        Intents.nextActivity(OrderDetail.class, this, bundle);
                    }
                }
                break;
            }
        }
    }

    /**
     * The three-argument callback does nothing on this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }
}
