/*
 * Shows the promotions screen: it inflates the layout, fills the referral code from the
 * application profile and a fixed price string, and adds a one-item options menu with a contact
 * icon. A tap on the share container only shows a toast. processedResult turns the result's text
 * into an index from 0 to 3 and opens the matching social URL; any other index does nothing. The
 * context captured in onAttach is used by the toast and the URL launches, so both need the
 * fragment to be attached.
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

public class PromotionsFragment extends Fragment implements View.OnClickListener, ProcessedResult {

    /**
     * Set in onAttach; every toast and URL launch in this class depends on it.
     */
    private Context context;
    ViewGroup shareNowContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this flag, onCreateOptionsMenu is never called for this fragment and the menu
        // item would not appear.
        setHasOptionsMenu(true);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_item, menu);
        // The icon is set after inflation, so it replaces whatever icon the single_item menu
        // resource declares.
        menu.findItem(R.id.fh_singleItem).setIcon(R.drawable.di_menu_contact);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        // No item is handled here, so every selection falls through to the default Fragment
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shareNowContainer = GeneralFunction.findViewByIdAndCast(view, R.id.sharenowViewgroup);
        shareNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "under develop", Toast.LENGTH_SHORT).show();
            }
        });
        TextView tvCode = GeneralFunction.findViewByIdAndCast(view, R.id.fp_tv_code);
        // The %s format turns the code into text, so a null referral code shows as "null";
        // getProfile() and getData() must both be non-null.
        tvCode.setText(String.format("%s", CPApplicaiton.getProfile().getData().getReferralCode()));
        TextView tvPrice = GeneralFunction.findViewByIdAndCast(view, R.id.fp_tv_price);
        tvPrice.setText(getString(R.string.s_value));

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod method) {
        // The result's string form must be an integer, or Integer.valueOf throws
        // NumberFormatException; a result of "2", for example, opens the Instagram URL. The method
        // argument is ignored.
        int count = Integer.valueOf(result.toString());
        switch (count) {
            case 0:
                Intents.viewURL(context, EnumStringConstants.Urls.FACEBOOK.toString());
                break;
            case 1:
                Intents.viewURL(context, EnumStringConstants.Urls.TWITTER.toString());
                break;
            case 2:
                Intents.viewURL(context, EnumStringConstants.Urls.INSTAGRAM.toString());
                break;
            case 3:
                Intents.viewURL(context, EnumStringConstants.Urls.YOUTUBE.toString());
                break;
        }
    }

    /**
     * The three- and four-argument callbacks are not used by this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse result, IMethod method, IExtra extra, INotification notification) {

    }
}
