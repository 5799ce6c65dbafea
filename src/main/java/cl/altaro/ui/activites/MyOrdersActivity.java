/*
 * Lists the user's bookings in a paged RecyclerView whose adapter shares the orderData list, so
 * every change to the list is followed by an adapter notification. A call tagged "loadMore"
 * requests the next 10 bookings starting at skip. The "1022" result removes the trailing null
 * placeholder, appends the page and advances skip, or shows an empty or error view when the list
 * has nothing to show. A "601" call opens OrderDetail for one row. A local broadcast receiver,
 * registered in onCreate, rewrites single rows in place when update, rating or push broadcasts
 * arrive.
 */
package cl.altaro.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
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
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Booking;
import cl.altaro.modals.Orders;
import cl.altaro.ui.Parent;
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

public class MyOrdersActivity extends Parent implements View.OnClickListener {

    /**
     * Shared by reference with OrdersAdapter; a null as the last element stands for a load in
     * progress and is removed before new rows are added.
     */
    private List<Booking> orderData;
    private ViewStub stubEmpty, stubError;

    /**
     * Count of bookings fetched so far, sent as the "skip" offset of the next page and raised by
     * each page's size.
     */
    private int skip = 0;
    /**
     * Total reported by the server; -1 until the first page arrives, so the first "loadMore" can
     * never match skip and return early.
     */
    private int totalSize = -1;
    private OrdersAdapter ordersAdapterAdapter;
    private TextView textViewToolbarTitle;

    /**
     * Appends the null placeholder row and tells the adapter its loading flag is false.
     */
    private void showProgress() {
        orderData.add(null);
        ordersAdapterAdapter.notifyItemInserted(orderData.size() - 1);
        ordersAdapterAdapter.setLoading(false);
    }

