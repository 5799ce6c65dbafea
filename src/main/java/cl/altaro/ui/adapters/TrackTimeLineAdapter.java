/*
 * Shows tracking steps as a vertical timeline, where each row has a title, a detail text and a
 * SmoothCheckBox marker coloured by the step's state. The view type comes from
 * SmoothCheckBox.getTimeLineViewType for each position and the item count. It reaches the holder's
 * constructor, which calls initLine once, so a marker's line setup is fixed at creation while its
 * colour is set again on every bind.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.TimeLineModel;
import cl.altaro.ui.iBapViews.SmoothCheckBox;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.LogUtil;

import java.util.List;

public class TrackTimeLineAdapter extends RecyclerView.Adapter<TrackTimeLineAdapter.TimeLineViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<TimeLineModel> mFeedList;


    public TrackTimeLineAdapter(List<TimeLineModel> feedList) {
        mFeedList = feedList;

    }

    @Override
    public int getItemCount() {
        return (mFeedList != null ? mFeedList.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and total count. RecyclerView only recycles holders
        // within one type, so each row gets a marker set up for its own type.
        return SmoothCheckBox.getTimeLineViewType(position, getItemCount());
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        TimeLineModel timeLineModel = mFeedList.get(position);
        Activity activity = GeneralFunction.getActivity(holder.itemView);
        // Complete is checked before in-progress, so a step flagged as both shows as complete. A
        // step with neither flag shows as pending.
        if (timeLineModel.isComplete()) {
            holder.mTimelineView.setChecked(GeneralFunction.getColor(activity, R.color.color_77bc1f));
        } else if (timeLineModel.isProcress()) {
            holder.mTimelineView.setProgress(GeneralFunction.getColor(activity, R.color.color_ffa41));
        } else {
            holder.mTimelineView.setPending(GeneralFunction.getColor(activity, R.color.color_8e90));
        }
        // Logs both state flags on every bind.
        LogUtil.e(timeLineModel.isComplete() + "", timeLineModel.isProcress() + "");
        holder.tvTitle.setText(timeLineModel.getTitle());
        holder.tvDescription.setText(timeLineModel.getDetail());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout_track, parent, false), viewType);
    }

    public class TimeLineViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDescription, tvTitle;
        public SmoothCheckBox mTimelineView;

        public TimeLineViewHolder(View itemView, int viewType) {
            super(itemView);
            tvDescription = GeneralFunction.findViewByIdAndCast(itemView, R.id.rlt_tv_detail);
            tvTitle = GeneralFunction.findViewByIdAndCast(itemView, R.id.rlt_tv_title);
            mTimelineView = GeneralFunction.findViewByIdAndCast(itemView, R.id.scb);
            // initLine runs only here, once per holder, using the view type this holder was
            // created for.
            mTimelineView.initLine(viewType);
        }
    }
}
