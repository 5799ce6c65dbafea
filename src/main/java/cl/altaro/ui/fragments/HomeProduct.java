/*
 * Builds a product home screen: a rotating banner pager with page dots, horizontal rows of offers,
 * top sellers and recommendations, and two category lists, plus search, voice search and a support
 * chat button. Loading is a chain run through processedResult, where each reply is matched by the
 * tag string its request was sent with. The banner, offers, top seller and recommendation replies
 * each fill their own row and then create the list and adapter for the next row, so the rows must
 * be answered in that order. A progress dialog shown when the view is created stays up until all
 * five loaded flags are set. A local broadcast receiver updates the rating shown for a product in
 * every row when a rating is made elsewhere.
 */
package cl.altaro.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Banners;
import cl.altaro.modals.Categories;
import cl.altaro.modals.CustomRate;
import cl.altaro.modals.MostPaid;
import cl.altaro.modals.MostPaidForOffers;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.activites.AllProductActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ProductSearch;
import cl.altaro.ui.activites.Products;
import cl.altaro.ui.adapters.ACategoriesWithBanner;
import cl.altaro.ui.adapters.CategoriesAdapter;
import cl.altaro.ui.adapters.GeneralAdapter;
import cl.altaro.ui.adapters.HomeSliderImagesAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;

import com.brivevik.FuguConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

/**
 * Acts as the click listener for its own buttons and as the ProcessedResult sink that the request
 * resolvers and adapters report back to with a string tag.
 */
public class HomeProduct extends Fragment implements View.OnClickListener, ProcessedResult {
    private ImageView dot;
    private LinearLayout layoutDots;
    private ViewPager bannerPager;
    /**
     * The three horizontal product rows, the two-column category grid and the vertical list of
     * banner-flagged categories.
     */
    private RecyclerView categoryList, offersList, recommendationList, categoryBannerList, mostPaidList;
    /**
     * Set only when the host is a MainActivity; stays null under any other host, which
     * processedResult checks before use.
     */
    ProvideCategoriesInterface categoriesProvider;
    ImageView arrowTop, arrowRecommend, arrowDeal, micImage;
    Button askButton;
    /**
     * Both lists are created in the recommendation reply, before the categories request fills
     * them; "categoriesWithoutBanner" actually holds the categories whose banner flag is set.
     */
    private List<Categories.Datum> categories, categoriesWithoutBanner;
    private List<ProductGeneral> offersProducts, recommendationProducts, mostPaidProducts;
    /**
     * Reassigned at each loading stage, so at any moment it points at the adapter of the row whose
     * reply is expected next, not at one fixed row.
     */
    private GeneralAdapter generalAdapter;
    private CategoriesAdapter categoriesAdapter;
    private ACategoriesWithBanner categoriesWithBannerAdapter;
    private ViewStub stubError, stubEmpty;
    /**
     * Request code that ties the speech recognizer's result back to onActivityResult.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 121;
    private LinearLayout search, linearDeal, recommendationDeal, linearSeller, moreOffers;
    StorageManager storageManager;
    /**
     * The Handler, Runnable and Timer are created together in the banner reply and torn down
     * together in onDetach.
     */
    Handler handler;
    Runnable bannerRunnable;
    Timer bannerTimer;
    /**
     * Final so the auto-advance runnable and the page listener can capture it; its contents are
     * replaced rather than the list itself.
     */
    final List<Banners.Datum> banners = new ArrayList<>();
    List<ImageView> dotImages;
    String token;
    /**
     * One flag per request whose reply counts toward closing the progress dialog; each is set as
     * soon as its reply arrives, even when the reply holds no data.
     */
    boolean bannerLoaded = false, offersLoaded = false, mostPaidLoaded = false, recommendationLoaded = false,
            categoriesLoaded = false;
    /**
     * Shared query map reused by the offers, top seller and recommendation requests, so changes
     * made for one request persist into later ones.
     */
    Map<String, String> queryParams;
    /**
     * Next page for the auto-advance; written by both the runnable and the page listener.
     */
    private int currentPage = 0;

    /**
     * Closes the loader only after all five replies have arrived, whichever order they come in;
     * each reply handler calls this right after setting its own flag.
     */
    private void clearProgress() {
        if (bannerLoaded && categoriesLoaded && mostPaidLoaded && offersLoaded && recommendationLoaded) {
            Intents.hideProgressDialog("fragment_dialog_loader", this);
        }
    }

