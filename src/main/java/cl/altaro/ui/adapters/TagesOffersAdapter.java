/*
 * Binds subcategory Datum entries to tag labels in a RecyclerView, using the Arabic or the default
 * name according to the language type in the application's stored profile. The highlighted row
 * comes from the static selectedPositionDate, which is set outside this class and shared by every
 * instance. The ProcessedResult passed to the constructor is stored but never called while
 * binding.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.SubCategory.Datum;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class TagesOffersAdapter extends RecyclerView.Adapter<TagesOffersAdapter.ProductHolder> {


    /**
     * Static, so its value outlasts any single adapter. Its default of -1 matches no row. After
     * code elsewhere changes it, the adapter must be notified before the row colours are rebound.
     */
    public static int selectedPositionDate = -1;
    private List<Datum> datumList;
    private Context context;
    private ProcessedResult processedResult;
    public TagesOffersAdapter(List<Datum> datumList, Context context, ProcessedResult processedResult) {
        this.datumList = datumList;
        this.context = context;
        this.processedResult = processedResult;


    }


    @Override
    public int getItemCount() {
        return datumList.size();
    }


    @Override
    public void onBindViewHolder(final ProductHolder itemRowHolder, final int i) {


        // The profile is read on every bind, so a change of language shows up the next time rows
        // are rebound.
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
            itemRowHolder.tagLabel.setText(datumList.get(i).getArbicName());

        } else {
            itemRowHolder.tagLabel.setText(datumList.get(i).getName());

        }

        // Only the row whose position equals selectedPositionDate gets the toolbar colour, and
        // every other row gets the default grey.
        if (i == selectedPositionDate) {

            itemRowHolder.tagLabel.setTextColor(context.getResources().getColor(R.color.toolbar_color));
        } else {

            itemRowHolder.tagLabel.setTextColor(context.getResources().getColor(R.color.color_5b5b5));

        }


    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offer_tag_layout, viewGroup, false);
        ProductHolder mh = new ProductHolder(v);
        return mh;
    }


    class ProductHolder extends RecyclerView.ViewHolder {

        TextView tagLabel;


        public ProductHolder(View view) {
            super(view);
            this.tagLabel = GeneralFunction.findViewByIdAndCast(view, R.id.tv_tag);


        }

    }

}
