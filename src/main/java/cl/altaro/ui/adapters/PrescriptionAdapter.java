/*
 * Shows prescription file URLs as rows, each with a file name taken from the URL, a Glide-loaded
 * thumbnail and a delete icon. Taps report the row position to the listener: "610" for the
 * thumbnail and "601" for the delete icon. The delete icon is hidden and left without a click
 * listener when the hosting activity is OrderDetail. Binding makes it visible only when the
 * adapter was built in edit mode.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.VHItem> {

    private List<String> urlList;

    private ProcessedResult listener;
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean isEditMode = false;

    public PrescriptionAdapter(List<String> urlList, ProcessedResult listener) {
        this.urlList = urlList;
        this.listener = listener;
    }

    public PrescriptionAdapter(List<String> urlList, ProcessedResult listener, boolean isEditMode) {
        this.urlList = urlList;
        this.listener = listener;
        this.isEditMode = isEditMode;
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }

    @Override
    public void onBindViewHolder(PrescriptionAdapter.VHItem holder, int position) {
        String url = urlList.get(position);
        holder.prescriptionName.setText(GeneralFunction.getFileName(url));
        // This line only ever sets the icon to VISIBLE. Outside edit mode the visibility from the
        // layout or the constructor stays as it was.
        if(isEditMode){
            holder.deleteImage.setVisibility(View.VISIBLE);
        }
        // A URL that GeneralFunction.isEmpty reports as empty skips image loading, while the name
        // is still set from it. The placeholder drawable covers both loading and failed loads.
        if (!GeneralFunction.isEmpty(url)) {
            GlideApp.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.prescriptionImage);
        }
    }

    @Override
    public PrescriptionAdapter.VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_prescription, parent, false));
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView prescriptionName;
        ImageView prescriptionImage;
        ImageView deleteImage;

        VHItem(View view) {
            super(view);
            prescriptionName = GeneralFunction.findViewByIdAndCast(view, R.id.rfod_tv_prescription);
            prescriptionImage = GeneralFunction.findViewByIdAndCast(view, R.id.rfod_img_prescription);
            deleteImage = GeneralFunction.findViewByIdAndCast(view, R.id.frod_img_delete);

            // The host activity decides whether rows can be deleted at all. Inside OrderDetail the
            // delete icon is removed from layout and gets no listener. Elsewhere it gets the click
            // listener and a selector tint.
            Activity act = GeneralFunction.getActivity(view);
            prescriptionImage.setOnClickListener(this);
            if(act instanceof OrderDetail){
                GeneralFunction.setVisibilityGone(deleteImage);
            }
            else {
                deleteImage.setOnClickListener(this);
                DrawableState.selectorImage(deleteImage, R.color.color_00cdb);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on a holder that has no current adapter position, for example while
            // its row is being removed.
            if (getAdapterPosition() < 0) return;
            if (R.id.frod_img_delete == v.getId()) {
                listener.processedResult(getLayoutPosition(), "601");
            } else if (R.id.rfod_img_prescription == v.getId()) {
                listener.processedResult(getLayoutPosition(), "610");
            }
        }
    }
}
