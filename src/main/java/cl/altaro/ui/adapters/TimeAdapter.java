/*
 * Lists time slots as start and end hours in 12-hour form. Tapping a slot returns the chosen start
 * time and this adapter's day number to the calling activity as its result, then closes that
 * activity. Whether the slot counts as today depends on the static
 * DateAdapter.selectedPositionDate, so the date list must have set it before a slot is tapped.
 */
package cl.altaro.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.UtilityDate;

import java.util.Calendar;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ProductHolder> {


    /**
     * Static like the date selection, but this adapter neither reads nor writes it.
     */
    public static int selectedPositionTime = -1;
    /**
     * Each Pair holds a whole 24-hour start hour in first and an end hour in second, and each hour
     * becomes an "H:00" string before conversion.
     */
    private List<Pair<Integer, Integer>> FromTo;
    private Context context;
    private ProcessedResult processedResult;
    private int dayNumber;
    /**
     * The context must be an Activity, because the click handler casts it to set the result and
     * finish.
     */
    public TimeAdapter(List<Pair<Integer, Integer>> time_slot_list, Context context, ProcessedResult processedResult, int dayNumber) {
        this.FromTo = time_slot_list;
        this.context = context;
        this.processedResult = processedResult;
        this.dayNumber = dayNumber;


    }


    @Override
    public int getItemCount() {
        return FromTo.size();
    }


    @Override
    public void onBindViewHolder(final ProductHolder itemRowHolder, final int position) {


        // Example: the pair (14, 16) gives convertTo12Hour("14:00"), then "  -  ", then
        // convertTo12Hour("16:00").
        itemRowHolder.dayLabel.setText(UtilityDate.convertTo12Hour(String.valueOf(FromTo.get(position).first) + ":00"));
        itemRowHolder.dayLabel.append("  ");
        itemRowHolder.dayLabel.append("-");
        itemRowHolder.dayLabel.append("  ");
        itemRowHolder.dayLabel.append(UtilityDate.convertTo12Hour(String.valueOf(FromTo.get(position).second) + ":00"));

        itemRowHolder.dayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Log.e("time heree", UtilityDate.convertTo12Hour(FromTo.get(position).first + ":00"));

                // For today (no date or the first date selected), slots starting within two hours use the current time plus an offset
                if (DateAdapter.selectedPositionDate == -1 || DateAdapter.selectedPositionDate == 0) {

                    // When the current hour plus two reaches the slot's start, the returned time
                    // is the current hour plus two and the current minute plus five. Example: at
                    // 13:40 a slot starting at 15 returns convertTo12Hour("15:45"). Earlier slots
                    // fall into this branch too, because their start is even lower.
                    if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2 >= FromTo.get(position).first) {
                        intent.putExtra("time", UtilityDate.convertTo12Hour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+2) +":"+(Calendar.getInstance().get(Calendar.MINUTE)+5) ));
                    } else
                        intent.putExtra("time", UtilityDate.convertTo12Hour(FromTo.get(position).first + ":00"));
                } else {
                    intent.putExtra("time", UtilityDate.convertTo12Hour(FromTo.get(position).first + ":00"));

                }
                // The day number is fixed for the whole adapter and goes back with any time the
                // user picks.
                intent.putExtra("day", dayNumber);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });


    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.time_item, viewGroup, false);
        ProductHolder mh = new ProductHolder(v);
        return mh;
    }


    class ProductHolder extends RecyclerView.ViewHolder {

        TextView dayLabel;


        public ProductHolder(View view) {
            super(view);
            this.dayLabel = GeneralFunction.findViewByIdAndCast(view, R.id.tv_day);


        }

    }

}
