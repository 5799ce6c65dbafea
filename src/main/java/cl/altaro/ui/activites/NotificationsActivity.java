/*
 * Shows notifications for a guest or a signed-in user in a RecyclerView. onCreate chooses the
 * token from the stored guest flag, attaches an adapter over mNotificationList and sends one
 * request tagged "170". processedResult appends the returned items, or sets isLastPage and shows a
 * toast when none arrive. A PaginationScrollListener reads the isLoading and isLastPage flags from
 * this activity.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Notification;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.NotificationAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.PaginationScrollListener;
import cl.altaro.utility.SimpleDividerDecoration;
import cl.altaro.utility.StorageManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationsActivity extends Parent {

    /**
     * Guest token or access token, chosen in onCreate; the guest request is sent without it.
     */
    String accessToken;
    StorageManager storageManager;
    private RecyclerView notificationsList;
    private List<Notification.Datum> mNotificationList;
    private NotificationAdapter notificationAdapter;
    /**
     * Counts notifications received so far; raised by each non-empty response.
     */
    private int skip = 0;
    private int totalSize = -1;
    private LinearLayoutManager layoutManager;
    /**
     * isLoading starts true. isLastPage becomes true only after an empty response, and the scroll
     * listener reads both.
     */
    private boolean isLoading = true, isLastPage = false;

    /**
     * The guest flag picks the endpoint. Both requests resolve with tag "170", so either result
     * reaches processedResult's case 0.
     */
    private void getNotifications() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        Call call;
        ResponseResolver responseResolver;
        if (storageManager.getIsGuestUSer()) {
            call = RetrofitAdapter.createRetrofitService().getGuestNotification();
            responseResolver = new ResponseResolver<Notification>(this, "170", true, true);
        } else {
            call = RetrofitAdapter.createRetrofitService().getNotification(accessToken);
            responseResolver = new ResponseResolver<Notification>(this, "170", true, true);
        }
        call.enqueue(responseResolver);

    }

    /**
     * Appends a null placeholder row and clears the adapter's loading flag.
     */
    private void showProgress() {
        mNotificationList.add(null);
        notificationAdapter.notifyItemInserted(mNotificationList.size() - 1);
        notificationAdapter.setLoading(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.notification));
        notificationsList = GeneralFunction.findViewByIdAndCast(this, R.id.notification_list);
        layoutManager = new LinearLayoutManager(this);
        notificationsList.setLayoutManager(layoutManager);
        notificationsList.addItemDecoration(new SimpleDividerDecoration(
                this, R.dimen.margin_2dp, R.color.account_tint));
        notificationsList.setItemAnimator(new DefaultItemAnimator());

        // Resets paging state before the first request.
        skip = 0;totalSize = -1;
        storageManager = GeneralFunction.getStorageManager(this);

        if (storageManager.getIsGuestUSer()) {
            accessToken = CPApplicaiton.getGuestToken();
        } else {
            accessToken = CPApplicaiton.getAccessToken();
        }
        mNotificationList = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(this, mNotificationList);
        notificationsList.setAdapter(notificationAdapter);
        // Runs after the adapter is attached, so items added in processedResult land in the list
        // the adapter draws.
        getNotifications();
        notificationsList.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            protected void loadMoreItems() {
                // Only sets the flag; no request is made from here.
                isLoading = true;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                // isLoading is cleared when the last item is fully visible. For example, with 10
                // items and last visible position 9, 9 + 1 equals 10.
                if (!isLastPage) {
                    int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
                    Log.e("Pos", visibleItemCount + "");
                    Log.e("linearLayo.getItemCount", layoutManager.getItemCount() + "");
                    if ((visibleItemCount + 1) == layoutManager.getItemCount()) {
                        isLoading = false;
                    }
                }
                return isLoading;
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <IResponse, IMethod> void processedResult(final IResponse response, final IMethod methodTag) {
        String tag = methodTag.toString();
        int i = -1;
        // The tag is matched on its hash code first and then confirmed with equals; any other tag
        // leaves i at -1 and does nothing.
        switch (tag.hashCode()) {
            case 48842:
                if (tag.equals("170")) {
                    i = 0;
                }
                break;
        }
        switch (i) {
            case 0:

                if (response instanceof Response) {
                    Notification notification = (Notification) ((Response) response).body();
                    // For example, with 0 rows and 12 returned, rows 0 to 11 are reported as
                    // inserted and skip becomes 12.
                    if (!(notification.getData().isEmpty())) {
                        int limit1 = notification.getData().size();
                        skip = skip + limit1;
                        int previousItemCount = mNotificationList.size();
                        mNotificationList.addAll(notification.getData());
                        notificationAdapter.notifyItemRangeInserted(previousItemCount, limit1);
                    } else {
                        // After an empty response, isLastPage stops isLoading() from recomputing
                        // its result.
                        isLastPage=true;
                        GeneralFunction.showToast(getString(R.string.no_notification), this);
                    }
                }
                // The loader is hidden whether or not a Response arrived.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(final IResponse response, final IMethod methodTag, final IExtra error) {
        // Results carrying an extra value go to Parent's handling.
        super.processedResult(response, methodTag, error);
    }
}
