/*
 * Shows the cart's items in a RecyclerView inside a child fragment of CartsFragment and reacts to
 * string-coded results through the ProcessedResult callbacks. Results come from three places: the
 * parent fragment, the CartAdapter (which is given this fragment as its listener), and this
 * fragment's own Retrofit requests, which are tagged with codes handled in the same switch. Each
 * case either edits the shared cartItems list and sends the matching notify call to cartAdapter,
 * or forwards the result to the parent through activityCommunicator. Appends, removals and full
 * reloads then call updateCartItems to refresh the count title and the empty and error stubs. The
 * view must be built in onViewCreated before results arrive, and assignFragmentCommunicator must
 * run before anything is forwarded upward. A local broadcast receiver lives from onViewCreated to
 * onDestroyView and flips an item's favourite flag when its product id is announced.
 */
package cl.altaro.ui.fragments.childfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddFav;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ErrorHandler;
import cl.altaro.ui.activites.EditCartsActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.OrderedProducts;
import cl.altaro.ui.activites.ProductDetails;
import cl.altaro.ui.adapters.CartAdapter;
import cl.altaro.ui.fragments.CartsFragment;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.SimpleDividerDecoration;
import cl.altaro.utility.spannablee.LinkTouchMovementMethod;
import cl.altaro.utility.spannablee.TouchableSpan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the retry button of the inflated error stub.
 */
public class CartItems extends Fragment implements View.OnClickListener, ProcessedResult {

    private int redundent;
    /**
     * Unassigned flag received with the "savedDropOffAddresses" result; it is handed to the
     * adapter and sent along when the view-all link opens OrderedProducts.
     */
    boolean jobStatus = false;
    /**
     * The parent CartsFragment, assigned only in assignFragmentCommunicator; retry and codes 601
     * to 603 forward through it, so that call must come first.
     */
    private ProcessedResult activityCommunicator;

    private Context context;
    private TextView tvItems;
    RecyclerView recyclerView;
    private ViewStub stubEmpty, stubError;
    private CartAdapter cartAdapter;
    /**
     * Backing list passed to cartAdapter; it is mutated in place (clear, add, remove, set), and
     * each edit is followed by the matching notify call so the rows stay in step.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * Parent fragment, cast in onCreate; asked to initialize itself once this view is built.
     */
    onChildFragmentCommunicate parentCommunicator;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Converts dp to pixels with the system display density, rounded to the nearest pixel; for
     * example, 16 dp at density 2.75 gives 44 px.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * When true, initViews turns the trailing view-all phrase of tvView into a tappable link.
     */
    private boolean isOrderDetail = false;
    private TextView tvView;
    /**
     * Row index of the product whose favourite request is pending; set by codes 2338 and 2339 and
     * read when results 604 and 610 arrive.
     */
    int selectedPosition;
    /**
     * Full item list for the view-all screen; seeded from CPApplicaiton.getItemList() and replaced
     * by the "savedDropOffAddresses" result, while cartItems may hold only its first entry.
     */
    private List<CartItem> duplicateList = new ArrayList<>();

