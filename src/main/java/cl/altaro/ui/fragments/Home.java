/*
 * Shows the home list of product categories, a cart badge in the toolbar and a section row that
 * opens the prescription upload screen. The list starts as a single null placeholder row. A
 * "loadMore" result fetches categories, and the "1007" result removes the placeholder and fills
 * the list or shows an empty or error stub. A local broadcast receiver, registered in
 * onViewCreated and unregistered on destroy/detach, refreshes the badge whenever the cart changes.
 * Callbacks from the adapter, network and dialogs all arrive through processedResult keyed by a
 * method string.
 */
package cl.altaro.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Categories;
import cl.altaro.ui.Parent;
import cl.altaro.ui.activites.CartsActivity;
import cl.altaro.ui.activites.Products;
import cl.altaro.ui.adapters.CategoriesAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.SimpleDividerDecoration;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class Home extends Fragment implements View.OnClickListener, ProcessedResult {

    /**
     * Backing list shared with categoriesAdapter; a null entry stands for the loading row, so it
     * must be removed before real data is added.
     */
    private List<Categories.Datum> categories;
    private Context context;
    private CategoriesAdapter categoriesAdapter;
    private Menu menu;
    /**
     * ViewStubs are inflated lazily on first use; after that their parent is null and only
     * visibility is toggled.
     */
    private ViewStub stubEmpty;
    private ViewStub stubError;

    /**
     * To show loader at bottom of the list for
     * pagination
     */
    private void showProgress() {
        // Appends the null placeholder and tells the adapter, then calls setLoading(false) on it.
        categories.add(null);
        categoriesAdapter.notifyItemInserted(categories.size() - 1);
        categoriesAdapter.setLoading(false);
    }


    /**
     * Broad cast recevicer to listen for changes
     * in the cart
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment is detached; without this check updateBadge
            // would run against a stale context.
            if (!isAdded()) {
                return;
            }
            // Only the four cart actions registered in onViewCreated trigger a badge refresh; any
            // other action is ignored.
            if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction()) ||
                    EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction())
                    || EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString().equals(intent.getAction())
                    || EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(intent.getAction())) {
                updateBadge();
            }


        }
    };

    private void updateBadge() {

        // The badge is redrawn only after the menu exists, and after a delay read from an integer
        // resource. The host activity must be a Parent, or the cast inside the runnable throws.
        if (menu != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Parent) context).setBadgeDrawable(menu.findItem(R.id.fh_product_cart));

                }
            }, GeneralFunction.getInteger(R.integer.integer_hundred_five, context));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requesting an options menu here makes onCreateOptionsMenu run, which supplies the menu
        // the badge code depends on.
        setHasOptionsMenu(true);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the error stub and re-adds the placeholder row; no request is sent from this
            // branch.
            case R.id.retry_button:
                if (stubError != null) {
                    GeneralFunction.setVisibilityGone(stubError);
                }
                showProgress();
                break;
            case R.id.row_tv_section:

                // The section row configured in onViewCreated opens the upload fragment.
                Intents.addFragment(this,new UploadDescriptionFragment());

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home, menu);
        // Kept so badge updates and the delayed search collapse can reach menu items later; it is
        // also handed to CPApplicaiton for the global badge update.
        this.menu = menu;
        CPApplicaiton.setMenu(this.menu);
        GeneralFunction.updateBadge(context);
        menu.findItem(R.id.fh_product_cart).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.fh_product_search).setVisible(true);
        updateBadge();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistration happens both here and in onDetach, pairing with the registration in
        // onViewCreated.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fh_product_cart:

                // For a guest whose in-memory cart is empty, the cart saved in Paper under
                // "GuestCart" is restored first, so the emptiness check below sees persisted
                // items.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer() && Paper.book().exist("GuestCart") && (CPApplicaiton.getItemList() == null || CPApplicaiton.getItemList().isEmpty())) {
                    CPApplicaiton.setItemList((ArrayList) Paper.book().read("GuestCart"));
                }
                // The cart screen opens only if there are items or a description URL; with
                // neither, an alert is shown and the branch ends.
                if ((null == CPApplicaiton.getItemList() || CPApplicaiton.getItemList().isEmpty()) &&
                        (null == CPApplicaiton.getDescriptionUrl() || CPApplicaiton.getDescriptionUrl().isEmpty())) {
                    AlertDialogs.showAlertPopUP(getActivity(), getString(R.string.s_empty_error_cart));
                    break;
                }

                GeneralFunction.triggerAnalyticEvent(context, "cart_icon");
                Intents.nextActivity(CartsActivity.class, this);
                break;
            case R.id.fh_product_search:
                // The keyboard is hidden at once, but the search action view collapses only after
                // the same resource delay used for the badge.
                GeneralFunction.hideSoftKeyboard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MenuItemCompat.collapseActionView(menu.findItem(R.id.fh_product_search));
                    }
                }, GeneralFunction.getInteger(R.integer.integer_hundred_five, context));
                // Products is opened with "msg" set to "search", the same key that category taps
                // fill with a parcelable category.
                Bundle bundle = new Bundle();
                bundle.putString("msg", "search");
                Intents.nextActivity(Products.class, this, bundle);
                break;
            default:
                break;
        }
        // Both menu branches still fall through to the superclass result, so the return value
        // never reports that this fragment consumed the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is re-published on every resume, so the shared badge targets this fragment's
        // menu again when it returns to the front.
        CPApplicaiton.setMenu(menu);
        GeneralFunction.updateBadge(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Setup empty view
         */
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);

        /*
         *  Setup for swipe layout
         */
        SwipeRefreshLayout swipeToRefresh = GeneralFunction.findViewByIdAndCast(view, R.id.common_swipe);
        // The shared layout has a swipe container, but pull-to-refresh is turned off for this
        // screen.
        swipeToRefresh.setEnabled(false);

        /*
         * Add label to upload prescription button
         */
        TextView tvSection = GeneralFunction.findViewByIdAndCast(view, R.id.row_tv_section);

        // The negative top margin pulls the section row up slightly against the view above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.dimen_minus_4dp), 0, 0);
        tvSection.setLayoutParams(params);
        tvSection.setOnClickListener(this);
        tvSection.setText(getString(R.string.s_nav_side_prescripiton));
        tvSection.setTextColor(GeneralFunction.getColor(context, R.color.color_white));
        tvSection.setGravity(Gravity.START | Gravity.CENTER);
        int padding = (int) context.getResources().getDimension(R.dimen.dimen_layout_margin);
        tvSection.setPadding(padding, padding, padding, padding);

        final Drawable home_rightIcon = GeneralFunction.getDrawable(context, R.drawable.di_nav_prescription).mutate();
        // Relative (end) placement exists from API 17. Older devices use setCompoundDrawables,
        // which needs drawable bounds that setCompoundDrawablesRelativeWithIntrinsicBounds would
        // otherwise set.
        if (Build.VERSION.SDK_INT >= 17) {
            tvSection.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, home_rightIcon, null);
        } else {
            home_rightIcon.setBounds(0, 0, home_rightIcon.getIntrinsicWidth(), home_rightIcon.getIntrinsicHeight());
            tvSection.setCompoundDrawables(null, null, home_rightIcon, null);
        }

        DrawableState.buttonSelector(tvSection);

        /*
         * Setup recycler view
         */
        RecyclerView rv = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
        rv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_drawable_padding, R.color.color_tranparent));
        rv.setItemAnimator(new DefaultItemAnimator());

        // The list and adapter must exist before showProgress runs below, because it writes into
        // both.
        categories = new ArrayList<>();
        categoriesAdapter = new CategoriesAdapter(categories, this,getActivity());
        rv.setAdapter(categoriesAdapter);

        /*
         * Show progress for first time
         */
        showProgress();
        // Registers for the same four actions that onReceive checks, so the two lists must be kept
        // in step.
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            case "rootPosition":
                // The response carries the tapped row index as a string, for example "2", which
                // selects categories.get(2).
                int position = Integer.parseInt(response.toString());
                Bundle bundle = new Bundle();
                bundle.putParcelable("msg", categories.get(position));
                // Adjust event failures are logged and swallowed so they cannot block navigation
                // to the product list.
                try {
                    if (categories.get(position).getAdjustTokenAndroid() != null) {
                        GeneralFunction.triggerAdjustEvent(categories.get(position).getAdjustTokenAndroid());
                    }
                } catch (Exception e) {
                    LogUtil.printStacktrace(e);
                }
                Intents.nextActivity(Products.class, this, bundle);
                break;
            case "1007":
                /*
                 * Remove progress bar
                 */
                int index = categories.size() - 1;
                // Remove from the last position
                categories.remove(index);
                // This assumes the last row is the null placeholder added by showProgress; for
                // example, with only the placeholder present, index is 0 and the list becomes
                // empty.
                categoriesAdapter.notifyItemRemoved(index);

                if (response instanceof Response) {
                    Response<Categories> retrofitResponse = (Response<Categories>) response;
                    Categories tmp = retrofitResponse.body();
                    // A non-Response result is treated as a failure and goes to the error stub
                    // below, while an empty data list goes to the empty stub.
                    if (!tmp.getData().isEmpty()) {
                        if (stubEmpty != null) {
                            GeneralFunction.setVisibilityGone(stubEmpty);
                        }
                        categories.addAll(tmp.getData());
                        // The range starts at 0 and covers the whole list, which matches the new
                        // rows when the list held only the placeholder: placeholder removed at 0,
                        // five categories added, range (0, 5).
                        categoriesAdapter.notifyItemRangeInserted(0, categories.size());
                    } else {
                        // A non-null parent means the stub has not been inflated yet, so it is
                        // inflated and styled once. Later, only its visibility is switched on.
                        if (stubEmpty.getParent() != null) {
                            if (stubEmpty.getParent() != null) {
                                View v = stubEmpty.inflate();
                                v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                v.setLayoutParams(v.getLayoutParams());
                                final LinearLayout root = GeneralFunction.findViewByIdAndCast(v, R.id.empty_root);
                                root.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                                TextView text = GeneralFunction.findViewByIdAndCast(root, R.id.empty_text);
                                text.setText(getString(R.string.s_empty_error));
                            }
                        } else {
                            // Just make visible
                            GeneralFunction.setVisibilityOn(stubEmpty);
                        }
                    }

                } else {
                    // The error stub is handled the same way. On first inflation, its retry button
                    // is routed to onClick.
                    if (stubError.getParent() != null) {
                        if (stubError.getParent() != null) {
                            View v = stubError.inflate();
                            v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            v.setLayoutParams(v.getLayoutParams());
                            final LinearLayout root = GeneralFunction.findViewByIdAndCast(v, R.id.error_root);
                            root.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                            Button retryButon = GeneralFunction.findViewByIdAndCast(root, R.id.retry_button);
                            DrawableState.buttonSelector(retryButon);
                            retryButon.setOnClickListener(this);
                        }
                    } else {
                        GeneralFunction.setVisibilityOn(stubError);
                    }
                }

                // Closes the loader dialog that "loadMore" opened under the same tag, whichever
                // branch ran above.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "loadMore":
                String accessToken = "";
                // Guest users send the guest token and signed-in users their access token.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    accessToken = CPApplicaiton.getGuestToken();
                } else {
                    accessToken = CPApplicaiton.getAccessToken();
                }

                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The request is tagged "1007", the key the result case above switches on.
                RetrofitAdapter.createRetrofitService().
                        getCategories(accessToken).
                        enqueue(new ResponseResolver<Categories>(this, "1007", true, true));
                break;
            case "604":
                // Replaces the last row, assumed to be the placeholder, with a fresh null
                // placeholder and then calls setLoading(false) on the adapter.
                int index1 = categories.size() - 1;
                // Remove from the last position
                categories.remove(index1);
                categoriesAdapter.notifyItemRemoved(index1);
                categories.add(null);
                categoriesAdapter.notifyItemInserted(categories.size() - 1);
                categoriesAdapter.setLoading(false);
                break;
            default:
                break;
        }
    }

    /**
     * The extra-argument overloads exist for ProcessedResult and ignore all input.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification) {

    }
}
