/*
 * Shows an editable cart as a non-scrolling RecyclerView and passes the user's quantity and delete
 * actions from the adapter to the hosting EditCartsActivity. On attach it sets itself as the
 * activity's fragmentCommunicator and keeps the activity as activityCommunicator. Results then
 * travel both ways through processedResult, keyed by a method string. The list starts with a null
 * placeholder that the adapter shows as a loading row, and stopRefresting removes it before data
 * is set. The empty and error states are ViewStubs that are inflated on first use and then only
 * toggled.
 */
package cl.altaro.ui.fragments.childfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CartItem;
import cl.altaro.ui.activites.EditCartsActivity;
import cl.altaro.ui.adapters.CartAdapter;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The type Edit cart item.
 */

public class EditCartItems extends Fragment implements View.OnClickListener, ProcessedResult {

  /**
   * Backing list shared with CartAdapter; a trailing null entry marks the loading row, so every
   * change here is paired with a matching notify call on the adapter.
   */
  private List<CartItem> cartItems;
  private CartAdapter cartAdapter;
  private ViewStub stubEmpty, stubError;
  private Context context;
  /**
   * The host as a ProcessedResult, set only in onAttach when the host is an EditCartsActivity;
   * used for retry, quantity, delete and "609" callbacks.
   */
  private ProcessedResult activityCommunicator;
  RecyclerView recyclerView;
  /**
   * Passed to the adapter through setUnassigned; comes from the "job_status" argument or from the
   * extra of "savedDropOffAddresses".
   */
  boolean unassigned = false;

  /**
   * Holds the list delivered with "savedDropOffAddresses"; only its first element is copied into
   * cartItems.
   */
  private List<CartItem> duplicateList;

  public EditCartItems() {
    // Required empty public constructor
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.edit_cart_items, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    intiazlixe(view);
  }