    private void initViews(View view) {
        // Fresh lists on each view creation, so the adapter built below starts empty rather than
        // with rows from an earlier view.
        cartItems = new ArrayList<>();
        duplicateList = new ArrayList<>();
        if (isOrderDetail) {
            tvView = GeneralFunction.findViewByIdAndCast(view,
                    R.id.ac_tv_viewAll);
            GeneralFunction.setVisibilityOn(tvView);
            String viewAll = getString(R.string.s_cart_view_all);
            tvView.setMovementMethod(new LinkTouchMovementMethod());
            tvView.setFocusable(false);
            tvView.setClickable(false);
            tvView.setLongClickable(false);
            // The span starts where the view-all string first occurs in the view's current text
            // and runs to the end; for example, if the text has 18 characters and the phrase
            // starts at 10, characters 10 to 18 become tappable.
            Spannable spannable = new SpannableString(GeneralFunction.getTextFromView(tvView));
            final TouchableSpan clickableSpan = new TouchableSpan(ContextCompat.getColor(context, R.color.color_4a90e2), ContextCompat.getColor(context, R.color.color_1048), 0, true) {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    // Passes the whole duplicateList and the job flag, not the possibly shorter
                    // cartItems.
                    bundle.putParcelableArrayList("msg", (ArrayList<? extends Parcelable>) duplicateList);
                    bundle.putBoolean("job_status", jobStatus);
                    Intents.nextActivity(OrderedProducts.class, context, bundle);
                }
            };
            // If the phrase is missing, indexOf gives -1 and setSpan throws, so the catch leaves
            // the text without a link.
            try {
                spannable.setSpan(clickableSpan, GeneralFunction.getTextFromView(tvView).indexOf(viewAll), GeneralFunction.getLength(tvView), 0);
                tvView.setText(spannable, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvItems = GeneralFunction.findViewByIdAndCast(view,
                R.id.ac_tv_cartTitems);

        stubEmpty = GeneralFunction.findViewByIdAndCast(view,
                R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view,
                R.id.common_vs_error);

        recyclerView = GeneralFunction.findViewByIdAndCast(view,
                R.id.common_recyclerView);
        // The RecyclerView's own vertical scrolling is switched off.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_1dp, R.color.color_f2f2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The application-wide list may be null; it is replaced by an empty list so that addAll
        // never receives null.
        List<CartItem> cItems = CPApplicaiton.getItemList();

        if (cItems == null) {
            cItems = new ArrayList<>();
        }
        duplicateList.addAll(cItems);

        cartAdapter = new CartAdapter(cartItems, this);
        recyclerView.setAdapter(cartAdapter);
    }

    /**
     * Replaces the displayed rows with cItems by clearing and refilling the same cartItems
     * instance, then refreshes the count title and stubs.
     */
    private void setDataToRecycler(List<CartItem> cItems) {

        if (cartItems.size() > 0) {
            cartItems.clear();
        }
        // Covers a call made before initViews has built the adapter.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(cartItems, this);
        }
        cartItems.addAll(cItems);
        cartAdapter.notifyDataSetChanged();
        updateCartItems(cartItems.size());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so each view creation registers one
        // receiver and removes it along with the view.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("fdsdf", "fsdfsf");
    }

    /**
     * A ViewStub loses its parent once inflated, so a null parent means the empty layout already
     * exists and only needs showing; otherwise the stub is inflated once and given its white
     * background and cart-empty message.
     */
    private void setStubEmpty() {
        if (stubEmpty.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubEmpty);
        } else if (stubEmpty.getParent() != null) {
            LinearLayout view = GeneralFunction.findViewByIdAndCast(stubEmpty.inflate(),
                    R.id.empty_root);
            view.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            TextView textView = GeneralFunction.findViewByIdAndCast(view, R.id.empty_text);
            textView.setText(getString(R.string.s_empty_error_cart));
        }
    }

