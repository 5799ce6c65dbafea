/*
 * Full-width popup that shows a notification message at the top of an Activity and can open the
 * related booking's order details. The constructor inflates the layout and shows the bundle's
 * "message" string. show() displays the popup after a delay, and updateView swaps in a new message
 * and booking on an existing popup. context must be an Activity, because show() and
 * getActivityView() cast it.
 */
package cl.altaro.ui.fragments.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.Booking;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

/**
 * Popup window showing a notification message, with a button that opens the booking's order details.
 */
public class NotificationPopupWindow extends PopupWindow implements View.OnClickListener
{
    private Context context;
    private Booking moBooking;
    /**
     * Kept so updateView can replace the text without inflating the layout again.
     */
    private TextView textViewMsg;


    public NotificationPopupWindow(Context context, Bundle msg, Booking moBooking)
    {
        super(context);
        this.context = context;
        this.moBooking = moBooking;
        ViewGroup contentView = getActivityView();
        // Inflated against the activity's content view for its layout parameters but not attached
        // to it; the popup holds the view as its content.
        View linkView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_notification, contentView, false);
        setContentView(linkView);


        LinearLayout root = GeneralFunction.findViewByIdAndCast(linkView, R.id.not_root);
        DrawableState.setbackground(root, DrawableState.createBorderCornerDrawable(context,
                GeneralFunction.getColor(context, R.color.color_white), (int) context
                .getResources()
                .getDimension(R.dimen.dimen_stokes), (int) context.getResources()
                .getDimension(R.dimen.dimen_0)));
        textViewMsg = GeneralFunction.findViewByIdAndCast(root, R.id.not_tv_msg);
        textViewMsg.setText(msg.getString("message"));
        Button btReview = GeneralFunction.findViewByIdAndCast(root, R.id.not_bt_review);
        DrawableState.textSelector(btReview, GeneralFunction.getColor(context, R.color.color_6161), GeneralFunction.getColor(context, R.color.color_2323));
        btReview.setOnClickListener(this);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }


    private ViewGroup getActivityView()
    {
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }


    @Override
    public void onClick(View view)
    {
        if (R.id.not_bt_review == view.getId())
        {
            // The popup closes on the review tap even when there is no booking. Only a non-null
            // booking opens OrderDetail, passed as a parcelable under "msg".
            dismiss();
            if (moBooking == null) return;
            Bundle msg = new Bundle();
            msg.putParcelable("msg", moBooking);
            Intents.nextActivity(OrderDetail.class, context, msg);
        }
    }


    public void show()
    {
        // If the activity is already finishing, nothing is scheduled.
        if (!((Activity) context).isFinishing())
        {
            // new Handler() binds to the calling thread's Looper, so show() must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The notification is cancelled before the second finishing check, so it is
                    // cleared even if the popup then does not show. The check is repeated because
                    // the activity may have finished during the integer_hundred delay.
                    GeneralFunction.cancelNotification(context);
                    if (((Activity) context).isFinishing()) return;
                    // Anchored to the activity's content view at the top, with no offset.
                    showAtLocation(getActivityView(), Gravity.TOP, 0, 0);
                }
            }, GeneralFunction.getInteger(R.integer.integer_hundred, context));
        }
    }


    public void updateView(Bundle data, Booking bookingData)
    {
        // Only the stored booking and the text change; the popup stays showing or hidden as it
        // was.
        this.moBooking = bookingData;
        textViewMsg.setText(data.getString("message"));
    }
}
