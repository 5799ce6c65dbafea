/*
 * Shows a delivery-time picker: a horizontal strip of three days (today, tomorrow, the day after)
 * and a list of time slots for the chosen day. onCreate builds the three CustomDate entries,
 * attaches the day adapter with today selected, and requests the slot list from the server. The
 * response arrives in processedResult under tag "2937", which stores every slot with its weekday
 * number and shows today's slots. Later callbacks tagged "604" carry a weekday number and rebuild
 * the slot list from the stored slots. The static DateAdapter.selectedPositionDate decides whether
 * the same-day hour cutoff applies.
 */
package cl.altaro.ui.activites;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CustomDate;
import cl.altaro.modals.DeliveryTime;
import cl.altaro.ui.adapters.DateAdapter;
import cl.altaro.ui.adapters.TimeAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.SimpleDividerDecoration;
import cl.altaro.utility.UtilityDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class TimeActivity extends AppCompatActivity implements View.OnClickListener, ProcessedResult {

    RecyclerView timeList, dayList;
    ViewGroup dayContainer;
    TextView noTimeText;
    /**
     * Filled once from the "2937" response and then reused by every "604" callback, so slots are
     * filtered locally instead of being fetched again.
     */
    List<DeliveryTime.Datum> deliveryTimes;
    /**
     * Always holds exactly three entries, today at index 0, so position 0 in the day strip means
     * "today".
     */
    List<CustomDate> dates;

    /**
     * Restyles every child of dayContainer: the child whose id matches the clicked view gets the
     * toolbar colour and the others get the old-price colour. Every child is cast to TextView, so
     * a non-TextView child would throw.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < dayContainer.getChildCount(); i++) {
            if (dayContainer.getChildAt(i).getId() == view.getId()) {
                ((TextView) dayContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.toolbar_color));
                ((TextView) dayContainer.getChildAt(i)).setTypeface(((TextView) dayContainer.getChildAt(i)).getTypeface(), Typeface.BOLD);
            } else {
                ((TextView) dayContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.item_color_cart_old_price));
                ((TextView) dayContainer.getChildAt(i)).setTypeface(((TextView) dayContainer.getChildAt(i)).getTypeface(), Typeface.BOLD);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_toolbarTitle_date_time));
        // Created before the request is sent so the response handler can append to it.
        deliveryTimes = new ArrayList<>();
        timeList = ((RecyclerView) GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView));
        noTimeText = ((TextView) GeneralFunction.findViewByIdAndCast(this, R.id.no_time));
        dayList = GeneralFunction.findViewByIdAndCast(this, R.id.days);
        timeList.setLayoutManager(new LinearLayoutManager(this));
        timeList.setItemAnimator(new DefaultItemAnimator());
        timeList.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.dimen_4dp, R.color.gray_2, true));

        dates = new ArrayList<>();
        // Horizontal manager, so the three days sit side by side.
        dayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        dayList.setItemAnimator(new DefaultItemAnimator());
        dayList.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.dimen_4dp, R.color.gray_2, true));


        Calendar calendar = Calendar.getInstance();
        Locale loc;
        // Only the long day name follows the profile language; any language code other than Arabic
        // falls back to English.
        if (EnumNumericConstants.LanguageType.ARABIC.getCode() == CPApplicaiton.getProfile().getData().getLanguageType()) {
            loc = new Locale("ar");
        } else {
            loc = new Locale("en");
        }
        // The short name is always formatted in English, whatever the profile language is.
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.ENGLISH);
        SimpleDateFormat longDate = new SimpleDateFormat("EEEE", loc);
        // Calendar numbers weekdays from Sunday = 1 to Saturday = 7. This number is later matched
        // against each slot's getNumberOfDay.
        int dayNumberOfWeek=calendar.get(Calendar.DAY_OF_WEEK);

        CustomDate firstDate = new CustomDate(longDate.format(calendar.getTime()), sdf.format(calendar.getTime()),dayNumberOfWeek);
        dates.add(firstDate);


        // Calendar.add rolls over week and month ends. For example, Friday (6) becomes Saturday
        // (7), and the next add gives Sunday (1).
        calendar.add(Calendar.DATE, 1);
        sdf = new SimpleDateFormat("EE", Locale.ENGLISH);
        longDate = new SimpleDateFormat("EEEE", loc);
        int dayNumberOfWeek1=calendar.get(Calendar.DAY_OF_WEEK);
        CustomDate secondDate = new CustomDate(longDate.format(calendar.getTime()), sdf.format(calendar.getTime()),dayNumberOfWeek1);
        dates.add(secondDate);
        calendar.add(Calendar.DATE, 1);
        sdf = new SimpleDateFormat("EE", Locale.ENGLISH);
        longDate = new SimpleDateFormat("EEEE", loc);
        int dayNumberOfWeek2=calendar.get(Calendar.DAY_OF_WEEK);
        CustomDate thirdDate = new CustomDate(longDate.format(calendar.getTime()), sdf.format(calendar.getTime()),dayNumberOfWeek2);
        dates.add(thirdDate);

        DateAdapter dateAdapter = new DateAdapter(dates, this, this);
        // The static selection is reset to today before the adapter is attached, so the first
        // response applies the same-day cutoff.
        DateAdapter.selectedPositionDate = 0;
        dayList.setAdapter(dateAdapter);




        // The loader is shown under the tag "fragment_dialog_loader". The call's result comes back
        // through processedResult with the method tag "2937".
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        Call<DeliveryTime> profileCall = RetrofitAdapter.createRetrofitService().getTime(CPApplicaiton.getAccessToken());
        profileCall.enqueue(new ResponseResolver<>(TimeActivity.this, "2937", true, true));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse data, IMethod method) {
        // The method tag picks the branch: "2937" handles the server slot list and "604" handles a
        // day number chosen later.
        switch (method.toString()) {
            case "2937":
                if (data instanceof Response) {
                    // The body is cast without a null check. An empty data list shows a "no time"
                    // toast and leaves both lists as they are.
                    DeliveryTime deliveryTime = (DeliveryTime) ((Response) data).body();
                    if (!deliveryTime.getData().isEmpty()) {
                        deliveryTimes.addAll(deliveryTime.getData());
                        // Each slot's day name is turned into a weekday number so it can be
                        // compared with the CustomDate numbers.
                        for (int i = 0; i < deliveryTimes.size(); i++) {

                            int d = UtilityDate.getDayNumber(this, deliveryTimes.get(i).getDay());
                            deliveryTimes.get(i).setNumberOfDay(d);


                        }
                        // The first load always shows slots for today's weekday number.
                        int dayNumberFirst= dates.get(0).getDateNumber();
                        List<Pair<Integer, Integer>> dayList = new ArrayList<>();

                        for (int i = 0; i < deliveryTimes.size(); i++) {
                            if (dayNumberFirst == deliveryTimes.get(i).getNumberOfDay()) {
                                Pair<Integer, Integer> p;
                                if(DateAdapter.selectedPositionDate==0) {
                                    Calendar calendar = Calendar.getInstance();
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                                    // While today is selected, a slot is kept only if it ends more
                                    // than two hours from now. For example, at hour 14 a slot
                                    // ending at 16 is dropped (14 + 2 >= 16) and a slot ending at
                                    // 17 is kept.
                                    if ((hour + 2) >= deliveryTimes.get(i).getTo()) {

                                    } else {
                                        p = new Pair<>(deliveryTimes.get(i).getFrom(), deliveryTimes.get(i).getTo());
                                        dayList.add(p);

                                    }
                                }
                                else {
                                    p = new Pair<>(deliveryTimes.get(i).getFrom(), deliveryTimes.get(i).getTo());
                                    dayList.add(p);

                                }



                            }
                        }
                        // With no matching slots, the list is hidden and the "no time" text is
                        // shown.
                        if (dayList.size() > 0) {
                            noTimeText.setVisibility(View.GONE);
                            timeList.setVisibility(View.VISIBLE);
                            // A new adapter is created on every load, carrying the weekday number
                            // the slots belong to.
                            TimeAdapter timeAdapter = new TimeAdapter(dayList, this, this,dayNumberFirst);
                            ((RecyclerView) GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView)).setAdapter(timeAdapter);
                        } else {
                            timeList.setVisibility(View.GONE);
                            noTimeText.setVisibility(View.VISIBLE);

                        }

                    } else {

                        GeneralFunction.showToast(getString(R.string.no_time_later), this);

                    }

                }
                break;
            // Here data is cast straight to Integer and used as a weekday number, so any other
            // type would throw.
            case "604":

                int d = (Integer) data;
                Pair<Integer, Integer> p;
                List<Pair<Integer, Integer>> dayList = new ArrayList<>();

                for (int i = 0; i < deliveryTimes.size(); i++) {
                    if (d == deliveryTimes.get(i).getNumberOfDay()) {

                        // For today this cutoff uses the same two-hour margin as the first load.
                        // For example, at hour 14 a slot ending at 15 is dropped here, as it is
                        // on the first load.
                        if(DateAdapter.selectedPositionDate==0) {
                            Calendar calendar = Calendar.getInstance();
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);

                            if ((hour + 2) >= deliveryTimes.get(i).getTo()) {

                            } else {
                                p = new Pair<>(deliveryTimes.get(i).getFrom(), deliveryTimes.get(i).getTo());
                                dayList.add(p);

                            }
                        }
                        else {
                            p = new Pair<>(deliveryTimes.get(i).getFrom(), deliveryTimes.get(i).getTo());
                            dayList.add(p);

                        }


                    }
                }
                if (dayList.size() > 0) {
                    noTimeText.setVisibility(View.GONE);
                    timeList.setVisibility(View.VISIBLE);
                    // The adapter is replaced each time a day is chosen, so it always shows only
                    // that day's filtered slots.
                    TimeAdapter timeAdapter = new TimeAdapter(dayList, this, this,d);
                    ((RecyclerView) GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView)).setAdapter(timeAdapter);
                } else {
                    timeList.setVisibility(View.GONE);
                    noTimeText.setVisibility(View.VISIBLE);

                }


                break;

        }

    }

    /**
     * This overload does nothing in this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse data, IMethod method, IExtra param) {

    }

    /**
     * This overload also does nothing here.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse data, IMethod method, IExtra param, INotification param1) {

    }
}
