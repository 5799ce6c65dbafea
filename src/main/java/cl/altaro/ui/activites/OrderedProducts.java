package cl.altaro.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;

import cl.altaro.R;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.childfragments.CartItem;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

/**
 * Every item of an order: hosts the order's CartItem list, which reads this screen's extras ("msg" =
 * the items, "job_status") as its arguments.
 */
public class OrderedProducts extends Parent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordered_products);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.op_title));
        if (savedInstanceState == null) {
            Intents.replaceFragment(this, R.id.aop_frame_container, new CartItem(), getIntent().getExtras());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