    @Override
    public void onClick(final View v) {
        // Retry only hides the error view and adds a placeholder row; it starts no request of its
        // own.
        if (v.getId() == R.id.retry_button) {
            if (stubError != null) {
                GeneralFunction.setVisibilityGone(stubError);
            }
            showProgress();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        View v = GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_product_search));
        textViewToolbarTitle = (TextView) v.findViewById(R.id.toolbar_title);
        textViewToolbarTitle.setText(getString(R.string.my_orders));
        // Both stubs are inflated lazily in processedResult, the first time an empty or error
        // state is needed.
        stubEmpty = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_error);
        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(
                this, R.dimen.fab_margin, R.color.color_f7f7));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        orderData = new ArrayList<>();
        ordersAdapterAdapter = new OrdersAdapter(orderData, this);
        recyclerView.setAdapter(ordersAdapterAdapter);
        // Adds the first placeholder; the request itself is sent only when processedResult
        // receives the "loadMore" tag.
        showProgress();
        // One receiver handles all three actions; onReceive tells them apart by the intent's
        // action.
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.UPDATE_ORDER.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.RATING.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.PUSH_DATA.toString());
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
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
        String object = methodTag.toString();
        switch (object) {
            case "loadMore":
                // Once skip has reached the server's count, every booking is already loaded. For
                // example, a count of 23 is reached after pages of 10, 10 and 3.
                if (totalSize == skip) {
                    return;
                }

                try {
                    // The placeholder is added only if the last row is not already null. On an
                    // empty list get(-1) throws, and the catch logs it and skips the placeholder.
                    if (orderData.get(orderData.size() - 1) != null) {
                        showProgress();
                    }
                } catch (Exception e) {
                    LogUtil.printStacktrace(e);
                }
                // Fixed page size of 10, with skip as the offset.
                Map<String, String> queryParameters = new HashMap<>();
                queryParameters.put("limit", String.valueOf(10));
                queryParameters.put("skip", String.valueOf(skip));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", MyOrdersActivity.this);
                // The "1022" tag sends the result back into this method's "1022" case.
                RetrofitAdapter.createRetrofitService().getOrders(CPApplicaiton.getAccessToken(), queryParameters).enqueue(new ResponseResolver<Orders>(MyOrdersActivity.this, "1022", true, true));
                break;
            case "1022":
                // The placeholder is removed first so that the index of the first new row is the
                // real list size.
                int size = orderData.size() - 1;
                if (size > -1 && orderData.get(size) == null) {
                    orderData.remove(size);
                    ordersAdapterAdapter.notifyItemRemoved(size);
                }
                // Anything other than a Retrofit Response is handled as a failure.
                if (response instanceof Response) {
                    Orders orders = (Orders) ((Response) response).body();
                    totalSize = orders.getData().getCount();
                    int limit1 = orders.getData().getBookings().size();
                    // skip grows even by 0, so an empty page still leaves skip equal to what was
                    // fetched.
                    skip = skip + limit1;
                    if (limit1 > 0) {
                        // For example, with 10 rows loaded and 10 returned, rows 10 to 19 are
                        // reported as inserted.
                        int previousItemCount = orderData.size();
                        orderData.addAll(orders.getData().getBookings());
                        ordersAdapterAdapter.notifyItemRangeInserted(previousItemCount, limit1);
                        ordersAdapterAdapter.setLoading(false);
                    } else if (orderData.isEmpty()) {
                        // A ViewStub leaves its parent once inflated, so a non-null parent means
                        // this is the first inflation; later calls only make the inflated view
                        // visible again.
                        if (stubEmpty.getParent() != null) {
                            if (stubEmpty.getParent() != null) {
                                View view = stubEmpty.inflate();
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                // Forces the inflated view to fill the screen height.
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                view.setLayoutParams(layoutParams);
                                LinearLayout emptyView = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
                                emptyView.setBackgroundColor(GeneralFunction.getColor(MyOrdersActivity.this, R.color.color_white));
                                TextView textView = GeneralFunction.findViewByIdAndCast(emptyView, R.id.empty_text);
                                textView.setText(getString(R.string.no_ordr_found));
                            }
                        } else {
                            GeneralFunction.setVisibilityOn(stubEmpty);
                        }
                    }
                } else {
                    // A failure while rows are already shown keeps the existing list and shows no
                    // error view.
                    if (!orderData.isEmpty()) {
                        return;
                    }
                    if (stubError.getParent() != null) {
                        if (stubError.getParent() != null) {
                            View view = stubError.inflate();
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            view.setLayoutParams(layoutParams);
                            LinearLayout errorView = GeneralFunction.findViewByIdAndCast(view, R.id.error_root);
                            errorView.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                            Button retryBtn = GeneralFunction.findViewByIdAndCast(errorView, R.id.retry_button);
                            DrawableState.buttonSelector(retryBtn);
                            // The retry button is routed to onClick, which hides this view and
                            // re-adds the placeholder.
                            retryBtn.setOnClickListener(MyOrdersActivity.this);
                        }
                    } else {
                        GeneralFunction.setVisibilityOn(stubError);
                    }
                }
                Intents.hideProgressDialog("fragment_dialog_loader", MyOrdersActivity.this);
                break;
            case "601":
                Bundle bundle = new Bundle();
                // The response's string form is parsed as a list position. That booking goes under
                // "msg" and its items under "tag".
                bundle.putParcelable("msg", orderData.get(Integer.valueOf(response.toString())));
                bundle.putParcelableArrayList("tag", (ArrayList) orderData.get(Integer.valueOf(response.toString())).getItems());
                Intents.nextActivity(OrderDetail.class, MyOrdersActivity.this, bundle);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod methodTag, IExtra data) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod methodTag, IExtra data, INotification notification) {
        super.processedResult(response, methodTag, data, notification);
    }

    /**
     * Rewrites one row for UPDATE_ORDER or PUSH_DATA and marks a row rated for RATING. Bookings
     * whose index is not found are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            int index;
            Booking booking;
            if (EnumStringConstants.LocalReceivers.UPDATE_ORDER.toString().equals(intent.getAction())) {
                booking = intent.getParcelableExtra("msg");
                // The index is found with indexOf, so the match depends on Booking's equals.
                index = orderData.indexOf(booking);
                if (index <= -1) {
                    return;
                }
            } else if (EnumStringConstants.LocalReceivers.RATING.toString().equals(intent.getAction())) {
                String orderId = intent.getStringExtra("msg");
                // A probe Booking carrying only the order id is used for the indexOf lookup.
                Booking booking1 = new Booking();
                booking1.setId(orderId);
                if ((index = orderData.indexOf(booking1)) > -1) {
                    Booking booking2 = orderData.get(index);
                    booking2.setIsRated(true);
                    orderData.set(index, booking2);
                    ordersAdapterAdapter.notifyItemChanged(index);
                }
                return;
            } else if (EnumStringConstants.LocalReceivers.PUSH_DATA.toString().equals(intent.getAction())) {
                booking = intent.getParcelableExtra("notificationMsg");
                boolean flag = false;
                // Only these statuses set the flag; the last case falls through into the empty
                // default, and any other status is ignored.
                switch (EnumNumericConstants.OrderStatus.fromRepresentation(booking.getStatus())) {
                    case PHARMACY_ACCEPTED:
                    case PENDING_PHARMACY:
                    case CONFIRMED:
                    case IN_PROGRESS:
                    case COMPLETED:
                        flag = true;
                    default:
                }
                if (!flag) {
                    return;
                }
                if ((index = orderData.indexOf(booking)) <= -1) {
                    return;
                }
            } else {
                return;
            }
            // Reached only by UPDATE_ORDER and accepted PUSH_DATA. The incoming booking replaces
            // the stored one, and that single row is redrawn.
            orderData.set(index, booking);
            ordersAdapterAdapter.notifyItemChanged(index);
        }
    };
}