    /**
     * The root is inflated without a parent, so layout_* attributes on the layout's root element
     * are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_product, null);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicking ask disables the button before opening the support chat to block repeat taps;
        // returning to this screen enables it again.
        askButton.setClickable(true);

    }

    /**
     * Updates a product's rating inside every banner-flagged category that lists it. For each
     * match the running average is rebuilt from the count: with average 4.0 over 3 ratings and a
     * new rating of 2, the total 12 plus 2 gives 14, the count becomes 4 and the average 3.5. The
     * search does not stop at the first match, and the whole banner-category adapter is refreshed
     * for each match.
     */
    private void getInnerListToUpdateRate(CustomRate rate) {
        if (categoriesWithoutBanner != null) {
            for (Categories.Datum datum : categoriesWithoutBanner) {
                // Reset for each category so it indexes into that category's own product list.
                int index = 0;
                if (datum != null) {
                    if (datum.getProducts() != null) {
                        for (ProductGeneral product : datum.getProducts()) {
                            if (product != null) {
                                if (product.getId().equals(rate.getId())) {
                                    float xx = product.getRateValue() * product.getRateCount();
                                    float sum = xx + rate.getRate();
                                    product.setRateCount(product.getRateCount() + 1);
                                    product.setRateValue(sum / product.getRateCount());
                                    datum.getProducts().set(index, product);
                                    categoriesWithBannerAdapter.notifyDataSetChanged();
                                }
                            }
                            // Counts null slots too, so the index stays aligned with the list
                            // positions.
                            index++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same running-average update to one flat row and refreshes only the changed item;
     * it stops at the first match, so a product listed twice in a row updates once. A null list,
     * meaning the row has not been created yet, is skipped.
     */
    private void getListItemToUpdateRate(CustomRate rate, List<ProductGeneral> products, RecyclerView view) {
        if (products != null) {
            int index = 0;
            for (ProductGeneral product : products) {
                if (product != null) {
                    // The equals call is made on the product's id, so a product with a null id
                    // would throw here.
                    if (product.getId().equals(rate.getId())) {
                        float xx = product.getRateValue() * product.getRateCount();
                        float sum = xx + rate.getRate();
                        product.setRateCount(product.getRateCount() + 1);
                        product.setRateValue(sum / product.getRateCount());
                        products.set(index, product);
                        view.getAdapter().notifyItemChanged(index);
                        break;
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The spoken text is searched as if typed.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == android.app.Activity.RESULT_OK && resultData != null) {
            // The recognizer returns its candidates in decreasing order of confidence, so only the
            // first is used.
            ArrayList<String> spoken = resultData.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (spoken != null && !spoken.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", spoken.get(0));
                Intents.nextActivity(ProductSearch.class, this, bundle);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The handler is non-null only after a banner reply built the pager, and it is set
        // together with the timer, so the timer can be cancelled without its own null check.
        if (handler != null) {
            handler.removeCallbacks(bannerRunnable);
            bannerTimer.cancel();
        }
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognizer takes a tag with a hyphen, so a default locale such as en_US is sent as
        // en-US.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString().replace('_', '-'));
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A cast on any other host would fail, so the provider is only taken from a MainActivity.
        if (context instanceof MainActivity) {
            categoriesProvider = (ProvideCategoriesInterface) context;
        }
    }

    /**
     * Lets the host receive the full category list, banner and non-banner entries alike, once the
     * categories reply arrives.
     */
    public interface ProvideCategoriesInterface {
        void provideCategories(List<Categories.Datum> datumCategories);
    }

    /**
     * Builds num dot views, all starting in the selected drawable, and keeps them in dotImages so
     * selectDot can switch them. It does nothing once the fragment is detached, leaving dotImages
     * as it was. The margins are raw pixels. dotImages is rebuilt on each call, but layoutDots is
     * not emptied first, so earlier dot views stay in the layout.
     */
    public void addDots(int num) {
        if (!isAdded()) {
            return;
        }
        dotImages = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            if (dot == null)
                dot = new ImageView(getActivity());
            else
                dot = new ImageView(getActivity());
            dot.setImageDrawable(getResources().getDrawable(R.drawable.oval_on));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(4, 2, 4, 2);

            layoutDots.addView(dot, params);
            int count = layoutDots.getChildCount();

            dotImages.add(dot);
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives only as long as
     * the view.
     */
    private BroadcastReceiver mMessageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; the field is cleared so a repeated call
        // does not unregister twice.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        micImage = GeneralFunction.findViewByIdAndCast(view, R.id.mic_img);

        micImage.setOnClickListener(this);

        stubEmpty = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(view, R.id.common_vs_error);

        search = GeneralFunction.findViewByIdAndCast(view, R.id.search);
        bannerPager = GeneralFunction.findViewByIdAndCast(view, R.id.banner_pager);
        layoutDots = GeneralFunction.findViewByIdAndCast(view, R.id.layout_dots);
        linearDeal = GeneralFunction.findViewByIdAndCast(view, R.id.linear_deal);
        offersList = GeneralFunction.findViewByIdAndCast(view, R.id.offers_list);
        linearSeller = GeneralFunction.findViewByIdAndCast(view, R.id.linear_seller);
        mostPaidList = GeneralFunction.findViewByIdAndCast(view, R.id.most_paid_list);
        askButton = view.findViewById(R.id.ask);
        askButton.setOnClickListener(this);
        view.findViewById(R.id.more_offers).setOnClickListener(this);
        view.findViewById(R.id.more_seller).setOnClickListener(this);
        view.findViewById(R.id.more_recommend).setOnClickListener(this);
        recommendationDeal = GeneralFunction.findViewByIdAndCast(view, R.id.recommendation_deal);
        recommendationList = GeneralFunction.findViewByIdAndCast(view, R.id.recommendation_list);
        categoryList = GeneralFunction.findViewByIdAndCast(view, R.id.category_list);
        categoryBannerList = GeneralFunction.findViewByIdAndCast(view, R.id.category_banner_list);
        // Asks for the first page of ten items; "lan" is added from the profile just before each
        // product request.
        queryParams = new HashMap<>();
        queryParams.put("limit", String.valueOf(10));
        queryParams.put("skip", "0");
        queryParams.put("sortBy", "alphaAscending");
        arrowTop = GeneralFunction.findViewByIdAndCast(view, R.id.arrow_top);
        arrowRecommend = GeneralFunction.findViewByIdAndCast(view, R.id.arrow_recom);
        arrowDeal = GeneralFunction.findViewByIdAndCast(view, R.id.arrow_deal);

        storageManager = GeneralFunction.getStorageManager(this);

        // The token is chosen once per view: a guest token for guest users, else the access token.
        // Every request below uses it.
        if (storageManager.getIsGuestUSer()) {
            token = CPApplicaiton.getGuestToken();
        } else {
            token = CPApplicaiton.getAccessToken();
        }

        offersList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mostPaidList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recommendationList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The grid never scrolls on its own; its rows move only with whatever contains the list.
        categoryList.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        categoryBannerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Shown before the first request; clearProgress closes it once all five loaded flags are
        // set.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);


        // Starts the chain: the reply comes back tagged "loadBanner", and that case creates the
        // offers row.
        RetrofitAdapter.createRetrofitService().getBanner(token).enqueue(new ResponseResolver<Banners>(this, "loadBanner", true, true));

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProductSearch.class);
                startActivity(intent);
            }
        });

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast can arrive while the fragment is detached, when its views and
                // resources can't be used.
                if (!isAdded()) {
                    return;
                }
                String ACTION = intent.getAction();
                // Only rating changes are handled; the cart actions in the filter below also
                // arrive here and fall through with no effect.
                if (EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString().equals(ACTION)) {
                    CustomRate rate = intent.getParcelableExtra("msg");
                    getListItemToUpdateRate(rate, offersProducts, offersList);
                    getListItemToUpdateRate(rate, recommendationProducts, recommendationList);
                    getListItemToUpdateRate(rate, mostPaidProducts, mostPaidList);
                    // The rating is applied to every place the product can appear: the three rows
                    // and the banner-flagged categories.
                    getInnerListToUpdateRate(rate);
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Marks the dot at idx as selected and all others as not selected. Any failure, such as
     * dotImages holding fewer than num views or not having been built, is logged and ends the loop
     * early, leaving the remaining dots unchanged.
     */
    public void selectDot(int idx, int num) {

        //set dots
        for (int i = 0; i < num; i++) {
            int drawableId = (i == idx) ? R.drawable.oval_on : R.drawable.oval_off;
            try {
                Drawable drawable = getResources().getDrawable(drawableId);
                dotImages.get(i).setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item from the host's options menu while this fragment is shown.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The three "more" buttons open the same full-list screen and tell it which list to
            // show by the title string under "key".
            case R.id.more_recommend: {
                Bundle bundle = new Bundle();
                bundle.putString("key", getString(R.string.recommendation));
                Intents.nextActivity(AllProductActivity.class, this, bundle);
            }
            break;
            case R.id.more_seller: {
                Bundle bundle = new Bundle();
                bundle.putString("key", getString(R.string.top_seller));
                Intents.nextActivity(AllProductActivity.class, this, bundle);
            }
            break;
            case R.id.more_offers: {
                Bundle bundle = new Bundle();
                bundle.putString("key", getString(R.string.deal));
                Intents.nextActivity(AllProductActivity.class, this, bundle);
            }
            break;
            case R.id.ask: {
                // Guests can't use the support chat and only get a toast.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    GeneralFunction.showToast(getString(R.string.s_not_login), getActivity());
                } else {
                    askButton.setClickable(false);
                    FuguConfig.getInstance().showConversations(getActivity(), "Support");
                }
            }
            break;
            case R.id.mic_img: {
                promptSpeechInput();
            }
            break;
        }
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // A reply can arrive after the user has left for another tab; with no host there is
        // nothing to show it on.
        if (!isAdded())
            return;
        // Dispatches on the tag string. Numeric tags carry replies to requests; the load tags
        // start requests; "rootPosition" carries a tapped category position as the response.
        switch (method.toString()) {
            // Categories reply: entries without the banner flag go to the grid, and entries with
            // the flag and at least one product go to the banner-category list. Both lists must
            // already exist, which the recommendation reply ensures. An empty data list changes
            // nothing.
            case "1007": {
                categoriesLoaded = true;
                clearProgress();
                if (response instanceof Response) {
                    Response<Categories> responseCategories = (Response<Categories>) response;
                    Categories categories = responseCategories.body();
                    if (!categories.getData().isEmpty()) {
                        for (int i = 0; i < categories.getData().size(); i++) {
                            if (!categories.getData().get(i).isBaner()) {
                                this.categories.add(categories.getData().get(i));
                            } else {
                                if (categories.getData().get(i).getProducts() != null && !categories.getData().get(i).getProducts().isEmpty())
                                    this.categoriesWithoutBanner.add(categories.getData().get(i));
                            }
                        }
                        Log.e("isBanner", this.categoriesWithoutBanner.size() + "");
                        if (this.categories != null && this.categories.size() > 0) {
                            categoriesAdapter.notifyDataSetChanged();
                        }
                        if (categoriesProvider != null) {
                            categoriesProvider.provideCategories(categories.getData());
                        }
                        if (this.categoriesWithoutBanner != null && this.categoriesWithoutBanner.size() > 0) {
                            categoriesWithBannerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
            // Offers reply: fills the offers row through the adapter made in the banner reply,
            // then creates the top seller list and adapter. When data arrives, the header and row
            // are shown and the method returns early; with no data, the top seller row is still
            // created so the chain can go on.
            case "100": {
                offersLoaded = true;
                clearProgress();
                if (response instanceof Response) {
                    Response<MostPaidForOffers> responseCategories = (Response<MostPaidForOffers>) response;
                    MostPaidForOffers mostPaidForBody = responseCategories.body();
                    if (mostPaidForBody.getData() != null && !mostPaidForBody.getData().isEmpty()) {
                        offersProducts.addAll(mostPaidForBody.getData());
                        generalAdapter.notifyDataSetChanged();
                        mostPaidProducts = new ArrayList<>();
                        generalAdapter = new GeneralAdapter(mostPaidProducts, this, getActivity(), getString(R.string.top_seller));
                        mostPaidList.setAdapter(generalAdapter);

                        // The deal header and list become visible only when at least one offer
                        // arrived.
                        getView().findViewById(R.id.deal_of_today).setVisibility(View.VISIBLE);
                        offersList.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                mostPaidProducts = new ArrayList<>();
                generalAdapter = new GeneralAdapter(mostPaidProducts, this, getActivity(), getString(R.string.top_seller));
                mostPaidList.setAdapter(generalAdapter);
            }
            break;
            // Top seller reply: fills that row, then creates the recommendation list and adapter.
            // The recommendation adapter is attached in every branch, empty or not.
            case "200": {
                this.mostPaidLoaded = true;
                clearProgress();
                if (response instanceof Response) {
                    Response<MostPaid> MostPaid = (Response<MostPaid>) response;
                    MostPaid resultMostPaid = MostPaid.body();
                    if (resultMostPaid.getData() != null && resultMostPaid.getData().getProducts() != null && !resultMostPaid.getData().getProducts().isEmpty()) {
                        mostPaidProducts.addAll(resultMostPaid.getData().getProducts());
                        generalAdapter.notifyDataSetChanged();
                        recommendationProducts = new ArrayList<>();
                        generalAdapter = new GeneralAdapter(recommendationProducts, this, getActivity(), getString(R.string.recommendation));

                    } else {
                        recommendationProducts = new ArrayList<>();
                        generalAdapter = new GeneralAdapter(recommendationProducts, this, getActivity(), getString(R.string.recommendation));
                    }
                } else {
                    recommendationProducts = new ArrayList<>();
                    generalAdapter = new GeneralAdapter(recommendationProducts, this, getActivity(), getString(R.string.recommendation));
                }
                recommendationList.setAdapter(generalAdapter);
            }
            break;
            // Recommendation reply: hides the empty-state stub when products arrived, fills the
            // row, then creates both category lists and their adapters. All branches attach the
            // two category adapters, the first through the early return.
            case "300": {
                recommendationLoaded = true;
                clearProgress();
                if (response instanceof Response) {
                    Response<MostPaid> MostPaid = (Response<MostPaid>) response;
                    MostPaid resultRecommended = MostPaid.body();
                    if (resultRecommended.getData() != null && resultRecommended.getData().getProducts() != null && !resultRecommended.getData().getProducts().isEmpty()) {
                        if (stubEmpty != null) {
                            GeneralFunction.setVisibilityGone(stubEmpty);
                        }
                        recommendationProducts.addAll(resultRecommended.getData().getProducts());
                        generalAdapter.notifyDataSetChanged();
                        categories = new ArrayList<>();
                        categoriesWithoutBanner = new ArrayList<>();
                        categoriesAdapter = new CategoriesAdapter(categories, this, getActivity());
                        categoriesWithBannerAdapter = new ACategoriesWithBanner(categoriesWithoutBanner, this, getActivity());
                        categoryList.setAdapter(categoriesAdapter);
                        // Nested scrolling is turned off so the banner-category list moves with
                        // its container instead of scrolling separately.
                        categoryBannerList.setNestedScrollingEnabled(false);
                        categoryBannerList.setAdapter(categoriesWithBannerAdapter);
                        categoryBannerList.setNestedScrollingEnabled(false);
                        return;

                    } else {
                        categories = new ArrayList<>();
                        categoriesWithoutBanner = new ArrayList<>();
                        categoriesAdapter = new CategoriesAdapter(categories, this, getActivity());
                        categoriesWithBannerAdapter = new ACategoriesWithBanner(categoriesWithoutBanner, this, getActivity());
                    }
                } else {
                    categories = new ArrayList<>();
                    categoriesWithoutBanner = new ArrayList<>();
                    categoriesAdapter = new CategoriesAdapter(categories, this, getActivity());
                    categoriesWithBannerAdapter = new ACategoriesWithBanner(categoriesWithoutBanner, this, getActivity());
                }

                categoryList.setAdapter(categoriesAdapter);
                categoryBannerList.setAdapter(categoriesWithBannerAdapter);

            }
            break;
            // Replaces the last grid item with a null entry and clears the grid adapter's loading
            // state. With five items, index 4 is removed, leaving four, and the null is added back
            // at index 4. An empty grid gives index -1 and remove throws.
            case "604":
                int loadingPosition = categories.size() - 1;
                categories.remove(loadingPosition);
                categoriesAdapter.notifyItemRemoved(loadingPosition);
                categories.add(null);
                // The insert is reported at the index of the null that was just added.
                categoriesAdapter.notifyItemInserted(categories.size() - 1);
                categoriesAdapter.setLoading(false);
                break;
            // Requests categories; the reply is handled under "1007".
            case "loadMore":
                RetrofitAdapter.createRetrofitService().getCategories(token).enqueue(new ResponseResolver<Categories>(this, "1007", true, true));
                break;
            // Requests the daily offers with the shared query map; the reply is handled under
            // "100". CPApplicaiton.getProfile() and its data must be set here, as the chain reads
            // them without a check.
            case "loadOffers":
                queryParams.put("lan", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
                RetrofitAdapter.createRetrofitService().getDailyOffer(token, queryParams).enqueue(new ResponseResolver<MostPaidForOffers>(this, "100", true, true));
                break;
            case "loadMostPaid":
                queryParams.put("lan", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
                // Removing sortBy changes the shared map, so any later offers request from this
                // view is also sent without it.
                queryParams.remove("sortBy");
                RetrofitAdapter.createRetrofitService().getMostPaid(token, queryParams).enqueue(new ResponseResolver<MostPaid>(this, "200", true, true));
                break;
            // Requests recommendations; the reply is handled under "300", which creates the
            // category lists.
            case "loadRecommendation":
                queryParams.put("lan", String.valueOf(CPApplicaiton.getProfile().getData().getLanguageType()));
                queryParams.remove("sortBy");
                RetrofitAdapter.createRetrofitService().getRecommended(token, queryParams).enqueue(new ResponseResolver<MostPaid>(this, "300", true, true));
                break;
            case "rootPosition":
                // The response is a category position as text; it indexes the grid's category
                // list, whose entry is passed to the product screen.
                int position = Integer.parseInt(response.toString());
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("msg", this.categories.get(position));
                // A failure while sending the tracking event is only logged, so the product screen
                // still opens.
                try {
                    if (this.categories.get(position).getAdjustTokenAndroid() != null) {
                        GeneralFunction.triggerAdjustEvent(this.categories.get(position).getAdjustTokenAndroid());
                    }
                } catch (Exception e) {
                    LogUtil.printStacktrace(e);
                }
                Intents.nextActivity(Products.class, this, bundle2);
                break;
            // Banner reply: fills the pager and dots, starts auto-advance, then creates the offers
            // list and adapter. The offers row gets its adapter in every branch, whether or not
            // banners came back.
            case "loadBanner":
                bannerLoaded = true;
                clearProgress();
                if (response instanceof Response) {
                    Response<Banners> responseCategories = (Response<Banners>) response;
                    Banners resultCategories = responseCategories.body();
                    // The final list is cleared first, so a second banner response replaces the
                    // pages instead of duplicating them.
                    banners.clear();
                    banners.addAll(resultCategories.getData());
                    // The pager, dots and timer are set up only when at least one banner came
                    // back.
                    if (banners != null && banners.size() > 0) {
                        addDots(banners.size());
                        selectDot(0, banners.size());
                        HomeSliderImagesAdapter slider = new HomeSliderImagesAdapter(getActivity(), banners);
                        bannerPager.setAdapter(slider);
                        // The Handler binds to the looper of the thread that creates it, so the
                        // Timer's thread only posts and the page change runs there.
                        handler = new Handler();
                        bannerRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The auto-advance counter wraps after the last banner page.
                                if (currentPage >= banners.size()) {
                                    currentPage = 0;
                                }
                                // Post-increment shows the current page and moves the counter on;
                                // with three banners the pages go 0, 1, 2, then the counter
                                // reaches 3 and wraps to 0.
                                bannerPager.setCurrentItem(currentPage++, true);
                            }
                        };
                        // A new banner reply replaces any running timer, so only one timer drives
                        // the pager.
                        if (bannerTimer != null) {
                            bannerTimer.cancel();
                        }
                        bannerTimer = new Timer();
                        // First advance after 500 ms, then one every 8000 ms, until onDetach or
                        // the next banner reply cancels the timer.
                        bannerTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(bannerRunnable);
                            }
                        }, 500, 8000);
                        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // A manual swipe moves the counter to the shown page, so
                                // auto-advance resumes from there.
                                currentPage = position;
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Keeps the dot row in step with the visible page.
                                selectDot(position, banners.size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        offersProducts = new ArrayList<>();
                        generalAdapter = new GeneralAdapter(offersProducts, this, getActivity(), getString(R.string.deal));

                    } else {
                        offersProducts = new ArrayList<>();
                        generalAdapter = new GeneralAdapter(offersProducts, this, getActivity(), getString(R.string.deal));
                    }
                } else {
                    offersProducts = new ArrayList<>();
                    generalAdapter = new GeneralAdapter(offersProducts, this, getActivity(), getString(R.string.deal));
                }
                offersList.setAdapter(generalAdapter);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse response, IMethod method, IExtra extra,
                                                                            INotification notification) {

    }
}
