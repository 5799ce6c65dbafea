/*
 * Shows a category's products as tabs: an "All" page plus one page for each sub-category fetched
 * from the server, with a filter dialog, a search box, a list/grid switch and cart actions. Each
 * server call goes out through Retrofit with a string key, and processedResult switches on that
 * same key to apply the reply. The filter dialog and the search box both write into the shared
 * filterParams map and then reload the pager page on screen. The same map, with pageSkip, drives
 * paging of this fragment's own products list. Cart changes made elsewhere arrive as local
 * broadcasts and update matching rows once a filter or search has been applied.
 */
package cl.altaro.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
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
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Brand;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.Categories;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.SubCategory.Datum;
import cl.altaro.modals.SubCategory.SubCategory;
import cl.altaro.ui.adapters.BrandsAdapter;
import cl.altaro.ui.adapters.NewProductForCustomPagingAdapter;
import cl.altaro.ui.adapters.ViewPagerAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.PaginationScrollListener;
import cl.altaro.utility.RtlViewPager;
import cl.altaro.utility.SearchViewStyle;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Receives Retrofit replies through the ProcessedResult overloads and brand taps from
 * BrandsAdapter through onbrandSelected.
 */
public class SubCategoryFragment extends Fragment implements View.OnClickListener, ProcessedResult, BrandsAdapter.OnSelectBrand {

    /**
     * Only the starting value of currentPage.
     */
    private static final int PAGE_START = 0;
    /**
     * Static, so one layout choice is shared by every instance of this fragment. init resets it to
     * "Linear" each time a view is created, and it is passed to the product adapter and to the
     * page fragments.
     */
    public static String ShowList = "Linear";
    private ViewPagerAdapter adapter;
    private Bundle bundle;
    NewProductForCustomPagingAdapter productAdapter;
    /**
     * Created once by addAllTab and reused on later calls, so the "All" page keeps one instance.
     */
    ProductFragment allProductFragment;
    private Button fab;
    private boolean filtered;
    /**
     * Filled by the "2337" reply; the filter dialog builds its brand list from it and shows none
     * while it is still null.
     */
    List<Brand.Datum> brands;
    String authToken;
    private Intent intent;
    /**
     * Both are bound each time filterDialog runs, so onbrandSelected works on the most recently
     * built dialog.
     */
    RadioButton brandRadioButton;
    RadioGroup brandRadioGroup;
    RadioGroup.OnCheckedChangeListener brandCheckedChangeListener;

    private Button list;
    ViewGroup contentLayout;
    private ImageView mBlurredImageView;

    /**
     * Zero picks English sub-category names for the tab titles in the "1048" branch; any other
     * value picks the Arabic names.
     */
    private int mLanguageType;

    private BroadcastReceiver mMessageReceiver;
    private MenuItem menuItemSearch;
    RecyclerView productRecyclerView;
    List<ProductGeneral> products;
    private SearchView.OnQueryTextListener queryTextListener;

    LinearLayoutManager productLayoutManager;

    private ViewStub stubEmpty;
    private ViewStub stubError;
    ProductGeneral selectedProduct;
    private TabLayout tabLayout;
    private RtlViewPager viewPager;
    /**
     * These are one-element final arrays so the dialog's anonymous listeners can change them. They
     * live on the fragment, so choices persist between dialog openings. sortSelection starts
     * empty, so Done adds no "sortBy" until a sort button or Reset is tapped.
     */
    final String[] sortSelection = {""};
    final boolean[] discountSelection = {false};
    final String[] brandSelection = {""};
    /**
     * Shared query for filtering, search and paging. Done removes "discount" and "brand" when they
     * are unset, but every other key is only added or replaced. For example, a search's "name"
     * stays in effect for later filters.
     */
    final Map<String, String> filterParams = new HashMap<>();
    /**
     * Brand reported by onbrandSelected; null means no brand. The discount button and Reset set it
     * back to null.
     */
    String selectedBrand = null;
    /**
     * Offset sent as "skip". Done and search reset it to 0, and each page reply adds the number of
     * rows it returned.
     */
    int pageSkip = 0;
    /**
     * Set by the first Done or search and never cleared here. The cart receiver ignores broadcasts
     * until it is true.
     */
    boolean filterApplied = false;
    Boolean isFirstLoad = true;
    /**
     * Row of products that the cart replies and the receiver update; -1 means no row.
     */
    int selectedPosition = -1;

