/*
 * Lists day labels and highlights the chosen one. The labels are in Arabic or English, following
 * the profile's language setting. A tap records the position in a static field, rebinds every row
 * so only that day is bold and tinted, and reports the day's number to the listener with the code
 * "604".
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CustomDate;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ProductHolder> {

    /**
     * Each CustomDate supplies both language names and the number that is sent back on selection.
     */
    private List<CustomDate> order_arry;
    private ProcessedResult processedResult;
    private Context context;
    /**
     * Being static, the selection is shared by all instances and outlives any single adapter until
     * it is overwritten; -1 means no day is selected.
     */
    public static int selectedPositionDate=-1;



    public DateAdapter(List<CustomDate> order_arry, Context context, ProcessedResult processedResult) {
        this.order_arry = order_arry;
        this.context = context;
        this.processedResult=processedResult;

    }


    @Override
    public int getItemCount() {
        return order_arry.size();
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        if(CPApplicaiton.getProfile().getData().getLanguageType()==EnumNumericConstants.LanguageType.ARABIC.getCode() )
            holder.dayText.setText(order_arry.get(position).getNameAr());
        else
            holder.dayText.setText(order_arry.get(position).getNameEn());

        // Both branches set the color and the typeface, because recycled views may still carry the
        // other state.
        if(position==selectedPositionDate) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.toolbar_color));
            holder.dayText.setTypeface(holder.dayText.getTypeface() , Typeface.BOLD);
        }
        else {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.color_5b5b5));
            holder.dayText.setTypeface(Typeface.create(holder.dayText.getTypeface(), Typeface.NORMAL));
        }

        // The listener must be non-null. The position is the one captured at bind time, and
        // notifyDataSetChanged rebinds all rows so the old highlight is cleared.
        holder.dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedPositionDate = position;
                notifyDataSetChanged();
                processedResult.processedResult(order_arry.get(position).getDateNumber(), "604");
            }
        });

    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day_item, parent, false);
        return new ProductHolder(view);
    }

    class ProductHolder extends RecyclerView.ViewHolder {


        TextView dayText;

        public ProductHolder(View itemView) {
            super(itemView);
            dayText = GeneralFunction.findViewByIdAndCast(itemView, R.id.tv_day);
        }
    }

}
