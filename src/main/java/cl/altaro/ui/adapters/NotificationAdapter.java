/*
 * Shows notifications in a RecyclerView, with a loading footer for null entries, and asks the host
 * for more when the user scrolls near the end. The scroll listener is attached only while the
 * adapter sits on a RecyclerView with a LinearLayoutManager and is removed on detach. isLoading
 * gates the request: it is set when a load-more callback goes out and must be cleared by the host
 * through setLoading(false) once new items are in. The context passed in must implement
 * ProcessedResult to receive the "loadMore" call.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Notification;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the ProcessedResult target for load-more requests; rows take their Context from
     * the parent view.
     */
    private Context context;
    private List<Notification.Datum> mNotifications;
    /**
     * Starts true, so no load-more fires until the host calls setLoading(false).
     */
    private boolean isLoading = true;
    private RecyclerView.OnScrollListener scrollListener;

    public class AHolder extends RecyclerView.ViewHolder {
        ImageView arrowIcon;
        private ImageView notificationIcon;
        private TextView notificationText;

        AHolder(View view) {
            super(view);

            notificationText = GeneralFunction.findViewByIdAndCast(view, R.id.notification_text);
            notificationIcon = view.findViewById(R.id.notification_icon);
            arrowIcon = GeneralFunction.findViewByIdAndCast(view, R.id.arrow_faq);


        }
    }

    public NotificationAdapter(Context context, List<Notification.Datum> notifications) {

        this.context = context;
        this.mNotifications = notifications;
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null entry becomes the progress footer row, and every other entry a notification row.
        return ((mNotifications.get(position) == null) ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Other layout managers get no listener, so no further pages are requested for them.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int totalItemCount = lm.getItemCount();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();

                    // Fires when the total count is at most the last visible position plus the
                    // threshold: with 20 items and position 17 visible, it fires once the
                    // threshold is 3 or more. Setting isLoading right after stops further
                    // scrolling from requesting again before the host responds.
                    if (!isLoading && totalItemCount <= (lastVisibleItem
                            + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {

                        if (context != null) {
                            ((ProcessedResult) context).processedResult(null, "loadMore");
                        }
                        isLoading = true;
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the listener on detach keeps a detached RecyclerView from calling back into
        // this adapter, and clearing the field lets a later attach add a fresh one.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final AHolder aHolder = (AHolder) holder;

            // The title of the profile's language is shown.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
                aHolder.notificationText.setText(mNotifications.get(position).getArabicTitle());
            else
                aHolder.notificationText.setText(mNotifications.get(position).getTitle());

            // Type 1 gets the second icon; every other type gets the first.
            if (mNotifications.get(position).getNotificationType() == 1) {
                aHolder.notificationIcon.setImageResource(R.drawable.notification_item_2);
            } else {
                aHolder.notificationIcon.setImageResource(R.drawable.notification_item_1);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows use the shared progress loader layout.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType)
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));


        return new AHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_row, parent, false));
    }

    /**
     * The host calls this with false after adding a page so that scrolling can request the next
     * one.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
