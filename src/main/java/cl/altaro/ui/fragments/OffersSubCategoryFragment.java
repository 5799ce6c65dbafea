/*
 * Shows an offers screen: a banner pager that advances by itself, with dot indicators, and a tab
 * strip whose first tab lists all offer products and whose other tabs each list one offer
 * sub-category. onViewCreated starts the banner, sub-category and brand requests. Each reply comes
 * back through processedResult under a string tag, which builds the tabs, stores the brands or
 * appends a page of products. The filter dialog writes sort, discount and brand choices into the
 * shared filterParams map and hands that map to the visible OffersProductFragment page. Cart add,
 * edit and delete calls go through serverHit, and their replies arrive in the three-argument
 * processedResult. A local broadcast receiver, once a filter has been applied, updates rows when
 * cart changes happen elsewhere.
 */
package cl.altaro.ui.fragments;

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
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Banners;
import cl.altaro.modals.Brand;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.Categories;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.Products;
import cl.altaro.modals.SubCategory.Datum;
import cl.altaro.modals.SubCategory.SubCategory;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ProductSearch;
import cl.altaro.ui.adapters.BrandsAdapter;
import cl.altaro.ui.adapters.HomeSliderImagesAdapter;
import cl.altaro.ui.adapters.NewProductForCustomPagingAdapter;
import cl.altaro.ui.adapters.ViewPagerAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.PaginationScrollListener;
import cl.altaro.utility.RtlViewPager;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the two floating buttons and the retry button. It also receives
 * Retrofit replies through ResponseResolver, and brand taps from the BrandsAdapter shown in the
 * filter dialog.
 */
public class OffersSubCategoryFragment extends Fragment implements View.OnClickListener, ProcessedResult, BrandsAdapter.OnSelectBrand {

    /**
     * Starting index for currentPage, the page the banner timer moves to next.
     */
    private static final int PAGE_START = 0;
    /**
     * Static, so every instance shares it. It holds either "Linear" or "Grid", is passed to the
     * product adapters and is reset to "Linear" each time init runs.
     */
    public static String ShowList = "Linear";
    /**
     * The view that render snapshots for the blur. The blur ImageView is also inserted into it as
     * its first child.
     */
    ViewGroup contentLayout;
    RadioGroup brandRadioGroup;
    private ViewPagerAdapter adapter;
    private ViewPager bannerPager;
    private Bundle bundle;
    private Context context;
    /**
     * Variables for dots
     */
    private ImageView dot;
    /**
     * Adapter for productRecycler. It is built over the same products list, so every change to
     * that list is followed by a notify call.
     */
    NewProductForCustomPagingAdapter productAdapter;
    private Button fab;
    private boolean filtered;
    /**
     * Created once by addAllTab and reused if the sub-category reply is handled again.
     */
    OffersProductFragment allProductsFragment;
    /**
     * Filled by the "2337" reply. While it is still null, the filter dialog skips setting a brand
     * adapter, so the brand list stays empty.
     */
    List<Brand.Datum> brands;
    private Intent intent;
    String accessToken;
    ScrollView scrollView;
    private LinearLayout layoutDots;
    private Button list;
    RecyclerView productRecycler;
    private ImageView mBlurredImageView;
    private int mLanguageType;
    /**
     * Registered at the end of onViewCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver mMessageReceiver;
    List<ProductGeneral> products;
    LinearLayoutManager layoutManager;
    ProductGeneral selectedProduct;
    private ViewStub stubError, stubEmpty;
    private TabLayout tabLayout;
    /**
     * bannerHandler, bannerRunnable and bannerTimer exist only once the banner reply has produced
     * at least one banner.
     */
    Handler bannerHandler;
    Runnable bannerRunnable;
    private RtlViewPager viewPager;
    Timer bannerTimer;

    /**
     * These one-element arrays let the anonymous listeners in filterDialog change a value even
     * though the field itself is final. The values outlive each dialog, so the next dialog starts
     * from them.
     */
    final String[] sortSelection = {""};
    final boolean[] discountSelected = {false};
    final String[] previousBrand = {""};

