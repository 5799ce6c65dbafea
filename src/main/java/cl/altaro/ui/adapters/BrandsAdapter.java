/*
 * A RecyclerView adapter that shows brand images, each with a radio button, and lets the user pick
 * one brand. A row is checked if it is the tapped position or if its id matches the id passed to
 * the constructor. A tap records the position, clears that id, tells the OnSelectBrand listener
 * and rebinds every row so only the new choice stays checked.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import cl.altaro.R;
import cl.altaro.modals.Banners;
import cl.altaro.modals.Brand;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import java.util.List;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.VHItem> {
    private List<Brand.Datum> mSearchList;
    private Context context;
    OnSelectBrand listener;
    /**
     * -1 means no row has been tapped yet.
     */
    int selectedPosition = -1;
    /**
     * Holds the preselected brand id until the first tap, which sets it to an empty string.
     */
    String selectedId;

    public BrandsAdapter(Context context, List<Brand.Datum> mSearchList, OnSelectBrand onSelectBrand, String selectedString) {
        this.context = context;
        this.mSearchList = mSearchList;
        this.listener = onSelectBrand;
        this.selectedId = selectedString;
    }

    @Override
    public int getItemCount() {
        return ((this.mSearchList == null) ? 0 : this.mSearchList.size());
    }

    @Override
    public void onBindViewHolder(VHItem vhItem, final int position) {
        // A missing image is replaced in the list itself with an empty BrandImg, so the
        // getOriginal call below has an object to read from.
        if (mSearchList.get(position).getImage()==null){
            mSearchList.get(position).setImage(new Banners.BrandImg());
        }


        GlideApp.with(context).load(mSearchList.get(position).getImage().getOriginal()).placeholder(R.drawable.placeholder).into(vhItem.brandImage);

        // A row is checked when it is the tapped position or when its id matches the preselected
        // id.
        if (position == selectedPosition || mSearchList.get(position).getId().equals(selectedId)) {
            vhItem.radioButton.setChecked(true);
        } else {
            vhItem.radioButton.setChecked(false);
        }
        vhItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                selectedId = "";
                listener.onbrandSelected(mSearchList.get(position).getId());
                // Every row is rebound so that the previously checked radio button is cleared.
                notifyDataSetChanged();

            }
        });


    }


    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_item, parent, false));
    }

    class VHItem extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        ImageView brandImage;

        VHItem(View itemView) {
            super(itemView);
            radioButton = GeneralFunction.findViewByIdAndCast(itemView, R.id.brand_rb);
            brandImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.brand_image);

        }

    }
    /**
     * Receives the id of the brand the user tapped.
     */
    public interface OnSelectBrand {
       public  void onbrandSelected(String id);

    }
}
