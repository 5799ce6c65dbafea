/*
 * Shows a paged list of offer products in a RecyclerView and keeps each row's cart state in step
 * with the rest of the app. Pages are fetched with Retrofit using queryParams, and every answer
 * comes back through processedResult under a string code: "1010" for a page, "1012", "1014" and
 * "1016" for cart add, delete and edit. Codes "601", "602" and "603" carry a row index and start
 * quantity changes or removals. productItems is handed to each NewProductAdapter built here, and
 * the fragment notifies the adapter after each change to it. onAttach must run first because every
 * method uses mContext. onViewCreated then builds the list, registers a local broadcast receiver
 * for cart and rating events, and adds the scroll listener that requests further pages.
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
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.PaginationScrollListener;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OffersProductFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ProcessedResult
{
    /**
     * Query map sent with every page request. initialiseAdapter replaces it with the caller's
     * filter map, so keys the caller set, such as sortBy, are kept. getServerData then writes
     * limit, skip and lan into that same map object.
     */
    Map<String, String> queryParams = new HashMap();
    /**
     * Row that the latest cart request or broadcast refers to. The "1012", "1014" and "1016"
     * callbacks read selectedIndex and selectedProduct when the response arrives, so these must
     * still point to that row by then.
     */
    int selectedIndex = -1;
    ProductGeneral selectedProduct;
    private String subCategoryId, categoryId, filterParameter;
    private String ShowList;
    /**
     * skip is the offset of the next page and grows by the size of each page received. totalSize
     * holds the server's count and is -1 until the first response arrives.
     */
    private int skip = 0, totalSize = -1;
    private Context mContext;
    private Categories.Datum categoresData = null;
    private RecyclerView mRecyclerView;
    private ViewStub stubEmpty, stubError;
    /**
     * noDataToShow is set once an empty page arrives after rows already exist, and it stops
     * getServerData. isIterated is set once the app cart list has been matched against the rows.
     * isFiltering is set by initialiseAdapter.
     */
    private boolean noDataToShow, isIterated = false, isFiltering;
    private List<ProductGeneral> productItems;
    private NewProductAdapter productAdapter;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Both flags are read by the pagination scroll listener. isLastPage starts false, and
     * initialiseAdapter resets it to false.
     */
    private boolean isLoading = true;
    private boolean isLastPage = false;


    /**
     * Builds the query for the next page of 10 and enqueues it, and the result comes back to
     * processedResult as "1010". For example, after two full pages skip is 20, so the request asks
     * for limit=10 and skip=20.
     */
    private void getServerData()
    {
        // Once an empty page has followed existing rows, no more requests are sent. The toast is
        // shown only while this fragment is the visible one.
        if (noDataToShow)
        {
            if (getUserVisibleHint())
                Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
            return;
        }
        queryParams.put("limit", String.valueOf(10));
        queryParams.put("skip", String.valueOf(skip));
        queryParams.put("lan", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
        // "-1" stands for all subcategories. queryParams lives across calls, so the key is removed
        // rather than left over from an earlier request.
        if (subCategoryId != null)
        {
            if (subCategoryId.equals("-1"))
            {
                queryParams.remove("subCategoryId");
            }
            else
            {
                queryParams.put("subCategoryId", subCategoryId);
            }
        }
        // The default sort is used only when neither the caller nor an earlier call has set one.
        if (queryParams.get("sortBy") == null)
            queryParams.put("sortBy", "alphaAscending");
        // Guest users send the guest token and signed-in users send their access token.
        String token = GeneralFunction.getStorageManager(mContext).getIsGuestUSer() ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();
        LogUtil.e("call", "4444444");
        RetrofitAdapter.createRetrofitService().getOffersProducts(token, queryParams).enqueue(new ResponseResolver<Products>(this, "1010", true, true));
    }

    /**
     * Starts a cart change for row addMinusPos toward the target quantity. Guest users are handled
     * at once against the local cart. Signed-in users get a server call whose result reaches the
     * three-argument processedResult. For example, a row already in the cart with quantity 0 goes
     * to deleteCart ("1014"), with quantity 3 to editCart ("1016"), and a row not yet added goes
     * to addCart ("1012").
     */
    private void serverHit(int addMinusPos, int quantity)
    {
        selectedProduct = productItems.get(addMinusPos);
        selectedIndex = addMinusPos;
        if (GeneralFunction.getStorageManager(mContext).getIsGuestUSer())
        {
            // When saveItemToCart returns false, the row is marked added and refreshed. Otherwise
            // a quantity above 0 becomes the local line's quantity, and 0 takes the item out of
            // the local cart and broadcasts a removal.
            if (!GeneralFunction.saveItemToCart(selectedProduct, mContext))
            {
                selectedProduct.setAdded(true);
                productItems.set(selectedIndex, selectedProduct);
                GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, mContext);
                updateSpecificIndext(selectedIndex);
            }
            else if (quantity > 0)
            {
                GeneralFunction.setCartQuantity(selectedProduct, quantity);
                updateSpecificIndext(selectedIndex);
            }
            else
            {
                GeneralFunction.removeCartItem(selectedProduct.getId(), mContext);
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, mContext);
            }
        }
        else
        {
            // This CartItem travels with the ResponseResolver as its extra and comes back in the
            // three-argument processedResult.
            final CartItem cartItem = new CartItem();
            cartItem.setProductId(selectedProduct.getId());
            cartItem.setImageUrls(selectedProduct.getImageUrls());
            cartItem.setIsPrescribed(selectedProduct.getIsPrescribed());
            cartItem.setName(selectedProduct.getName());
            cartItem.setItemBrand(selectedProduct.getBrand());
            cartItem.setSize(selectedProduct.getSize());
            Map<String, String> params = new HashMap<>();

            // The unit price sent to the server is the list price minus the discount. When
            // getIsValue is 1 the discount is a fixed amount: price 1000 less 150 gives 850.
            // Otherwise it is a percentage: 15 gives 1000 - 1000 * 0.15 = 850. Dividing by 100.0F
            // makes the percentage step floating-point.
            double productPrice;
            if (selectedProduct.getDiscount() == null)
                productPrice = selectedProduct.getPrice();
            else
            {
                if (selectedProduct.getDiscount().getIsValue() == 1)
                {
                    productPrice = selectedProduct.getPrice() - selectedProduct.getDiscount().getDiscount();
                }
                else
                {
                    productPrice = selectedProduct.getPrice() - (selectedProduct.getPrice()) * ((selectedProduct.getDiscount().getDiscount()) / 100.0F);
                }
            }
            params.put("price", String.valueOf(productPrice));

            Call call = null;
            ResponseResolver responseResolver = null;
            if (selectedProduct.getAdded())
            {
                // A target of zero or less deletes the cart line instead of editing it.
                if (quantity <= 0)
                {
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    call = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), productItems.get(selectedIndex).getId());
                    responseResolver = new ResponseResolver<>(this, "1014", true, cartItem);
                }
                else
                {
                    cartItem.setQuantity(quantity);
                    // The row's price holds the line total, so the unit price is price divided by
                    // quantity. For example, price 300 at quantity 3 gives a base of 100, and a
                    // new quantity of 4 gives 400.
                    cartItem.setBasePrice(selectedProduct.getPrice() / selectedProduct.getQuantity());
                    cartItem.setPrice(cartItem.getBasePrice() * quantity);
                    params.put("cartItemId", selectedProduct.getCartId());
                    params.put("quantity", GeneralFunction.getString(quantity));
                    call = RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), params);
                    responseResolver = new ResponseResolver<>(this, "1016", true, cartItem);
                }
            }
            else
            {
                // A new cart line takes the quantity the row already shows, which
                // setPriceQuanitity may have changed before the item was added.
                cartItem.setQuantity(selectedProduct.getQuantity());
                cartItem.setPrice(selectedProduct.getPrice());
                params.put("productId", selectedProduct.getId());
                params.put("quantity", GeneralFunction.getString(selectedProduct.getQuantity()));
                // The loader dialog is shown for add and delete and hidden in their callbacks.
                // Edit shows none.
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                call = RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), params);
                responseResolver = new ResponseResolver<>(this, "1012", true, cartItem);
            }
            // Each branch above assigns call and responseResolver, so both are set here.
            call.enqueue(responseResolver);
        }
    }

    /**
     * Moves a row's quantity up or down by one while keeping its unit price. For example, price
     * 200 at quantity 2 gives a base of 100, and an increase gives quantity 3 at price 300. Rows
     * already in the cart go to serverHit instead, and their shown values change only when the
     * server answers.
     */
    private void setPriceQuanitity(int index, boolean isAdd)
    {
        ProductGeneral product = productItems.get(index);
        double basePrice = product.getPrice() / product.getQuantity();
        int quanity = (isAdd ? (product.getQuantity() + 1) : (product.getQuantity() - 1));
        if (product.getAdded())
        {
            serverHit(index, quanity);
        }
        else
        {
            product.setQuantity(quanity);
            product.setPrice(quanity * basePrice);
            productItems.set(index, product);
            productAdapter.notifyItemChanged(index);
        }
    }

    /**
     * A null entry at the end of productItems is the loading row. updateProductItems stops at it,
     * and the "1010" handler removes it before appending a page.
     */
    private void showProgress()
    {
        productItems.add(null);
        productAdapter.notifyItemInserted(productItems.size() - 1);
        productAdapter.setLoading(false);
    }

    /**
     * notifyItemChanged must run on the UI thread, so the call is posted there.
     */
    private void updateIndext(final int addMinusPos)
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                productAdapter.notifyItemChanged(addMinusPos);
            }
        });
    }

    /**
     * Marks each row whose product is in the app cart list, copying that line's cart id, quantity
     * and price into it. The lookup uses indexOf, which compares through CartItem.equals, and the
     * probe item carries only the product id. The loop returns at the first null row, the loading
     * row, and in that case isIterated is left unset.
     */
    private void updateProductItems()
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (CPApplicaiton.getItemList() != null && CPApplicaiton.getItemList().size() > 0)
                {
                    ProductGeneral selectedProduct;
                    CartItem item = new CartItem();
                    for (int pos = 0; pos < productItems.size(); pos++)
                    {
                        selectedProduct = productItems.get(pos);
                        if (selectedProduct == null)
                            return;
                        item.setProductId(selectedProduct.getId());
                        int index = CPApplicaiton.getItemList().indexOf(item);
                        if (index > -1)
                        {
                            selectedProduct.setCartId(CPApplicaiton.getItemList().get(index).getId());
                            selectedProduct.setAdded(true);
                            selectedProduct.setQuantity(CPApplicaiton.getItemList().get(index).getQuantity());
                            selectedProduct.setPrice(CPApplicaiton.getItemList().get(index).getPrice());
                            productItems.set(pos, selectedProduct);
                            // Each matched row is redrawn through updateIndext, which posts the
                            // notify to the UI thread.
                            updateIndext(pos);
                        }
                    }
                    isIterated = true;
                }
            }
        });

    }

    /**
     * Notifies directly, so callers must already be on the UI thread.
     */
    private void updateSpecificIndext(int addMinusPos)
    {
        productAdapter.notifyItemChanged(addMinusPos);
    }

    /**
     * Rebuilds the layout manager and the adapter from the shared
     * OffersSubCategoryFragment.ShowList. "Linear" gives a vertical list and any other value gives
     * a two-column grid. The new adapter gets the same productItems list.
     */
    public void changeRecyclerLayout()
    {
        if(OffersSubCategoryFragment.ShowList.equals("Linear"))
        {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            productAdapter = new NewProductAdapter(productItems, OffersProductFragment.this, OffersSubCategoryFragment.ShowList);
        }else {
            Log.e("please edit gridlayout",OffersSubCategoryFragment.ShowList);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            productAdapter = new NewProductAdapter(productItems, OffersProductFragment.this, OffersSubCategoryFragment.ShowList);
        }
        mRecyclerView.setAdapter(productAdapter);
    }

    /**
     * Applies a filter map. It acts only when the adapter holds more than one item, and otherwise
     * shows a toast. The paging state is always reset. Only when isFilter is true are the rows
     * cleared, a fresh adapter swapped in and the first page requested. With false, the rows stay
     * and no request is made here.
     */
    public void initialiseAdapter(Map<String, String> filterPrams, Boolean isFilter, String profilePassword)
    {
        if (productAdapter != null && productAdapter.getItemCount() > 1)
        {
            isFiltering = isFilter;
            skip = 0;
            totalSize = -1;
            noDataToShow=false;
            isLastPage=false;
            queryParams = filterPrams;
            if (isFilter)
            {
                productItems = new ArrayList<>();
                productAdapter = new NewProductAdapter(productItems, OffersProductFragment.this, profilePassword);
                // Passing true to swapAdapter removes and recycles the old adapter's views.
                mRecyclerView.swapAdapter(productAdapter, true);
                getServerData();
            }
        }
        else
        {
            Toast.makeText(mContext, getString(R.string.no_filter_text), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // mContext is stored here, and the rest of the class casts it to Activity for
        // runOnUiThread. The fragment must therefore be attached to an Activity.
        this.mContext = context;
    }

    @Override
    public void onClick(View v)
    {
        // Retry hides the error stub and puts the loading row back. No request is enqueued here.
        switch (v.getId())
        {
            case R.id.retry_button:
                if (stubError != null)
                    GeneralFunction.setVisibilityGone(stubError);
                showProgress();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.recyclerview_swipe, container, false);
    }

    @Override
    public void onDestroy()
    {
        // mContext is still set at this point, so the LocalBroadcastManager lookup works.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The view can be recreated while the fragment instance lives on, so paging restarts from
        // the first page.
        skip = 0;
        totalSize = -1;
        // The "Category Id" argument becomes subCategoryId, so arguments must be set before the
        // view is created.
        subCategoryId = getArguments().getString("Category Id");
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        SwipeRefreshLayout swipe = GeneralFunction.findViewByIdAndCast(view, R.id.common_swipe);
        // Pull-to-refresh is disabled, and onRefresh has no body.
        swipe.setEnabled(false);
        mRecyclerView = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);

        productItems = new ArrayList<>();
        productAdapter = new NewProductAdapter(productItems, OffersProductFragment.this, OffersSubCategoryFragment.ShowList);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(mContext, R.dimen.dimen_1dp, R.color.color_f2f2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both managers are built up front so the scroll listener's isLoading can read whichever
        // one matches the current layout.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        if(OffersSubCategoryFragment.ShowList.equals("Linear"))
        {
            mRecyclerView.setLayoutManager(linearLayoutManager);
        }
        else
        {
            mRecyclerView.setLayoutManager(gridLayoutManager);
        }
        mRecyclerView.setAdapter(productAdapter);
        showProgress();

        // When the view is recreated, the previous receiver is unregistered first so only one
        // stays registered.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        mMessageReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Broadcasts that arrive after the fragment is detached are ignored.
                if (!isAdded())
                    return;
                String data = intent.getAction();
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(data) || EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(data) ||
                        EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(data))
                {
                    // Cart broadcasts carry a CartItem under "msg". The loop finds the first row
                    // with the same product id and skips the null loading row.
                    CartItem cartItem = intent.getParcelableExtra("msg");
                    ProductGeneral product = new ProductGeneral();
                    product.setId(cartItem.getProductId());
                    int matchIndex = -1;
                    for (int pos = 0; pos < productItems.size(); pos++)
                    {
                        product = productItems.get(pos);
                        if (product != null)
                        {
                            if (product.getId().equals(cartItem.getProductId()))
                            {
                                matchIndex = pos;
                                break;
                            }
                        }
                    }
                    // selectedIndex is changed only when a row matches this product.
                    if (-1 != matchIndex && productItems.size() > 0)
                    {
                        selectedIndex = matchIndex;
                        selectedProduct = productItems.get(selectedIndex);
                        // The quantity is copied for all three cart actions. ADD_CART also marks
                        // the row added and stores its cart id. DELETE_CART clears both the added
                        // and the cart flags for either user kind. CART_UPDATE changes only the
                        // quantity.
                        selectedProduct.setQuantity(cartItem.getQuantity());
                        if (data.equals(EnumStringConstants.LocalReceivers.ADD_CART.toString()))
                        {
                            selectedProduct.setAdded(true);
                            selectedProduct.setCartId(cartItem.getId());
                        }
                        else if (data.equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString()))
                        {
                            if (GeneralFunction.getStorageManager(mContext).getIsGuestUSer())
                            {
                                selectedProduct.setAdded(false);
                                selectedProduct.setIsCart(false);
                            }
                            else
                            {
                                selectedProduct.setIsCart(false);//real user context
                                selectedProduct.setAdded(false);
                            }
                        }
                        productItems.set(selectedIndex, selectedProduct);
                        productAdapter.notifyItemChanged(selectedIndex);
                    }
                    return;
                }
                else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(data))
                {
                    // The rows are matched to the downloaded cart only once, until isIterated is
                    // set.
                    if (!isIterated && CPApplicaiton.getItemList() != null && CPApplicaiton.getItemList().size() > 0)
                    {
                        updateProductItems();
                    }
                    return;
                }
                else if (EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString().equals(data))
                {
                    // Rating keeps a running average. For example, 4 ratings averaging 3.5 give a
                    // total of 14, and a new rating of 5 gives 19 / 5 = 3.8.
                    CustomRate rate = intent.getParcelableExtra("msg");
                    int pos = 0;
                    for (ProductGeneral item : productItems)
                    {
                        if (item != null)
                        {
                            if (item.getId().equals(rate.getId()))
                            {
                                float currentRating = (item.getRateCount() * item.getRateValue()) + rate.getRate();
                                item.setRateCount(item.getRateCount() + 1);
                                item.setRateValue(currentRating / item.getRateCount());
                                productItems.set(pos, item);
                                productAdapter.notifyItemChanged(pos);
                                break;
                            }
                            pos++;
                        }
                    }
                    return;
                }
            }
        };

        // The first page is asked for by the listener once the loading row is laid out. The
        // listener is given the linear manager, but isLoading below reads whichever manager
        // matches the current layout.
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager)
        {
            // Marks a fetch as started, and the next page is requested.
            @Override
            protected void loadMoreItems()
            {
                isLoading = true;
                getServerData();
            }

            @Override
            public boolean isLastPage()
            {
                return isLastPage;
            }

            @Override
            public boolean isLoading()
            {
                // Reports not loading only when the last fully visible position is the final
                // adapter position. For example, with 10 items the last visible position is 9, and
                // 9 + 1 == 10. Once cleared, isLoading stays false until loadMoreItems sets it
                // again.
                if (!isLastPage)
                {
                    int lastvisibleposition;
                    if(OffersSubCategoryFragment.ShowList.equals("Linear"))
                    {
                        lastvisibleposition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    }else {
                        lastvisibleposition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    }

                    Log.e("Pos",""+lastvisibleposition);
                    Log.e("linearLayo.getItemCount",""+linearLayoutManager.getItemCount());
                    if(OffersSubCategoryFragment.ShowList.equals("Linear"))
                    {
                        if (lastvisibleposition + 1 == linearLayoutManager.getItemCount())

                            isLoading = false;
                    }else {

                        if (lastvisibleposition +1  == gridLayoutManager.getItemCount())

                            isLoading = false;

                    }
                }

                return isLoading;
            }
        });
        // The receiver listens for five local actions: three cart changes, the cart download and a
        // new rating.
        IntentFilter mIntentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        mIntentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        mIntentFilter.addAction(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString());
        mIntentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        mIntentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, mIntentFilter);

    }

    /**
     * Dispatches on type.toString(). "1010" carries a page response, and "601" to "603" carry a
     * row index.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod type)
    {
        switch (type.toString())
        {
            case "1010":
                if (!isAdded())
                    return;
                // A response that is not a Retrofit Response is treated as a failed load.
                productAdapter.setLoading(false);
                if (!(response instanceof Response))
                {
                    productAdapter.updateAdapter(null);
                }

                if (response instanceof Response)
                {
                    Products products = ((Response<Products>) response).body();

                    // The trailing null loading row is removed before new rows are appended.
                    if (productItems.size() > 0)
                    {
                        int pos = productItems.size() - 1;
                        if (productItems.get(pos) == null)
                        {
                            productItems.remove(pos);
                            productAdapter.notifyItemRemoved(pos);
                        }
                    }
                    // skip moves past every product received. For example, 10 items at skip 10
                    // make it 20, even when the page is dropped below.
                    totalSize = products.getData().getCount();
                    int size = products.getData().getProductData().size();
                    skip += size;
                    if (size > 0)
                    {
                        if (stubEmpty != null)
                            GeneralFunction.setVisibilityGone(stubEmpty);

                        int productItemsSize = productItems.size();

                        // While filtering, a page whose first product equals the current first
                        // row, compared through ProductGeneral.equals, is not appended.
                        if (isFiltering && productItems.size() != 0 && productItems.get(0).equals(products.getData().getProductData().get(0)))
                        {
                            return;
                        }
                        else
                        {
                            productItems.addAll(products.getData().getProductData());
                        }

                        productAdapter.notifyItemRangeInserted(productItemsSize, size);
                        // Newly appended rows are matched against the app cart list.
                        updateProductItems();
                    }
                    else
                    {
                        // An empty page ends paging when rows already exist. When the list is
                        // empty it shows the empty stub instead. A ViewStub leaves its parent when
                        // inflated, so a parent means it is inflated now, and afterwards it is
                        // only made visible.
                        if (productItems.size() != 0)
                        {
                            noDataToShow = true;
                        }
                        else
                        {
                            if (stubEmpty.getParent() != null)
                            {
                                if (stubEmpty.getParent() != null)
                                {
                                    LinearLayout root = GeneralFunction.findViewByIdAndCast(stubEmpty.inflate(), R.id.empty_root);
                                    root.setBackgroundColor(GeneralFunction.getColor(OffersProductFragment.this, R.color.color_white));
                                    TextView mRootText = GeneralFunction.findViewByIdAndCast(root, R.id.empty_text);
                                    mRootText.setText(getString(R.string.no_offers_found));
                                }
                            }
                            else
                            {
                                GeneralFunction.setVisibilityOn(stubEmpty);
                            }
                        }
                    }
                }
                else
                {
                    // A failed load shows a toast when rows exist. Otherwise the error stub
                    // appears, with its retry button sent to onClick.
                    if (!productItems.isEmpty())
                    {
                        if (getUserVisibleHint())
                            Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (stubError.getParent() != null)
                        {
                            if (stubError.getParent() != null)
                            {
                                LinearLayout root = GeneralFunction.findViewByIdAndCast(stubError.inflate(), R.id.error_root);
                                root.setBackgroundColor(GeneralFunction.getColor(OffersProductFragment.this, R.color.color_white));
                                Button mRetryButton = GeneralFunction.findViewByIdAndCast(root, R.id.retry_button);
                                DrawableState.buttonSelector(mRetryButton);
                                mRetryButton.setOnClickListener(this);
                            }
                        }
                        else
                        {
                            GeneralFunction.setVisibilityOn(stubError);
                        }
                    }
                }
                break;
            // In this two-argument form, "1012" only hides the loader dialog.
            case "1012":
                Log.e("AddCartResponce","ccccccccccccccccccccccc");
                if ((response instanceof Response))
                {
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            // "601" adds one to a row's quantity, "602" takes one away but never below 1, and
            // "603" removes the row from the cart by asking serverHit for quantity 0.
            case "601":
                setPriceQuanitity(Integer.valueOf(response.toString()), true);
                break;
            case "602":
                int pos = Integer.valueOf(response.toString());
                if (productItems.get(pos).getQuantity() < 2)
                    return;
                setPriceQuanitity(Integer.valueOf(response.toString()), false);
                break;
            case "603":
                serverHit((Integer) response, 0);
                break;
        }
    }

    /**
     * Cart results from serverHit, with the CartItem it built passed as extra.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra)
    {
        switch (method.toString())
        {

            // On success the row is marked added, the app cart count is raised and the insertion
            // is broadcast. The dialog is hidden either way.
            case "1012":
                Log.e("AddCartResponce","11111111111111111111");
                if ((response instanceof Response))
                {
                    GeneralFunction.itemAddedToCart();
                    selectedProduct.setAdded(true);
                    productItems.set(selectedIndex, selectedProduct);
                    updateIndext(selectedIndex);
                    GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, mContext);
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            // The row's cart flags are cleared and the removal is broadcast without checking the
            // response.
            case "1014":
                Toast.makeText(mContext, getString(R.string.s_fav_success_delete), Toast.LENGTH_SHORT).show();
                productItems.get(selectedIndex).setAdded(false);
                productItems.get(selectedIndex).setIsCart(false);
                productAdapter.notifyItemChanged(selectedIndex);
                GeneralFunction.itemRemovedFromCart();
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, mContext);
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            // Quantity and price come from the extra, which serverHit set to basePrice times
            // quantity. The edit opened no dialog, so none is hidden.
            case "1016":
                selectedProduct.setQuantity(((CartItem) extra).getQuantity());
                selectedProduct.setPrice(((CartItem) extra).getPrice());
                productAdapter.notifyItemChanged(selectedIndex);
                break;
        }
    }

    /**
     * Four-argument callbacks are ignored.
     */
    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra, INotification notification)
    {
    }

}
