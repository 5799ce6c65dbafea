/*
 * Shows drawer rows, each holding a category name and an image that Glide loads from the
 * category's original picture URL. A null entry maps to the progress view type, but it still gets
 * a drawer row holder and is left unbound.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Categories;
import cl.altaro.utility.GeneralFunction;

import com.bumptech.glide.Glide;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Categories.Datum> categories;
    private ProcessedResult processedResult;

    public DrawerAdapter(List<Categories.Datum> categories, ProcessedResult processedResult) {
        this.categories = categories;
        this.processedResult = processedResult;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * For example, [A, null] gives normal and then progress, and only the normal row is filled in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (categories.get(position) == null)
            return EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode();
        else
            return EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == itemViewType) {
            VHCategories categoryHolder = (VHCategories) holder;
            // Unlike the category grid, this row assumes getCategoryPic() is non-null; a missing
            // picture throws a NullPointerException.
            final Categories.Datum datum = categories.get(position);
            // The activity that owns the row view is cast to Context, which selects the Context
            // overload of Glide.with.
            final Activity context = GeneralFunction.getActivity(categoryHolder.itemView);

            categoryHolder.titleText.setText(datum.getName());
            Glide.with((Context) context)
                    .load(datum.getCategoryPic().getOriginal())
                    .into(categoryHolder.categoryImage);
        }
    }

    /**
     * Every view type, including progress, inflates drawer_item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHCategories(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.drawer_item, parent, false)
        );
    }

    private class VHCategories extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView categoryImage;
        TextView titleText;

        VHCategories(View itemView) {
            super(itemView);
            titleText = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrc_tv_name);
            categoryImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.lrc_img_product);
        }

        @Override
        public void onClick(View v) {

            // A negative adapter position, such as RecyclerView.NO_POSITION (-1), means the holder
            // is not tied to an item, so the click is ignored.
            if (getAdapterPosition() < 0)
                return;
            switch (v.getId()) {

            }
        }
    }
}
