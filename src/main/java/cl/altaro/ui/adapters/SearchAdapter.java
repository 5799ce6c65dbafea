package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Search;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlobalValues;

import java.util.List;

/*
Searh Adapter is used to show top 7 items of total search list.
 */

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.VHItem> {

    private Context context;
    private List<Search.Datum> mSearchList;
    ProcessedResult listener;

    public SearchAdapter(Context context, List<Search.Datum> mSearchList, ProcessedResult listener) {
        this.context = context;
        this.mSearchList = mSearchList;
        this.listener = listener;
    }

    /**
     * Limiting Search Result to 7 items.
     *
     * @return number of items to show
     */

    @Override
    public int getItemCount() {
        if (mSearchList == null)
            return 0;
        // No more than 7 keywords are shown, however long the list is.
        if (mSearchList.size() > 7)
            return 7;
        return mSearchList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull VHItem holder, int position) {
        holder.keywordView.setText(mSearchList.get(position).getKeyword());
    }

    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new VHItem(v);
    }

    /**
     * Viewholder class is used to show the items in search recyclerview.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView keywordView;

        VHItem(View itemView) {
            super(itemView);
            keywordView = GeneralFunction.findViewByIdAndCast(itemView, R.id.search_item);
            keywordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads GlobalValues.searchResults, not mSearchList, so both must
                    // list the same items in the same order for the tapped keyword to match.
                    if (GlobalValues.searchResults == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    } else {
                        // The position was checked above, as it may be -1 after the item is
                        // removed, and get would then throw.
                        if (GlobalValues.searchResults.get(getAdapterPosition()).getKeyword() != null) {
                            listener.processedResult(GlobalValues.searchResults.get(getAdapterPosition()), "SHOW_ALTERNATIVE_CALLBACK");
                        }
                    }
                }
            });
        }
    }
}
