/*
 * Shows a cart's line items in a RecyclerView and passes cart actions between the list adapter and
 * the host activity. On attach it learns whether the host is CartsActivity, which takes adapter
 * requests and sends results back, or OrderDetail, which turns on a collapse arrow. The cartItems
 * list is shared with the adapter, so each change here is followed by the matching notify call. A
 * trailing null entry stands for the loading row; showProgress adds it and stopRefresting removes
 * it before data or an error is shown.
 */
package cl.altaro.ui.fragments.childfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.ui.activites.CartsActivity;
import cl.altaro.ui.activites.OrderDetail;
import cl.altaro.ui.adapters.CartOrderDetailsAdapter;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ProcessedResult for its adapter and, under CartsActivity, for the activity too;
 * results arrive as string codes.
 */
public class CartItem extends Fragment implements View.OnClickListener, ProcessedResult {
    private Context context;
    ImageView productArrow;
    private CartOrderDetailsAdapter cartAdapter;
    RecyclerView recycler;
    /**
     * Same list instance the adapter renders, so it may hold a trailing null as the loading row.
     */
    private List<cl.altaro.modals.CartItem> cartItems;
    /**
     * Keeps the last list received under savedDropOffAddresses; only its first entry is copied
     * into cartItems.
     */
    private List<cl.altaro.modals.CartItem> duplicateList;
    /**
     * Assigned only when the host is CartsActivity and stays null under OrderDetail.
     */
    private ProcessedResult activityCommunicator;
    private ViewStub stubEmpty;
    private ViewStub stubError;
    private TextView view, tvItems;
    boolean unassigned = false;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated, so intiazlixe sees
     * it when deciding whether to wire the arrow.
     */
    private boolean isOrderDetail = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragments_carts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intiazlixe(view);
    }


    private void intiazlixe(View view) {
        if (isOrderDetail) {
            productArrow = GeneralFunction.findViewByIdAndCast(view, R.id.productArrow);
            productArrow.setOnClickListener(this);
        }
        tvItems = GeneralFunction.findViewByIdAndCast(view, R.id.ac_tv_cartTitems);
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        recycler = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
        // context was stored in onAttach, which has already run by the time the view exists.
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_1dp, R.color.color_f2f2));
        recycler.setItemAnimator(new DefaultItemAnimator());
        cartItems = new ArrayList<>();
        duplicateList = new ArrayList<>();
        // The adapter gets the cartItems list itself, which is why later changes go through that
        // list plus notify calls.
        cartAdapter = new CartOrderDetailsAdapter(0, cartItems, this, recycler);
        recycler.setAdapter(cartAdapter);
        // The loading row is added first; when items came in the arguments it is removed again
        // right away before the data is shown.
        showProgress();
        if (getArguments() != null && getArguments().containsKey("msg")) {
            // job_status is read only when a msg list was passed, and the adapter is told before
            // it binds those rows.
            unassigned = getArguments().getBoolean("job_status");
            cartAdapter.setUnassigned(unassigned);
            stopRefresting();
            setDataToRecycler(getArguments().<cl.altaro.modals.CartItem>getParcelableArrayList("msg"));
        }
    }

    private void setDataToRecycler(List<cl.altaro.modals.CartItem> carts) {
        // The old size is taken before clearing so the removal notice covers every old row,
        // placeholder included; for example, 1 placeholder row is removed, then 4 new items are
        // inserted at 0..3.
        int size = cartItems.size();
        cartItems.clear();
        cartAdapter.notifyItemRangeRemoved(0, size);
        cartItems.addAll(carts);
        cartAdapter.notifyItemRangeInserted(0, this.cartItems.size());
        updateCartItems(cartItems.size());
    }

    private void setStubEmpty() {
        // A ViewStub detaches from its parent once inflated, so a null parent means the empty
        // layout exists and only needs showing again; otherwise it is inflated once and set up.
        if (stubEmpty.getParent() == null)
            GeneralFunction.setVisibilityOn(stubEmpty);
        else if (stubEmpty.getParent() != null) {
            LinearLayout emptyLayout = GeneralFunction.findViewByIdAndCast(stubEmpty.inflate(), R.id.empty_root);
            emptyLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            GeneralFunction.<TextView>findViewByIdAndCast(emptyLayout, R.id.empty_text).setText(getString(R.string.s_empty_error_cart));
        }
    }

    private void setStubError() {
        // Same inflate-once check as the empty stub; the retry button is wired only on the first
        // inflation.
        if (stubError.getParent() == null)
            GeneralFunction.setVisibilityOn(stubError);
        else if (stubError.getParent() != null) {
            LinearLayout errorLayout = GeneralFunction.findViewByIdAndCast(stubError.inflate(), R.id.error_root);
            errorLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            Button button = GeneralFunction.findViewByIdAndCast(errorLayout, R.id.retry_button);
            DrawableState.buttonSelector(button);
            button.setOnClickListener(this);

        }
    }

    private void showProgress() {
        // A null entry is the loading row the adapter shows at the end; stopRefresting pairs it
        // with setLoading(true).
        cartItems.add(null);
        cartAdapter.notifyItemInserted(cartItems.size() - 1);
        cartAdapter.setLoading(false);
    }

    private void stopRefresting() {
        int index = cartItems.size() - 1;
        // On an empty list the index is -1, so nothing is removed.
        if (-1 >= index) return;
        cartAdapter.setLoading(true);
        // Removes whatever entry is last, so this relies on the placeholder still being the last
        // row.
        cartItems.remove(index);
        cartAdapter.notifyItemRemoved(index);
    }

    /******* update cart Items Text ***********/
    private void updateCartItems(int size) {
        if (size > 0) {
            GeneralFunction.setVisibilityOn(tvItems);
            // The item count fills the s_cart_item format string.
            tvItems.setText(String.format(getString(R.string.s_cart_item), size));
            if (stubError != null)
                GeneralFunction.setVisibilityGone(stubError);
            if (stubEmpty != null)
                GeneralFunction.setVisibilityGone(stubEmpty);
        } else {
            GeneralFunction.setVisibilityGone(tvItems);
            // The empty layout is shown only when the description URL is null or empty; otherwise
            // no stub appears.
            if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().isEmpty())

                setStubEmpty();
        }
    }

    /********** Attach Fragment From Activity and CallBack ***********/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof CartsActivity) {
            ((CartsActivity) context).fragmentCommunicator = this;
            // The host is cast to ProcessedResult, so CartsActivity must implement it.
            activityCommunicator = (ProcessedResult) context;
        } else if (context instanceof OrderDetail) {
            isOrderDetail = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_button:
                // Retry asks the activity to reload with loadMore, then hides the error layout and
                // shows the loading row until a result returns.
                activityCommunicator.processedResult(null, "loadMore");
                if (stubError != null)
                    GeneralFunction.setVisibilityGone(stubError);
                showProgress();
                break;
            case R.id.productArrow:
                if (recycler.getVisibility() == View.VISIBLE) {
                    recycler.setVisibility(View.GONE);
                    // Collapsing sets the rotation to 180 and expanding adds 180, so an arrow at 0
                    // goes 180 on collapse, 360 on expand, then back to 180.
                    productArrow.setRotation(180);
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    productArrow.setRotation(productArrow.getRotation() + 180);
                }
                break;
        }
    }

    /*********** Result from Activity / Adapter ************/
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // The second argument's string form picks the action; unknown codes fall through and do
        // nothing.
        switch (method.toString()) {
            case "msg": {
                stopRefresting();
                // Unchecked cast: the sender must pass a List of cart items.
                setDataToRecycler((List<cl.altaro.modals.CartItem>) response);
                break;
            }
            case "EN": {
                GeneralFunction.setVisibilityGone(tvItems);
                stopRefresting();
                // On an error the count is hidden and the loading row removed before the error
                // layout is shown.
                setStubError();
                break;
            }
            case "603": {
                // 603 and 601 are not handled here; the response is passed to the activity as a
                // string.
                activityCommunicator.processedResult(response.toString(),
                        "603");
                break;
            }
            case "601": {
                activityCommunicator.processedResult(response.toString(),
                        "601");
                break;
            }
            case "602": {
                int position = Integer.valueOf(response.toString());
                // Items below quantity 2 are not forwarded, so a quantity of 1 stops here while 3
                // reaches the activity as 602.
                if (cartItems.get(position).getQuantity() < 2) {
                    return;
                }
                activityCommunicator.processedResult(response.toString(),
                        "602");
                break;
            }
            case "loadMore": {
                stopRefresting();
                break;
            }
            case "605": {
                cartItems.add((cl.altaro.modals.CartItem) response);
                cartAdapter.notifyItemInserted(cartItems.size() - 1);
                updateCartItems(cartItems.size());
                break;
            }
            case "607": {
                // Unboxing to a primitive int makes remove pick the by-index overload, not remove
                // by object.
                int position = (int) response;
                cartItems.remove(position);
                cartAdapter.notifyItemRemoved(position);
                updateCartItems(cartItems.size());
                break;
            }
            case "608": {
                // After a clear the count text is hidden and the empty layout is shown
                // without checking the description URL.
                int size = cartItems.size();
                cartItems.clear();
                cartAdapter.notifyItemRangeRemoved(0, size);
                GeneralFunction.setVisibilityGone(tvItems);
                setStubEmpty();
                break;
            }
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {
        switch (method.toString()) {
            case "606": {
                cl.altaro.modals.CartItem cartItem = (cl.altaro.modals.CartItem) extra;
                int itemPos = (int) response;
                // Replaces the row in place, so only that position is redrawn.
                cartItems.set(itemPos, cartItem);
                cartAdapter.notifyItemChanged(itemPos);
                break;
            }
            case "savedDropOffAddresses": {
                stopRefresting();
                // Unchecked cast: the response must be a List of cart items.
                duplicateList = (List<cl.altaro.modals.CartItem>) response;

                if (duplicateList.isEmpty()) {
                    GeneralFunction.setVisibilityGone(view);
                } else {
                    // extra carries the boolean unassigned flag only in this branch.
                    unassigned = (boolean) extra;
                    cartAdapter.setUnassigned(unassigned);
                    cartItems.add(duplicateList.get(0));
                    cartAdapter.notifyItemInserted(cartItems.size() - 1);
                    // The count shown is the size of the whole received list, while one row is
                    // appended.
                    updateCartItems(duplicateList.size());
                }
                break;
            }
        }
    }

    /**
     * No four-argument codes are handled here, so calls to this overload do nothing.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {
    }


}
