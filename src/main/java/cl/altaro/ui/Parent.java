/*
 * Base activity that routes push notifications into the UI. On creation and on restart it
 * registers itself as the push listener, and pushes come back through the four-argument
 * processedResult, keyed by a method code. Code "1036" inspects the notification bundle and either
 * shows an alert or requests the order by job id under code "1035". Code "1035" broadcasts the
 * first booking of the response locally and shows a popup. The class also draws the cart count on
 * a menu badge.
 */
package cl.altaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.push.MyFirebaseMessagingService;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.modals.Orders;
import cl.altaro.ui.fragments.dialogs.NotificationPopupWindow;
import cl.altaro.ui.iBapViews.drawables.BadgeDrawable;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.LogUtil;

import retrofit2.Response;

public class Parent extends AppCompatActivity implements ProcessedResult {
    private NotificationPopupWindow popupWindow;
    private Activity activity;
    private  Context context;
    private static Context pushListenerContext;

    /**
     * The service holds the listener statically, so the activity that registered last receives the
     * pushes; onRestart registers again to take it back. The context kept here is the one
     * showPNotification uses, and the cast fails if the context does not implement
     * ProcessedResult.
     */
    protected void registerPushListener(Context context){
        MyFirebaseMessagingService.setPushListener((ProcessedResult) context);
        pushListenerContext = context;
        this.context=context;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        GeneralFunction.hideSoftKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivity(this);
        registerPushListener(this);
    }

    @Override
    protected void onDestroy() {
        if (context != null && pushListenerContext == context) {
            MyFirebaseMessagingService.setPushListener(null);
            pushListenerContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerPushListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the access token, the profile, the cart item list and the getDescriptionUrl list
        // from CPApplicaiton into the saved state under fixed keys.
        outState.putString("authorization", CPApplicaiton.getAccessToken());
        outState.putParcelable("message", CPApplicaiton.getProfile());
        outState.putParcelableArrayList("customer/getProductsListing", CPApplicaiton.getItemList());
        outState.putStringArrayList("booking/", CPApplicaiton.getDescriptionUrl());
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {

    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {


        // The method argument is compared through toString, so any object whose string form is the
        // code works; other codes are ignored.
        switch (method.toString()) {
            case "1036":
                getAllProductRequestResponse(response, notification);
                break;
            case "1035":
                showPopup(response, notification);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the number of cart items on a menu icon that must be a LayerDrawable with an ic_badge
     * layer. A BadgeDrawable already in that layer is reused, otherwise a new one is made; with a
     * null item list nothing changes. Example: three items set the count to "3".
     */
    public void setBadgeDrawable(MenuItem menuItem) {
        if (menuItem == null)
            return;
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        Drawable badge = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badgeDrawable = (badge != null && badge instanceof BadgeDrawable) ? (BadgeDrawable) badge
                : new BadgeDrawable(this);
        if (CPApplicaiton.getItemList() == null)
            return;
        badgeDrawable.setCount(String.valueOf(CPApplicaiton.getItemList().size()));
        // Mutating first keeps the layer swap from affecting other users of the same drawable
        // state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
    }

    private void getAllProductRequestResponse(Object response, Object notification) {
        final Bundle extras = (Bundle) notification;
        LogUtil.e(" bundle job type ", extras.getString("job_type"));
        // The alert appears only when neither job_type nor job_status is all digits. If either one
        // is, for example job_type "2" with job_status "new", the order is fetched instead.
        if (!extras.getString("job_type").matches("[0-9]+") && !extras.getString("job_status").matches("[0-9]+"))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogs.showAlertPopUP(activity, extras.getString("message")).show();
                }
            });
        else {
            String id = extras.getString("job_id");
            // The request carries code "1035" and the bundle, which is the code the switch sends
            // to showPopup.
            RetrofitAdapter.createRetrofitService().getAllProduct(CPApplicaiton.getAccessToken(), id)
                    .enqueue(new ResponseResolver<>(this, "1035", false, true, null, extras));
        }
    }

    private void showPopup(Object response, Object notification) {
        if (response instanceof Response) {
            // The body is cast to Orders, and an empty bookings list ends the flow with no
            // broadcast and no popup.
            Orders data = (Orders) ((Response) response).body();
            if (data.getData().getBookings().isEmpty())
                return;
            Booking booking = (Booking) data.getData().getBookings().get(0);
            Intent intent = new Intent(EnumStringConstants.LocalReceivers.PUSH_DATA.toString());
            intent.putExtra("notificationMsg", booking);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            showPNotification((Bundle) notification, booking);
        } else {
            // No usable response: request the booking again
            processedResult(null, "1036", null, notification);
        }

    }


    /**
     * Dismisses any popup still showing so that only one is open, cancels the notification through
     * the registered context, then opens a new popup for the bundle and booking.
     */
    public void showPNotification(Bundle bundle, Booking booking) {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        GeneralFunction.cancelNotification(context);
        popupWindow = new NotificationPopupWindow(context, bundle, booking);
        popupWindow.show();
    }


}