    /**
     * Same inflate-once pattern as setStubEmpty; the first inflation also styles the retry button
     * and routes its clicks to onClick.
     */
    private void setStubError() {
        if (stubError.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubError);
        } else if (stubError.getParent() != null) {
            LinearLayout view = GeneralFunction.findViewByIdAndCast(stubError.inflate(),
                    R.id.error_root);
            view.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            Button button = GeneralFunction.findViewByIdAndCast(view, R.id.retry_button);
            DrawableState.buttonSelector(button);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Stored for the later context-based calls: colors, toasts, broadcasts and activity
        // launches.
        context = ctx;
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // Retry asks the parent to load again, hides the error stub and appends a placeholder row
        // through showProgress.
        if (v.getId() == R.id.retry_button) {
            activityCommunicator.processedResult(null, "loadMore");
            if (stubError != null) {
                GeneralFunction.setVisibilityGone(stubError);
            }
            showProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceStatel) {
        super.onCreate(savedInstanceStatel);
        // Throws ClassCastException unless the parent fragment is a CartsFragment, which must
        // therefore implement onChildFragmentCommunicate.
        parentCommunicator = (CartsFragment) getParentFragment();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.image_custom_item, menu);
        MenuItem editItem = menu.findItem(R.id.fh_singleItem);
        editItem.setIcon(R.drawable.edit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragments_cart, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fh_singleItem) {
            // Opens the cart editor for a result with the CART_GET request code, launched through
            // the hosting activity.
            Intents.startActivityForResult(EditCartsActivity.class, getActivity(), EnumNumericConstants.NumericConstants.CART_GET.getCode());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The edit item uses a custom action view, whose taps do not reach onOptionsItemSelected,
        // so the image inside it gets its own listener that launches the same editor.
        ImageView gotoImage = ((ImageView) ((FrameLayout) menu.findItem(R.id.fh_singleItem).getActionView()).findViewById(R.id.toolbar_menu_edit));
        gotoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intents.startActivityForResult(EditCartsActivity.class, getActivity(), EnumNumericConstants.NumericConstants.CART_GET.getCode());
            }
        });


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before the parent is initialized and before any
        // broadcast can arrive.
        initViews(view);
        parentCommunicator.initializeParentFragment();
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores broadcasts that arrive while the fragment is not added.
                if (!isAdded()) {
                    return;
                }
                String receiver = intent.getAction();
                if (EnumStringConstants.LocalReceivers.DELETE_FAVOnlyID.toString().equals(receiver)) {
                    if (cartItems != null) {

                        String prodId = intent.getStringExtra("msg");
                        int pos = 0;
                        // Finds the first row with the announced product id and toggles its
                        // favourite flag; null placeholder rows are skipped and not counted in
                        // pos.
                        for (CartItem cartItem : cartItems) {
                            if (cartItem != null) {
                                if (cartItem.getProduct().getId().equals(prodId)) {
                                    cartItem.getProduct().setIsFavourite(!cartItem.getProduct().getIsFavourite());
                                    cartAdapter.notifyItemChanged(pos);
                                    break;
                                }
                                pos++;
                            }
                        }
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver,
                new IntentFilter(EnumStringConstants.LocalReceivers.DELETE_FAVOnlyID.toString()));

    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod methodExcetuted) {

        // The code string selects the action; codes not listed have no effect.
        switch (methodExcetuted.toString()) {
            case "loadMore":
                stopRefresting();
                break;

            case "clear_data":
                if (response instanceof Response) {
                    ArrayList<CartItem> products = (ArrayList<CartItem>) response;
                    recyclerView.setAdapter(new CartAdapter(products, this));
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            case "data_recieved":
                if (response instanceof Response) {
                    ArrayList<CartItem> products = (ArrayList<CartItem>) response;
                    cartItems.clear();
                    cartItems.addAll(products);
                    cartAdapter.notifyDataSetChanged();
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            // A full item list from the parent; it is shown through setDataToRecycler, which also
            // updates the count and stubs.
            case "msg":
                stopRefresting();
                List<CartItem> cItems = (List<CartItem>) response;
                setDataToRecycler(cItems);
                break;

            // Load failure: hides the count, shows the error stub with its retry button, and hides
            // any loader dialog.
            case "EN":
                GeneralFunction.setVisibilityGone(tvItems);
                stopRefresting();
                setStubError();
                if (response instanceof Response) {
                    ArrayList<CartItem> products = (ArrayList<CartItem>) response;
                    cartItems.clear();
                    cartItems.addAll(products);
                    cartAdapter.notifyDataSetChanged();
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            // Codes 601 to 603 are forwarded unchanged to the parent.
            case "601":
                activityCommunicator.processedResult(response.toString(), "601");
                break;

            case "602":
                // The value is a row index in string form, and a non-numeric string throws
                // NumberFormatException. Rows with quantity below 2 are not forwarded: quantity 1
                // stops here, while quantity 3 goes on to the parent.
                int pos = Integer.valueOf(response.toString());

                CartItem cItem = cartItems.get(pos);
                if (cItem.getQuantity() < 2) {
                    return;
                }
                activityCommunicator.processedResult(response.toString(), "602");

                break;

            case "603":
                activityCommunicator.processedResult(response.toString(), "603");
                break;

            case "604":
                // Result of the add-favourite request tagged in case 2338; it marks the row saved
                // in selectedPosition as a favourite.
                if (response instanceof Response) {
                    AddFav favResponse = ((Response<AddFav>) response).body();
                    GeneralFunction.showToast(getString(R.string.s_fav_success), context);
                    CartItem cartItem = cartItems.get(selectedPosition);
                    cartItem.getProduct().setIsFavourite(true);
                    cartAdapter.notifyItemChanged(selectedPosition);
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            case "605":
                // Appends one item and notifies its insertion at the last index, for example index
                // 4 when the list grows to 5.
                cartItems.add((CartItem) response);
                cartAdapter.notifyItemInserted(cartItems.size() - 1);
                updateCartItems(cartItems.size());
                break;

            case "607":
                // Unboxing to a primitive int makes the call resolve to List.remove(int), so the
                // item is removed by position rather than by object.
                int i = (Integer) response;
                cartItems.remove(i);
                cartAdapter.notifyItemRemoved(i);
                updateCartItems(cartItems.size());
                break;


            case "608":
                // The count is taken before clear so the range notice covers every old row; for
                // example, 4 rows give notifyItemRangeRemoved(0, 4).
                int removedCount = cartItems.size();
                cartItems.clear();
                cartAdapter.notifyItemRangeRemoved(0, removedCount);
                setStubEmpty();
                break;
            case "2338":
                // Guests only get a toast. Otherwise the row with this product id is remembered,
                // and an add-favourite call with userId and productId is queued under code 604
                // while a loader dialog shows.
                if (!GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    HashMap<String, String> param = new HashMap<>();
                    String productId = response.toString();
                    for (int j = 0; j < cartItems.size(); j++) {
                        if (productId.equals(cartItems.get(j).getProductId())) {
                            selectedPosition = j;
                            break;
                        }
                    }
                    param.put("userId", CPApplicaiton.getProfile().getData().getId());
                    param.put("productId", productId);
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    Call<AddFav> addFavouriteCall = RetrofitAdapter.createRetrofitService().addFavourite(CPApplicaiton.getAccessToken(), param);
                    ResponseResolver<AddFav> getResponse = new ResponseResolver<>(CartItems.this, "604", true, false);
                    addFavouriteCall.enqueue(getResponse);
                } else {
                    GeneralFunction.showToast(getString(R.string.s_not_login), context);
                }
                break;

            case "2339":
                // Same flow as 2338 but removing the favourite: the id is sent as a one-element
                // productsIds list, and the result comes back under code 610.
                if (!GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    String productId = response.toString();
                    for (int j = 0; j < cartItems.size(); j++) {
                        if (productId.equals(cartItems.get(j).getProductId())) {
                            selectedPosition = j;
                            break;
                        }
                    }
                    List<String> ids = new ArrayList<>();
                    ids.add(productId);
                    Map<String, List<String>> param = new HashMap<>();
                    param.put("productsIds", ids);
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    Call<ErrorHandler> addFavouriteCall = RetrofitAdapter.createRetrofitService().deleteListFav(CPApplicaiton.getAccessToken(), param);
                    ResponseResolver<ErrorHandler> getResponse = new ResponseResolver<>(CartItems.this, "610", true, false);
                    addFavouriteCall.enqueue(getResponse);
                } else {
                    GeneralFunction.showToast(getString(R.string.s_not_login), context);
                }
                break;
            case "2341":
                // Opens ProductDetails with the received string under the "msg" key.
                Bundle bundle = new Bundle();
                bundle.putString("msg", response.toString());
                Intents.nextActivity(ProductDetails.class, context, bundle);
                break;
            case "610":
                // The success toast needs a Response, but the row's favourite flag is cleared and
                // the loader hidden either way.
                if (response instanceof Response) {
                    GeneralFunction.showToast(getString(R.string.s_fav_success_delete), context);
                }
                CartItem cartItem = cartItems.get(selectedPosition);
                cartItem.getProduct().setIsFavourite(false);
                cartAdapter.notifyItemChanged(selectedPosition);
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response,
                                                             IMethod methodExcetuted,
                                                             IExtra extra) {
        switch (methodExcetuted.toString()) {
            // Receives the full list and a Boolean job flag in extra. An empty list hides the
            // view-all text; otherwise only the first item is added as a row while the count shows
            // the full size, so 5 items give one row titled with 5.
            case "savedDropOffAddresses":
                stopRefresting();
                duplicateList = (List<CartItem>) response;
                if (duplicateList.isEmpty()) {
                    GeneralFunction.setVisibilityGone(tvView);
                } else {
                    jobStatus = (Boolean) extra;
                    cartAdapter.setUnassigned(jobStatus);
                    cartItems.add(duplicateList.get(0));
                    cartAdapter.notifyItemInserted(cartItems.size() - 1);
                    updateCartItems(duplicateList.size());
                }

                break;
            case "606":
                // Replaces the row whose product id matches the updated item and refreshes only
                // that row.
                CartItem cartItem = (CartItem) extra;
                Log.e("rrererser", "-> " + new Gson().toJson(cartItems));
                int pos = 0;
                for (int i = 0; i < cartItems.size(); i++) {
                    Log.e("cartItems", "" + cartItems.get(i).getProductId());
                    Log.e("cartItem", "" + cartItem.getProductId());

                    if (cartItem.getProductId().equals(cartItems.get(i).getProductId())) {
                        pos = i;
                        break;
                    }
                }

                cartItems.set(pos, cartItem);
                cartAdapter.notifyItemChanged(pos);

                break;

        }

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void
    processedResult(IResponse response, IMethod methodExcetuted, IExtra extra1, INotification extra2) {

    }

    private void stopRefresting() {
        int index = cartItems.size() - 1;
        if (index == 0) {

        } else {

        }
    }

    private void showProgress() {
        // A null entry is appended as a trailing placeholder row and announced as an insertion.
        cartItems.add(null);
        cartAdapter.notifyItemInserted(cartItems.size() - 1);
        cartAdapter.setLoading(false);
    }

    /**
     * A positive count shows the formatted count and hides both stubs; for example, 3 fills
     * s_cart_item with 3. A zero count hides the title and shows the empty stub only when no
     * description URL is set.
     */
    private void updateCartItems(int number) {
        if (number > 0) {
            GeneralFunction.setVisibilityOn(tvItems);
            tvItems.setText(String.format(getString(R.string.s_cart_item), number));
            if (stubError != null) {
                GeneralFunction.setVisibilityGone(stubError);
            }
            if (stubEmpty != null) {
                GeneralFunction.setVisibilityGone(stubEmpty);
            }

        } else {
            GeneralFunction.setVisibilityGone(tvItems);
            if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().isEmpty()) {
                setStubEmpty();
            }

        }
    }

    /**
     * Links this fragment with CartsFragment in both directions: the parent sends results here
     * through fragmentCommunicator, and this fragment forwards results to it through
     * activityCommunicator.
     */
    public void assignFragmentCommunicator() {
        if (getParentFragment() instanceof CartsFragment) {
            ((CartsFragment) getParentFragment()).fragmentCommunicator = this;
            activityCommunicator = (ProcessedResult) getParentFragment();
        }
        // When hosted in MainActivity, the CartsFragment in am_frame_container is also pointed at
        // this fragment; the cast throws if that container holds another type.
        if (getActivity() instanceof MainActivity) {
            ((CartsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.am_frame_container)).fragmentCommunicator = this;

        }
    }

    /**
     * Callback the parent implements; it is called from onViewCreated after initViews, once this
     * child's views exist.
     */
    public interface onChildFragmentCommunicate {

        void initializeParentFragment();

    }
}
