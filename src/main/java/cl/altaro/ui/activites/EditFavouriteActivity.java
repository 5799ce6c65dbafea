/*
 * Shows favourite products in edit mode. onCreate shows the toolbar title and makes it close the
 * screen. When the launching intent carries "EditFavourite", it binds an AFavouriteProduct adapter
 * in edit mode to a recycler view with dividers, default animations and a vertical layout. A click
 * on the checkout-button id opens the delete dialog under the "showDialogForDelte" code.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.adapters.AFavouriteProduct;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.List;

public class EditFavouriteActivity extends AppCompatActivity implements View.OnClickListener{

    List<ProductGeneral> favouriteProducts;
    private ViewStub stubEmpty;
    private ViewStub stubError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_favourite);
        GeneralFunction.triggerAdjustEvent("wfsrf1");

        TextView txtDeleteOption = (TextView) GeneralFunction.findViewByIdAndCast(GeneralFunction.setToolbarMsgIconShow(EditFavouriteActivity.this, getString(R.string.s_toolbarTitle_fav_edit
        )), R.id.toolbar_title_menuItem);
        Button buttonDelete = GeneralFunction.findViewByIdAndCast(this, R.id.ac_bt_checkokut);
        GeneralFunction.setVisibilityOn(txtDeleteOption);
        txtDeleteOption.setOnClickListener(this);

        RecyclerView list = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);

       // Without the "EditFavourite" extra, the recycler view gets no adapter and stays empty.
       if (getIntent() != null && getIntent().hasExtra("EditFavourite")){

           // The third argument, true, puts the adapter in edit mode.
           AFavouriteProduct adapter = new AFavouriteProduct(favouriteProducts,this ,true);
           list.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.dimen_1dp, R.color.color_f2f2));
           list.setItemAnimator(new DefaultItemAnimator());
           list.setLayoutManager(new LinearLayoutManager(this));
           list.setAdapter(adapter);
       }

    }

    @Override
    public void onClick(View v) {
        // The toolbar title finishes the screen, and a click with the checkout-button id opens the
        // delete confirmation.
        switch (v.getId()) {

            case R.id.ac_bt_checkokut:
                AlertDialogs.openDeleteDialog(EditFavouriteActivity.this, "showDialogForDelte");
                break;
            case R.id.toolbar_title_menuItem:
                finish();
                break;
        }
    }
}