    /**
     * The query map sent to getOffersProducts and passed to the child page. The keys used here are
     * discount, brand, sortBy, lan, limit, skip and subCategoryId.
     */
    final Map<String, String> filterParams = new HashMap<>();
    /**
     * Banners from the "loadBanner" reply are added here. The slider adapter and the timer both
     * read this list.
     */
    final List<Banners.Datum> banners = new ArrayList<>();
    String subCategoryId = " ";
    /**
     * null or empty means no brand filter. onbrandSelected sets it, and the discount option and
     * Reset clear it.
     */
    String selectedBrandId=null;
    /**
     * Offset for the next page of products. It returns to 0 when a filter is applied and becomes
     * the list size after each appended page.
     */
    int skipCount = 0;
    /**
     * Stays false until Done is pressed in the filter dialog. Until then the cart receiver ignores
     * every broadcast.
     */
    boolean filterApplied=false;
    Boolean initialLoad = true;
    /**
     * Index in products of the row last sent to the cart or matched by a broadcast. The cart reply
     * handlers update this row.
     */
    int selectedPosition = -1;
    List<ImageView> dotViews;
    RadioButton brandRadioButton;
    /**
     * Kept in a field so onbrandSelected can detach it while it checks the brand option, then
     * attach it again.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener;

    /**
     * The stored context is used for dialogs, the progress loader, the broadcast manager and casts
     * to MainActivity. setHasOptionsMenu is what makes onCreateOptionsMenu run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        // fab_filter blurs the current screen and then opens a fresh filter dialog. fab_list
        // switches between linear and grid layout.
        switch (v.getId()) {
            case R.id.fab_filter:
                // render must run before the dialog is shown, because it draws contentLayout into
                // a bitmap while that view is still visible.
                render();
                viewPager.setVisibility(View.INVISIBLE);
                filterDialog(context).show();
                break;
            case R.id.fab_list:
                // The button always shows the icon of the other mode. In Linear it shows the grid
                // icon, and after switching to Grid it shows the list icon.
                if (ShowList.equals("Linear")) {
                    ShowList = "Grid";
                    this.list.setBackground(getResources().getDrawable(R.drawable.list));
                } else {
                    ShowList = "Linear";
                    this.list.setBackground(getResources().getDrawable(R.drawable.grid));
                }
                // Only pages that are resumed are told to change layout now. Every page is cast to
                // OffersProductFragment, so the adapter must hold only that type.
                for (int count = 0; count < adapter.getCount(); count++) {
                    Fragment f = adapter.getItem(count);
                    // check whether fragment is not null and it is resumed currently or not
                    if (f != null && f.isResumed()) {
                        ((OffersProductFragment) f).changeRecyclerLayout();
                    }
                }
                break;
        }
    }

    /**
     * Inflates a single-item menu and gives its item a search icon. onOptionsItemSelected opens
     * ProductSearch when that item is tapped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_item, menu);
        MenuItem item = menu.findItem(R.id.fh_singleItem);
        item.setIcon(R.drawable.search_icon);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Log.e("Class Name", "" + getActivity().getClass().getName());
        try {
            if (CPApplicaiton.getProfile() != null && CPApplicaiton.getProfile().getData() != null) {
                mLanguageType = CPApplicaiton.getProfile().getData().getLanguageType();
            } else {
                mLanguageType = EnumNumericConstants.LanguageType.ENGLISH.getCode();
            }
        } catch (Exception e) {
            LogUtil.printStacktrace(e);
            // Later code compares mLanguageType with 0 to choose the English or Arabic
            // sub-category name, and with the ARABIC code to mirror the filter shapes.
            mLanguageType = 0;
        }
        View v = inflater.inflate(R.layout.fragment_offers_new, container, false);
        init(v);
        return v;
    }

    /**
     * to initilize all view components
     *
     * @param view
     */

    private void init(View view) {
        this.fab = (Button) view.findViewById(R.id.fab_filter);
        this.list = (Button) view.findViewById(R.id.fab_list);
        bannerPager = GeneralFunction.findViewByIdAndCast(view, R.id.banner_pager);
        layoutDots = GeneralFunction.findViewByIdAndCast(view, R.id.layout_dots);
        // Each new view starts in linear mode with the grid icon, even if another instance had
        // left the static ShowList at "Grid".
        this.list.setBackground(getResources().getDrawable(R.drawable.grid));
        ShowList = "Linear";
        this.fab.setOnClickListener(this);
        this.list.setOnClickListener(this);

        contentLayout = GeneralFunction.findViewByIdAndCast(view, R.id.content);
        initBlur();
    }

