/*
 * Shows saved payment cards in a RecyclerView, where each null element of the list becomes a
 * progress footer row instead of a card row. When the RecyclerView uses a LinearLayoutManager, a
 * scroll listener sends "loadMore" to the ProcessedResult callback once the last visible row nears
 * the end. It then sets isLoading so the event fires once until the owner calls setLoading(false).
 * Card rows highlight the default card and hide its delete icon, and the holder passes delete and
 * default-checkbox taps to the same callback with the row's adapter position.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.ui.iBapViews.CheckBoxRoman;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Gate for the load-more trigger, set true by the scroll listener after reporting and cleared
     * only through setLoading.
     */
    private boolean isLoading = false;
    /**
     * A null element here stands for a progress row, so the owner can append null to show the
     * footer and remove it after loading.
     */
    private List<PayfortPaymentDetails> creditCards;
    private ProcessedResult processedResult;
    /**
     * Kept so onDetachedFromRecyclerView can remove the same listener instance that was added.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public CardsAdapter(ProcessedResult processedResult, List<PayfortPaymentDetails> creditCards) {
        this.creditCards = creditCards;
        this.processedResult = processedResult;
    }

    @Override
    public int getItemCount() {
        return creditCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        int viewType= EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
        // A null element selects the progress layout; for example, the list [card, card, null]
        // gives the types normal, normal, progress.
        if (creditCards.get(position)==null){
            viewType=EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode();
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only linear layouts get paging, because the check needs findLastVisibleItemPosition.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires when the last visible position plus the threshold reaches the item
                    // count; with 20 items and the last visible position at 17, any threshold of 3
                    // or more triggers it.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult != null) {
                            processedResult.processedResult(null,"loadMore");
                        }
                        // Blocks further reports on later scroll events until setLoading(false) is
                        // called.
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
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            // Cleared so that a later attach builds a new listener bound to that RecyclerView's
            // layout manager.
            scrollListener = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Progress rows bind nothing, since their layout needs no data.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)){

            DataViewHolder dataViewHolder= (DataViewHolder) holder;
            Activity activity=GeneralFunction.getActivity(dataViewHolder.cardTypeImage);

            // Both branches set the colour, the delete visibility and the checkbox, because
            // recycled holders keep values from their previous card. INVISIBLE keeps the row's
            // layout space.
            if (creditCards.get(position).isDefault()){
                dataViewHolder.deleteImage.setVisibility(View.INVISIBLE);
                dataViewHolder.cardNumberText.setTextColor(GeneralFunction.getColor(activity, R.color.color_eb0028));
                dataViewHolder.defaultCheckBox.setChecked(true);

            } else {
                dataViewHolder.cardNumberText.setTextColor(GeneralFunction.getColor(activity, R.color.color_37474));
                dataViewHolder.deleteImage.setVisibility(View.VISIBLE);
                dataViewHolder.defaultCheckBox.setChecked(false);
            }

            dataViewHolder.cardNumberText.setText(creditCards.get(position).getCardNumber());
            dataViewHolder.cardTypeImage.setImageDrawable(GeneralFunction.getCreditCardDrawable(activity, creditCards.get(position).getPaymentOption()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout follows the type that getItemViewType derived from the element being null or
        // not.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode()==(viewType)) {
            return new VHProgress(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer_loader, parent, false));
        }
        return new DataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_card, parent, false));
    }


    /**
     * The owner passes false after a page has been added, which re-arms the scroll trigger.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    private class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBoxRoman defaultCheckBox;
        TextView cardNumberText;
        ImageView cardTypeImage,deleteImage;

        DataViewHolder(View itemView) {
            super(itemView);
            defaultCheckBox = GeneralFunction.findViewByIdAndCast(itemView, R.id.default_check_box);
            cardTypeImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.rlc_img_cardType);
            cardNumberText = GeneralFunction.findViewByIdAndCast(itemView, R.id.rlc_tv_cardNumber);
            deleteImage = GeneralFunction.findViewByIdAndCast(itemView, R.id.rlc_img_delete);

            deleteImage.setOnClickListener(this);
            defaultCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A negative position means the holder is no longer bound to an item, so the tap is
            // ignored.
            if (getAdapterPosition() < 0) {
                return;
            }

            switch (v.getId()) {

                case R.id.rlc_img_delete:
                    // A delete tap reports the position with the code "601" and changes nothing
                    // locally.
                    processedResult.processedResult(getAdapterPosition(),"601");
                    break;
                case R.id.default_check_box:
                    // The click has already toggled the box, so a checked state means a
                    // non-default card was picked, and the position goes out with "602".
                    if (((CheckBoxRoman)v).isChecked()){
                        processedResult.processedResult(getAdapterPosition(),"602");
                        break;
                    }
                    // Unchecking the default card is undone locally and no callback is sent, so
                    // tapping the default box cannot clear it.
                    defaultCheckBox.setChecked(true);

                    break;
            }
        }
    }
}