  /**
   * initialization
   * @param view
   */
  private void intiazlixe(View view) {
    stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
    stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
    recyclerView = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
    // Vertical scrolling is switched off in the layout manager, so the RecyclerView itself never
    // scrolls its rows.
    recyclerView.setLayoutManager(new LinearLayoutManager(context) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });
    recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_1dp, R.color.color_f2f2));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    cartItems = new ArrayList<>();
    duplicateList = new ArrayList<>();
    // The adapter is given this same list instance, so edits to cartItems are what it displays
    // once notified.
    cartAdapter = new CartAdapter(cartItems, this,true);
    recyclerView.setAdapter(cartAdapter);
    // A loading row is added first; when the arguments carry "msg" it is removed at once and the
    // parcelled items are shown, otherwise it stays until a "msg", "EN" or "loadMore" result
    // arrives.
    showProgress();
    if (getArguments() != null && getArguments().containsKey("msg")) {
      unassigned = getArguments().getBoolean("job_status");
      cartAdapter.setUnassigned(unassigned);
      stopRefresting();
      setDataToRecycler(getArguments().getParcelableArrayList("msg"));
    }
  }

  /**
   * inflates cart data to recycler view
   * @param list
   */
  private void setDataToRecycler(List<CartItem> list) {
    // The old size is read before clearing so the removal notice covers the old rows; with 3 old
    // and 5 new items this sends notifyItemRangeRemoved(0, 3) and then notifyItemRangeInserted(0,
    // 5).
    int size = cartItems.size();
    cartItems.clear();
    cartAdapter.notifyItemRangeRemoved(0, size);
    cartItems.addAll(list);
    cartAdapter.notifyItemRangeInserted(0, cartItems.size());
    updateCartItems(cartItems.size());
  }

  /**
   * Responssible for making stub for when cart is empty
   */
  private void setStubEmpty() {
    // A ViewStub leaves its parent once inflated, so a null parent means it was inflated before
    // and only needs to be made visible; the first call inflates it and sets the white background
    // and empty-cart text.
    if (stubEmpty.getParent() == null)
      GeneralFunction.setVisibilityOn(stubEmpty);
    else {
      if (stubEmpty.getParent() != null) {
        final View view = stubEmpty.inflate();
        LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
        rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
        TextView error = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.empty_text);
        error.setText(getString(R.string.s_empty_error_cart));
      }
    }
  }

  /**
   * Responsible for making stub for error
   */
  private void setStubError() {
    // Same inflate-once rule as the empty stub; the retry button's click comes back to onClick.
    if (stubError.getParent() == null)
      GeneralFunction.setVisibilityOn(stubError);
    else {
      if (stubError.getParent() != null) {
        final View view = stubError.inflate();
        LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.error_root);
        rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
        Button btnRetry = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.retry_button);
        DrawableState.buttonSelector(btnRetry);
        btnRetry.setOnClickListener(this);
      }
    }
  }

  /**
   * Responssible for showing the loading as bottom loader in recycler view
   */
  private void showProgress() {
    // null is the loading-row marker that stopRefresting later removes.
    cartItems.add(null);
    cartAdapter.notifyItemInserted(cartItems.size() - 1);
    cartAdapter.setLoading(false);
  }

  /**
   * Responssible for stopping the loading as bottom loader from recycler view
   */
  private void stopRefresting() {
    // Removes the last entry without checking that it is null, so callers rely on the placeholder
    // being last; on an empty list i is -1 and nothing happens.
    int i = cartItems.size() - 1;
    if (-1 >= i) return;
    cartAdapter.setLoading(true);
    cartItems.remove(i);
    cartAdapter.notifyItemRemoved(i);
  }

  /**
   * Hides the error and empty stubs when the cart has items, otherwise shows the empty stub
   * @param s
   */
  private void updateCartItems(int s) {
    // With zero items the empty stub is shown only when the description URL is null or empty;
    // otherwise neither stub is touched.
    if (s > 0) {
      if (stubError != null)
        GeneralFunction.setVisibilityGone(stubError);
      if (stubEmpty != null)
        GeneralFunction.setVisibilityGone(stubEmpty);
    } else if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().isEmpty()) {
      setStubEmpty();
    }

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // With a host of any other type, activityCommunicator stays null.
    if (this.context instanceof EditCartsActivity) {
      ((EditCartsActivity) this.context).fragmentCommunicator = this;
      activityCommunicator = (ProcessedResult) this.context;
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.retry_button) {
      // Asks the activity to reload with "loadMore", then hides the error stub and shows the
      // loading row again.
      activityCommunicator.processedResult(null, "loadMore");
      if (stubError != null)
        GeneralFunction.setVisibilityGone(stubError);
      showProgress();
    }
  }

  @Override
  public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
    switch (method.toString()) {
      case "msg":
        stopRefresting();
        setDataToRecycler((List<CartItem>) response);
        break;
      // Both codes are forwarded with the position as a string; for "602" the position is parsed
      // and the call stops when that item's quantity is below 2, e.g. quantity 1 is dropped and
      // quantity 3 is forwarded.
      case "601":
      case "602":
        if (method.toString().equals("602")) {
          int index = Integer.valueOf(response.toString());
          if (cartItems.get(index).getQuantity() < 2)
            return;
        }
        activityCommunicator.processedResult(response.toString(), method.toString());
        break;

      case "603":
        activityCommunicator.processedResult(response.toString(), "603");
        break;
      // "EN" means loading failed: the loading row is removed and the error stub shown.
      case "EN":
        stopRefresting();
        setStubError();
        break;
      case "loadMore":
        stopRefresting();
        break;
      // "605" appends one item and refreshes the stub state.
      case "605":
        cartItems.add((CartItem) response);
        cartAdapter.notifyItemInserted(cartItems.size() - 1);
        updateCartItems(cartItems.size());
        break;

      case "607": //Delete Item
        // Runs only for guest users and removes the first item whose product id equals the string
        // response; for other users "607" changes nothing here.
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
          String productId = (String) response;
          Log.e("productId", "->" + productId);
          for (int i = 0; i < cartItems.size(); i++) {
            Log.e("productIdFromModel", "->" + cartItems.get(i).getProductId());
            if (cartItems.get(i).getProductId().equals(productId)) {
              cartItems.remove(i);
              cartAdapter.notifyItemRemoved(i);
              break;
          }
        }
          updateCartItems(cartItems.size());
        }
        break;
        // Clears every row and shows the empty stub directly, without the description URL check in
        // updateCartItems.
        case "608": //Delete All Item
          int removedCount = cartItems.size();
          cartItems.clear();
          cartAdapter.notifyItemRangeRemoved(0, removedCount);
          setStubEmpty();
          break;
        case "1014":
          // Removes every cart item whose product id is in the given list
          List<String> productids = (List<String>) response;
          List<Integer> itemindexes= new ArrayList<>();
          for(CartItem  item: cartItems){
            if(productids.contains(item.getProductId())) {
              itemindexes.add(cartItems.indexOf(item));
            }
          }

          // Removing through the iterator avoids the ConcurrentModificationException that removing
          // inside a for-each loop would throw.
          Iterator<CartItem> iterator = cartItems.iterator();
          while (iterator.hasNext()) {
            if(productids.contains(iterator.next().getProductId())) {
              iterator.remove();
            }
          }
          for (int i=0;i<cartItems.size();i++)
            Log.e("Name"," "+cartItems.get(i).getArbicName());

          // An emptied list only needs a full refresh and the empty stub; otherwise a new adapter
          // over the same list is attached, which rebinds every row, and
          // GeneralFunction.CART_ITEMS takes the remaining count.
          if (cartItems.isEmpty()) {
            cartAdapter.notifyDataSetChanged();
            GeneralFunction.CART_ITEMS = 0;
            setStubEmpty();
          }else {
            GeneralFunction.CART_ITEMS = cartItems.size();
            cartAdapter = new CartAdapter(cartItems, this,true);
            recyclerView.setAdapter(cartAdapter);
          }
          Intents.hideProgressDialog("fragment_dialog_loader",this);
          // Once the loader dialog is hidden, "609" tells the activity that the removal is done.
          activityCommunicator.processedResult(null,"609");
          break;
    }
  }

  @Override
  public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    switch (method.toString()) {
      case "606":
        // "606": response is the row position and extra is its replacement item.
        cartItems.set((Integer) response, (CartItem) extra);
        cartAdapter.notifyItemChanged((Integer) response);
        break;
      // The extra is read as a Boolean for the unassigned flag; only the first received item is
      // appended, and the stubs are updated from the received list's size, not from cartItems.
      case "savedDropOffAddresses":
        stopRefresting();
        duplicateList = (List<CartItem>) response;
        Boolean isPermanent = (Boolean) extra;
        unassigned = isPermanent;
        cartAdapter.setUnassigned(unassigned);
        if (!duplicateList.isEmpty()) {
          cartItems.add(duplicateList.get(0));
          cartAdapter.notifyItemInserted(cartItems.size() - 1);
        }
        updateCartItems(duplicateList.size());
        break;

    }

  }

  @Override
  public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

  }

}
