package cl.altaro.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.LevelListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

/**
 * A recycler view adapter, used to bind star ratings to star view holder
 */

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.VHRating> {

    private List<LevelListDrawable> listDrawalbe;
    private boolean isRatingSelected = true;
    private ProcessedResult listener;
    private boolean isPharmacy = false;
    /**
     * Holds the index of the star last clicked. It starts at the list size, past every star.
     */
    private int checkedUncheckedPosition = -1;
    /**
     * Stays -1 until the first click, and until then bind only sets the drawables.
     */
    private int drawableLevel = -1;

    public RatingAdapter(ProcessedResult listener, List<LevelListDrawable> listDrawalbe, boolean isPharmacy) {
        this.listDrawalbe = listDrawalbe;
        this.listener = listener;
        this.isPharmacy = isPharmacy;
        checkedUncheckedPosition = listDrawalbe.size();
    }

    @Override
    public int getItemCount() {
        return listDrawalbe.size();
    }

    /**
     * Check if the rating has been provided by the user otherwise not
     *
     * @return if rating is not given true other wise false
     */
    public boolean isRatingGiven() {
        // Despite the doc comment, this is false only after the clear on the first star.
        return isRatingSelected;
    }

    @Override
    public void onBindViewHolder(VHRating holder, int position) {
        holder.imageView.setImageDrawable(listDrawalbe.get(position));

        if (-1 == drawableLevel) return;

        // Clicking the first star again while it alone is at level 0 sets it to level 1 and marks no
        // rating as given; the position is reset to -1 so every star then binds to level 1.
        if (holder.getAdapterPosition() == 0 && drawableLevel == 0 && checkedUncheckedPosition == 0) {
            holder.imageView.setImageLevel(1);
            isRatingSelected = false;
            checkedUncheckedPosition = -1;
        } else {
            if (checkedUncheckedPosition >= 0)
                isRatingSelected = true;
            // Stars up to and including the clicked one get level 0, and later stars get level 1.
            // With 5 stars and a click on index 2, the levels are 0,0,0,1,1.
            int level = (checkedUncheckedPosition < position) ? 1 : 0;
            holder.imageView.setImageLevel(level);
        }

    }

    @Override
    public VHRating onCreateViewHolder(ViewGroup parent, int viewType) {
        Activity activity = GeneralFunction.getActivity(parent);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setBackgroundColor(GeneralFunction.getColor(activity, R.color.color_tranparent));
        return new VHRating(relativeLayout);
    }

    /**
     * A holder of a star
     */
    class VHRating extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        VHRating(View itemView) {
            super(itemView);
            Activity activity = GeneralFunction.getActivity(itemView);
            imageView = new ImageView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            imageView.setLayoutParams(layoutParams);
            RelativeLayout rl = (RelativeLayout) itemView;
            rl.setGravity(Gravity.START);
            rl.addView(imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() < 0) return;
            if (isPharmacy) {
                listener.processedResult(getPosition(), "msg");
            } else {
                listener.processedResult(getPosition(), "601");
            }
            // The level is read before the rebind, and counts only when the first star alone was
            // selected, so bind can tell whether the first star was already the only one at level 0.
            drawableLevel = (checkedUncheckedPosition == 0) ? imageView.getDrawable().getLevel() : 1;
            checkedUncheckedPosition = getPosition();
            notifyDataSetChanged();
        }
    }
}
