/*
 * Time picker dialog for a day given to newInstance; it writes the chosen hour and minute into
 * that day's calendar and reports it to a listener under id "time". When the day is today, the
 * picker starts two hours after the current time, and onTimeSet rejects earlier times with a
 * toast. Any other day accepts every time.
 */
package cl.altaro.ui.fragments.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.widget.TimePicker;

import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.utility.GeneralFunction;

import java.util.Calendar;

public class DTime extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{

    /**
     * The Calendar passed in the "msg" argument; every selection modifies this same object.
     */
    private Calendar calendar;
    private ProcessedResult listener;


    public static DTime newInstance(Calendar date)
    {
        DTime time = new DTime();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", date);
        time.setArguments(bundle);
        return time;
    }


    /**
     * setListener must have been called first; with a null listener this throws
     * NullPointerException.
     */
    private void setCalendataDAta(int hourOfDay, int minute)
    {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        listener.processedResult(calendar, "time");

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

        // The dialog must be created through newInstance, because without arguments getArguments()
        // returns null.
        calendar = (Calendar) getArguments().getSerializable("msg");
        // now is the same object as calendar, not a copy, so the changes below apply to both.
        Calendar now = calendar;
        int hour, minute;
        if (DateUtils.isToday(now.getTime()
                .getTime()))
        {
            Calendar current = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
            // For today, the calendar becomes the current time plus two hours: at 14:30 the picker
            // opens at 16:30, and onTimeSet uses that value as its floor. At 23:00 it rolls to
            // 01:00 the next day, which is no longer today, so onTimeSet then skips the check.
            now.add(Calendar.HOUR, 2);
        }


        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // false selects the 12-hour display.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, false);
        dialog.updateTime(hour, minute);
        dialog.setTitle("");
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * @param view      The view associated with this listener.
     * @param hourOfDay The hour that was set.
     * @param minute    The minute that was set.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        if (!view.isShown())
            return;
        // Times are compared as minutes since midnight. Picking 16:00 against a floor of 16:30
        // gives 960 - 990 = -30, so the toast is shown and the calendar is left unchanged.
        if (DateUtils.isToday(calendar.getTime()
                .getTime()) && (hourOfDay * 60 + minute - (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE))) < 0)
        {
            GeneralFunction.showToast(String.format(getString(R.string.s_error_select), getString(R.string.s_time_error)), getContext());
        }
        else
        {
            setCalendataDAta(hourOfDay, minute);
        }
    }


    public void setListener(ProcessedResult listener)
    {
        this.listener = listener;
    }
}
