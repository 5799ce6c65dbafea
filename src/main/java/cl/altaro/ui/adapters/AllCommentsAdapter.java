/*
 * A RecyclerView adapter that shows a list of customer comments and asks for more as the user
 * scrolls near the end. Null entries in the list become a progress footer row, and every other
 * entry becomes a comment row with name, date, text, star rating and a round avatar. A scroll
 * listener and the isLoading flag work together to page: once a "loadMore" request is sent, no
 * other is sent until the caller calls setLoading(false).
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Comments;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.UtilityDate;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class AllCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, so entries the caller adds or removes are
     * what getItemCount and binding see once the caller notifies the adapter.
     */
    List<Comments.Datum> comments;
    private Context context;

    /**
     * Set to true as soon as a "loadMore" request goes out, so that later scroll events do not
     * repeat it. Only setLoading can clear it.
     */
    private boolean isLoading = false;
    /**
     * May be null, in which case the end of the list is still marked as loading but no request is
     * made.
     */
    ProcessedResult listener;


    public AllCommentsAdapter(Context context, List<Comments.Datum> comments, ProcessedResult listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // A null entry stands for the progress footer, so callers add null while a page loads and
        // remove it when the page arrives.
        return (comments.get(position) == null ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL).getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paging is wired only for linear layout managers; with any other manager no scroll
        // listener is added and "loadMore" is never sent.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


                @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Fires when the last visible position plus the threshold reaches the item
                    // count. With a threshold of 5 and 20 items, it fires once the last visible
                    // position is 15 or more (20 <= 15 + 5).
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {

                        // End has been reached

                        if (listener != null) {
                            listener.processedResult(null, "loadMore");
                        }
                        // Set after the callback so that a listener which calls setLoading(false)
                        // at once is overridden and the flag still blocks repeats.
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress footer rows have nothing to bind.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Comments.Datum item = comments.get(position);


            // Without a customer the name and avatar are cleared, so a recycled row does not
            // keep the previous comment's values.
            if (item.getCustomer() != null) {
                // First and last name are joined with a space between them.
                viewHolder.name.setText(String.format("%s %s", item.getCustomer().getFirstName(), item.getCustomer().getLastName()));
            } else {
                viewHolder.name.setText("");
            }
            // The creation time is turned into display text by UtilityDate.
            viewHolder.date.setText(UtilityDate.parseDateToFormat(item.getCreatedAt()));
            viewHolder.comment.setText(item.getComment());
            // intValue drops the fraction, so a rate of 3.7 shows as 3 stars.
            viewHolder.ratingBar.setRating(item.getRateValue().intValue());

            if (item.getCustomer() != null) {
                // The avatar is loaded only when a customer exists; a missing customer shows the
                // placeholder instead.
                GlideApp.with(context)
                        .asBitmap()
                        .load(item.getCustomer().getProfilePictureURL().getThumbnail())
                        .dontAnimate()
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .into(new BitmapImageViewTarget(viewHolder.imgUser) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Clears the row background and shows the loaded bitmap as a
                                // circle instead of the square image Glide would set.
                                viewHolder.imgUser.setBackgroundColor(GeneralFunction.getColor(context, R.color.color_tranparent));
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(resource.getWidth());
                                circularBitmapDrawable.setCircular(true);
                                viewHolder.imgUser.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                // Cancels any request still pending for this recycled view, so a late avatar from
                // an earlier row cannot replace the placeholder.
                GlideApp.with(context).clear(viewHolder.imgUser);
                viewHolder.imgUser.setImageResource(R.drawable.placeholder);
            }


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            // Null entries get the progress footer layout; all other view types get a comment row.
            return new VHProgress(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_all_comments, parent, false));
        }
    }

    /**
     * Callers set this to false once a page has loaded, so the next scroll near the end can send
     * "loadMore" again.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView comment;
        private RatingBar ratingBar;
        private TextView date;
        private ImageView imgUser;

        ViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            date = itemView.findViewById(R.id.date);
            imgUser = itemView.findViewById(R.id.img_user);
        }
    }
}
