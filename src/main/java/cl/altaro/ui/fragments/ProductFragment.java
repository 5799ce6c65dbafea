/*
 * Shows a paged product list for one category, and optionally one sub-category, and keeps each
 * row's cart state and rating current. getServerData builds requestParams and enqueues a product
 * request tagged "1010". processedResult drops the trailing null loading row, appends the page and
 * advances skip, then updateProductItems copies cart data from the application-wide item list into
 * the rows. Quantity and removal callbacks tagged "601", "602" and "603" go through
 * setPriceQuanitity and serverHit. These either edit the local guest cart or send add, edit or
 * delete calls whose replies arrive in the three-argument processedResult. A local broadcast
 * receiver applies cart and rating changes made elsewhere, and selectedProduct and selectedIndex
 * link each cart request to its reply.
 */
package cl.altaro.ui.fragments;

import android.app.Activity;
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
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.Categories;
import cl.altaro.modals.CustomRate;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.Products;
import cl.altaro.ui.adapters.NewProductAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.EndlessRecyclerViewScrollListener;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ProductFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ProcessedResult {

    /**
     * Backing list shared with the adapter. A null entry is the loading row added by showProgress,
     * and it sits last, so loops over the list skip it or stop at it.
     */
    private List<ProductGeneral> productItems;
    private NewProductAdapter productAdapter;
    private String categoryId;
    private String subCategoryId;
    /**
     * Each stub inflates on first use. After inflating, getParent() returns null, so later
     * showings only toggle visibility.
     */
    private ViewStub stubEmpty;
    private ViewStub stubError;
    /**
     * Query map reused for every page. initialiseAdapter replaces it with the caller's own map, so
     * filter keys carry into later pages.
     */
    Map<String, String> requestParams = new HashMap<>();
    /**
     * Set from initialiseAdapter; when true, the "1010" handler skips a page whose first product
     * equals the current first row.
     */
    private boolean isFiltering;
    /**
     * Set when an empty page arrives after rows already exist; getServerData then does nothing
     * until initialiseAdapter clears it.
     */
    private boolean noDataToShow;
    private String ShowList;

    private BroadcastReceiver mMessageReceiver;
    /**
     * Row of the most recent cart request, read again when that request's reply arrives; -1 means
     * no row is selected.
     */
    ProductGeneral selectedProduct;
    int selectedIndex = -1;
    private RecyclerView mRecyclerView;
    private String filterParameter;
    /**
     * skip is the number of products received so far and is sent as the paging offset; totalSize
     * holds the server's count from the last reply, or -1 before any reply.
     */
    private int skip = 0, totalSize = -1;
    private Context mContext;
    private Categories.Datum categoresData = null;

    /**
     * Becomes true after one full cart merge, so later CART_ITEM_DOWNLOADED broadcasts do not
     * repeat it.
     */
    private boolean isIterated = false;

    public ProductFragment() {
    }

    /**
     * Fills requestParams from the current paging and category state and sends one page request;
     * the reply is handled under "1010" in processedResult.
     */
    private void getServerData() {
        if (noDataToShow)
            return;
        // The limit is added only when the last row is a real product; with the loading row last,
        // as on a first load like [null], no limit is put unless the map already holds one.
        if (productItems.size() > 0 && productItems.get(productItems.size() - 1) != null) {
            requestParams.put("limit", String.valueOf(10));
        }
        requestParams.put("categoryId", categoryId);
        requestParams.put("lan", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
        requestParams.put("skip", String.valueOf(skip));

        // The map may carry another tab's sub-category: a tab without one asks for the whole category.
        if (subCategoryId != null)
            requestParams.put("subCategoryId", subCategoryId);
        else
            requestParams.remove("subCategoryId");

        // A sortBy supplied through a filter map is kept; only a missing one falls back to
        // alphabetical.
        if (requestParams.get("sortBy") == null)
            requestParams.put("sortBy", "alphaAscending");
        // Guest users call with the guest token, everyone else with their access token.
        String accessToken = GeneralFunction.getStorageManager(mContext).getIsGuestUSer() ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();
        Call call;
        LogUtil.e("call", "4444444");
        call = RetrofitAdapter.createRetrofitService().getProducts(accessToken, requestParams);
        call.enqueue(new ResponseResolver(this, "1010", true, true));
    }


    /**
     * Sends a cart change for one row. Guests only edit the local cart; signed-in users get an add
     * when the row is not in the cart, an edit when quantity is above 0, and a delete when
     * quantity is 0.
     */
    private void serverHit(int index, int quntity) {
        // call add or delete server hit

        selectedProduct = productItems.get(index);
        selectedIndex = index;

        if (GeneralFunction.getStorageManager(mContext).getIsGuestUSer()) {

            // A false return means the item was not in the local cart yet, so it is now added; a
            // true return means it was already there: a quantity above 0 becomes its quantity,
            // and 0 removes it.
            if (!GeneralFunction.saveItemToCart(selectedProduct, mContext)) {
                selectedProduct.setAdded(true);
                productItems.set(selectedIndex, selectedProduct);

                updateSpecificIndext(selectedIndex);
                GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, mContext);
            } else if (quntity > 0) {
                GeneralFunction.setCartQuantity(selectedProduct, quntity);
                updateSpecificIndext(selectedIndex);
            } else {
                GeneralFunction.removeCartItem(selectedProduct.getId(), mContext);
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, mContext);
            }

            return;
        }

        Call call;

        // Snapshot of the row passed to ResponseResolver; the "1016" reply reads its quantity and
        // price back as the extra object.
        CartItem temp = new CartItem();
        temp.setProductId(selectedProduct.getId());
        temp.setImageUrls(selectedProduct.getImageUrls());
        temp.setIsPrescribed(selectedProduct.getIsPrescribed());
        temp.setName(selectedProduct.getName());
        temp.setItemBrand(selectedProduct.getBrand());
        temp.setSize(selectedProduct.getSize());
        Map<String, String> param = new HashMap<>();

        // getPrice is the row total. With no discount it is sent as is; isValue 1 subtracts a
        // fixed amount, otherwise a percentage. Example: price 200 with discount 10 gives 190 in
        // the first case and 200 - 200*0.10 = 180 in the second.
        double productPrice = selectedProduct.getDiscount() == null ? selectedProduct.getPrice() :
                selectedProduct.getDiscount().getIsValue() == 1 ?
                selectedProduct.getPrice() - (selectedProduct.getDiscount().getDiscount()) :
                (selectedProduct.getPrice() - (selectedProduct.getPrice() * (selectedProduct.getDiscount().getDiscount() / 100.0F)));
        param.put("price", String.valueOf(productPrice));
        if (selectedProduct.getAdded()) {
            if (quntity > 0) {
                temp.setQuantity(quntity);
                // Unit price comes from the current total and quantity. Example: total 30 for 3
                // gives base 10, so a new quantity of 4 yields 40.
                temp.setBasePrice(selectedProduct.getPrice() / selectedProduct.getQuantity());
                temp.setPrice(temp.getBasePrice() * quntity);

                // The cart id was set by updateProductItems or by an ADD_CART broadcast.
                param.put("cartItemId", selectedProduct.getCartId());
                param.put("quantity", GeneralFunction.getString(quntity));
                call = RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), param);
                call.enqueue(new ResponseResolver(this, "1016", true, temp));
            } else {
                // This loader, and the one before the add call, is closed by hideProgressDialog at
                // the end of the three-argument processedResult.
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                call = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), productItems.get(selectedIndex).getId());
                call.enqueue(new ResponseResolver(this, "1014", true, temp));
            }
        } else {
            // A row not yet in the cart is added with the quantity the user picked before adding.
            temp.setQuantity(selectedProduct.getQuantity());
            temp.setPrice(selectedProduct.getPrice());
            param.put("productId", selectedProduct.getId());
            param.put("quantity", GeneralFunction.getString(selectedProduct.getQuantity()));
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            call = RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), param);
            call.enqueue(new ResponseResolver(this, "1012", true, true, temp));
        }
    }

    /**
     * Moves a row's quantity up or down by one. Rows already in the cart go to serverHit and
     * change on the reply; other rows rescale locally. Example: total 30 at quantity 3 gives base
     * 10, so plus makes quantity 4 and total 40.
     */
    private void setPriceQuanitity(int position, boolean addorminus) {
        ProductGeneral prod = productItems.get(position);
        double basePriceOfProduct = prod.getPrice() / prod.getQuantity();
        int qty = addorminus ? prod.getQuantity() + 1 : prod.getQuantity() - 1;

        if (prod.getAdded())
            serverHit(position, qty);
        else {
            prod.setQuantity(qty);
            prod.setPrice(basePriceOfProduct * qty);
            productItems.set(position, prod);
            productAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The loading row must stay last: getServerData checks for it and the "1010" handler removes
     * it from the end.
     */
    private void showProgress() {
        productItems.add(null);
        productAdapter.notifyItemInserted(productItems.size() - 1);
        productAdapter.setLoading(false);
    }

    /**
     * Posts the change to the UI thread, which needs mContext to be an Activity.
     */
    private void updateIndext(final int pos) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                productAdapter.notifyItemChanged(pos);
            }
        });
    }
    /**
     * Copies cart id, quantity and price from the downloaded cart into the matching products, on the
     * UI thread. It stops at the first null, the loading row, and sets isIterated only
     * after a full pass so the CART_ITEM_DOWNLOADED broadcast does not repeat the work.
     */
    private void updateProductItems() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CPApplicaiton.getItemList() != null &&
                        CPApplicaiton.getItemList().size() > 0) {
                    CartItem cartItem = new CartItem();

                    for (int i = 0; i < productItems.size(); i++) {
                        ProductGeneral model = productItems.get(i);
                        if (model == null) {
                            return;
                        }
                        cartItem.setProductId(model.getId());
                        int indexOfObject = CPApplicaiton.getItemList().indexOf(cartItem);
                        if (indexOfObject > -1) {
                            model.setCartId(CPApplicaiton.getItemList().get(indexOfObject).getId());
                            model.setAdded(true);
                            model.setQuantity(CPApplicaiton.getItemList().get(indexOfObject).getQuantity());
                            model.setPrice(CPApplicaiton.getItemList().get(indexOfObject).getPrice());

                            productItems.set(i, model);
                            updateIndext(i);
                        }

                    }
                    isIterated = true;
                }
            }
        });
    }
    private void updateSpecificIndext(int pos) {
        productAdapter.notifyItemChanged(pos);
    }
    /**the below logic to toggle list and grid view
     * **/
    public void changeRecyclerLayout() {
        if (SubCategoryFragment.ShowList.equals("Linear")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            productAdapter = new NewProductAdapter(productItems, this, SubCategoryFragment.ShowList);
            mRecyclerView.setAdapter(productAdapter);
        } else {
            Log.e("please edit gridlayout", SubCategoryFragment.ShowList);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            productAdapter = new NewProductAdapter(productItems, this, SubCategoryFragment.ShowList);
            mRecyclerView.setAdapter(productAdapter);
        }
        // The cast means the grid layout must remain a subclass of LinearLayoutManager, which
        // GridLayoutManager is. Each call replaces the previous scroll listeners.
        mRecyclerView.clearOnScrollListeners();
        // Scrolling near the end asks for the next page; once noDataToShow is set, these calls
        // send nothing.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.e("void onLoadMore", "vvoid onLoadMore");
                getServerData();
            }
        });

    }
    /**
     * Restarts paging with a new query map. Only a true filterType clears the rows and fetches;
     * false only resets skip, totalSize, noDataToShow and the map. Before the view exists the
     * adapter is null, so a toast is shown instead.
     */
    public void initialiseAdapter(Map<String, String> param, Boolean filterType, String ShowList) {
        if (productAdapter != null) {
            isFiltering = filterType;
            skip = 0;
            totalSize = -1;
            requestParams = param;
            noDataToShow = false;

            if (filterType) {
                productItems.size();
                // The new list is empty and has no loading row, so getServerData adds no limit key
                // for this first page.
                productItems = new ArrayList<>();
                productAdapter = new NewProductAdapter(productItems, this, ShowList);
                // Passing true lets the RecyclerView drop the old adapter's views.
                mRecyclerView.swapAdapter(productAdapter, true);
                getServerData();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.no_filter_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same reset and fetch as initialiseAdapter, but it shows nothing when the adapter does not
     * exist yet.
     */
    public void initialiseAdapterForSearch(Map<String, String> param, Boolean filterType, String ShowList) {
        if (productAdapter != null) {
            isFiltering = filterType;
            skip = 0;
            totalSize = -1;
            requestParams = param;
            noDataToShow = false;

            if (filterType) {
                productItems = new ArrayList<>();
                productAdapter = new NewProductAdapter(productItems, this, ShowList);
                mRecyclerView.swapAdapter(productAdapter, true);
                getServerData();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for every later call, including the casts to Activity in updateIndext and
        // updateProductItems.
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The retry button hides the error view and puts the loading row back at the end.
        if (v.getId() == R.id.retry_button) {
            if (stubError != null) {
                GeneralFunction.setVisibilityGone(stubError);
            }
            showProgress();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.recyclerview_swipe, container, false);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must carry a Categories.Datum under "msg"; "Category Id" may be absent,
        // which leaves subCategoryId null.
        categoresData = getArguments().getParcelable("msg");
        categoryId = categoresData.getId();
        skip = 0;
        totalSize = -1;
        subCategoryId = getArguments().getString("Category Id");
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        SwipeRefreshLayout swipeRefreshLayout = GeneralFunction.findViewByIdAndCast(view, R.id.common_swipe);
        // Pull to refresh is turned off, so onRefresh is not reached by a swipe.
        swipeRefreshLayout.setEnabled(false);
        mRecyclerView = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
        productItems = new ArrayList<>();
        productAdapter = new NewProductAdapter(productItems, this, SubCategoryFragment.ShowList);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(mContext, R.dimen.dimen_1dp, R.color.color_f2f2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (SubCategoryFragment.ShowList.equals("Linear")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        }
        mRecyclerView.setAdapter(productAdapter);
        // The loading row is added before any page arrives; the first reply removes it.
        showProgress();
        // Drops any receiver from an earlier view so the same actions are not handled twice.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }

                String action = intent.getAction();

                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(action) || EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(action) || EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(action)) {
                    CartItem temp = intent.getParcelableExtra("msg");

                    ProductGeneral product = new ProductGeneral();
                    product.setId(temp.getProductId());
                    // Finds the row for this product. If nothing matches, selectedIndex is -1.
                    selectedIndex = -1;
                    for (int i = 0; i < productItems.size(); i++) {
                        ProductGeneral tempRecent = productItems.get(i);

                        if (tempRecent != null) {
                            if (tempRecent.getId().equals(temp.getProductId())) {
                                selectedIndex = i;

                                break;
                            }
                        }
                    }
                    // Quantity is copied for all three cart actions. ADD_CART also marks the row
                    // added and stores its cart id, DELETE_CART clears both flags, and CART_UPDATE
                    // changes only the quantity.
                    if (-1 != selectedIndex && productItems.size() > 0) {
                        selectedProduct = productItems.get(selectedIndex);
                        selectedProduct.setQuantity(temp.getQuantity());
                        if (action.equals(EnumStringConstants.LocalReceivers.ADD_CART.toString())) {
                            selectedProduct.setAdded(true);
                            selectedProduct.setCartId(temp.getId());
                        } else if (action.equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString())) {

                            if (GeneralFunction.getStorageManager(mContext).getIsGuestUSer()) {
                                selectedProduct.setAdded(false);
                                selectedProduct.setIsCart(false);
                            } else {
                                selectedProduct.setIsCart(false);
                                selectedProduct.setAdded(false);
                            }
                        }
                        productItems.set(selectedIndex, selectedProduct);
                        productAdapter.notifyItemChanged(selectedIndex);
                    }
                } else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(action)) {

                    // The merge runs only once per fragment, and only when the shared cart list
                    // has items.
                    if (!isIterated) {
                        if (CPApplicaiton.getItemList() != null && CPApplicaiton.getItemList().size() > 0) {
                            updateProductItems();
                        }
                    }
                } else if (EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString().equals(action)) {
                    CustomRate temp = intent.getParcelableExtra("msg");
                    int indexOf = 0;
                    for (ProductGeneral model : productItems) {
                        if (model == null)
                            continue;
                        if (model.getId().equals(temp.getId())) {
                            // Running average: the old sum plus the new rate, divided by the new
                            // count. Example: count 4 and average 3.5 plus a rate of 5 gives (14 +
                            // 5) / 5 = 3.8.
                            float avgRate = (float) ((model.getRateCount() * model.getRateValue()) + temp.getRate());
                            model.setRateCount(model.getRateCount() + 1);
                            model.setRateValue(avgRate / model.getRateCount());

                            productItems.set(indexOf, model);
                            productAdapter.notifyItemChanged(indexOf);
                            break;
                        } else {
                            ++indexOf;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, filter);
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod method) {
        switch (method.toString()) {

            case "loadMore":
                getServerData();
                break;
            // Only closes the loader; row updates for an add happen in the three-argument
            // overload.
            case "1012":
                Log.e("AddCartResponce", "ccccccccccccccccccccccc");
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "1010":
                if (!isAdded()) {
                    return;
                }
                productAdapter.setLoading(false);
                // Only a Retrofit Response counts as success; any other result takes the error
                // branch.
                boolean isSuccess = result instanceof Response;
                if (!isSuccess) {
                    productAdapter.updateAdapter(null);
                }

                if (isSuccess) {
                    Products productLists = (Products) ((Response) result).body();

                    // Removes the loading row before appending, so the new range starts at the
                    // true end of the list.
                    int lastIndex = productItems.size() - 1;
                    try {
                        if (productItems.size() > 0 && productItems.get(lastIndex) == null) {
                            productItems.remove(lastIndex);
                            productAdapter.notifyItemRemoved(lastIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalSize = productLists.getData().getCount();
                    int size = productLists.getData().getProductData().size();
                    // skip grows by the page size. Example: skip 20 plus a page of 10 sends skip
                    // 30 next time.
                    skip += size;
                    if (size > 0) {
                        if (stubEmpty != null) {
                            GeneralFunction.setVisibilityGone(stubEmpty);
                        }

                        int status = productItems.size();
                        // While filtering, a page whose first product equals the current first row
                        // is not appended.
                        if (isFiltering && productItems.size() != 0) {
                            ProductGeneral prod = productLists.getData().getProductData().get(0);
                            if (productItems.get(0).equals(prod)) {
                                break;
                            }
                        }
                        productItems.addAll(productLists.getData().getProductData());

                        // Notifies from the old size, so only the new rows rebind.
                        productAdapter.notifyItemRangeInserted(status, size);

                        // New rows may already be in the cart, so cart data is merged into them.
                        updateProductItems();
                    } else {
                        // An empty page after rows exist marks the end of the list and stops later
                        // fetches.
                        if (productItems.size() != 0) {
                            noDataToShow = true;
                            return;
                        }

                        // The first empty result inflates the stub and sets its text; after that,
                        // the view is only made visible.
                        if (stubEmpty.getParent() != null) {
                            if (stubEmpty.getParent() != null) {
                                View inflate = stubEmpty.inflate();
                                LinearLayout linearLayout = GeneralFunction.findViewByIdAndCast(inflate, R.id.empty_root);
                                linearLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                                TextView emptyText = GeneralFunction.findViewByIdAndCast(linearLayout, R.id.empty_text);
                                emptyText.setText(getString(R.string.no_offers_found));
                            }
                        } else {
                            GeneralFunction.setVisibilityOn(stubEmpty);
                        }
                    }

                } else {
                    // A failed later page keeps the rows already shown; the error view appears
                    // only when nothing is loaded.
                    if (!productItems.isEmpty()) {
                        return;
                    }

                    if (stubError.getParent() != null) {
                        if (stubError.getParent() != null) {
                            LinearLayout linearLayout = GeneralFunction.findViewByIdAndCast(stubError.inflate(), R.id.error_root);
                            linearLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                            Button button = GeneralFunction.findViewByIdAndCast(linearLayout, R.id.retry_button);
                            DrawableState.buttonSelector(button);
                            button.setOnClickListener(this);
                        }
                    } else {
                        GeneralFunction.setVisibilityOn(stubError);
                    }
                }
                break;
            case "601":
                // The result is the row position as text; the quantity goes up by one.
                setPriceQuanitity(Integer.valueOf(result.toString()), true);
                break;
            case "602":
                int i = Integer.valueOf(result.toString());
                ProductGeneral prod = productItems.get(i);
                // Quantity never drops below 1 this way: 1 stays 1, while 3 becomes 2.
                if (prod.getQuantity() < 2)
                    return;
                setPriceQuanitity(Integer.valueOf(result.toString()), false);

                break;
            case "603":
                // Passing quantity 0 sends serverHit down its removal path.
                int indext = (Integer) result;

                serverHit(indext, 0);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, Object> void processedResult(IResponse result, IMethod method, Object object) {
        switch (method.toString()) {
            case "1012":
                Log.e("AddCartResponce", "11111111111111111111");
                if (result instanceof Response) {
                    GeneralFunction.itemAddedToCart();
                    // Both flags are set so the row shows as in the cart; the broadcast tells
                    // other screens about the new item.
                    selectedProduct.setIsCart(true);
                    selectedProduct.setAdded(true);
                    productItems.set(selectedIndex, selectedProduct);
                    updateIndext(selectedIndex);
                    GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, mContext);
                }
                break;
            case "1014":
                productItems.get(selectedIndex).setAdded(false);
                productItems.get(selectedIndex).setIsCart(false);
                productAdapter.notifyItemChanged(selectedIndex);
                GeneralFunction.itemRemovedFromCart();
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, mContext);
                break;
            case "1016":
                // Takes the new quantity and total from the snapshot built in serverHit, where
                // price is base times quantity.
                selectedProduct.setQuantity(((CartItem) object).getQuantity());
                selectedProduct.setPrice(((CartItem) object).getPrice());
                productAdapter.notifyItemChanged(selectedIndex);
                break;
            default:
                return;
        }
        Intents.hideProgressDialog("fragment_dialog_loader", this);
    }

    @Override
    public <IResponse, IMethod, Object, INotification> void processedResult(IResponse result, IMethod method, Object object, INotification notification) {

    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }
}
