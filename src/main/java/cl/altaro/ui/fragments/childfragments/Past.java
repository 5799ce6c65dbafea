/*
 * Shows the user's past bookings as a paged list with pull-to-refresh and opens OrderDetail when a
 * row is tapped. Requests and replies both pass through processedResult. "loadMore" builds the
 * query and enqueues getOrders with a ResponseResolver that calls back with "1022". That reply
 * removes the null loading row, then appends the page or shows the empty or error stub. skip
 * counts the bookings loaded and totalSize holds the server's count, and paging stops once the two
 * are equal. A local broadcast receiver registered in onViewCreated keeps rows current when a
 * booking is rated or a push reports a final status.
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
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The type Orders fragment.
 */
public class Past extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ProcessedResult {

  /**
   * skip is both the number of bookings loaded and the next offset; totalSize stays -1 until the
   * first reply, so the equality check in "loadMore" cannot stop the first request (0 is not -1).
   */
  private int skip = 0, totalSize = -1;
  /**
   * A trailing null entry is the loading row shown by the adapter.
   */
  private List<Booking> orderData;
  private OrdersAdapter ordersAdapterAdapter;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private Context context;
  private ViewStub stubEmpty, stubError;

  /**
   * Instantiates a new Orders fragment.
   */
  public Past() {
    // Required empty public constructor
  }


  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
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
    orderData = new ArrayList<>();
    ordersAdapterAdapter = new OrdersAdapter(orderData, this);
    recyclerView.setAdapter(ordersAdapterAdapter);
    // Only the loading row is added here; data is requested when processedResult receives
    // "loadMore".
    showProgress();

