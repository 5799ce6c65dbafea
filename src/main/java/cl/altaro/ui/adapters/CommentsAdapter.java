/*
 * Shows product review comments in a short preview list. Each row takes the customer's name and
 * circle-cropped avatar, the formatted creation date, the comment text limited to two lines, and
 * the rating. When there are more than three comments, only the first two are shown.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.ProductDetails;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.UtilityDate;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private Context context;
    List<ProductDetails.Comment> comments;

    public CommentsAdapter(Context context, List<ProductDetails.Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        // For example, 4 comments show 2 rows, 3 comments show 3 rows, and 0 comments show none.
        if (comments.size()>3){
            return 2;
        }
        return comments.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name and avatar are set only when the comment carries a customer object.
        if (comments.get(position).getCustomer() !=null){
            // Last name is appended after the first name and a space.
            holder.name.setText(comments.get(position).getCustomer().getFirstName());
            holder.name.append(" ");
            holder.name.append(comments.get(position).getCustomer().getLastName());
            if(comments.get(position).getCustomer().getProfilePictureURL()!=null) {

                String profileUrl = comments.get(position).getCustomer().getProfilePictureURL().getOriginal();
                // Glide is used only for a URL longer than two characters after trimming;
                // centerCrop and circleCropTransform give a round avatar.
                if (profileUrl != null && profileUrl.trim().length() > 2) {
                    GlideApp.with(context)
                            .asBitmap()
                            .load(profileUrl)
                            .centerCrop()
                            .placeholder(R.drawable.icon_placeholder)
                            .error(R.drawable.icon_placeholder)
                            .fallback(R.drawable.icon_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.imgUser);
                }
          }

            else {
                holder.imgUser.setImageResource(R.drawable.icon_placeholder);
            }
        }

        // Turning the raw creation date into display text is left to UtilityDate.
        holder.date.setText(UtilityDate.parseDateToFormat(comments.get(position).getCreatedAt()));
        holder.comment.setText(comments.get(position).getComment());
        holder.comment.setMaxLines(2);
        // getRateValue must not return null; intValue drops any fractional part, so a rating of
        // 3.7 shows as 3 stars.
        holder.ratingBar.setRating(comments.get(position).getRateValue().intValue());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_all_comments, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's three text views, the avatar and the rating bar once per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name,comment,date;
        private ImageView imgUser;
        private RatingBar ratingBar;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            date = itemView.findViewById(R.id.date);
            imgUser = itemView.findViewById(R.id.img_user);
        }
    }


}
