/*
 * Shows a paged product list whose source is picked by the "key" intent extra (deals or offers,
 * top sellers, recommendations or related products) and keeps it in step with cart and rating
 * changes. Every request shares the queryParams map and comes back through processedResult under a
 * code string. Each answer appends its rows to the products list, which the adapter also holds,
 * and advances skip by the number of rows received. A scroll listener asks for further pages. A
 * filter dialog keeps pending sort, discount and brand choices, and its Done button writes them
 * into queryParams, empties the list and fetches again from offset zero. Cart toggles either stay
 * on the device for guests or go to add and delete calls, whose answers arrive in the
 * three-argument processedResult.
 */
package cl.altaro.ui.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Brand;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CustomRate;
import cl.altaro.modals.MostPaid;
import cl.altaro.modals.MostPaidForOffers;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.Products;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.AllProductAdapter;
import cl.altaro.ui.adapters.BrandsAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.PaginationScrollListener;
import cl.altaro.utility.SimpleDividerDecoration;
import cl.altaro.utility.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the brand-selection callback for BrandsAdapter and as the click listener for the
 * list-mode and filter buttons.
 */
public class AllProductActivity extends Parent implements View.OnClickListener, BrandsAdapter.OnSelectBrand {


    private RecyclerView allList;
    private Button list, filter;
    LinearLayoutManager layoutManager;
    String token;
    /**
     * Offset of the next page, sent as the "skip" parameter. It grows by the number of rows each
     * answer delivers and goes back to 0 when the filter is applied.
     */
    private int skip = 0;
    /**
     * Cap used only for top sellers and recommendations. Paging stops once skip equals this value
     * exactly, for example after three full pages of 10 rows.
     */
    private int totalSize = 30;
    private AllProductAdapter allProductAdapter;
    /**
     * Either "Linear" or "Grid". It is static, so it outlives a single activity instance, which is
     * why onCreate sets it back to "Linear". The adapter receives it when it is built.
     */
    public static String ShowList = "Linear";
    /**
     * Row index taken from a "603" result and passed on to serverHit.
     */
    int clickedPosition;
    /**
     * Row index shared by the broadcast receiver, serverHit and the cart results. Whichever of
     * them ran last decides which row a later cart result updates.
     */
    int selectedPosition;
    /**
     * Taken from the "key" extra and compared with string resources to pick the endpoint and the
     * paging rules.
     */
    String listKey;
    ProductGeneral selectedProduct;
    RadioButton brandRadio;
    RadioGroup brandGroup;
    /**
     * The one parameter map behind every product request, so sortBy, brand, discount, lan, limit
     * and skip carry over from page to page until Done rewrites them.
     */
    final Map<String,String> queryParams = new HashMap<>();
    /**
     * Pending sort value picked in the filter dialog. It reaches sortBy only when Done is pressed,
     * and an empty string means no sort.
     */
    final String sortOrder[] = {""};
    /**
     * Pending discount-only choice. It becomes the "discount" parameter only when Done is pressed.
     */
    final boolean discountFlag[] = {false};
    /**
     * Kept in a field so onbrandSelected can detach it and attach it again around a programmatic
     * check.
     */
    RadioGroup.OnCheckedChangeListener checkedListener;
    /**
     * Backing list shared by reference with whichever adapter is current. Rows are appended in
     * processedResult and may include null entries, which changeRecyclerLayout removes.
     */
    List<ProductGeneral> products = new ArrayList<>();
    private ViewStub stubEmpty, stubError;
    /**
     * Id of a product from the "data_recieved" extra. The "400" result removes that product from
     * each related-products page.
     */
    String receivedData;
    StorageManager storageManager;
    BroadcastReceiver receiver;
    boolean refreshing = false;
    // For Pagination
    private boolean
            isLoading = true,
            isLastPage = false;


