/*
 * Shows a paged list of upcoming bookings in a swipe-to-refresh RecyclerView and appends each page
 * fetched from the orders service using a skip/limit pair. processedResult works as a dispatcher
 * keyed by a string. "loadMore" sends a request, "1022" handles the reply or failure, and "601"
 * opens the detail screen for a row. A null entry at the end of orderData is the progress row:
 * showProgress adds it and the "1022" handler removes it. A local broadcast receiver, registered
 * once the list exists, updates in place any row already shown when a rating, order update or push
 * arrives. skip counts the rows received and totalSize holds the server's count, and comparing the
 * two stops further loading.
 */
package cl.altaro.ui.fragments.childfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.modals.Orders;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.adapters.OrdersAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class UpComing extends Fragment implements

        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ProcessedResult {

    /**
     * Set in onAttach and then used for the layout manager, the divider and the
     * LocalBroadcastManager lookups, including the one in onDetach.
     */
    private Context context;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both stubs are inflated lazily the first time an empty or error state is needed, and after
     * that they are only made visible again.
     */
    private ViewStub stubEmpty, stubError;

    /**
     * Count of bookings received so far, sent as the request offset. It goes back to 0 only when a
     * refresh gets a response.
     */
    private int skip = 0;

    /**
     * Starts at -1 so the "everything loaded" test totalSize == skip cannot match before the first
     * response, while skip is still 0.
     */
    private int totalSize = -1;

    /**
     * Backing list shared with the adapter. A trailing null marks the progress row, so code that
     * reads rows must expect one null at the end.
     */
    private List<Booking> orderData;

    private OrdersAdapter ordersAdapterAdapter;


    /**
     * Keeps the shown rows in step with changes made elsewhere without reloading the list, and
     * ignores bookings that are not in it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is not added, and the guard stops them from
            // touching the list or adapter then.
            if (!UpComing.this.isAdded()) {
                return;
            }
            if (EnumStringConstants.LocalReceivers.RATING.toString().equals(intent.getAction())) {
                String id = intent.getStringExtra("msg");
                // The probe Booking holds only the id and is passed to indexOf, which uses
                // Booking.equals. The stored row, not the probe, is then marked as rated.
                Booking m = new Booking();
                m.setId(id);
                int index = orderData.indexOf(m);
                // An id that is not in this list, for example a booking shown elsewhere, is
                // ignored.
                if (index > -1) {
                    m = orderData.get(index);
                    m.setIsRated(true);
                    orderData.set(index, m);
                    ordersAdapterAdapter.notifyItemChanged(index);
                }
            } else if (EnumStringConstants.LocalReceivers.UPDATE_ORDER.toString().equals(intent.getAction())) {
                Booking bookingDataObj = intent.getParcelableExtra("msg");
                int index = orderData.indexOf(bookingDataObj);
                if (index > -1) {
                    orderData.set(index, bookingDataObj);
                    ordersAdapterAdapter.notifyItemChanged(index);
                }
            } else if (EnumStringConstants.LocalReceivers.PUSH_DATA.toString().equals(intent.getAction())) {
                Booking bookingDataObj = intent.getParcelableExtra("notificationMsg");
                // Only the statuses listed in the switch let the push through. Any other status
                // returns without changing the list.
                EnumNumericConstants.OrderStatus  status = EnumNumericConstants.OrderStatus.fromRepresentation(bookingDataObj.getStatus());
                boolean validPushStatus = false;
                switch (status){
                    case IN_PROGRESS:
                    case PENDING_PHARMACY:
                    case CONFIRMED:
                    case PHARMACY_ACCEPTED: {
                        validPushStatus = true;
                        break;
                    }
                    case COMPLETED: {
                        validPushStatus = true;
                        break;
                    }
                }
                if (!validPushStatus) {
                    return;
                }
                // The pushed booking replaces the matching row as a whole, and only when that
                // booking is already listed.
                int index = orderData.indexOf(bookingDataObj);
                if (index > -1) {
                    orderData.set(index, bookingDataObj);
                    ordersAdapterAdapter.notifyItemChanged(index);
                }
            }
        }
    };

    /**
     * Appends the null progress row and notifies an insert at its index. For example, with 10 rows
     * loaded the null goes to index 10.
     */
    private void showProgress() {
        orderData.add(null);
        ordersAdapterAdapter.notifyItemInserted(orderData.size() - 1);
        ordersAdapterAdapter.setLoading(false);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered in both onDestroy and onDetach, so it is removed at
        // whichever of the two runs first.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recyclerview_swipe, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = GeneralFunction.findViewByIdAndCast(view, R.id.common_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_00cdb, R.color.color_eb0028, R.color.color_41705);
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_drawable_padding, R.color.color_tranparent));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list and adapter are created here, so the receiver and processedResult can only run
        // safely once the view has been created.
        orderData = new ArrayList<>();
        ordersAdapterAdapter = new OrdersAdapter(orderData, this);
        recyclerView.setAdapter(ordersAdapterAdapter);
        // The first progress row is added before any data, so the list opens with a loading row.
        showProgress();
        IntentFilter iff = new IntentFilter(EnumStringConstants.LocalReceivers.UPDATE_ORDER.toString());
        iff.addAction(EnumStringConstants.LocalReceivers.RATING.toString());
        iff.addAction(EnumStringConstants.LocalReceivers.PUSH_DATA.toString());
        // Registered only after orderData and the adapter exist, because the receiver writes to
        // both.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, iff);
    }


    @Override
    public void onRefresh() {
        // Reuses the load path. isRefreshing() is true at this point, so the refresh values for
        // limit and skip are used.
        processedResult(null, "loadMore");
    }

    @SuppressWarnings("unchecked")
    @Override
    public <IResponse, IMethod> void processedResult(IResponse caller, IMethod methodName) {
        int selectedIndex;
        switch (methodName.toString()) {
            case "loadMore": {
                       /* if not refreshing and everything has been loaded already
                        (decided by comparing totalSize with skip), there is nothing to do */
                if (!(mSwipeRefreshLayout.isRefreshing()) && totalSize == skip) {
                    // For example, a count of 25 with 25 bookings already received means there is
                    // no page left to fetch.
                    return;
                }
                // On an empty list get(size - 1) throws, and the catch then skips the progress
                // row.
                try {
                    // avoid adding a second progress row when one is already shown
                    if (!(mSwipeRefreshLayout.isRefreshing()) && (orderData.get(orderData.size() - 1)) != null) {   // last item null means progress is already shown
                        showProgress();
                    }
                } catch (Exception e) {
                    LogUtil.printStacktrace(e);
                }
                Map<String, String> dataObj = new HashMap<>();
                dataObj.put("type", String.valueOf(0));
                // While refreshing, the limit is the count already loaded (skip), and at least a
                // page, and skip is sent as 0, so the whole visible range is fetched again in one
                // request. For example, after three pages skip is 30, so a refresh asks for 30
                // items from 0.
                dataObj.put("limit", String.valueOf(mSwipeRefreshLayout.isRefreshing() ? Math.max(skip, 10) : 10));
                dataObj.put("skip", String.valueOf(!(mSwipeRefreshLayout.isRefreshing()) ? skip : 0));

                // A blocking loader dialog is shown for each request and dismissed at the end of
                // the "1022" handling.
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);

                // The "1022" key passed to the resolver matches the case below that handles the
                // reply.
                RetrofitAdapter.createRetrofitService().getOrders(CPApplicaiton.getAccessToken(), dataObj).
                        enqueue(new ResponseResolver<>(this, "1022", true, true));
                break;
            }
            case "1022": {

                // Index of the last row, or -1 when the list is empty, which the check below
                // guards against.
                selectedIndex = orderData.size() - 1;
                // remove the trailing progress row, if present
                if (selectedIndex > -1 && orderData.get(selectedIndex) == null) {
                    orderData.remove(selectedIndex);
                    ordersAdapterAdapter.notifyItemRemoved(selectedIndex);
                }
                // Read before setRefreshing(false), because afterwards isRefreshing() would return
                // false and the clear step below would be skipped.
                boolean isRefresh = mSwipeRefreshLayout.isRefreshing();
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A Response means a reply arrived. Anything else is handled as a failure in the
                // else branch.
                if ((caller instanceof Response<?>)) {
                    // The old rows are cleared only once a response has arrived, so a failed
                    // refresh keeps the list on screen. skip is reset here so the refetched
                    // items are counted from 0.
                    if (isRefresh && !orderData.isEmpty()) {
                        int size = orderData.size();
                        skip = 0;
                        orderData.clear();
                        ordersAdapterAdapter.notifyItemRangeRemoved(0, size);
                    }
                    Orders data = (Orders) ((Response<?>) caller).body();
                    // For example, with a count of 25 and pages of 10, 10 and 5, skip reaches 25.
                    // It then equals totalSize, so later "loadMore" calls return early unless
                    // refreshing.
                    totalSize = data.getData().getCount();
                    int size = data.getData().getBookings().size();
                    skip += size;
                    if (size > 0) {
                        int positionStart = orderData.size(); // no need to +1 ,since indexing starts at 0
                        orderData.addAll(data.getData().getBookings());
                        ordersAdapterAdapter.notifyItemRangeInserted(positionStart, size);
                        ordersAdapterAdapter.setLoading(false);
                    } else if (orderData.isEmpty()) {
                        // A ViewStub leaves its parent once inflated, so a non-null parent means
                        // this is the first time and it must be inflated.
                        if (stubEmpty.getParent() != null) {
                            View inflated = stubEmpty.inflate();
                            ViewGroup.LayoutParams lp = inflated.getLayoutParams();
                            // The inflated view is stretched to fill the list area instead of
                            // keeping its own height.
                            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            inflated.setLayoutParams(lp);
                            LinearLayout rootEmptyView = GeneralFunction.findViewByIdAndCast(inflated, R.id.empty_root);
                            rootEmptyView.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                            TextView emptyTextView = GeneralFunction.findViewByIdAndCast(rootEmptyView, R.id.empty_text);
                            emptyTextView.setText(getString(R.string.no_upcoming_booking));
                        } else {
                            GeneralFunction.setVisibilityOn(stubEmpty);
                        }
                    }
                } else {
                    // When a failure happens and rows are already loaded, the existing list stays
                    // on screen and no error view is shown.
                    if (!orderData.isEmpty()) {
                        return;
                    }
                    if (stubError.getParent() != null) {
                        View inflated = stubError.inflate();
                        ViewGroup.LayoutParams lp = inflated.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        inflated.setLayoutParams(lp);
                        LinearLayout rootErrorView = GeneralFunction.findViewByIdAndCast(inflated, R.id.error_root);
                        rootErrorView.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button retry = GeneralFunction.findViewByIdAndCast(rootErrorView, R.id.retry_button);
                        DrawableState.buttonSelector(retry);
                        // The retry tap comes back to this fragment's onClick.
                        retry.setOnClickListener(this);
                    } else {
                        GeneralFunction.setVisibilityOn(stubError);
                    }
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            }
            case "601": {
                Bundle mBundle = new Bundle();
                // caller carries the tapped position as text. It is parsed and used as an index
                // into orderData to pick the booking passed on.
                mBundle.putParcelable("msg", orderData.get(Integer.valueOf(caller.toString())));
                Intents.nextActivity(OrderDetail.class, this, mBundle);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry only hides the error stub and appends the progress row.
        if (v.getId() == R.id.retry_button) {
            if (stubError != null) {
                GeneralFunction.setVisibilityGone(stubError);
            }
            showProgress();
        }
    }


    /**
     * This four-argument callback is empty, so the fragment ignores it.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse caller, IMethod methodName, IExtra methodData, INotification notificationData) {

    }

    /**
     * This three-argument callback is also empty and has no effect here.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse caller, IMethod methodName, IExtra extra) {

    }
}
