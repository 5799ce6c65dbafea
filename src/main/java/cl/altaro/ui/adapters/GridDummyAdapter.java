/*
 * Fills a grid with ten fixed drawable resources, loading each one through Glide with a
 * placeholder. It uses no outside data and has no click handling.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.altaro.R;
import cl.altaro.utility.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class GridDummyAdapter extends RecyclerView.Adapter<GridDummyAdapter.ViewHolder> {

    /**
     * Holds drawable resource ids in display order; the constructor fills it with exactly ten
     * entries.
     */
    private List<Integer> allDealList = new ArrayList<>();
    private Context context;

    public GridDummyAdapter(Context context) {
        this.context = context;
        allDealList = allDealList;

        allDealList.add(R.drawable.cat1);
        allDealList.add(R.drawable.cat2);
        allDealList.add(R.drawable.cat3);
        allDealList.add(R.drawable.cat4);
        allDealList.add(R.drawable.cat5);
        allDealList.add(R.drawable.cat6);
        allDealList.add(R.drawable.cat7);
        allDealList.add(R.drawable.cat8);
        allDealList.add(R.drawable.cat9);
        allDealList.add(R.drawable.cat10);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 10 and matches the ten ids added in the constructor. A larger
        // count would make get(position) throw in onBindViewHolder.
        return 10;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Glide takes the resource id directly, so local drawables go through the same caching and
        // placeholder path as remote images.
        GlideApp.with(context)
                .load(allDealList.get(position))
                .placeholder(R.drawable.placeholder)
                .into(holder.imgGrid);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row, parent, false);
        return new ViewHolder(layoutView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgGrid;

        ViewHolder(View layoutView) {
            super(layoutView);
            imgGrid = layoutView.findViewById(R.id.lrc_img_product);
        }
    }
}
