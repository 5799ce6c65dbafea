/*
 * Shows an FAQ accordion from parallel question and answer lists, where the same index pairs each
 * question with its answer. At most one row is open at a time. Its index lives in
 * mExpandedPosition, and a tap toggles that index and rebinds every row so the open state and
 * arrow rotation follow it.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.VHItem> {

    private List<String> questionsList;
    /**
     * Must be at least as long as questionsList, because the row count comes from the questions
     * alone.
     */
    private List<String> answrsList;
    private Context context;
    /**
     * -1 means every row is collapsed.
     */
    private int mExpandedPosition = -1;
    RecyclerView recyclerView;
    boolean isArabic;

    public FaqAdapter(Context context, List<String> questionsList, List<String> answrsList, RecyclerView recyclerView) {
        this.context = context;
        this.questionsList = questionsList;
        this.answrsList = answrsList;
        this.recyclerView = recyclerView;
        // The language is read once in the constructor, so a later change of the profile's
        // language is not seen by this adapter.
        this.isArabic = CPApplicaiton.getProfile().getData().getLanguageType()
                == EnumNumericConstants.LanguageType.ARABIC.getCode();
    }

    @Override
    public int getItemCount() {
        return questionsList.size();
    }

    @Override
    public void onBindViewHolder(final VHItem holder, final int position) {
        holder.bind(position);

    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
        return new VHItem(view);
    }

    class VHItem extends RecyclerView.ViewHolder {

        int position;
        TextView titleText, descriptionText;
        ImageView arrowImage;
        private LinearLayout expandableLayout;

        VHItem(View itemView) {
            super(itemView);
            titleText = GeneralFunction.findViewByIdAndCast(itemView, R.id.faq_title);
            descriptionText = GeneralFunction.findViewByIdAndCast(itemView, R.id.faq_desc);
            arrowImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.arrow_faq);
            expandableLayout = GeneralFunction.findViewByIdAndCast(itemView, R.id.expandable_layout);

            // The title font is loaded from assets for each new holder, using a path taken from a
            // string resource.
            titleText.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.s_font_Raleway_medium)));

        }

        public void bind(final int pos) {
            position = pos;
            titleText.setText(questionsList.get(pos));
            descriptionText.setText(answrsList.get(pos));
            // For example, with mExpandedPosition equal to 2, only row 2 shows its answer and an
            // arrow turned 180 degrees.
            final boolean isExpanded = pos == mExpandedPosition;
            if (isExpanded) {
                expandableLayout.setVisibility(View.VISIBLE);
                arrowImage.setRotation(180);
            } else {
                expandableLayout.setVisibility(View.GONE);
                arrowImage.setRotation(0);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the open row collapses it by setting the index to -1. A tap on
                    // another row opens that row, so from an open row 2 a tap on row 5 sets the
                    // index to 5 and closes row 2.
                    mExpandedPosition = isExpanded ? -1 : pos;
                    notifyDataSetChanged();

                }
            });

        }


        /**
         * Returns a new bitmap that holds the whole source rotated by the given number of degrees
         * through a Matrix, with filtering turned on.
         */
        public Bitmap rotateImage(Bitmap source, float angle) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
    }

}
