/*
 * Shows product search results in a vertical list, loading them page by page from the products
 * endpoint and keeping each row's cart and rating state in step with app-wide local broadcasts.
 * onAttach makes this fragment the host activity's fragmentListener. A non-blank string arriving
 * in processedResult under "1023" or "msg" starts a new search, and each page comes back under
 * "1023003", where rows are replaced or appended. Quantity and cart taps arrive as "601" to "603"
 * with a row position and pass through setPriceQuanitity and serverHit, whose server calls report
 * back under "1012", "1014" and "1016". Those callbacks read selectedIndex and selectedProduct as
 * serverHit left them, unless a cart broadcast has since rewritten selectedIndex.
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
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CustomRate;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.ProductSearch;
import cl.altaro.ui.activites.Products;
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

/**
 * A simple {@link Fragment} subclass.
 */

public class ProductSearchFragment extends Fragment implements View.OnClickListener, ProcessedResult {
    /**
     * isSearching turns true once a search starts, and isPaginSearch is true only while a
     * load-more page is being fetched. Together they decide whether "1023003" clears or appends,
     * and whether it updates the adapter or builds a new one.
     */
    private boolean isSearching = false;
    private boolean isPaginSearch = false;
    /**
     * Read from the "msg" argument in onViewCreated. When it is non-null, every search adds it as
     * the categoryId query.
     */
    private String categoriesId = null;
    private NewProductAdapter productAdapter;
    /**
     * Row position and product of the last serverHit call, read later by the cart callbacks. The
     * cart broadcast handler also overwrites selectedIndex, setting it to -1 when no row matches.
     */
    int selectedIndex;
    ProductGeneral selectedProduct;
    private RecyclerView mRecyclerView;
    private BroadcastReceiver mMessageReceiver;
    private Context context;
    /**
     * Backing list shared with the adapter. Rows may be null, so the loops over it skip null
     * entries.
     */
    private List<ProductGeneral> productItems;
    /**
     * Lazily inflated placeholders. After inflation a ViewStub has no parent, which is how the
     * code decides between inflating and only showing it again.
     */
    private ViewStub stubEmpty;
    private ViewStub stubError;