    private Categories.Datum categoresData = null;
    private SubCategory subCategoryData = null;
    private List<Datum> data = null;
    private int idSelected = -1;


    /**
     * Starts true so the scroll listener cannot page until isLoading() first finds the last row
     * fully visible.
     */
    private boolean isLoading = true;
    /**
     * True from loadMoreItems until the "1023003" reply, which blocks isLoading() from releasing
     * paging while a request is out.
     */
    private boolean isPageRequestPending = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private SearchView searchView = null;

    /**
     * Runs from the "1048" reply, which can arrive after the fragment is detached; the isAdded
     * guard avoids using context and the child fragment manager then. The "All" page gets the same
     * arguments this fragment was given.
     */
    private void addAllTab() {
        if (!isAdded())
            return;
        if (allProductFragment == null) {
            allProductFragment = new ProductFragment();
            allProductFragment.setArguments(getArguments());
        }
        adapter.addFrag(allProductFragment, GeneralFunction.covertFistChat_everyWordUpper(context.getString(R.string.heading_all)));
    }

    /**
     * Uses authToken and categoryId, so it must run after onViewCreated sets them, as it does
     * there.
     */
    private void apiToGetSubCategory() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter
                .createRetrofitService()
                .getSubCategories(authToken, categoryId)
                .enqueue(new ResponseResolver<SubCategory>(this, "1048",true,true));
    }

    /**
     * Called from onCreateView, before onViewCreated assigns viewPager. It wires both buttons to
     * this fragment's onClick and adds the blur layer to the content view.
     */
    private void init(View view) {
        fab = view.findViewById(R.id.fab_filter);
        list = view.findViewById(R.id.fab_list);
        ShowList = "Linear";
        fab.setOnClickListener(this);
        list.setOnClickListener(this);
        contentLayout = GeneralFunction.findViewByIdAndCast(view,R.id.content);
        initBlur();
    }

    /**
     * Builds a full-size, non-clickable, hidden ImageView that render later fills with a blurred
     * snapshot shown behind the filter dialog.
     */
    private void initBlur() {
        mBlurredImageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mBlurredImageView.setLayoutParams(params);
        mBlurredImageView.setClickable(false);
        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();

        // The add is posted to contentLayout's message queue. Index 0 makes it the first child,
        // drawn beneath its siblings, so render hides the pager for the blur to be seen.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.addView(mBlurredImageView, 0);
            }
        });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size. The view must already be
     * laid out with nonzero width and height, as createBitmap rejects zero sizes.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * The snapshot is built only while the image view has no drawable, so the first opening's blur
     * is reused on every later opening even if the list has changed since. The dialog's dismiss
     * listener undoes both visibility changes made here.
     */
    private void render() {
        if(mBlurredImageView.getDrawable() == null) {
            Bitmap image = loadBitmapFromView(contentLayout);
            image = scaleBitmap(image);
            // Blurs with radius 10 the reduced bitmap, not the full snapshot.
            image = Blur.fastblur(context, image, 10, false);
            mBlurredImageView.setImageBitmap(image);
        }
        mBlurredImageView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Shrinks each side to a fifth with integer division. For example, 1080×1920 becomes 216×384,
     * a twenty-fifth of the pixels, before the blur runs.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        int newWidth = bm.getWidth() / 5;
        int newHeight = bm.getHeight() / 5;
        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
        return bm;
    }

    /**
     * Adds, edits or removes the product at position in the cart. Guests use the local cart:
     * saveItemToCart reports whether the item was already there, a new item is marked added, and
     * an existing one is removed. Signed-in users go to the server. An already-added product is
     * deleted when quantity is at most 0 ("1014") or edited to quantity ("1016"). A product not
     * yet added is added with its own quantity ("1012"). selectedProduct and selectedPosition are
     * set first because all three replies update that row.
     */
    private void serverHit(int position, int quantity) {
        selectedProduct = products.get(position);
        selectedPosition = position;
        // The guest branch updates the row only when the item was newly saved; a removal leaves
        // the row as it is.
        if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {

            boolean isAlreadyInCart = GeneralFunction.saveItemToCart(selectedProduct, context);
            if (isAlreadyInCart == false) {
                selectedProduct.setAdded(true);
                products.set(selectedPosition, selectedProduct);
                productAdapter.notifyItemChanged(selectedPosition);
            } else {
                GeneralFunction.removeCartItem(selectedProduct.getId(), context);
            }
        } else {
            final CartItem cartItem = new CartItem();
            cartItem.setProductId(selectedProduct.getId());
            cartItem.setImageUrls(selectedProduct.getImageUrls());
            cartItem.setIsPrescribed(selectedProduct.getIsPrescribed());
            cartItem.setName(selectedProduct.getName());
            cartItem.setItemBrand(selectedProduct.getBrand());
            cartItem.setSize(selectedProduct.getSize());
            final Map<String, String> params = new HashMap<>();
            double priceAfterdiscount;
            if(selectedProduct.getDiscount()==null) {
                 priceAfterdiscount= selectedProduct.getPrice();

            }else{
                // A discount with isValue 1 is a flat amount; otherwise it is a percentage. Price
                // 200 with discount 15 gives 185 as flat, or 200 − 200 × 0.15 = 170 as percent.
                priceAfterdiscount=selectedProduct.getDiscount().getIsValue() == 1 ? selectedProduct.getPrice()-selectedProduct.getDiscount().getDiscount() : selectedProduct.getPrice() - (selectedProduct.getPrice() * (selectedProduct.getDiscount().getDiscount() / 100.0f));

            }

            // The discounted price is sent with every signed-in request, whether add or edit.
            params.put("price", String.valueOf(priceAfterdiscount));
            if (selectedProduct.getAdded()) {
                // A quantity of 0 comes from the "603" branch of processedResult, so that path
                // always deletes an added product.
                if (quantity <= 0) {
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    RetrofitAdapter
                            .createRetrofitService()
                            .deleteCart(CPApplicaiton.getAccessToken(), products.get(selectedPosition).getId())
                            .enqueue(new ResponseResolver<>(this, "1014", true, cartItem));
                } else {
                    cartItem.setQuantity(quantity);
                    // The per-unit price comes from the product's current total. Price 90 for
                    // quantity 3 gives a base of 30, so a new quantity of 5 sets the item price to
                    // 150.
                    cartItem.setBasePrice(selectedProduct.getPrice() / selectedProduct.getQuantity());
                    cartItem.setPrice(cartItem.getBasePrice() * quantity);

                    // The edit request shows no loader, and the "1016" branch hides none.
                    params.put("cartItemId", selectedProduct.getCartId());
                    params.put("quantity", GeneralFunction.getString(quantity));
                    RetrofitAdapter
                            .createRetrofitService()
                            .editCart(CPApplicaiton.getAccessToken(), params)
                            .enqueue(new ResponseResolver<>(this, "1016", true, cartItem));
                }

            } else {
                // A new cart item takes the product's current quantity and price unchanged; the
                // server is sent the discounted price through params.
                cartItem.setQuantity(selectedProduct.getQuantity());
                cartItem.setPrice(selectedProduct.getPrice());
                params.put("productId", selectedProduct.getId());
                params.put("quantity", GeneralFunction.getString(selectedProduct.getQuantity()));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter
                        .createRetrofitService()
                        .addCart(CPApplicaiton.getAccessToken(), params
                        )
                        .enqueue(new ResponseResolver<>(this, "1012", true, cartItem));
            }
        }
    }

    /**
     * A ViewStub loses its parent once inflated. The first call therefore inflates and styles the
     * empty view with full height, white background and the empty message. Later calls only make
     * the inflated view visible again.
     */
    private void setStubEmpty() {
        if (stubEmpty.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubEmpty);
        } else {
            if (stubEmpty.getParent() != null) {
                View empty = stubEmpty.inflate();
                ViewGroup.LayoutParams layoutParams = empty.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                empty.setLayoutParams(layoutParams);
                LinearLayout rootEmpty = GeneralFunction.findViewByIdAndCast(empty, R.id.empty_root);
                rootEmpty.setBackgroundColor(GeneralFunction.getColor(SubCategoryFragment.this, R.color.color_white));
                TextView emptyText = GeneralFunction.findViewByIdAndCast(rootEmpty, R.id.empty_text);
                emptyText.setText(getString(R.string.s_empty_error));
            }
        }
    }

    private String categoryId;
    private Context context;

    /**
     * Only the page on screen reloads with filterParams; the other pages keep their lists. The
     * cast assumes every pager page is a ProductFragment, as addAllTab and the "1048" branch
     * create.
     */
    private void updateCurrentFragmentAdapter() {
        // The view pager's adapter tags its fragments as "android:switcher:<pager id>:<position>"
        Fragment fragmentForCurrentPosition = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + viewPager.getCurrentItem());
        if (fragmentForCurrentPosition != null) {
            ((ProductFragment) fragmentForCurrentPosition).initialiseAdapter(filterParams, true, ShowList);
        }
        // Set even when no page matched the tag.
        filtered = true;
    }

    /**
     * Same lookup as updateCurrentFragmentAdapter, but it calls the page's search loader with the
     * map that now holds "name".
     */
    private void updateCurrentFragmentAdapterForSearch() {
        Fragment fragmentForCurrentPosition = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + viewPager.getCurrentItem());
        if (fragmentForCurrentPosition != null) {
            ((ProductFragment) fragmentForCurrentPosition).initialiseAdapterForSearch(filterParams, true, ShowList);
        }
        filtered = true;
    }

    /**
     * Builds, but does not show, the filter dialog. Its controls first reflect the last applied
     * filterParams. Taps change only sortSelection, discountSelection and selectedBrand, and Done
     * copies those into filterParams and reloads. Every dismissal restores the pager and hides the
     * blur.
     */
    public Dialog filterDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme1);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // lp is the window's own attributes object, so the top-left gravity and 100-pixel offsets
        // are set on that object.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 100;   //x position
        lp.y = 100;   //y position
        LayoutInflater flater = ((Activity) context).getLayoutInflater();
        View myView = flater.inflate(R.layout.layout_filter, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The later setCanceledOnTouchOutside(false) wins over the earlier true, so touches
        // outside do not close the dialog. Back still does, since it stays cancelable.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(myView);

        brandRadioButton = dialog.findViewById(R.id.brand_rb);
        brandRadioGroup = dialog.findViewById(R.id.rg_brand);
        ViewGroup recyclerholder = dialog.findViewById(R.id.recyclerholder);

        final RecyclerView recyclerView = dialog.findViewById(R.id.common_recyclerView);
        // Brands are shown three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.dimen.activity_vertical_margin, R.color.color_tranparent));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        final TextView lowToHigh = dialog.findViewById(R.id.lowToHigh);
        final TextView highToLow = dialog.findViewById(R.id.highToLow);

        final TextView a_z = dialog.findViewById(R.id.a_z);
        final TextView z_a = dialog.findViewById(R.id.z_a);

        final TextView lowRate = dialog.findViewById(R.id.lowRate);
        final TextView hightRate = dialog.findViewById(R.id.hightRate);

        final TextView tvReset=dialog.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the choices only; they reach filterParams and the list when Done is
                // tapped.
                discountSelection[0]=false;
                sortSelection[0]="alphaAscending";
                selectedBrand=null;
                recyclerView.setAdapter(new BrandsAdapter(context, brands, SubCategoryFragment.this,selectedBrand));
                GeneralFunction.makeTextViewSelectedRightSide(context, a_z);
                brandRadioGroup.clearCheck();
                recyclerView.setVisibility(View.VISIBLE);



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


        // The highlight follows the last applied sort. With no "sortBy" key yet, A–Z shows as
        // selected, matching Reset. The left and right helpers pick which rounded side of each
        // button is filled.
        if (!filterParams.containsKey("sortBy") || filterParams.get("sortBy").equals("alphaAscending")) {
            GeneralFunction.makeTextViewSelectedRightSide(context, a_z);
        } else {
            if (filterParams.get("sortBy").equals("alphaDecending"))
                GeneralFunction.makeTextViewSelectedLeftSide(context, z_a);
            else if (filterParams.get("sortBy").equals("priceLow"))
                GeneralFunction.makeTextViewSelectedLeftSide(context, lowToHigh);
            else if (filterParams.get("sortBy").equals("priceHigh"))
                GeneralFunction.makeTextViewSelectedRightSide(context, highToLow);
            else if (filterParams.get("sortBy").equals("rateValueDesc"))
                GeneralFunction.makeTextViewSelectedLeftSide(context, hightRate);
            else if (filterParams.get("sortBy").equals("rateValueAsc"))
                GeneralFunction.makeTextViewSelectedRightSide(context, lowRate);
        }
        // An applied discount filter checks the discount button and hides the brand list.
        if (filterParams.containsKey("discount") && Boolean.valueOf(filterParams.get("discount"))) {
            brandRadioGroup.check(R.id.discount_rb);
            recyclerholder.setVisibility(View.GONE);
        }
        // An applied brand checks the brand button and shows a brand list with that brand marked.
        if (filterParams.containsKey("brand") && filterParams.get("brand") != null && !filterParams.get("brand").isEmpty()) {
            brandRadioGroup.check(R.id.brand_rb);
            recyclerholder.setVisibility(View.VISIBLE);
            BrandsAdapter adapter = new BrandsAdapter(context, brands, this,filterParams.get("brand"));
            recyclerView.setAdapter(adapter);
        }

        // Each sort button stores its key, fills itself and clears the other five. In Arabic the
        // filled drawable's side is mirrored, so price low-to-high fills on the right instead of
        // the left.
        lowToHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortSelection[0] = "priceLow";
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
            public void onClick(View v) {
                sortSelection[0] = "priceHigh";
                highToLow.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    highToLow.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }else {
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
            public void onClick(View v) {
                sortSelection[0] = "alphaAscending";
                a_z.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    a_z.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }else {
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
            public void onClick(View v) {
                sortSelection[0] = "alphaDecending";
                z_a.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    z_a.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }else {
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
            public void onClick(View v) {
                sortSelection[0] = "rateValueDesc";
                hightRate.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    hightRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }else {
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
            public void onClick(View v) {
                sortSelection[0] = "rateValueAsc";
                lowRate.setTextColor(getResources().getColor(R.color.color_white));
                if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()){
                    lowRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }else {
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

        // This list uses selectedBrand and replaces the one set above when both run. It is skipped
        // while brands is still null.
        if (brands != null) {
            BrandsAdapter adapter = new BrandsAdapter(context, brands, this,selectedBrand);
            recyclerView.setAdapter(adapter);
        }

        final Button done = (Button) dialog.findViewById(R.id.btn_done);


        // Kept in a field so onbrandSelected can detach and reattach it. Checking discount clears
        // the brand and hides the list. Any other check clears discount and rebuilds the list with
        // the current brand.
        brandCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.discount_rb) {
                    discountSelection[0] = true;
                    selectedBrand = null;
                    // INVISIBLE keeps the list's space in the layout, unlike the GONE used when
                    // the dialog opens with a discount applied.
                    recyclerholder.setVisibility(View.INVISIBLE);
                } else {
                    discountSelection[0] = false;
                    brandSelection[0] = selectedBrand;
                    recyclerholder.setVisibility(View.VISIBLE);
                    if (brands != null) {
                        BrandsAdapter adapter = new BrandsAdapter(context, brands, SubCategoryFragment.this,selectedBrand);
                        recyclerView.setAdapter(adapter);
                    }
                }

            }
        };
        brandRadioGroup.setOnCheckedChangeListener(brandCheckedChangeListener);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old rows are cleared and the removed range is reported to the adapter before
                // the new query is set, so paging starts again from skip 0.
                filterApplied = true;
                int itemCount = products.size();
                products.clear();
                pageSkip = 0;
                Log.e("sortBy", sortSelection[0] + "");
                productAdapter.notifyItemRangeRemoved(0, itemCount);

                // Both discount and brand are removed when unset, so a filter can be cleared by
                // choosing nothing.
                if (discountSelection[0])
                    filterParams.put("discount", String.valueOf(discountSelection[0]));
                else
                    filterParams.remove("discount");

                if (selectedBrand != null && !selectedBrand.isEmpty())
                    filterParams.put("brand", selectedBrand);
                else
                    filterParams.remove("brand");

                // An empty sort leaves any earlier "sortBy" in place.
                if (sortSelection[0] != null && !sortSelection[0].isEmpty())
                    filterParams.put("sortBy", sortSelection[0]);

                // "lan" is 1 for Arabic and 0 otherwise, with 10 rows per page starting at skip 0.
                // categoryId is sent again because paging reuses this map.
                filterParams.put("lan", CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode() ? "1" : "0");
                filterParams.put("limit", "10");
                filterParams.put("skip", String.valueOf(pageSkip));
                filterParams.put("categoryId", categoryId);
                updateCurrentFragmentAdapter();

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Runs on every dismissal, whether from Done, the close icon or back, so the pager always
        // comes back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                viewPager.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
            }
        });
        return dialog;
    }

    /**
     * Keeps the context used by nearly every method; it is null before attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab_filter:
                // The blur is captured while the pager is still visible, so the snapshot shows the
                // current page.
                render();
                viewPager.setVisibility(View.INVISIBLE);
                filterDialog(context).show();
                break;
            case R.id.fab_list:
                // Toggles the static ShowList and swaps the button's drawable. Only pages that are
                // currently resumed change their layout at once.
                if (ShowList.equals("Linear")) {
                    ShowList = "Grid";
                    list.setBackground(getResources().getDrawable(R.drawable.list));
                } else {
                    ShowList = "Linear";
                    list.setBackground(getResources().getDrawable(R.drawable.grid));
                }
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragmentForCurrentPosition = adapter.getItem(i);
                    if (fragmentForCurrentPosition != null && fragmentForCurrentPosition.isResumed())
                        ((ProductFragment) fragmentForCurrentPosition).changeRecyclerLayout();
                }
                break;


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.search_item, menu);
        // The search item's action view must be a SearchView, since the cast below relies on it.
        MenuItem menuItem = menu.findItem(R.id.fh_product_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menuItem.getActionView();

        SearchViewStyle.on(searchView)
                .setCursorColor(Color.BLACK)
                .setTextColor(Color.BLACK)
                .setHintTextColor(Color.BLACK)
                .setSearchButtonImageResource(R.drawable.search_icon)
                .setCloseBtnImageResource(R.drawable.cancel_search)
                .setSubmitAreaDrawableId(R.drawable.search_drawable_background)
                .setSearchPlateDrawableId(R.drawable.search_drawable_background)
                .setSearchPlateTint(Color.WHITE)
                .setSubmitAreaTint(Color.WHITE);

        // Ties the search box to the activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is consumed without action; only a submit searches.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty submits are ignored. A search resets paging the same way Done does and
                // adds "name" to filterParams, keeping any filter keys already there.
                if (!query.isEmpty()) {
                    filterApplied = true;
                    int itemCount = products.size();
                    products.clear();
                    pageSkip = 0;
                    productAdapter.notifyItemRangeRemoved(0, itemCount);
                    filterParams.put("lan", CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode() ? "1" : "0");
                    filterParams.put("limit", "10");
                    filterParams.put("skip", String.valueOf(pageSkip));
                    filterParams.put("categoryId", categoryId);
                    filterParams.put("name", query);
                    updateCurrentFragmentAdapterForSearch();

                }
                return true;

            }
        };


        searchView.setOnQueryTextListener(queryTextListener);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.e("Class Name", getActivity().getClass().getName());
        try {
            // Falls back to the English code when the profile or its data is null. Any exception
            // while reading it sets 0.
            int languageType = CPApplicaiton.getProfile() != null ? CPApplicaiton.getProfile().getData() != null ? CPApplicaiton.getProfile().getData().getLanguageType() : EnumNumericConstants.LanguageType.ENGLISH.getCode() : EnumNumericConstants.LanguageType.ENGLISH.getCode();
            mLanguageType = languageType;
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
            mLanguageType = 0;
        }
        // init runs here, before onViewCreated, so the buttons are wired before viewPager exists.
        View rootView = inflater.inflate(R.layout.fragment_orders, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.fh_product_search:
                // Expands the SearchView; returning false lets normal menu handling continue.
                searchView.setIconified(false);
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a Categories.Datum under "msg". Its id becomes categoryId for
        // every request and is also handed to each sub-category page.
        categoresData = getArguments().getParcelable("msg");
        categoryId = categoresData.getId();
        // Guests use the guest token and everyone else uses the access token, for all reads made
        // with authToken.
        authToken = GeneralFunction.getStorageManager(this).getIsGuestUSer() ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();

        // With Retrofit's default Android callback executor, the reply runs on the main thread
        // after this method returns, by which time viewPager and adapter below are set.
        apiToGetSubCategory();
        viewPager = GeneralFunction.findViewByIdAndCast(view, R.id.order_viewpager);

        // products backs productAdapter. Paging, filter, search, cart replies and the receiver all
        // change it and then notify the adapter with matching ranges or positions.
        products = new ArrayList<>();
        productRecyclerView = GeneralFunction.findViewByIdAndCast(getView(), R.id.common_recyclerView);

        productLayoutManager = new LinearLayoutManager(getActivity());

        productRecyclerView.setLayoutManager(productLayoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        productRecyclerView.setItemAnimator(animator);
        productAdapter = new NewProductForCustomPagingAdapter(products, this, ShowList);
        productRecyclerView.setAdapter(productAdapter);
        // Each load sends the current pageSkip; the "1023003" reply moves it forward and sets
        // isLastPage.
        productRecyclerView.addOnScrollListener(new PaginationScrollListener(productLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Both flags are set before the request, so isLoading() keeps returning true until
                // the reply clears isPageRequestPending.
                isLoading = true;
                isPageRequestPending = true;
                // The offset comes from pageSkip, so after two full pages of 10 rows it sends 20.
                filterParams.put("skip", String.valueOf(pageSkip));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                RetrofitAdapter
                        .createRetrofitService()
                        .getProducts(authToken, filterParams)
                        .enqueue(new ResponseResolver<>(SubCategoryFragment.this, "1023003",true,true));

            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            // isLoading becomes false only when the last item is fully visible and no page request
            // is pending, so this also decides when loadMoreItems can run again.
            @Override
            public boolean isLoading() {
                if (!isLastPage && !isPageRequestPending) {
                    int lastCompletelyVisibleItemPosition = productLayoutManager.findLastCompletelyVisibleItemPosition();
                    Log.e("Pos", lastCompletelyVisibleItemPosition + "");
                    Log.e("linearLayo.getItemCount", productLayoutManager.getItemCount() + "");
                    // For example, with 10 rows and last fully visible position 9, 9 + 1 = 10, so
                    // loading clears and the next scroll may load.
                    if (lastCompletelyVisibleItemPosition + 1 == productLayoutManager.getItemCount()) {
                        isLoading = false;
                    }
                }
                return isLoading;
            }
        });

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context contexts, Intent intent) {

                // Broadcasts are dropped while the fragment is detached and before the first
                // filter or search.
                if (!isAdded() || !filterApplied)
                    return;
                String actionType = intent.getAction();
                // CART_ITEM_DOWNLOADED is registered below but falls outside this check, so it
                // changes nothing.
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(actionType) ||
                        EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(actionType) ||
                        EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(actionType)) {

                    CartItem cartItem = (CartItem) intent.getParcelableExtra("msg");
                    ProductGeneral productSearch = new ProductGeneral();
                    productSearch.setId(cartItem.getProductId());

                    // When no product matches, selectedPosition is -1 and no row is updated.
                    selectedPosition = -1;
                    for (int i = 0; i < products.size(); i++) {
                        ProductGeneral productGeneral = products.get(i);
                        if (productGeneral != null && productGeneral.getId().equals(cartItem.getProductId())) {
                            selectedPosition = i;
                            break;
                        }
                    }

                    if (-1 != selectedPosition)
                        if (products.size() > 0) {
                            selectedProduct = products.get(selectedPosition);
                            // The broadcast quantity applies to every handled action. ADD also
                            // marks the row added with its cart id, and DELETE clears both flags
                            // for guests and users alike. CART_UPDATE changes only the quantity.
                            selectedProduct.setQuantity(cartItem.getQuantity());

                            if (actionType.equals(EnumStringConstants.LocalReceivers.ADD_CART.toString())) {
                                selectedProduct.setAdded(true);
                                selectedProduct.setCartId(cartItem.getId());
                            } else if (actionType.equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString())) {
                                if (GeneralFunction.getStorageManager(contexts).getIsGuestUSer()) {
                                    selectedProduct.setAdded(false);
                                    selectedProduct.setIsCart(false);
                                } else {
                                    selectedProduct.setIsCart(false);
                                    selectedProduct.setAdded(false);
                                }
                            }
                            products.set(selectedPosition, selectedProduct);
                            productAdapter.notifyItemChanged(selectedPosition);
                        }
                }
            }
        };


        // Both stubs are looked up here; setStubEmpty inflates the empty one on first use.
        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);

        // The adapter starts with no pages. The "1048" reply adds them and sets the adapter on the
        // pager again.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = GeneralFunction.findViewByIdAndCast(view, R.id.order_tab);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, true);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(3);
        // Fetches brands for the filter dialog; the "2337" branch stores them in brands.
        RetrofitAdapter
                .createRetrofitService()
                .getBrands(authToken, categoryId)
                .enqueue(new ResponseResolver<Brand>(this, "2337",true,true));

        // The receiver is registered here and unregistered in onDestroyView, so each view creation
        // pairs one register with one unregister.
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }


    /**
     * Called by BrandsAdapter when a brand is tapped. The listener is detached while the brand
     * button is checked, so brandCheckedChangeListener does not run and replace the brand list's
     * adapter; discountSelection is left as it is.
     */
    @Override
    public void onbrandSelected(String selectedBrand) {
        this.selectedBrand = selectedBrand;
        brandRadioGroup.setOnCheckedChangeListener(null);
        brandRadioButton.setChecked(true);
        brandRadioGroup.setOnCheckedChangeListener(brandCheckedChangeListener);
    }


    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {

        switch (iMethod.toString()) {
            case "loadMore":
                Log.e("robin","ya robin load more");
                break;
            // On success this builds the "All" tab first, then one ProductFragment per
            // sub-category, so "All" is always position 0. The loader shown by
            // apiToGetSubCategory is hidden whether or not the response was a Response.
            case "1048":
                if (iResponse instanceof Response) {
                    subCategoryData = ((SubCategory) ((Response) iResponse).body());
                    // When data is null, only the "All" page is added.
                    data = subCategoryData.getData();
                    addAllTab();
                    if (data != null)
                        for (Datum datum : data) {
                            Bundle newBundle = new Bundle();
                            newBundle.putParcelable("msg", categoresData);
                            newBundle.putString("Category Id", datum.getId());
                            ProductFragment dietFragment = new ProductFragment();
                            dietFragment.setArguments(newBundle);

                            LogUtil.e("getArbicName", datum.getArbicName());
                            if (mLanguageType == 0)
                                adapter.addFrag(dietFragment, GeneralFunction.covertFistChat_everyWordUpper(datum.getName()));
                            else
                                adapter.addFrag(dietFragment, GeneralFunction.covertFistChat_everyWordUpper(datum.getArbicName()));
                        }
                    // Setting the adapter again makes the pager and its linked TabLayout show the
                    // newly added pages.
                    viewPager.setAdapter(adapter);
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        // The tab views sit inside the TabLayout's first child; each gets a
                        // 20-pixel right margin and a new layout pass.
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        p.setMargins(0, 0, 20, 0);
                        tab.requestLayout();
                    }

                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            case "1023003":
                if (iResponse instanceof Response) {
                    // With pageSkip 10 and a page of 10 rows, pageSkip becomes 20 and rows 10 to
                    // 19 are inserted. An empty page sets isLastPage and inserts nothing.
                    List<ProductGeneral> page = ((cl.altaro.modals.Products) ((Response) iResponse).body()).getData().getProductData();
                    pageSkip += page.size();
                    isLastPage = page.isEmpty();
                    products.addAll(page);
                    productAdapter.notifyItemRangeInserted(products.size() - page.size(), page.size());
                }
                // Cleared even when the reply is not a Response, so isLoading() can release paging
                // again.
                isPageRequestPending = false;
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;

            case "2337":
                if (iResponse instanceof Response) {
                    Brand brand = (Brand) ((Response) iResponse).body();
                    brands = brand.getData().getData();
                }

                break;
            case "603":
                // Passes quantity 0, so serverHit deletes a product already added and adds one
                // that is not.
                serverHit((Integer) iResponse, 0);
                break;
        }
    }

    /**
     * Handles cart replies that carry the CartItem built in serverHit as iExtra. Each branch
     * updates the row at selectedPosition set there, so a second cart action made before a reply
     * arrives moves that row.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra) {
        switch (iMethod.toString()) {
            case "1014":
                // On delete, the row's flags are cleared, the cart counter and broadcast are
                // updated, and the loader shown by serverHit is hidden.
                Toast.makeText(context, getString(R.string.s_fav_success_delete), Toast.LENGTH_SHORT).show();
                products.get(selectedPosition).setAdded(false);
                products.get(selectedPosition).setIsCart(false);
                productAdapter.notifyItemChanged(selectedPosition);
                GeneralFunction.itemRemovedFromCart();
                GeneralFunction.sendBroadCastThatItemRemoved(selectedProduct, context);
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "1012":
                Log.e("AddCartResponce", "11111111111111111111");
                // The row is marked added and in the cart only when the reply is a Response; the
                // loader is hidden either way.
                if (iResponse instanceof Response) {
                    selectedProduct.setAdded(true);
                    selectedProduct.setIsCart(true);
                    GeneralFunction.sendBroadCastThatItemInserted(selectedProduct, context);
                    products.set(selectedPosition, selectedProduct);
                    GeneralFunction.itemAddedToCart();
                    productAdapter.notifyItemChanged(selectedPosition);
                }
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "1016":
                // Copies the quantity and price computed in serverHit into the product before
                // redrawing the row.
                selectedProduct.setQuantity(((CartItem) iExtra).getQuantity());
                selectedProduct.setPrice(((CartItem) iExtra).getPrice());
                productAdapter.notifyItemChanged(selectedPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra, INotification iNotification) {

    }

}
