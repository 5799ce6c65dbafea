/*
 * Date picker dialog that reports the chosen day to a listener. onCreateDialog opens on today, or
 * on the "minDate" argument when newInstance(long) supplied one, and limits selection to a range
 * ending two days from now. onDateSet writes the picked year, month and day into a calendar and
 * passes it to the listener given to setListener, under id "satellite".
 */
package cl.altaro.ui.fragments.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.widget.DatePicker;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.UtilityDate;

import java.util.Calendar;

public class DDate extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener
{
    /**
     * Built from minDate when that argument was given, otherwise created on the first selection.
     * Its time of day is kept; only the date fields are overwritten.
     */
    private Calendar calendar;
    private ProcessedResult listener;


    public static DDate newInstance()
    {
        return (new DDate());
    }


    public static DDate newInstance(long minDate)
    {
        DDate fragment = new DDate();
        Bundle args = new Bundle();
        args.putLong("minDate", minDate);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Calendar today = Calendar.getInstance();
        FragmentActivity mContext = getActivity();
        DatePickerDialog dialog = new DatePickerDialog(mContext, this, today.get(Calendar.YEAR), today
                .get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // minDate only moves the starting date shown. The lower bound set below comes from the
        // current time, not from minDate.
        if (getArguments() != null && getArguments().containsKey("minDate"))
        {
            calendar = UtilityDate.getCAlendarFromMilliseconds(getArguments().getLong("minDate"));
            dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH));
        }

        // Upper bound is today plus two days at the current time of day; opened on the 10th, the
        // last selectable day is the 12th.
        today.add(Calendar.DATE, 2);
        dialog.getDatePicker()
                .setMaxDate(today.getTimeInMillis());
        // Lower bound is now minus the integer_one_seconds resource value, which keeps today
        // selectable.
        dialog.getDatePicker()
                .setMinDate(System.currentTimeMillis() - GeneralFunction.getInteger(R.integer.integer_one_seconds, mContext));
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * @param view        The view associated with this listener.
     * @param year        The year that was set.
     * @param monthOfYear The month that was set (0-11) for compatibility
     *                    with {@link Calendar}.
     * @param dayOfMonth  The day of the month that was set.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Callbacks that arrive while the picker is not on screen are ignored.
        if (!view.isShown())
            return;
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // With no listener set, the date is stored in calendar but nobody is notified.
        if (listener != null)
        {
            listener.processedResult(calendar, "satellite");
        }
    }


    public void setListener(ProcessedResult listener)
    {
        this.listener = listener;
    }
}