    public ProductSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The layout holds the swipe layout, the RecyclerView and the two ViewStubs looked up in
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.recyclerview_swipe, container, false);

    }

    @Override
    public void onAttach(Context context) {
        // The context is kept for broadcasts, storage, dialogs and runOnUiThread. Only the
        // Products and ProductSearch hosts get this fragment as their fragmentListener.
        super.onAttach(context);
        this.context = context;
        if (context instanceof Products) {
            ((Products) context).fragmentListener = this;
        }
        else if(context instanceof ProductSearch)
        {
            ((ProductSearch) context).fragmentListener = this;
        }

    }

    @Override
    public void onDetach() {
        // The receiver is unregistered in both onDetach and onDestroy. LocalBroadcastManager
        // ignores a receiver that is no longer registered, so the second call does nothing.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.gray_2));
        if (getArguments() != null) {
            categoriesId = getArguments().getString("msg");
        }

        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        SwipeRefreshLayout mSwipeRefreshLayout = GeneralFunction.findViewByIdAndCast(view, R.id.common_swipe);
        // Pull-to-refresh is turned off. The swipe layout is only a container here.
        mSwipeRefreshLayout.setEnabled(false);

        mRecyclerView = GeneralFunction.findViewByIdAndCast(view, R.id.common_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.dimen_1dp, R.color.color_f2f2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productItems = new ArrayList<>();
        productAdapter = new NewProductAdapter(productItems, this, "Linear");
        mRecyclerView.setAdapter(productAdapter);

        // A recreated view builds a new receiver, so the old one is unregistered first. Otherwise
        // both would stay registered and every cart event would be applied twice.
        if (mMessageReceiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts can arrive after the fragment has left its activity. Skipping them
                // avoids using resources or the storage manager without a host.
                if (!isAdded()) return;
                String message = intent.getAction();

                // The three cart actions carry a CartItem under "msg". The matching row is found
                // by comparing its product id with getProductId().
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(message) || EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(message) || EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(message)) {
                    CartItem hashValue = intent.getParcelableExtra("msg");
                    ProductGeneral productGeneral = new ProductGeneral();
                    productGeneral.setId(hashValue.getProductId());

                    // -1 means the product is not in the current results, so nothing is updated.
                    selectedIndex = -1;
                    for (int i = 0; i < productItems.size(); i++) {

                        ProductGeneral product = productItems.get(i);
                        if (product != null && product.getId().equals(hashValue.getProductId())) {
                            selectedIndex = i;
                            break;
                        }
                    }

                    // Only the row of the product the loop above found is updated.
                    if (-1 != selectedIndex) {

                        final ProductGeneral product = productItems.get(selectedIndex);
                        product.setQuantity(hashValue.getQuantity());

                        // Only ADD_CART marks the row as added and in the cart, and stores the
                        // cart id that later edits send as cartItemId. CART_UPDATE changes only
                        // the quantity set just above.
                        if (intent.getAction().equals(EnumStringConstants.LocalReceivers.ADD_CART.toString())) {
                            product.setAdded(true);
                            product.setIsCart(true);
                            product.setCartId(hashValue.getId());
                        } else if (intent.getAction().equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString())) {
                            // Guests keep both flags, and their row is only redrawn. Signed-in
                            // users have both flags cleared.
                            if(GeneralFunction.getStorageManager(ProductSearchFragment.this.context).getIsGuestUSer())
                            {
                                productAdapter.notifyItemChanged(selectedIndex);
                            }
                            else
                            {
                                product.setIsCart(false);
                                product.setAdded(false);
                            }
                        }

                        final int finalIndex = selectedIndex;
                        productItems.set(finalIndex, product);
                        productAdapter.notifyItemChanged(finalIndex);

                    }
                }  else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(message)) {
                    // The downloaded cart is merged into the visible rows.
                    searchandSet();
                }  else if (EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString().equals(message)) {
                    CustomRate customRate = intent.getParcelableExtra("msg");

                    // index counts only the non-null items
                    int index=0;
                    for (ProductGeneral data : productItems) {
                        if( data != null) {
                            if(data.getId().equals(customRate.getId())){
                                // Builds a new running average from the old one, e.g. count 4 and
                                // value 3.5 plus a rate of 5 gives (4 × 3.5 + 5) / 5 = 3.8.
                                float updateRating = (data.getRateCount() * data.getRateValue()) + customRate.getRate();
                                data.setRateCount(data.getRateCount()+1);
                                updateRating = updateRating/data.getRateCount();
                                data.setRateValue(updateRating);
                                productItems.set(index, data);
                                productAdapter.notifyItemChanged(index);
                                // Stops at the first matching product, so at most one row changes
                                // per rating event.
                                return;
                            }
                            index++;
                        }
                    }

                }

            }
        };

        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                Log.e("void onLoadMore", "vvoid onLoadMore");
                // A page holds at most 20 rows (the limit query), so a full last page suggests
                // more may exist. The next page is requested with skip equal to the rows already
                // loaded, e.g. 20 rows gives skip "20".
                if(dataCount == 20 && isSearching) {
                    isPaginSearch = true;
                    getProductListingByName(searchText, String.valueOf(totalItemsCount));
                }
            }
        });

        // These actions match the branches in the receiver above.
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString());
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filter);

    }

    /**
     * searchText is the query reused by load-more. dataCount is the size of the last page and is
     * reset to 0 when a new search starts.
     */
    private String searchText = "";
    private int dataCount = 0;

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod methodName) {
        // The method name is a string tag telling which call or UI event produced the response.
        switch (methodName.toString()) {

            // For "601" and "602" the response is the row position, and the quantity goes up or
            // down by one.
            case "601":
                setPriceQuanitity((Integer) response, true);
                break;
            case "602":
                // A decrement is ignored below 2, so the quantity never drops under 1.
                if(productItems.get((Integer) response).getQuantity()<2){
                    return;
                }
                setPriceQuanitity((Integer) response, false);
                break;


            case "603":
                // For "603" the response is the row position. A quantity of 0 is passed, which
                // deletes an item already in the cart.
                serverHit((Integer) response,0);

                break;

            case "1023003":

                Intents.hideProgressDialog("fragment_dialog_loader", this);
                productAdapter.setLoading(false);

                if (response instanceof Response) {

                    // A new search replaces the list. A load-more page is appended instead.
                    if((isSearching && !isPaginSearch))
                    productItems.clear();
                    cl.altaro.modals.Products product = (cl.altaro.modals.Products) ((Response) response).body();
                    dataCount = product.getData().getProductData().size();
                    if (dataCount > 0) {
                    GeneralFunction.setVisibilityGone(stubError);

                    for (int i = 0; i < product.getData().getProductData().size(); i++) {
                        ProductGeneral model = product.getData().getProductData().get(i);
                        productItems.add(model);
                    }

                    // Load-more pages go through updateSearchList on the current adapter. A first
                    // page gets a new adapter built on the same list.
                    if((isPaginSearch && isSearching)) {
                        productAdapter.updateSearchList(productItems);

                    }
                    else {
                        productAdapter = new NewProductAdapter(productItems, this, "Linear");
                        mRecyclerView.setAdapter(productAdapter);
                    }

                    } else if (!isPaginSearch) {
                        if (stubError.getParent() == null) {
                            GeneralFunction.setVisibilityOn(stubError);
                        } else if (stubError.getParent() != null) {
                            // The stub is inflated once, with its height set to fill the screen
                            // and the retry button hidden. Later empty searches reach the branch
                            // above and only make it visible again.
                            View view = stubError.inflate();
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            view.setLayoutParams(params);
                            LinearLayout error = GeneralFunction.findViewByIdAndCast(view, R.id.error_root);
                            error.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                            Button mRetry = GeneralFunction.findViewByIdAndCast(error, R.id.retry_button);
                            TextView mInfo = GeneralFunction.findViewByIdAndCast(error, R.id.retry_text);
                            mInfo.setText(getString(R.string.s_no_search));
                            DrawableState.buttonSelector(mRetry);
                            mRetry.setVisibility(View.INVISIBLE);
                        }
                    }

                }
                // The dialog is hidden again even when the response is not a Response object.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "loadMore":
                Log.e("LOAD_MORE_METHOD","LOAD_MORE_METHOD");
                break;
            case "609":
                // The response is a list, and when it is empty the empty-state stub is shown.
                if (((List) response).isEmpty())
                    setStubEmpty();
                else if (stubEmpty != null)
                    GeneralFunction.setVisibilityGone(stubEmpty);
                break;
            case "1023":
            case "msg":
                dataCount = 0;
                // Blank text is ignored. Otherwise the paging flags are reset and the first page
                // (skip "0") is requested.
                if(response.toString()!=null && !response.toString().equalsIgnoreCase("")) {
                    isSearching = true;
                    isPaginSearch = false;
                    searchText = response.toString();
                    getProductListingByName(searchText,"0");
                }
                break;
            // Clears both stubs and all rows without making a request.
            case "clear_data":
                GeneralFunction.setVisibilityGone(stubEmpty);
                GeneralFunction.setVisibilityGone(stubError);
                productItems.clear();
                productAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod methodName, IExtra extra) {
        switch (methodName.toString()) {
            case "1012":

                // After a successful add, the row at selectedIndex is marked as in the cart, and
                // the cart count and broadcast are updated.
                if (response instanceof Response) {
                    productItems.get(selectedIndex).setIsCart(true);
                    productAdapter.notifyDataSetChanged();
                    GeneralFunction.itemAddedToCart();
                    GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, context);

                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "1014":

                // On a delete callback the row is unflagged and removal is broadcast, without
                // checking the response type.
                Toast.makeText(context, getString(R.string.s_fav_success_delete), Toast.LENGTH_SHORT).show();
                productItems.get(selectedIndex).setAdded(false);
                productItems.get(selectedIndex).setIsCart(false);
                productAdapter.notifyItemChanged(selectedIndex);
                GeneralFunction.itemRemovedFromCart();
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, context);

                Intents.hideProgressDialog("fragment_dialog_loader", this);

                break;
            case "1016":
                // Quantity and price come from extra, cast to CartItem. That is the type serverHit
                // passes with editCart.
                selectedProduct.setQuantity(((CartItem) extra).getQuantity());
                selectedProduct.setPrice(((CartItem) extra).getPrice());
                productAdapter.notifyItemChanged(selectedIndex);
                break;
        }

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod methodName, IExtra extra, INotification inotify) {

    }


    private void getProductListingByName(String productName, String skip) {
        Map<String, String> data = new HashMap<>();
        // Uses the profile's language type when a profile with data exists. Otherwise it falls
        // back to the English code.
        data.put("lan", String.valueOf(CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null ? CPApplicaiton.getProfile().getData().getLanguageType() : EnumNumericConstants.LanguageType.ENGLISH.getCode()));
        data.put("skip", skip);
        data.put("limit", "20");
        if (categoriesId != null) data.put("categoryId", categoriesId);
        data.put("name", productName);

        String accessToken;
        // Guests query with the guest token, and signed-in users with their access token.
        if(GeneralFunction.getStorageManager(context).getIsGuestUSer())
        {
            accessToken = CPApplicaiton.getGuestToken();
        }
        else accessToken = CPApplicaiton.getAccessToken();

        // The loader appears only when the list is empty, i.e. for a first page. Load-more pages
        // fetch without it.
        if (productItems.size() == 0)
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        LogUtil.e("call", "tewo");
        // The tag "1023003" routes the reply to the results branch of processedResult.
        RetrofitAdapter.createRetrofitService().getProducts(accessToken, data)
                .enqueue(new ResponseResolver<>(this, "1023003", true, true));
    }


    private void setStubEmpty() {
        // Same inflate-once pattern as the error stub, using the empty layout and the
        // s_empty_error text.
        if (stubEmpty.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubEmpty);
        } else if (stubEmpty.getParent() != null) {
            View view = stubEmpty.inflate();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            LinearLayout empty = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
            empty.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            TextView mInfo = GeneralFunction.findViewByIdAndCast(empty, R.id.empty_text);
            mInfo.setText(getString(R.string.s_empty_error));
        }
    }


    private void setPriceQuanitity(int position, boolean isPlus) {

        if (-1 > position) return;

        final ProductGeneral product = productItems.get(position);
        // Derives the unit price from the row total, e.g. price 30 at quantity 3 gives 10. A plus
        // tap then gives quantity 4 and price 40.
        double priceTmp = product.getPrice() / product.getQuantity();
        int quantity;

        if (isPlus) quantity = product.getQuantity() + 1;
        else quantity = product.getQuantity() - 1;

        // Rows already in the cart send the new quantity to the server. Other rows only change
        // locally until they are added.
        if(product.getAdded()){
            serverHit(position,quantity);
        }
        else {
            product.setQuantity(quantity);
            product.setPrice(quantity * priceTmp);
            productItems.set(position, product);
            productAdapter.notifyItemChanged(position);
        }

    }


    /**
     * Guests toggle the local cart; signed-in users add when the item is neither added nor in the
     * cart. For an item already there, a tmp quantity above 0 becomes its quantity, and 0 deletes
     * it.
     */
    private void serverHit(int position,int tmp) {

        // Stored for the callbacks "1012", "1014" and "1016", which read the row by these fields.
        selectedProduct = productItems.get(position);
        selectedIndex = position;

        // Every guest path ends by broadcasting the item as inserted, and returns before any
        // network call.
        if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
            if (!GeneralFunction.saveItemToCart(selectedProduct, context)) {
                selectedProduct.setAdded(true);
                productItems.set(selectedIndex, selectedProduct);
                productAdapter.notifyDataSetChanged();
            } else if (tmp > 0) {
                GeneralFunction.setCartQuantity(selectedProduct, tmp);
                productAdapter.notifyItemChanged(selectedIndex);
            } else GeneralFunction.removeCartItem(selectedProduct.getId(), context);

            GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, context);
            return;
        }

        final CartItem cartItem = new CartItem();
        cartItem.setProductId(selectedProduct.getId());
        cartItem.setImageUrls(selectedProduct.getImageUrls());
        cartItem.setIsPrescribed(selectedProduct.getIsPrescribed());
        cartItem.setName(selectedProduct.getName());
        cartItem.setItemBrand(selectedProduct.getBrand());
        cartItem.setSize(selectedProduct.getSize());

        Map<String, String> queries = new HashMap<>();

        // isValue == 1 means a fixed discount, otherwise a percentage
        double productPrice = 0;
        // E.g. price 100 with a discount of 10 gives 90 in both cases: 100 − 10 when it is a
        // value, and 100 − 100 × 0.10 when it is a percentage.
        if (selectedProduct.getDiscount() == null) productPrice = selectedProduct.getPrice();
        else if (selectedProduct.getDiscount().getIsValue() == 1)
            productPrice = selectedProduct.getPrice() - selectedProduct.getDiscount().getDiscount();
        else
            productPrice = selectedProduct.getPrice() - selectedProduct.getPrice() * (selectedProduct.getDiscount().getDiscount() / 100.0F);

        queries.put("price", String.valueOf(productPrice));
        Call addCart;

        // A row that is neither added nor in the cart is added at its current quantity. Otherwise
        // a positive tmp edits the quantity, and 0 deletes the item.
        if (!selectedProduct.getAdded() && !selectedProduct.getIsCart()) {
            cartItem.setQuantity(selectedProduct.getQuantity());
            cartItem.setPrice(selectedProduct.getPrice());
            queries.put("productId", selectedProduct.getId());
            queries.put("quantity", GeneralFunction.getString(selectedProduct.getQuantity()));
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            addCart = RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), queries);
            addCart.enqueue(new ResponseResolver<>(this, "1012", true, cartItem));
        } else if (tmp > 0) {
            cartItem.setQuantity(tmp);
            // Scales the unit price to the new quantity, e.g. price 30 at quantity 3 with tmp 5
            // gives 50.
            cartItem.setPrice(selectedProduct.getPrice() / selectedProduct.getQuantity() * tmp);
            queries.put("cartItemId", selectedProduct.getCartId());
            queries.put("quantity", GeneralFunction.getString(tmp));
            RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), queries)
                    .enqueue(new ResponseResolver<>(this, "1016", true, cartItem));
        } else {
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            // The delete call passes the row's product id, not its cart id.
            Call deleteCall = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), productItems.get(selectedIndex).getId());
            deleteCall.enqueue(new ResponseResolver<>(this, "1014", true, cartItem));
        }
    }

    /**
     * Posts to the UI thread through the context, which must be an Activity. The update runs after
     * the caller's loop has finished.
     */
    private void updateIndext(int index) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                productAdapter.update(productItems.get(index));
                productAdapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * Runs searchandSet on the UI thread, with the same Activity requirement as updateIndext.
     */
    private void updateProductItems() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchandSet();
            }
        });
    }

    private void searchandSet(){

        // Does nothing until a cart list has been downloaded and holds items.
        if (CPApplicaiton.getItemList() == null || CPApplicaiton.getItemList().isEmpty()) return;

        // One probe CartItem is reused for every row. indexOf compares it with the cart items
        // through CartItem's equals.
        CartItem search = new CartItem();

        for (int i = 0; i < productItems.size(); i++) {

            final ProductGeneral product = productItems.get(i);
            search.setProductId(product.getId());

            final int index = CPApplicaiton.getItemList().indexOf(search);
            if (index > -1) {
                // Cart id, quantity and price are copied from the cart entry, so the row shows the
                // cart's values.
                product.setCartId(CPApplicaiton.getItemList().get(index).getId());
                product.setAdded(true);
                product.setQuantity(CPApplicaiton.getItemList().get(index).getQuantity());
                product.setPrice(CPApplicaiton.getItemList().get(index).getPrice());
                productItems.set(i, product);

                updateIndext(i);

            }

        }
    }

}
