/*
 * An activity, not a fragment, that confirms a placed order and resets cart state once it is
 * shown. onCreate shows the order id of the Booking in the "msg" extra, fires the confirmation and tracking
 * events, empties the shared item and description lists, zeroes CART_ITEMS and broadcasts
 * DELETE_CART_ALL. Back, the home button and the toolbar home item all hand off to
 * Intents.removeAllAndStartNewActivity with MainActivity, so every exit takes the same route.
 */
package cl.altaro.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.modals.Booking;
import cl.altaro.ui.Parent;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

public class OrderConfirmation extends Parent implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        Intents.removeAllAndStartNewActivity(MainActivity.class, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foc_bt_home:
                Intents.removeAllAndStartNewActivity(MainActivity.class, this);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oconfirmation);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.s_request_approval));

        Intent intent = getIntent();
        String id = ((Booking) intent.getParcelableExtra("msg")).getOrderId();

        TextView orderid = GeneralFunction.findViewByIdAndCast(this, R.id.foc_tv_orderId);
        orderid.setText(getString(R.string.orc_order));
        orderid.append(" ");
        orderid.append(id);
        Button button = GeneralFunction.findViewByIdAndCast(this, R.id.foc_bt_home);
        button.setOnClickListener(this);

        if (savedInstanceState == null) {
            GeneralFunction.triggerOrderConfirmationEvent(this,false);

            GeneralFunction.triggerAdjustEvent("o8s75z") ;
        }

        // Each shared list is cleared only if it exists and has items; CART_ITEMS is zeroed either
        // way.
        if (CPApplicaiton.getItemList()!=null&&!CPApplicaiton.getItemList().isEmpty())
            CPApplicaiton.getItemList().clear();
        GeneralFunction.CART_ITEMS = 0;

        if (CPApplicaiton.getDescriptionUrl()!=null&&!CPApplicaiton.getDescriptionUrl().isEmpty())
            CPApplicaiton.getDescriptionUrl().clear();
        GeneralFunction.CART_ITEMS = 0;

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString()));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intents.removeAllAndStartNewActivity(MainActivity.class, this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