    /**
     * Builds a hidden ImageView that fills its parent and will later show the blurred snapshot. It
     * is not clickable, so touches still reach the views below it.
     */
    private void initBlur() {
        mBlurredImageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBlurredImageView.setLayoutParams(params);
        mBlurredImageView.setClickable(false);
        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();
        // The add is posted so that it runs after the current layout pass. Index 0 puts the blur
        // view first in contentLayout's child order.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.addView(mBlurredImageView, 0);
            }
        });
    }

    /**
     * Draws the view into a new bitmap of the same size. The view must already be laid out,
     * because Bitmap.createBitmap throws on a width or height of 0.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Takes a snapshot of contentLayout, shrinks it five times, blurs it with radius 10 and shows
     * it in mBlurredImageView. It also hides the tab pager, which the dialog's dismiss listener
     * shows again.
     */
    private void render() {
        Bitmap bkg = loadBitmapFromView(contentLayout);

        bkg = scaleBitmap(bkg);

        Bitmap overlay = Blur.fastblur(context, bkg, 10, false);
        mBlurredImageView.setVisibility(View.VISIBLE);
        mBlurredImageView.setImageBitmap(overlay);
        viewPager.setVisibility(View.INVISIBLE);

    }

    /**
     * Shrinks by integer division. For example, 1080x1920 becomes 216x384, which makes the blur
     * cheaper. A side under 5 px would give 0, and createScaledBitmap rejects that.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        width = width / 5;
        height = height / 5;

        return Bitmap.createScaledBitmap(bm, width, height, false);

    }

    /**
     * Adds, edits or removes the product at position. Guests use local cart storage. Signed-in
     * users get a Retrofit call whose tag sends the reply to the three-argument processedResult.
     */
    private void serverHit(int position, int quantity) {
        selectedProduct = products.get(position);
        selectedPosition = position;
        // For a guest, saveItemToCart returning false means the item was saved, so the row is
        // marked added and redrawn. A true result removes the item from the local cart instead.
        if (GeneralFunction.getStorageManager(context).getIsGuestUSer()) {
            if (!GeneralFunction.saveItemToCart(selectedProduct, context)) {

                selectedProduct.setAdded(true);
                products.set(selectedPosition, selectedProduct);
                productAdapter.notifyItemChanged(selectedPosition);
            } else {
                GeneralFunction.removeCartItem(selectedProduct.getId(), context);
            }
        } else {
            CartItem requestBody = new CartItem();
            requestBody.setProductId(selectedProduct.getId());
            requestBody.setImageUrls(selectedProduct.getImageUrls());
            requestBody.setIsPrescribed(selectedProduct.getIsPrescribed());
            requestBody.setName(selectedProduct.getName());
            requestBody.setItemBrand(selectedProduct.getBrand());

            requestBody.setSize(selectedProduct.getSize());
            Map<String, String> serverRequestParam = new HashMap<>();
            double price;
            // The price sent to the server is the discounted price. With price 100 and a fixed
            // discount (isValue 1) of 15, it is 85. A percentage discount of 15 also gives 100 -
            // 100*0.15 = 85.
            if (selectedProduct.getDiscount() == null) {
                price = selectedProduct.getPrice();
            } else if (selectedProduct.getDiscount().getIsValue() == 1) {
                price = selectedProduct.getPrice() - selectedProduct.getDiscount().getDiscount();
            } else {
                price = selectedProduct.getPrice() - (selectedProduct.getPrice() * (selectedProduct.getDiscount().getDiscount() / 100.0f));
            }

            serverRequestParam.put("price", String.valueOf(price));

            // An item already in the cart is deleted when quantity is 0 or less and edited
            // otherwise. An item not yet in the cart is added with its own quantity.
            if (selectedProduct.getAdded()) {
                Call call;
                ResponseResolver responseImp;
                //delete
                if (quantity <= 0) {
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                    call = RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), products.get(selectedPosition).getId());
                    responseImp = new ResponseResolver<>(this, "1014", true, requestBody);
                } else {
                    // edit
                    requestBody.setQuantity(quantity);
                    // Unit price is the stored price divided by the stored quantity. For example,
                    // price 30 with quantity 3 gives base 10, and a new quantity of 5 gives a
                    // price of 50, which "1016" writes back to the row.
                    requestBody.setBasePrice((selectedProduct.getPrice()) / ((double) (selectedProduct.getQuantity())));
                    requestBody.setPrice(requestBody.getBasePrice() * quantity);

                    serverRequestParam.put("cartItemId", selectedProduct.getCartId());
                    serverRequestParam.put("quantity", GeneralFunction.getString(quantity));
                    call = RetrofitAdapter.createRetrofitService().editCart(CPApplicaiton.getAccessToken(), serverRequestParam);
                    responseImp = new ResponseResolver<>(this, "1016", true, requestBody);
                }
                call.enqueue(responseImp);

            } else {
                // for adding item
                requestBody.setQuantity(selectedProduct.getQuantity());
                requestBody.setPrice(selectedProduct.getPrice());

                serverRequestParam.put("productId", selectedProduct.getId());
                serverRequestParam.put("quantity", GeneralFunction.getString(selectedProduct.getQuantity()));

                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                Call call = RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), serverRequestParam);
                ResponseResolver responseImp = new ResponseResolver<>(this, "1012", true, requestBody);
                call.enqueue(responseImp);
            }
        }
    }

    /**
     * An inflated ViewStub has no parent any more. So a null parent means the empty view already
     * exists and only needs showing; otherwise it is inflated once, stretched to full height and
     * filled with the empty-list text.
     */
    private void setStubEmpty() {
        if (stubEmpty.getParent() == null) {
            GeneralFunction.setVisibilityOn(stubEmpty);
        } else if (stubEmpty.getParent() != null) {
            View view = stubEmpty.inflate();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            LinearLayout layout = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
            layout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
            TextView errorTxt = GeneralFunction.findViewByIdAndCast(layout, R.id.empty_text);
            errorTxt.setText(getString(R.string.s_empty_error));
        }
    }

    /**
     * The search item opens ProductSearch and returns false. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.fh_singleItem:
                Intents.nextActivity(ProductSearch.class, context);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Called by BrandsAdapter when a brand is tapped. The radio listener is detached while the
     * brand option is checked, so onCheckedChanged does not rebuild the brand adapter under the
     * tap.
     */
    @Override
    public void onbrandSelected(String brandId) {
        selectedBrandId = brandId;
        brandRadioGroup.setOnCheckedChangeListener(null);
        brandRadioButton.setChecked(true);
        brandRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    private SubCategory subCategoryData = null;

    /**
     * Finds the visible page by the "android:switcher:<pagerId>:<position>" tag that
     * FragmentPagerAdapter gives its pages, and reloads it with filterParams. If no page has that
     * tag, nothing is reloaded.
     */
    private void updateCurrentFragmentAdapter() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + viewPager.getCurrentItem());
        if (fragment != null)
            ((OffersProductFragment) fragment).initialiseAdapter(filterParams,true,ShowList);
        filtered = true;
    }

    /**
     * Builds a new filter dialog each time. It restores the highlight from the last applied
     * filterParams, tracks choices in the shared arrays and selectedBrandId, and writes them into
     * filterParams only when Done is pressed.
     */
    public Dialog filterDialog(final Context ctx) {

        final Dialog dialog = new Dialog(ctx, R.style.CustomDialogTheme1);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The gravity and x/y offsets are set on the attributes object that getAttributes
        // returned.
        wlp.gravity = Gravity.TOP | Gravity.LEFT;
        wlp.x = 100;   //x position
        wlp.y = 100;   //y position
        LayoutInflater layoutInflater = ((Activity) ctx).getLayoutInflater();
        View promptView = layoutInflater.inflate(R.layout.layout_filter, null);

        Rect displayRectangle = new Rect();
        Window windows = dialog.getWindow();
        windows.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // This call comes after the earlier setCanceledOnTouchOutside(true), so touches outside do
        // not close the dialog. Back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(promptView);

        ViewGroup radioGroupPrice = (ViewGroup) dialog.findViewById(R.id.rg_price);
        // Stored in fields so onbrandSelected can reach them. They always point at the most
        // recently built dialog.
        brandRadioGroup = (RadioGroup) dialog.findViewById(R.id.rg_brand);
        final ViewGroup recyclerHolder = (ViewGroup) dialog.findViewById(R.id.recyclerholder);
        brandRadioButton = (RadioButton) dialog.findViewById(R.id.brand_rb);

        final RecyclerView recyclerViewFilt = (RecyclerView) dialog.findViewById(R.id.common_recyclerView);
        // Brands are laid out three per row.
        recyclerViewFilt.setLayoutManager(new GridLayoutManager(ctx, 3));
        recyclerViewFilt.addItemDecoration(new SimpleDividerDecoration(ctx, R.dimen.activity_vertical_margin, R.color.color_tranparent));
        recyclerViewFilt.setItemAnimator(new DefaultItemAnimator());

        final TextView lowToHigh = (TextView) dialog.findViewById(R.id.lowToHigh);
        final TextView heightToLow = (TextView) dialog.findViewById(R.id.highToLow);

        final TextView a_z = (TextView) dialog.findViewById(R.id.a_z);
        final TextView z_a = (TextView) dialog.findViewById(R.id.z_a);

        final TextView lowRate = (TextView) dialog.findViewById(R.id.lowRate);
        final TextView hightRate = (TextView) dialog.findViewById(R.id.hightRate);

        // The discount option is hidden with INVISIBLE, so it keeps its space. It can still be
        // checked in code when a saved discount filter is restored.
        RadioButton discountRadioButton = (RadioButton) dialog.findViewById(R.id.discount_rb);
        discountRadioButton.setVisibility(View.INVISIBLE);

        TextView tvReset = (TextView) dialog.findViewById(R.id.tv_reset);



        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only changes the dialog state. The filter map and the list change when
                // Done is pressed.
                discountSelected[0]=false;
                sortSelection[0]="alphaAscending";
                selectedBrandId=null;

                // A new adapter with a null selection clears the brand highlight.
                recyclerViewFilt.setAdapter(new BrandsAdapter(ctx, brands, OffersSubCategoryFragment.this, selectedBrandId));
                GeneralFunction.makeTextViewSelectedRightSide(ctx, a_z);
                // clearCheck fires checkedChangeListener with -1, which takes the non-discount
                // branch. That branch shows the brand list again and rebuilds its adapter.
                brandRadioGroup.clearCheck();
                recyclerViewFilt.setVisibility(View.VISIBLE);
                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));

                z_a.setBackground(null);
                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));

                lowRate.setBackground(null);
                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));

                hightRate.setBackground(null);
                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));

                lowToHigh.setBackground(null);
                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);



            }
        });

        // Highlights the sort option from the last applied sortBy. A missing key counts as A-Z.
        // Each option has a fixed left or right edge shape.
        if (!filterParams.containsKey("sortBy") || filterParams.get("sortBy").equals("alphaAscending")) {
            GeneralFunction.makeTextViewSelectedRightSide(ctx, a_z);
        } else if (filterParams.get("sortBy").equals("alphaDecending")) {
            GeneralFunction.makeTextViewSelectedLeftSide(ctx, z_a);
        } else if (filterParams.get("sortBy").equals("priceLow")) {
            GeneralFunction.makeTextViewSelectedLeftSide(ctx, lowToHigh);
        } else if (filterParams.get("sortBy").equals("priceHigh")) {
            GeneralFunction.makeTextViewSelectedRightSide(ctx, heightToLow);
        } else if (filterParams.get("sortBy").equals("rateValueDesc")) {
            GeneralFunction.makeTextViewSelectedLeftSide(ctx, hightRate);
        } else if (filterParams.get("sortBy").equals("rateValueAsc")) {
            GeneralFunction.makeTextViewSelectedRightSide(ctx, lowRate);
        }

        // Boolean.valueOf is true only for the text "true", which is what Done stores for the
        // discount filter.
        if (filterParams.containsKey("discount") && Boolean.valueOf(filterParams.get("discount"))) {
            brandRadioGroup.check(R.id.discount_rb);
            recyclerHolder.setVisibility(View.GONE);

        }

        // Restores the applied brand by checking the brand option and passing that id to a new
        // BrandsAdapter so it shows as selected.
        if (filterParams.containsKey("brand")) {
            if (filterParams.get("brand")!=null && !filterParams.get("brand").isEmpty()) {
                brandRadioGroup.check(R.id.brand_rb);
                recyclerHolder.setVisibility(View.VISIBLE);
                BrandsAdapter brandsAdapter=new BrandsAdapter(ctx,brands,this,filterParams.get("brand"));
                recyclerViewFilt.setAdapter(brandsAdapter);
            }
        }

        // Each sort option works the same way. It stores its sortBy key in sortSelection, fills
        // its own shape with white text and clears the other five.
        lowToHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "priceLow";
                lowToHigh.setTextColor(getResources().getColor(R.color.color_white));

                // The filled shape is mirrored for Arabic, so the pair of options keeps rounded
                // outer edges when the layout is right-to-left.
                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    lowToHigh.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                } else {
                    lowToHigh.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }

                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);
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
        // Stores "priceHigh". It uses the opposite edge shape from lowToHigh, so the two read as
        // one split control.
        heightToLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "priceHigh";
                heightToLow.setTextColor(getResources().getColor(R.color.color_white));

                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    heightToLow.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    heightToLow.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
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

        // Stores "alphaAscending", the same key that Reset and a missing sortBy fall back to.
        a_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "alphaAscending";
                a_z.setTextColor(getResources().getColor(R.color.color_white));

                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    a_z.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    a_z.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);
                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);
                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);
                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);
                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
            }
        });

        // Stores "alphaDecending". The spelling must match the key the filter restore code above
        // compares against.
        z_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "alphaDecending";
                z_a.setTextColor(getResources().getColor(R.color.color_white));

                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    z_a.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                } else {
                    z_a.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);
                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);
                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);
                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);
                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
            }
        });

        // Stores "rateValueDesc", paired visually with lowRate.
        hightRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "rateValueDesc";
                hightRate.setTextColor(getResources().getColor(R.color.color_white));

                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    hightRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                } else {
                    hightRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);
                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);
                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);
                lowRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowRate.setBackground(null);
                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);
            }
        });
        // Stores "rateValueAsc". The shape choice is the mirror of hightRate's.
        lowRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSelection[0] = "rateValueAsc";
                lowRate.setTextColor(getResources().getColor(R.color.color_white));

                if (mLanguageType == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                    lowRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_left));
                } else {
                    lowRate.setBackground(getResources().getDrawable(R.drawable.filter_shape_filled_right));
                }

                lowToHigh.setTextColor(getResources().getColor(R.color.toolbar_color));
                lowToHigh.setBackground(null);
                a_z.setTextColor(getResources().getColor(R.color.toolbar_color));
                a_z.setBackground(null);
                heightToLow.setTextColor(getResources().getColor(R.color.toolbar_color));
                heightToLow.setBackground(null);
                hightRate.setTextColor(getResources().getColor(R.color.toolbar_color));
                hightRate.setBackground(null);
                z_a.setTextColor(getResources().getColor(R.color.toolbar_color));
                z_a.setBackground(null);

            }
        });

        // The brand list fills only if the "2337" reply has already arrived.
        if (brands != null) {
            recyclerViewFilt.setAdapter(new BrandsAdapter(ctx, brands, this,selectedBrandId));
        }
        Button applyButton = (Button) dialog.findViewById(R.id.btn_done);
        // Checking discount clears any brand and hides the brand list. Any other check, including
        // -1 from clearCheck, clears discount, saves the previous brand in previousBrand and
        // rebuilds the list with the current selection.
        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ((i) == R.id.discount_rb) {
                    discountSelected[0] = true;
                    selectedBrandId=null;
                    recyclerHolder.setVisibility(View.INVISIBLE);
                } else {
                    discountSelected[0] = false;
                    previousBrand[0] = selectedBrandId;
                    recyclerHolder.setVisibility(View.VISIBLE);
                    if (brands != null) {
                        recyclerViewFilt.setAdapter(new BrandsAdapter(ctx, brands, OffersSubCategoryFragment.this, selectedBrandId));
                    }
                }
            }
        };
        brandRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done turns on the cart receiver, resets paging, fills filterParams from the
                // dialog state and reloads the visible page.
                filterApplied = true;

                // The size is read before clear, so the removal notice covers the old rows. For
                // example, 20 rows give a removed range starting at 0 with count 20.
                int size = products.size();
                products.clear();
                skipCount = 0;
                isLastPage = false;
                Log.e("sortBy", "" + sortSelection[0]);

                productAdapter.notifyItemRangeRemoved(0,size);

                if (discountSelected[0]) {
                    filterParams.put("discount", String.valueOf(discountSelected[0]));
                } else {
                    filterParams.remove("discount");
                }
                if (selectedBrandId != null && !selectedBrandId.isEmpty()) {
                    filterParams.put("brand", selectedBrandId);
                } else {
                    filterParams.remove("brand");
                }
                // An empty sortSelection leaves any earlier sortBy entry in place.
                if (sortSelection[0] != null && !sortSelection[0].isEmpty() ) {
                    filterParams.put("sortBy", sortSelection[0]);
                }
                // Each filtered request asks for 10 items starting at skip 0. Pagination later
                // replaces skip with skipCount.
                filterParams.put("lan", String.valueOf(mLanguageType));
                filterParams.put("limit", String.valueOf(10));
                filterParams.put("skip", String.valueOf(skipCount));
                // The data list comes from the "1048" reply. For example, tab 2 uses data index 1.
                int tabLayoutPositin = tabLayout.getSelectedTabPosition();
                Log.e("tabLayoutPositin", "" + tabLayoutPositin);
                // Tab 0 is the "All" tab added first by addAllTab, so it is queried without a
                // sub-category; tab n shows the n-th sub-category.
                if (tabLayoutPositin == 0)
                    filterParams.remove("subCategoryId");
                else
                    filterParams.put("subCategoryId", data.get(tabLayoutPositin - 1).getId());

                // Replaces the dismiss listener set further down with one that does the same work:
                // it shows the pager again and hides the blur.
                dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        viewPager.setVisibility(View.VISIBLE);
                        mBlurredImageView.setVisibility(View.GONE);
                    }
                });
                // The page reload starts before dismiss, so it uses the filterParams just written.
                updateCurrentFragmentAdapter();
                dialog.dismiss();
            }
        });

        // Close dismisses without touching filterParams. Choices already made stay in
        // sortSelection and selectedBrandId and would be committed by a later Done.
        promptView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Every way of closing the dialog removes the blur and shows the tab pager again.
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBlurredImageView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        accessToken= GeneralFunction.getStorageManager(this).getIsGuestUSer()?CPApplicaiton.getGuestToken():CPApplicaiton.getAccessToken();
        RetrofitAdapter.createRetrofitService().getBannerForOffers(accessToken)
                .enqueue(new ResponseResolver<>(this, "loadBanner", true));
        apiToGetSubCategory();
        viewPager = GeneralFunction.findViewByIdAndCast(view, R.id.order_viewpager);
        products = new ArrayList<>();
        // getView() is the view passed in here, since onCreateView has already returned.
        scrollView = GeneralFunction.findViewByIdAndCast(getView(), R.id.scrollView);
        productRecycler = GeneralFunction.findViewByIdAndCast(getView(), R.id.common_recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        productRecycler.setLayoutManager(layoutManager);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same list object as products, which is why the apply and paging
        // code can change the list and then notify.
        productAdapter = new NewProductForCustomPagingAdapter(products, this, ShowList);
        productRecycler.setAdapter(productAdapter);

        // When the list nears its end, the next page is requested from skipCount with the current
        // filterParams. The reply is handled under "1023003".
        productRecycler.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {

                isLoading = true;
                filterParams.put("skip", String.valueOf(skipCount));
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
                RetrofitAdapter.createRetrofitService().getOffersProducts(accessToken, filterParams).
                        enqueue(new ResponseResolver<>(OffersSubCategoryFragment.this, "1023003", true, true));

            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            // Clears the loading flag once the last row is fully visible. For example, with 10
            // rows and last visible position 9, 9+1 equals 10, so another page may load.
            @Override
            public boolean isLoading() {
                if (!isLastPage) {
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                    Log.e("Pos", "" + pos);
                    Log.e("linearLayo.getItemCount", "" + layoutManager.getItemCount());
                    if ((pos + 1) == layoutManager.getItemCount()) {
                        isLoading = false;
                    }
                }
                return isLoading;
            }
        });

        /**
         * Broadcast receiver to detect cart operation change
         */
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isAdded() || !filterApplied) {
                    return;
                }
                String action = intent.getAction();
                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(action) || EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(action) || EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(action)) {
                    CartItem cartItem = intent.getParcelableExtra("msg");
                    ProductGeneral product = new ProductGeneral();
                    product.setId(cartItem.getProductId());
                    ProductGeneral productItem = null;
                    int matchedPosition = -1;
                    // Searches rows in order and stops at the first id match. With no match,
                    // matchedPosition stays -1 and nothing changes.
                    for (int count = 0; count < products.size(); count++) {
                        productItem = products.get(count);
                        if (productItem != null && productItem.getId().equals(cartItem.getProductId())) {
                            matchedPosition = count;
                            break;
                        }
                    }
                    if (-1 != matchedPosition && products.size() > 0) {
                        selectedPosition = matchedPosition;
                        selectedProduct = products.get(selectedPosition);
                        selectedProduct.setQuantity(1);
                        if (action.equals(EnumStringConstants.LocalReceivers.ADD_CART.toString())) {
                            selectedProduct.setAdded(true);
                            selectedProduct.setCartId(cartItem.getId());
                        } else if (action.equals(EnumStringConstants.LocalReceivers.DELETE_CART.toString())) {
                            selectedProduct.setIsCart(false);
                            selectedProduct.setAdded(false);
                        }
                        products.set(selectedPosition, selectedProduct);
                        productAdapter.notifyItemChanged(selectedPosition);
                    }
                }
            }
        };

        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);
        // Uses the child fragment manager, so the tab pages belong to this fragment and are found
        // by tag in updateCurrentFragmentAdapter.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = GeneralFunction.findViewByIdAndCast(view, R.id.order_tab);
        // setupWithViewPager builds one tab per adapter title. After "1048" adds pages, the tab
        // strip rebuilds from them.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, true);

        // The brand list reply fills brands for the filter dialog.
        RetrofitAdapter.createRetrofitService().getBrands(accessToken).enqueue(new ResponseResolver<>(OffersSubCategoryFragment.this, "2337", true, true));

        // Registered on the same LocalBroadcastManager that onDestroyView unregisters from, so the
        // pair must stay in these two lifecycle methods.
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Adds the "All" page with category id "-1" ahead of the sub-category pages. The isAdded check
     * stops it when the reply arrives after the fragment has left its activity.
     */
    private void addAllTab() {
        if (!isAdded())
            return;
        if (allProductsFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("Category Id", "-1");
            allProductsFragment = new OffersProductFragment();
            allProductsFragment.setArguments(bundle);
        }
        adapter.addFrag(allProductsFragment, GeneralFunction.covertFistChat_everyWordUpper(context.getString(R.string.heading_all)));

    }

    /**
     * Sub-categories in tab order. Tab n (n ≥ 1) shows data.get(n - 1).
     */
    private List<Datum> data = null;
    private int idSelected = -1;

    /**
     * Shows the loader, which the "1048" branch of processedResult hides when it breaks out of the
     * switch.
     */
    private void apiToGetSubCategory() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
        RetrofitAdapter.createRetrofitService().getOffers(accessToken)
                .enqueue(new ResponseResolver<>(this, "1048", true, true));
    }

    private Categories.Datum categoresData = null;

    /**
     * Dispatches replies by tag. Cases that break fall through to hideProgressDialog, while cases
     * that return leave the loader as it is. So only "1048" and "1023003" hide it here.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod requestID) {
        switch (requestID.toString()) {
            case "1048":
                if (result instanceof Response) {
                    // For each sub-category a page gets its id as "Category Id" and a title,
                    // English when mLanguageType is 0 and Arabic otherwise.
                    subCategoryData = (SubCategory) ((Response) result).body();
                    data = subCategoryData.getData();
                    addAllTab();
                    if (data != null)
                        for (Datum data : data) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Category Id", data.getId());
                            // After the loop subCategoryId holds the id of the last sub-category.
                            subCategoryId  = data.getId();
                            OffersProductFragment offersProductFragment = new OffersProductFragment();
                            offersProductFragment.setArguments(bundle);
                            if (mLanguageType == 0) {
                                adapter.addFrag(offersProductFragment, GeneralFunction.covertFistChat_everyWordUpper(data.getName()));
                            } else {
                                adapter.addFrag(offersProductFragment, GeneralFunction.covertFistChat_everyWordUpper(data.getArbicName()));
                            }
                        }
                    // Setting the adapter again makes the pager pick up the added pages. The
                    // offscreen limit equal to the page count keeps every tab page alive.
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(adapter.getCount());
                    // Reaches the tab views through the TabLayout's first child, the strip that
                    // holds them, and gives each a 20 px right margin.
                    for (int count = 0; count < tabLayout.getTabCount(); count++) {
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(count);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        p.setMargins(0, 0, 20, 0);
                        tab.requestLayout();
                    }
                }
                break;

            case "2337":
                if (result instanceof Response) {

                    Brand b = (Brand) ((Response) result).body();
                    // Stores the nested brand list. It returns, so the loader stays as it is; this
                    // request never showed one.
                    brands = b.getData().getData();
                }
                return;

            case "603":
                // The result carries a list position. A quantity of 0 sends that row through the
                // delete branch of serverHit if it is already in the cart.
                serverHit((Integer)result,0);
                return;

            case "1023003":
                if (result instanceof Response) {
                    // Appends one page. oldListSize is the number of items in this page and
                    // newListSize is the count before appending. For example, 10 rows plus a
                    // 10-item page give an insert at 10 with count 10, and skipCount becomes 20.
                    Products products = ((Products) ((Response) result).body());
                    if (products.getData().getProductData() != null) {
                        int oldListSize = products.getData().getProductData().size();
                        int newListSize = this.products.size();
                        if (oldListSize > 0) {
                            this.products.addAll(products.getData().getProductData());
                            skipCount = this.products.size();
                            GeneralFunction.setVisibilityGone(stubEmpty);
                            productAdapter.notifyItemRangeInserted(newListSize, oldListSize);
                        } else {
                            // An empty page marks the end of paging. The empty view appears only
                            // when no rows exist at all.
                            isLastPage = true;
                            if (this.products.isEmpty()) setStubEmpty();
                        }
                    }
                } else {
                    // A failed page shows the error view, inflating it once the same way
                    // setStubEmpty does. Its retry button is routed to onClick.
                    if (stubError.getParent() == null) {
                        GeneralFunction.setVisibilityOn(stubError);
                    } else if (stubError.getParent() != null) {
                        View errorLayout = stubError.inflate();
                        ViewGroup.LayoutParams layoutParams = errorLayout.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        errorLayout.setLayoutParams(layoutParams);
                        LinearLayout layout = GeneralFunction.findViewByIdAndCast(errorLayout, R.id.error_root);
                        layout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button retry = GeneralFunction.findViewByIdAndCast(layout, R.id.retry_button);
                        DrawableState.buttonSelector(retry);
                        retry.setOnClickListener(this);
                    }
                }
                break;

            case "loadMore":
                Log.e("khaled", "ya khaled load more");
                return;

            case "loadBanner":
                if (result instanceof Response) {
                    // This local shadows the field. After the if block, banners again refers to
                    // the field that was just filled.
                    Banners banners = ((Banners) ((Response) result).body());
                    this.banners.addAll(banners.getData());
                } else return;
                // With at least one banner, the code builds the dots, selects the first, fills the
                // slider and starts the timer.
                if (banners != null && banners.size() > 0) {
                    addDots(banners.size());
                    selectDot(0, banners.size());
                    bannerPager.setAdapter(new HomeSliderImagesAdapter(getActivity(), banners));
                    bannerHandler = new Handler();
                    // currentPage++ shows the current index and then moves past it. The page
                    // listener below also sets currentPage to the page the user scrolls to, so
                    // auto-advance continues from there.
                    bannerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The auto-advance wraps after the last banner, so it cycles through
                            // every loaded banner.
                            if (currentPage >= banners.size()) {
                                currentPage = 0;
                            }
                            bannerPager.setCurrentItem(currentPage++, true);
                        }
                    };
                    // The first tick comes after 500 ms and then every 8000 ms. The timer runs on
                    // its own thread, so it posts to bannerHandler, which was created on the main
                    // thread, to change the page.
                    bannerTimer = new Timer();
                    bannerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            bannerHandler.post(bannerRunnable);
                        }
                    }, 500, 8000);

                    bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            currentPage = position;
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the dots in step with the visible banner.
                            selectDot(position, banners.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
                return;

            default:
                return;
        }
        Intents.hideProgressDialog("fragment_dialog_loader", context);
    }

    /**
     * isLoading starts true, so the pagination listener loads nothing until its isLoading check
     * finds the last row fully visible.
     */
    private boolean isLoading = true;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod tag, IExtra extra) {
        switch (tag.toString()) {

            case "1012":
                Log.e("AddCartResponce", "11111111111111111111");
                if (result instanceof Response) {
                    // Only a Response counts as a successful add. The row is then marked in the
                    // cart and the cart count in MainActivity is refreshed.
                    GeneralFunction.itemAddedToCart();
                    selectedProduct.setAdded(true);
                    selectedProduct.setIsCart(true);
                    products.set(selectedPosition, selectedProduct);
                    ((MainActivity) context).setCartCountData();
                    productAdapter.notifyItemChanged(selectedPosition);
                }
                break;

            case "1014":
                // The delete reply updates the row and the cart count whatever the result type.
                Toast.makeText(context, getString(R.string.s_fav_success_delete), Toast.LENGTH_SHORT).show();
                products.get(selectedPosition).setAdded(false);
                products.get(selectedPosition).setIsCart(false);
                productAdapter.notifyItemChanged(selectedPosition);
                GeneralFunction.itemRemovedFromCart();
                ((MainActivity) context).setCartCountData();
                break;

            case "1016":
                // extra is the CartItem built in serverHit. For example, base 10 with quantity 5
                // writes quantity 5 and price 50 into the row.
                selectedProduct.setQuantity(((CartItem) extra).getQuantity());
                selectedProduct.setPrice(((CartItem) extra).getPrice());
                productAdapter.notifyItemChanged(selectedPosition);
                break;

            default:
                return;
        }
        Intents.hideProgressDialog("fragment_dialog_loader", context);
    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse result, IMethod
            requestID, IExtra param, INotification notificationParam) {

    }

    /**
     * Each call scrolls by 20 px: +20 towards the bottom when isUp is true, and -20 otherwise.
     */
    public void scrolScrolView(boolean isUp) {
        Log.e("SCrol", "" + isUp);
        if (isUp)
            scrollView.scrollBy(0, 20);
        else
            scrollView.scrollBy(0, -20);
    }

    /**
     * Gives the dot at idx the on drawable and the others the off drawable. An exception, such as
     * dotViews being null or shorter than size, stops the loop.
     */
    public void selectDot(int idx, int size) {
        for (int i = 0; i < size; i++) {
            int drawableId = 0;
            if (i == idx) {
                drawableId = R.drawable.oval_on;
            } else {
                drawableId = R.drawable.oval_off;
            }

            try {
                Drawable drawable = getResources().getDrawable(drawableId);
                dotViews.get(i).setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Adds one dot per banner to layoutDots and keeps them in dotViews, all drawn as on. selectDot
     * then switches the others off.
     */
    public void addDots(int size) {
        if (!isAdded())
            return;
        dotViews = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (dot == null) {
                dot = new ImageView(getActivity());
            } else dot = new ImageView(getActivity());
            dot.setImageDrawable(getResources().getDrawable(R.drawable.oval_on));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 2, 4, 2);
            layoutDots.addView(dot, lp);
            layoutDots.getChildCount();
            dotViews.add(dot);
        }
    }

    /**
     * Stops the broadcasts and the banner timer before the view goes away, so no callback touches
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Cancels the timer again and removes any posted banner step. When no banners were loaded, the
     * timer and handler are null, and the resulting exception is caught.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            bannerTimer.cancel();
            bannerHandler.removeCallbacks(bannerRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