    /**
     * Shows the loader, then sends one request for the current listKey using queryParams, tagging
     * it with the code that processedResult switches on. Deals, offers and related products fall
     * back to sortBy alphaAscending when none is set; top sellers and recommendations do not.
     */
    private void getServreData() {
        // load products
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The single "|" evaluates both equals calls, but the outcome is the same as with "||".
        if (this.listKey.equals(getString(R.string.deal)) | this.listKey.equals(getString(R.string.offers))) {
            queryParams.put("lan",String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
            // A sortBy already present, from the filter or an earlier page, is kept, so later
            // pages stay in the same order.
            queryParams.put("sortBy",queryParams.get("sortBy")==null?"alphaAscending":queryParams.get("sortBy"));
            Call<MostPaidForOffers> responseCall = RetrofitAdapter.createRetrofitService().getDailyOffer(token, queryParams);
            // Code "100" sends the answer to the offers branch of processedResult.
            responseCall.enqueue(new ResponseResolver<MostPaidForOffers>(this, "100", true, true));
        }else if (this.listKey.equals(getString(R.string.top_seller))) {
            queryParams.put("lan",String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
            // Top seller and recommendation send a sort order only once the filter dialog has put
            // sortBy in the parameters. This matches the dialog leaving a_z unhighlighted for these
            // lists.
            Call<MostPaid> responseCall = RetrofitAdapter.createRetrofitService().getMostPaid(token, queryParams);
            responseCall.enqueue(new ResponseResolver<MostPaid>(this, "200", true, true));

        }else if (this.listKey.equals(getString(R.string.recommendation))) {
            queryParams.put("lan",String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
            Call<MostPaid> responseCall = RetrofitAdapter.createRetrofitService().getRecommended(token, queryParams);
            responseCall.enqueue(new ResponseResolver<MostPaid>(this, "300", true, true));

        }else if (this.listKey.equals(getString(R.string.related))) {
            // The tag is optional; without it the request carries no tag filter.
            String tag =  getIntent().getStringExtra("tag");
            // Read again on every page, so the product excluded from the results stays the same
            // while paging.
            receivedData =  getIntent().getStringExtra("data_recieved");
            if (tag != null && !tag.isEmpty())
                queryParams.put("tag",tag);
            // set sort order at first
            queryParams.put("sortBy",queryParams.get("sortBy")==null?"alphaAscending":queryParams.get("sortBy"));
            queryParams.put("lan",String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
            Call<Products> responseCall = RetrofitAdapter.createRetrofitService().getProducts(token, queryParams);
            // Code "400" sends the answer to the related branch, which removes receivedData from
            // each page.
            responseCall.enqueue(new ResponseResolver<Products>(this, "400", true, true));

        }
    }

    /**
     * Order matters here. Views, the first limit and skip, the token and listKey must all exist
     * before the first fetch. rootView must be found before initBlur posts its addView. The
     * receiver is registered last and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product);
        // Resets the static mode left by an earlier instance, so that the adapter and the list
        // button start out matching.
        ShowList = "Linear";
        this.skip = 0;
        this.allList = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        this.layoutManager = new LinearLayoutManager(this);
        this.allList.setLayoutManager(layoutManager);
        this.list = GeneralFunction.findViewByIdAndCast(this, R.id.fab_list);
        this.filter = GeneralFunction.findViewByIdAndCast(this, R.id.fab_filter);
        this.list.setOnClickListener(this);
        this.filter.setOnClickListener(this);

        // Every page asks for 10 rows. Later pages change only skip.
        queryParams.put("limit", String.valueOf(10));
        queryParams.put("skip", String.valueOf(skip));
        storageManager = GeneralFunction.getStorageManager(this);
        // Guests send the guest token and signed-in users the access token, on every request made
        // from onCreate and getServreData.
        if (storageManager.getIsGuestUSer()){
            token = CPApplicaiton.getGuestToken();
        }else {
            token = CPApplicaiton.getAccessToken();
        }
        listKey = getIntent().getStringExtra("key");
        GeneralFunction.setToolbarMsgIconHide(this,listKey);
        products = new ArrayList<>();
        // The adapter receives the same list object that processedResult appends to, so insert
        // notifications match its contents.
        allProductAdapter = new AllProductAdapter(products,getActivity(), ShowList,getIntent().getStringExtra("key"));

        RecyclerView.RecycledViewPool recycledViewPool = allList.getRecycledViewPool();
        // A pool size of 0 for view type 0 means rows of that type are not kept for reuse and are
        // inflated fresh.
        recycledViewPool.setMaxRecycledViews(0,0);
        allList.setAdapter(allProductAdapter);
        // Starts the first page with skip 0 and limit 10. Its answer is appended through
        // processedResult.
        this.getServreData();
        //initializing blur screen
        rootView = GeneralFunction.findViewByIdAndCast(this, R.id.content);
        initBlur();
        this.allList.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Flags a load as running before the request. The latest skip is written into
                // queryParams so the next page follows the rows already shown.
                isLoading = true;
                queryParams.put("skip", String.valueOf(skip));
                // Top sellers and recommendations stop once skip equals totalSize. With pages of
                // 10, skip moves 10, 20, 30 and then no fourth request is sent. Other lists always
                // fetch.
                if(listKey.equals(getString(R.string.top_seller)) | listKey.equals(getString(R.string.recommendation))){
                    if (totalSize != skip){
                        getServreData();
                    }
                }else {
                    getServreData();
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                // Loading is marked finished only when the last item is fully on screen. With 10
                // rows, a last completely visible position of 9 gives 9 + 1 == 10, so the flag
                // clears and paging may run again.
                if (!isLastPage) {
                    // Despite its name, the variable holds the last completely visible position.
                    int firstVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    Log.e("Pos",""+firstVisibleItemPosition);
                    Log.e("linearLayo.getItemCount",""+ layoutManager.getItemCount());
                    if (firstVisibleItemPosition + 1 == layoutManager.getItemCount()) {
                        isLoading = false;
                    }
                }
                return isLoading;
            }
        });

        this.stubEmpty = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_empty);
        this.stubError = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_error);
        // Brands are fetched once under code "2337" and stored in brands for the filter dialog.
        // Until that answer arrives, the dialog shows no brand grid.
        Call<Brand> responseCall = RetrofitAdapter.createRetrofitService().getBrands(token);
        responseCall.enqueue(new ResponseResolver<Brand>(this, "2337", true, true));

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts arriving while the activity is closing are ignored, so no rows or
                // adapter are touched.
                if (isFinishing()) {
                    return;
                }

                String action = intent.getAction();
                // All three cart actions copy the item's quantity to the matching row. After that,
                // ADD_CART marks the row as in the cart and stores its cart id. DELETE_CART clears
                // those flags only for signed-in users and just redraws the row for guests.
                // CART_UPDATE changes only the quantity.
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(action) ||
                        EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(action) ||
                        EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(action)) {
                    CartItem cartItem = intent.getParcelableExtra("msg");
                    ProductGeneral product = new ProductGeneral();
                    product.setId(cartItem.getProductId());
                    // Finds the row whose id matches the cart item's product id, skipping null
                    // rows; -1 when the list does not hold it.
                    selectedPosition = -1;
                    for (int i = 0; i < products.size(); ++i) {
                        ProductGeneral productAt = products.get(i);
                        if (productAt == null) {
                            continue;
                        }

                        if (productAt.getId().equals(cartItem.getProductId())) {
                            selectedPosition = i;
                            break;
                        }
                    }

                    // selectedPosition is a shared field, so this search also changes which row a
                    // pending cart result from serverHit will update.
                    if (-1 != selectedPosition) {
                        ProductGeneral productAt = products.get(selectedPosition);
                        productAt.setQuantity(cartItem.getQuantity());

                        if (action.equals(EnumStringConstants.LocalReceivers.ADD_CART.toString())) {
                            productAt.setAdded(true);
                            productAt.setIsCart(true);
                            productAt.setCartId(cartItem.getId());
                        } else if (action.equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString())) {
                            if (GeneralFunction.getStorageManager(AllProductActivity.this).getIsGuestUSer()) {
                                allProductAdapter.notifyItemChanged(selectedPosition);
                            } else {
                                productAt.setIsCart(false);
                                productAt.setAdded(false);
                            }
                        }

                        // The object was changed in place, so set only puts it back. The notify
                        // call is what redraws the row.
                        products.set(selectedPosition, productAt);
                        allProductAdapter.notifyItemChanged(selectedPosition);
                    }
                } else if (EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString().equals(action)) {
                    CustomRate customRate = intent.getParcelableExtra("msg");

                    int i = 0;
                    for (ProductGeneral product: products) {
                        if (product == null) {
                            continue;
                        }

                        if (product.getId().equals(customRate.getId())) {
                            // Rebuilds the running mean with the new rating. For example, 4
                            // ratings averaging 3.5 give 14, plus a new 5 makes 19. The count
                            // becomes 5 and the average 19 / 5 = 3.8.
                            float rate = product.getRateCount() * product.getRateValue() + customRate.getRate();
                            product.setRateCount(1 + product.getRateCount());
                            product.setRateValue(rate / product.getRateCount());
                            products.set(i, product);
                            allProductAdapter.notifyItemChanged(i);

                            break;
                        }

                        ++i;
                    }
                }
            }
        };

        // Actions registered with the local broadcast manager. The receiver above acts on the cart
        // and rating actions.
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString());
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }


    /**
     * Rebuilds the list for the current ShowList value: one column for "Linear", two columns for
     * "Grid". A new adapter is needed because the mode is passed in only at construction. Null
     * rows are dropped first.
     */
    public void changeRecyclerLayout(){

        for (int i =0;i< products.size();i++){
            if (products.get(i)==null){
                products.remove(i);
            }
        }
        // Both branches hand the same products list to the new adapter, so no rows are loaded
        // again.
        if (ShowList.equals("Linear")){
            this.allList.setLayoutManager(new LinearLayoutManager(this));
            allProductAdapter = new AllProductAdapter(products,this, ShowList,getIntent().getStringExtra("key"));
        }else{
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
            this.allList.setLayoutManager(gridLayoutManager);
            allProductAdapter = new AllProductAdapter(products,this, ShowList,getIntent().getStringExtra("key"));
        }
        allList.setAdapter(allProductAdapter);
    }


    /**
     * Builds the filter dialog. It highlights the sort, discount and brand already applied in
     * queryParams, and its buttons only change the pending sortOrder, discountFlag and
     * selectedBrand. Done commits those values and fetches again. Any dismissal shows the list
     * again and hides the blur.
     */
    public Dialog filterDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme1);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_filter, null);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView on a dialog, otherwise it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // This later call wins, so touching outside does not close the dialog, while back still
        // cancels it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);
        brandRadio = dialog.findViewById(R.id.brand_rb);
        brandGroup = dialog.findViewById(R.id.rg_brand);
        ViewGroup holder = dialog.findViewById(R.id.recyclerholder);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // With top-left gravity, x and y are pixel offsets from the window's top-left corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position


        final RecyclerView brandRecycler = dialog.findViewById(R.id.common_recyclerView);
        // Brands are laid out three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        brandRecycler.setLayoutManager(gridLayoutManager);
        brandRecycler.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.activity_vertical_margin, R.color.color_tranparent));
        brandRecycler.setItemAnimator(new DefaultItemAnimator());