    /****Local Broadcast Receiver***/
    IntentFilter filterRating = new IntentFilter(EnumStringConstants.LocalReceivers.RATING.toString());
    // One filter covers both the rating and the push-data actions.
    filterRating.addAction(EnumStringConstants.LocalReceivers.PUSH_DATA.toString());
    LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filterRating);
  }

  private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive while the fragment is not added are ignored, since the list and
      // adapter may not be usable.
      if (!Past.this.isAdded()) {
        return;
      }
      if (EnumStringConstants.LocalReceivers.RATING.toString().equals(intent.getAction())) {
        // A booking holding only the id is the lookup key, so indexOf depends on Booking.equals
        // matching it with a loaded booking; if no row matches, nothing changes.
        String ID = intent.getStringExtra("msg");
        Booking booking = new Booking();
        booking.setId(ID);
        int index = orderData.indexOf(booking);
        if (index > -1) {
          Booking booking12 = orderData.get(index);
          booking12.setIsRated(true);
          orderData.set(index, booking12);
          ordersAdapterAdapter.notifyItemChanged(index);
        }
      } else if (EnumStringConstants.LocalReceivers.PUSH_DATA.toString().equals(intent.getAction())) {
        Booking booking = intent.getParcelableExtra("notificationMsg");
        // Only these final statuses affect the list: a matching row is replaced in place,
        // otherwise the booking is inserted at the top; every other status is ignored.
        switch (EnumNumericConstants.OrderStatus.fromRepresentation(booking.getStatus())) {
          case ADMIN_CANCELLED:
          case CUSTOMER_DECLINED:
          case COMPLETED:
          case EXPIRE:
          case PHARMACY_DECLINED:
            int index = orderData.indexOf(booking);
            if (index >= 0) {
              orderData.set(index, booking);
              ordersAdapterAdapter.notifyItemChanged(index);
            } else {
              orderData.add(0, booking);
              ordersAdapterAdapter.notifyItemInserted(0);
            }
            break;
          default:
            break;
        }
      }
    }
  };

  @Override
  public void onDestroy() {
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

  @Override
  public void onRefresh() {
    // Pull-to-refresh uses the same "loadMore" path, and isRefreshing() being true there selects
    // the reload-from-start query.
    processedResult(null, "loadMore");

  }

  private void showProgress() {
    orderData.add(null);
    ordersAdapterAdapter.notifyItemInserted(orderData.size() - 1);
    ordersAdapterAdapter.setLoading(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.retry_button:
        if (stubError != null)
          GeneralFunction.setVisibilityGone(stubError);
        // Hides the error stub and shows the loading row; no request is sent from here.
        showProgress();
        break;
    }
  }


  @Override
  public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {


  }

  @Override
  public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
    switch (method.toString()) {
      case "loadMore": //loadMore
        // Without a refresh, paging stops once everything is loaded, e.g. skip 25 with totalSize
        // 25 returns at once.
        if (!mSwipeRefreshLayout.isRefreshing() && totalSize == skip)
          return;
        // The loading row is added only when the last entry is not already the null placeholder.
        if (!mSwipeRefreshLayout.isRefreshing() && orderData.get(orderData.size() - 1) != null)
          showProgress();
        Map<String, String> Map = new HashMap<>();
        Map.put("type", String.valueOf(1));
        // A refresh reloads everything loaded so far, and at least a page, from offset 0, for
        // example skip 30 gives limit 30 and skip 0; otherwise the next page of 10 is asked for
        // from offset skip.
        Map.put("limit", String.valueOf(mSwipeRefreshLayout.isRefreshing() ? Math.max(skip, 10) : 10));
        Map.put("skip", String.valueOf(!mSwipeRefreshLayout.isRefreshing() ? skip : 0));
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The reply comes back into this method as "1022".
        RetrofitAdapter.createRetrofitService().getOrders(CPApplicaiton.getAccessToken(), Map)
            .enqueue(new ResponseResolver<>(this, "1022", true, true));
        break;
      case "1022":
        // The loading row, if still last, is removed before the reply is handled.
        int size_402 = orderData.size() - 1;
        if (size_402 > -1 && orderData.get(size_402) == null) {
          orderData.remove(size_402);
          ordersAdapterAdapter.notifyItemRemoved(size_402);
        }
        boolean isRefersiing_402 = mSwipeRefreshLayout.isRefreshing();
        if (isRefersiing_402)
          mSwipeRefreshLayout.setRefreshing(false);
        // Any response that is not a Retrofit Response counts as a failure, and the error stub
        // appears only when no rows are shown.
        if (!(response instanceof Response)) {
          if (!orderData.isEmpty())
            return;
          if (stubError.getParent() == null)
            GeneralFunction.setVisibilityOn(stubError);
          else {
            if (stubError.getParent() != null) {
              final View view = stubError.inflate();
              // The inflated stub's height is set to MATCH_PARENT so it fills the area.
              ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
              layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
              view.setLayoutParams(layoutParams);

              LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.error_root);
              rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
              Button btnRetry = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.retry_button);
              DrawableState.buttonSelector(btnRetry);

              btnRetry.setOnClickListener(this);
            }
          }
        } else {
          // On a successful refresh the old rows are cleared and skip reset before the new page is
          // added, so the list is replaced rather than extended.
          if (isRefersiing_402 && !orderData.isEmpty()) {
            size_402 = orderData.size();
            orderData.clear();
            skip = 0;
            ordersAdapterAdapter.notifyItemRangeRemoved(0, size_402);
          }
          // skip grows by the page size, e.g. skip 20 plus a page of 10 gives 30, while totalSize
          // takes the server's count.
          int size_406 = ((Orders) ((Response) response).body()).getData().getBookings().size();
          totalSize = ((Orders) ((Response) response).body()).getData().getCount();
          skip += size_406;
          if (size_406 > 0) {
            int size_406_2 = orderData.size();
            orderData.addAll(((Orders) ((Response) response).body()).getData().getBookings());
            ordersAdapterAdapter.notifyItemRangeInserted(size_406_2, size_406);
            ordersAdapterAdapter.setLoading(false);
          } else if (orderData.isEmpty()) {
            if (stubEmpty.getParent() == null)
              GeneralFunction.setVisibilityOn(stubEmpty);
            else {
              if (stubEmpty.getParent() != null) {
                final View view = stubEmpty.inflate();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);

                LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
                rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                TextView error = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.empty_text);
                error.setText(getString(R.string.no_past_booking));
              }
            }
          }
        }
        Intents.hideProgressDialog("fragment_dialog_loader", this);
        break;
      case "601":  //Adapter click
        Bundle bundle = new Bundle();
        // response is the tapped row position as a string; that booking is passed to OrderDetail
        // under "msg".
        bundle.putParcelable("msg", orderData.get(Integer.valueOf(response.toString())));
        Intents.nextActivity(OrderDetail.class, this, bundle);
        break;
    }
  }

  @Override
  public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {


  }
}
