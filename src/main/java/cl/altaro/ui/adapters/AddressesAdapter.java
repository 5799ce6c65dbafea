/*
 * Lists addresses with a delete button and uses null entries in the list as progress-footer rows.
 * Row taps and delete taps go to the host object, which must implement ProcessedResult, as a
 * position plus a code: "603" for a row tap and "604" for delete. hideDeleteButton is fixed at
 * construction and, when true, hides the delete icon on every row.
 */
package cl.altaro.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.AddressModel;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class AddressesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AddressModel> filteredItemList;
    private Object object;
    private boolean isLoading = true;
    /**
     * Applied on each bind: true calls GeneralFunction.setVisibilityGone, false calls
     * setVisibilityOn.
     */
    boolean hideDeleteButton;

    public AddressesAdapter(List<AddressModel> filteredItemList, Object object, boolean hideDeleteButton) {
        this.filteredItemList = filteredItemList;
        this.object = object;
        this.hideDeleteButton = hideDeleteButton;
    }

    /**
     * Returns early on an empty list; otherwise the host receives the position and the code.
     */
    private void sendCallBack(int position, String code) {
        if (filteredItemList.size() == 0) return;
        ((ProcessedResult) object).processedResult(position, code);
    }


    @Override
    public int getItemCount() {
        return filteredItemList == null ? 0 : filteredItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        EnumNumericConstants.RecyclerViewType viewType;
        // A null element marks the loading footer and gets the VIEW_PROGRESS type; any real
        // address gets VIEW_NORMAL.
        if (filteredItemList.get(position) == null) {
            viewType = EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS;
        } else {
            viewType = EnumNumericConstants.RecyclerViewType.VIEW_NORMAL;
        }
        return viewType.getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, final int position) {
        // Guards against a null or empty list before getItemViewType, which calls get on it.
        if (filteredItemList == null || filteredItemList.size() == 0) {
            return;
        }
        // Progress rows are not bound; VHProgress shows the inflated loader layout unchanged.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder holder = (ProductHolder) holderParent;

            final AddressModel item = filteredItemList.get(position);

            holder.addressNameView.setText(item.getAddress());
            // The description line is always emptied, so a recycled row never keeps old text.
            holder.addressDescView.setText("");

            if (hideDeleteButton) {
                GeneralFunction.setVisibilityGone(holder.deleteButton);
            } else {
                GeneralFunction.setVisibilityOn(holder.deleteButton);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The code from getItemViewType picks the layout: the footer loader for VIEW_PROGRESS,
        // addresses_item otherwise.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.progress_footer_loader,
                    parent,
                    false));

        } else {
            return new ProductHolder(LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.addresses_item,
                    parent,
                    false));
        }
    }


    //1. ViewHolder class
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView addressNameView, addressDescView;
        ImageView deleteButton;

        ProductHolder(View view) {
            super(view);
            // initialising layout
            addressNameView = GeneralFunction.findViewByIdAndCast(view, R.id.address_name);
            addressDescView = GeneralFunction.findViewByIdAndCast(view, R.id.address_desc);

            // The position is read at click time through getLayoutPosition, so it reflects where
            // the row sits now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProcessedResult) object).processedResult(getLayoutPosition(), "603");
                }
            });

            deleteButton = GeneralFunction.findViewByIdAndCast(view, R.id.address_delete);
            deleteButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A negative adapter position means the holder is no longer bound to an item, for
            // example while it is being removed, so the click is dropped.
            if (this.getAdapterPosition() < 0) return;

            int id = v.getId();

            if (id == R.id.address_delete) {
                // Only the delete icon is given this listener, so the id check matches it. The
                // code "604" then goes through sendCallBack, which skips an empty list.
                sendCallBack(getLayoutPosition(), "604");
            }
        }
    }
}