        final TextView lowToHigh = dialog.findViewById(R.id.lowToHigh);
        final TextView highToLow = dialog.findViewById(R.id.highToLow);
        final TextView a_z = dialog.findViewById(R.id.a_z);
        final TextView z_a = dialog.findViewById(R.id.z_a);
        final TextView lowRate = dialog.findViewById(R.id.lowRate);
        final TextView hightRate = dialog.findViewById(R.id.hightRate);
        TextView resetBtn = dialog.findViewById(R.id.tv_reset);

        // Reset clears the pending choices; the applied brand, discount and sortBy parameters
        // change only when Done is pressed, which also fetches the list.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pending values are reset here. queryParams keeps the applied filter until
                // Done.
                discountFlag[0]= false;
                sortOrder[0] ="";

                selectedBrand = null;

                brandRecycler.setAdapter(new BrandsAdapter(AllProductActivity.this,brands, AllProductActivity.this, selectedBrand));

                // Deals and offers reset to a_z with alphaAscending pending. Other lists reset to
                // an empty sort, so Done removes sortBy. Related products get alphaAscending back
                // anyway from getServreData's default.
                if (listKey.equals(getString(R.string.offers)) | listKey.equals(getString(R.string.deal))){
                    GeneralFunction.makeTextViewSelectedRightSide(AllProductActivity.this,a_z);
                    sortOrder[0] = "alphaAscending";
                }
                // clearCheck runs checkedListener with -1 when a button was checked. That takes
                // its non-discount branch: the brand grid is shown and rebuilt.
                brandGroup.clearCheck();
                brandRecycler.setVisibility(View.VISIBLE);
                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);
                
                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);

                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);
            }
        });

        // if query params contains value at first
        if (queryParams.containsKey("sortBy")){
            // Each known sortBy value highlights its own button. The Left and Right helpers pick
            // which side of the pair gets the filled shape. An unknown value highlights nothing.
            if (queryParams.get("sortBy").equals("alphaAscending")){
                GeneralFunction.makeTextViewSelectedRightSide(AllProductActivity.this,a_z);
            }else {
                if (queryParams.get("sortBy").equals("alphaDecending")){
                    GeneralFunction.makeTextViewSelectedLeftSide(AllProductActivity.this,z_a);
                }else {
                    if (queryParams.get("sortBy").equals("priceLow")){
                        GeneralFunction.makeTextViewSelectedLeftSide(AllProductActivity.this,lowToHigh);
                    }else {
                        if (queryParams.get("sortBy").equals("priceHigh")){
                            GeneralFunction.makeTextViewSelectedRightSide(AllProductActivity.this,highToLow);
                        }else {
                            if (queryParams.get("sortBy").equals("rateValueDesc")){
                                GeneralFunction.makeTextViewSelectedLeftSide(AllProductActivity.this,hightRate);
                            }else {
                                if (queryParams.get("sortBy").equals("rateValueAsc")){
                                    GeneralFunction.makeTextViewSelectedRightSide(AllProductActivity.this,lowRate);
                                }
                            }
                        }
                    }
                }
            }
        }else{
            if (!listKey.equals(getString(R.string.top_seller)) && !listKey.equals(getString(R.string.recommendation))){
                GeneralFunction.makeTextViewSelectedRightSide(AllProductActivity.this,a_z);
            }
        }

        // checkedListener is attached only further down, so restoring the discount check here does
        // not change the pending flags. The brand grid is therefore hidden by hand.
        if (queryParams.containsKey("discount")){
            if (Boolean.valueOf(queryParams.get("discount"))){
                brandGroup.check(R.id.discount_rb);
                holder.setVisibility(View.GONE);
            }
        }

        // Restores the applied brand. If brands has loaded, the adapter set further down replaces
        // this one and marks selectedBrand instead.
        if (queryParams.containsKey("brand")){
            if (queryParams.get("brand") != null && !queryParams.get("brand").isEmpty()){
                brandGroup.check(R.id.brand_rb);
                holder.setVisibility(View.VISIBLE);
                BrandsAdapter brandsAdapter = new BrandsAdapter(AllProductActivity.this,brands, AllProductActivity.this,queryParams.get("brand"));
                brandRecycler.setAdapter(brandsAdapter);
            }
        }

        // Each sort button stores its pending value, fills itself and clears the other five. The
        // side of the filled shape is mirrored when the profile language is Arabic.
        lowToHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="priceLow";
                lowToHigh.setTextColor(getResources().getColor(R.color.color_white));


                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    lowToHigh.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }else {
                    lowToHigh.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }
                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);

                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);

                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);

                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);

            }
        });

        highToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="priceHigh";
                highToLow.setTextColor(getResources().getColor(R.color.color_white));

                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    highToLow.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    highToLow.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);

                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);

                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);

                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
            }
        });

        a_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="alphaAscending";
                a_z.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    a_z.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    a_z.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);

                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);

                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);

                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
            }
        });

        z_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="alphaDecending";
                z_a.setTextColor(getResources().getColor(R.color.color_white));

                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    z_a.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                } else {
                    z_a.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);
                
                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);

                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);

                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
            }
        });

        hightRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="rateValueDesc";
                hightRate.setTextColor(getResources().getColor(R.color.color_white));

                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    hightRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                } else {
                    hightRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);

                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);

                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);

                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);

                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);
            }
        });

        lowRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder[0] ="rateValueAsc";
                lowRate.setTextColor(getResources().getColor(R.color.color_white));

                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    lowRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    lowRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);

                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);

                highToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                highToLow.setBackground(null);

                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);

                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);
            }
        });

        // brands stays null until the "2337" answer arrives. Until then no adapter is set, and the
        // brand grid is empty.
        if (brands != null){
            BrandsAdapter brandsAdapter = new BrandsAdapter(context,brands, AllProductActivity.this,selectedBrand);
            brandRecycler.setAdapter(brandsAdapter);
        }
        
        Button done = dialog.findViewById(R.id.btn_done);

        // Discount and brand filters exclude each other. Checking discount drops the pending brand
        // and hides the grid. Any other id, including -1 from clearCheck, shows the grid and
        // rebuilds it around selectedBrand.
        checkedListener = new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.discount_rb){
                    discountFlag[0] =true;

                        selectedBrand = null;

                    holder.setVisibility(View.GONE);
                }else {
                    discountFlag[0] =false;
                    holder.setVisibility(View.VISIBLE);

                    if (brands != null){
                        BrandsAdapter brandsAdapter = new BrandsAdapter(context,brands, AllProductActivity.this,selectedBrand);
                        brandRecycler.setAdapter(brandsAdapter);
                    }
                }
            }
        };
        brandGroup.setOnCheckedChangeListener(checkedListener);
        // Applies the filter: resets paging, empties the list, turns the pending choices into
        // parameters and fetches the first page again.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skip = 0;
                refreshing = true;
                // The size is read before clear, so the removal notice covers every row that was
                // shown.
                int size = products.size();
                    products.clear();
                    allProductAdapter.notifyItemRangeRemoved(0,size);

                Log.e("sortBy",""+sortOrder[0]);

                // Discount is sent only as "true". When it is off, the key is removed rather than
                // sent as false.
                if (discountFlag[0])
                    queryParams.put("discount",String.valueOf(discountFlag[0]));
                else
                    queryParams.remove("discount");

                if (selectedBrand!=null && !selectedBrand.isEmpty())
                    queryParams.put("brand",selectedBrand);
                else
                    queryParams.remove("brand");

                // An empty sortOrder removes any existing sortBy value.
                if (sortOrder[0] != null && !sortOrder[0].isEmpty())
                    queryParams.put("sortBy",sortOrder[0]);
                else
                    queryParams.remove("sortBy");

                // getServreData overwrites lan straight away with the profile's raw language type,
                // so this "1"/"0" value never reaches a request.
                queryParams.put("lan",CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()?"1":"0");
                // Back to a first page of 10 rows at offset 0.
                queryParams.put("limit", "10");
                queryParams.put("skip", String.valueOf(skip));
                // Dismissing runs the dismiss listener, which shows the list again before the new
                // request's rows arrive.
                dialog.dismiss();
                getServreData();


            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Runs for every way the dialog closes (close icon, Done or back), so the blur never stays
        // over the list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                allList.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
            }
        });

        return dialog;
    }

    /**
     * The list button toggles the mode and shows the icon of the other mode: the list icon while
     * in grid, the grid icon while in list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_list:
                if (ShowList.equals("Linear")){
                    ShowList = "Grid";
                    list.setBackground(getResources().getDrawable(R.drawable.list));
                }else {
                    ShowList = "Linear";
                    list.setBackground(getResources().getDrawable(R.drawable.grid));
                }
                changeRecyclerLayout();
                break;
            case R.id.fab_filter:
                // render snapshots the screen while the list is still drawn, so the blur shows the
                // products behind the dialog.
                render();
                allList.setVisibility(View.INVISIBLE);
                Dialog dialog = filterDialog(AllProductActivity.this);
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Pending brand id from the brand grid; null means none. Done copies it into the "brand"
     * parameter.
     */
    String selectedBrand = null;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The listener is detached while the brand radio is checked by code. Otherwise checkedListener
     * would run its non-discount branch and rebuild the brand grid in the middle of a selection.
     */
    @Override
    public void onbrandSelected(String id) {
        selectedBrand = id;
        brandGroup.setOnCheckedChangeListener(null);
        brandRadio.setChecked(true);
        brandGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Routes every answer by its code. Codes 100, 200, 300 and 400 append a page and advance skip.
     * The load* codes fetch again. 1023003 appends or shows the error view. 1012 and 603 deal with
     * cart taps. 2337 stores brands.
     */
    @Override
    public < IResponse,IMethod > void processedResult(IResponse iResponse,IMethod iMethod) {
        switch ( iMethod.toString()) {
            case "loadOffers":
            case "loadMostPaid":
            case "loadRelated":
                // These codes just repeat the request for the current listKey with the current
                // parameters.
                getServreData();
                break;
            case "100" :
                // Example: with 10 rows shown and a page of 10, the new rows go in at positions 10
                // to 19 and skip becomes 20. An empty or null page adds nothing and only hides the
                // loader.
                if (iResponse instanceof Response) {
                    MostPaidForOffers moreProducts = ((Response<MostPaidForOffers>) iResponse).body();
                    if (moreProducts.getData()!=null&&!moreProducts.getData().isEmpty()) {
                        final int leastCount = moreProducts.getData().size();
                        // skip grows by the rows received, not by the limit, so a short last page
                        // leaves the next offset exact.
                        skip+=leastCount;
                        final int leastPosition = products.size();
                        products.addAll(moreProducts.getData());
                        allProductAdapter.notifyItemRangeInserted(leastPosition, leastCount);
                        Intents.hideProgressDialog("fragment_dialog_loader", this);
                        break;
                    }
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "200" :
                if (iResponse instanceof Response) {
                        MostPaid moreProducts = ((Response<MostPaid>) iResponse).body();
                        if (!moreProducts.getData().getProducts().isEmpty()) {
                            final int leastCount = moreProducts.getData().getProducts().size();
                            skip+=leastCount;
                            final int leastPosition = products.size();
                            products.addAll(moreProducts.getData().getProducts());
                            allProductAdapter.notifyItemRangeInserted(leastPosition, leastCount);
                            Intents.hideProgressDialog("fragment_dialog_loader", this);
                            break;
                        }
                    }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            case "loadRecommendation":
                // Recommendations are not fetched again once skip has reached the 30-row cap.
                if (totalSize==skip){
                    break;
                }
                getServreData();
                break;
            case "300":
                    if (iResponse instanceof Response) {
                        MostPaid moreProducts = ((Response<MostPaid>) iResponse).body();
                        if (!moreProducts.getData().getProducts().isEmpty()) {
                            final int leastCount = moreProducts.getData().getProducts().size();
                            skip+=leastCount;
                            final int leastPosition = products.size();
                            products.addAll(moreProducts.getData().getProducts());
                            // This branch refreshes the whole adapter instead of just the inserted
                            // range.
                            allProductAdapter.notifyDataSetChanged();
                            Intents.hideProgressDialog("fragment_dialog_loader", this);
                            break;
                        }
                    }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "400" :
                if (iResponse instanceof Response) {
                    Products moreProducts = ((Response<Products>) iResponse).body();
                    int removedPosition = -1;
                    // Finds the excluded product's index in the page, or -1 when it is absent.
                    for (int i =0; i < moreProducts.getData().getProductData().size(); i++) {
                        if (moreProducts.getData().getProductData().get(i).getId().equals(receivedData)){
                            removedPosition = i;
                            break;
                        }
                    }
                    if ( removedPosition != -1){
                        moreProducts.getData().getProductData().remove(removedPosition);
                    }

                    if (!moreProducts.getData().getProductData().isEmpty()) {
                        final int leastCount = moreProducts.getData().getProductData().size();
                        // The removed product still took up a slot on the server, so it counts
                        // toward skip. For example, a page of 10 that contains it adds 9 rows and
                        // moves skip by 10.
                        skip+= removedPosition != -1 ? leastCount+1 : leastCount;
                        final int leastPosition = products.size();
                        products.addAll(moreProducts.getData().getProductData());
                        allProductAdapter.notifyItemRangeInserted(leastPosition, leastCount);
                        Intents.hideProgressDialog("fragment_dialog_loader", this);
                        break;
                    }
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "1023003":
                if (iResponse instanceof Response) {
                    MostPaid moreProducts = ((Response<MostPaid>) iResponse).body();
                    if (moreProducts.getData() != null && moreProducts.getData().getProducts().size()>0) {
                        if (moreProducts.getData().getProducts().size()>0) {
                            products.addAll(moreProducts.getData().getProducts());
                            // Here skip becomes the total number of rows held, rather than growing
                            // by the page size.
                            skip = products.size();
                            GeneralFunction.setVisibilityGone(stubEmpty);
                            allProductAdapter.notifyDataSetChanged();
                            Intents.hideProgressDialog("fragment_dialog_loader", this);
                            break;
                        }else{
                            isLastPage = true;
                            setStubEmpty();
                        }
                    }
                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                } else {
                    // A ViewStub loses its parent once inflated. Without a parent it is shown
                    // again; with one, it is inflated and set up once.
                    if (stubError.getParent() == null) {
                        GeneralFunction.setVisibilityOn(stubError);
                    } else if (stubError.getParent() != null) {
                        View generalRetry = stubError.inflate();
                        ViewGroup.LayoutParams params = generalRetry.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        generalRetry.setLayoutParams(params);
                        LinearLayout vsRoot = GeneralFunction.findViewByIdAndCast(generalRetry, R.id.error_root);
                        vsRoot.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button retryBtn = GeneralFunction.findViewByIdAndCast(vsRoot, R.id.retry_button);
                        DrawableState.buttonSelector(retryBtn);
                        // The retry button's clicks go to this activity's onClick.
                        retryBtn.setOnClickListener(this);
                    }
                    Intents.hideProgressDialog("fragment_dialog_loader", this);
                }
                break;

            case "1012":
                if (iResponse instanceof Response){
                    // Marks the row saved by the "603" result as in the cart and refreshes the
                    // whole list.
                    products.get(clickedPosition).setIsCart(true);
                    allProductAdapter.notifyDataSetChanged();
                    GeneralFunction.itemAddedToCart();
                }else {
                    AlertDialogs.showSingleBtnPopUP(AllProductActivity.this,AllProductActivity.this,null,null);
                }
                break;

            case "603":
                // The answer's text is the tapped row's index. It is stored as clickedPosition and
                // used to toggle that row in the cart with a value of 1.
                serverHit(clickedPosition=Integer.parseInt(iResponse.toString()),1);
                break;
            case "2337":
                if (iResponse instanceof Response){
                    // Stored for the filter dialog's brand grid. A failed answer leaves brands
                    // null.
                    brands = ((Response<Brand>)iResponse).body().getData().getData();
                }
                break;

        }
    }
    /**
     * Brands from the "2337" answer. It stays null until that answer arrives.
     */
    List<Brand.Datum> brands;

    /**
     * Shows the empty view. It is inflated and labelled on first use and only made visible
     * afterwards, because a ViewStub has no parent once inflated.
     */
    private void setStubEmpty() {
        if (this.stubEmpty.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubEmpty);
        } else if (stubEmpty.getParent() != null) {
            View generalEmpty = stubEmpty.inflate();
            ViewGroup.LayoutParams params = generalEmpty.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            generalEmpty.setLayoutParams(params);
            LinearLayout vsRoot = GeneralFunction.findViewByIdAndCast(generalEmpty, R.id.empty_root);
            vsRoot.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            TextView retryBtn = GeneralFunction.findViewByIdAndCast(vsRoot, R.id.empty_text);
            retryBtn.setText(getString(R.string.no_offers_found));
        }
    }

    private void showProgress() {
        products.add(null);
        allProductAdapter.notifyItemInserted(products.size() - 1);
    }

    /**
     * Shrinks the snapshot to a fifth of its size with integer division, so blurring is cheaper.
     * For example, 1080x1920 becomes 216x384. A side below 5 pixels becomes 0, which
     * createScaledBitmap rejects.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        int scaleWidth = width / 5;
        int scaleHeight = height / 5;

        return Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, false);
    }

    /**
     * Draws the view into a bitmap of its own size. The view must already be laid out, because a
     * zero width or height makes createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Snapshots the root view, shrinks it, blurs it with radius 10 and shows the result. FIT_XY
     * stretches the small bitmap back over the screen.
     */
    private void render() {
        Bitmap image = loadBitmapFromView(rootView);

        image = scaleBitmap(image);

        Bitmap output = Blur.fastblur(this, image, 10, false);
        mBlurredImageView.setVisibility(View.VISIBLE);
        mBlurredImageView.setImageBitmap(output);
        allList.setVisibility(View.INVISIBLE);
    }

    private ViewGroup rootView;
    private ImageView mBlurredImageView;

    /**
     * The blur image is added at index 0, behind the other children, which is why the list is made
     * invisible whenever the blur is shown. The addView is posted, so it runs on a later pass of
     * the UI thread.
     */
    private void initBlur() {
        mBlurredImageView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mBlurredImageView.setLayoutParams(params);
        mBlurredImageView.setClickable(false);

        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.addView(mBlurredImageView, 0);
            }
        });
    }


    /**
     * Toggles a row in the cart. Guests change the cart on the device and broadcast the change.
     * Signed-in users get an add request when the row is neither added nor in the cart, and a
     * delete request otherwise. The answers come back through the three-argument processedResult
     * under "1012" or "1014".
     */
    private void serverHit(int position, int value){
        this.selectedProduct= this.products.get(position);
        this.selectedPosition = position;
        if(GeneralFunction.getStorageManager(AllProductActivity.this).getIsGuestUSer()) {
            // When this returns false the row is marked as added. When it returns true the item is
            // removed from the cart instead. Either way a broadcast follows.
            boolean itemAddedInCart = GeneralFunction.saveItemToCart(this.selectedProduct, AllProductActivity.this);
            if (!itemAddedInCart) {
                this.selectedProduct.setAdded(true);
                this.selectedProduct.setIsCart(true);
                this.products.set(selectedPosition, this.selectedProduct);
                allProductAdapter.notifyItemChanged(selectedPosition);
            } else {
                GeneralFunction.removeCartItem(this.selectedProduct.getId(), AllProductActivity.this);
            }
            GeneralFunction.sendBroadCastThatItemInserted(this.selectedProduct, AllProductActivity.this);
        } else{
            CartItem cartItem = new CartItem();
            cartItem.setProductId(this.selectedProduct.getId());
            cartItem.setImageUrls(this.selectedProduct.getImageUrls());
            cartItem.setIsPrescribed(this.selectedProduct.getIsPrescribed());
            cartItem.setName(this.selectedProduct.getName());
            cartItem.setItemBrand(this.selectedProduct.getBrand());
            cartItem.setSize(this.selectedProduct.getSize());

            Map<String, String> params = new HashMap<>();
            // Without a discount the full price is used. When isValue is 1 the discount is a fixed
            // amount, otherwise a percentage. For example, a price of 200 with a fixed 30 gives
            // 170, and with 15 percent gives 200 - 200 * 0.15 = 170.
            double productPrice = this.selectedProduct.getDiscount() == null ? this.selectedProduct.getPrice() :
                    this.selectedProduct.getDiscount().getIsValue() == 1 ?
                            this.selectedProduct.getPrice() - this.selectedProduct.getDiscount().getDiscount() :
                            this.selectedProduct.getPrice() - this.selectedProduct.getPrice() * (this.selectedProduct.getDiscount().getDiscount() / 100f);
            params.put("price", String.valueOf(productPrice));
            
            Call responseCall;
            ResponseResolver responseResolver;
            // A row that is neither added nor in the cart is added with its own quantity. Any
            // other row is deleted.
            if (!this.selectedProduct.getAdded() && !this.selectedProduct.getIsCart()) {
                cartItem.setQuantity(this.selectedProduct.getQuantity());
                cartItem.setPrice(this.selectedProduct.getPrice());
                params.put("productId", this.selectedProduct.getId());
                params.put("quantity", GeneralFunction.getString(this.selectedProduct.getQuantity()));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                responseCall = RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), params);
                responseResolver = new ResponseResolver<>(this, "1012", true, cartItem);
            } else {
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The id sent to deleteCart is the row's product id.
                String cartId = this.products.get(selectedPosition).getId();
                responseCall = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), cartId);
                responseResolver = new ResponseResolver<>(this, "1014", true, cartItem);
            }

            responseCall.enqueue(responseResolver);
        }
    }

    /**
     * Finishes the signed-in cart requests from serverHit, using selectedProduct and
     * selectedPosition as they were left. Both handled codes hide the loader at the end, while any
     * other code returns and leaves it open.
     */
    @Override
    public <IResponse,IMethod,IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {
        switch (iMethod.toString()) {
            case "1012":
                Log.e("AddCartResponce","11111111111111111111");
                // Only a real response marks the row as added and broadcasts the insertion. A
                // failure leaves the row as it was.
                if (iResponse instanceof Response){
                    this.selectedProduct.setAdded(true);
                    this.selectedProduct.setIsCart(true);
                    this.products.set(selectedPosition, this.selectedProduct);
                    allProductAdapter.notifyItemChanged(selectedPosition);
                    GeneralFunction.itemAddedToCart();
                        GeneralFunction.sendBroadCastThatItemInserted(this.selectedProduct, this);
                }
                break;
                // This branch does not check the response type. The row is shown as out of the
                // cart and the removal is broadcast whatever the answer.
                case "1014":
                Toast.makeText(this, getString(R.string.s_fav_success_delete), Toast.LENGTH_SHORT).show();
                this.products.get(selectedPosition).setAdded(false);
                this.products.get(selectedPosition).setIsCart(false);
                allProductAdapter.notifyItemChanged(selectedPosition);
                    GeneralFunction.itemRemovedFromCart();
                    GeneralFunction.sendBroadCastThatItemRemoved(this.selectedProduct, this);
                break;
            default:
                return;
        }
        Intents.hideProgressDialog("fragment_dialog_loader", this);
    }
}
