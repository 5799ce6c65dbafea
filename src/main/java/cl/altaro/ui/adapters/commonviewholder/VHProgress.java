/*
 * Wraps an item view as a RecyclerView view holder, adding no fields or behaviour.
 */
package cl.altaro.ui.adapters.commonviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VHProgress extends RecyclerView.ViewHolder {

    public VHProgress(View itemView) {
        super(itemView);
    }
}
