package cl.altaro.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Categories;
import cl.altaro.ui.Parent;
import cl.altaro.ui.fragments.SubCategoryFragment;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

/**
 * One category's products: hosts SubCategoryFragment, which gets this screen's extras ("msg" =
 * the Categories.Datum) as its arguments and puts its search action in this toolbar.
 */
public class Products extends Parent {

    /**
     * Set by a ProductSearchFragment attached to this screen, to receive search text.
     */
    public ProcessedResult fragmentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        Categories.Datum category = getIntent().getParcelableExtra("msg");
        GeneralFunction.setToolbarMsgIconHide(this, CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()
                ? category.getArbicName() : category.getName());
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Intents.replaceFragment(this, R.id.am_frame_container, new SubCategoryFragment(), getIntent().getExtras());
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
