/*
 * Card entry screen whose continue button starts a new thread running this activity's run, which
 * calls Validation.validate. A CustomException thrown there is sent to UIThreadHandler as message
 * 302 with the exception attached, so any reaction happens through that handler. The set-default
 * checkbox swaps its button drawable to match its checked state.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.R;
import cl.altaro.ui.Parent;
import cl.altaro.utility.CustomException;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.UIThreadHandler;
import cl.altaro.utility.Validation;

public class AddCardActivity extends Parent implements View.OnClickListener, Runnable {

    private Handler uiThreadHandler;
    TextView toolbarTitle;
    CheckBox setDefaultCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_card);

        Button mButton = GeneralFunction.findViewByIdAndCast(this, R.id.bt_continue);
        mButton.setOnClickListener(this);

        Toolbar toolbar = GeneralFunction.setToolbarMsgIconHide(this, "");
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.s_addCarda_cardAdd));
        toolbar.setNavigationIcon(R.drawable.back);

        setDefaultCheckBox = GeneralFunction.findViewByIdAndCast(this, R.id.fc_tl_card_set_default);
        setDefaultCheckBox.setOnClickListener(this);


        // The handler must exist before the continue button can start run, which posts to it.
        uiThreadHandler = new UIThreadHandler(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        switch (aMenuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(aMenuItem);
        }
    }

    /**
     * Click listener for the continue button and the set-default checkbox
     *
     * @param aView
     *            : reference of the view clicked
     */
    @Override
    public void onClick(View aView) {

        int aId = aView.getId();
        switch (aId) {
            case R.id.bt_continue:
               // Validation runs on its own thread, and the toast appears at once without waiting
               // for the result.
               new Thread(this, "Validation").start();
                Toast.makeText(this,"Under Development",Toast.LENGTH_SHORT).show();
                break;
            case R.id.fc_tl_card_set_default:
                CheckBox c = (CheckBox) aView;
                // The drawable follows the state after the click: checked shows the selected box,
                // unchecked shows the default one.
                if(c.isChecked()){
                    setDefaultCheckBox.setButtonDrawable(R.drawable.di_checkbox_selected);
                }else{
                    setDefaultCheckBox.setButtonDrawable(R.drawable.di_checkbox_default);
                }
                break;
        }
    }

    @Override
    public void run() {
        try {
            // Only CustomException is caught and forwarded; when validation passes, nothing is
            // posted.
            Validation.validate(this);
        } catch (CustomException ce) {
            Message msgObj = uiThreadHandler.obtainMessage(302);
            msgObj.obj = ce;
            uiThreadHandler.sendMessage(msgObj);
        }
    }
}
