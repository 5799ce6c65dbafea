/*
 * Drives the app's browse flows under Robolectric against the stub back end that AppRunner starts.
 * Each job test opens the home screen, either signed in or as a guest, then clicks through real
 * views and polls with AppRunner.waitFor until lists, tabs, dialogs and the server cart reach the
 * expected state, because replies arrive on OkHttp threads. The rules tests mostly call the back
 * end straight through the same ApiInterface. The fields backEnd, api and token are shared per
 * test; token is set by signedInHome or by an explicit signIn, and serverCart, quantity and
 * details read it, so those helpers only work after one of them. Many helpers scroll a
 * RecyclerView row into existence before reading it, since only bound rows have views.
 */
package cl.altaro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ApiInterface;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductDetails;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.AllProductActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ProductSearch;
import cl.altaro.ui.activites.Products;
import cl.altaro.ui.fragments.AccountFragment;
import cl.altaro.ui.fragments.HomeProduct;
import cl.altaro.ui.fragments.OffersSubCategoryFragment;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlobalValues;
import cl.altaro.utility.StorageManager;
import cl.altaro.utility.UtilityDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7-12: home, the "see all" lists, a category, search, the product page and the offers tab,
 * through the app's screens against the stub back end; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The stub started for this test; signIn on it hands out the tokens the app and the API calls
     * use.
     */
    private StubBackEnd backEnd;
    /**
     * Retrofit service used to set up and inspect server state directly, bypassing the screens.
     */
    private ApiInterface api;
    /**
     * The signed-in caller's token; it stays null until signedInHome or a rules test signs in, and
     * serverCart, quantity and details send it.
     */
    private String token;

    @Before
    public void setUp() {
        // Starting the stub also sets the base-URL system properties, so this has to happen before
        // the Retrofit service is obtained below.
        backEnd = AppRunner.backEnd();
        // clearSession also drops RetrofitAdapter's cached instance, so the service obtained next
        // is obtained only after the stub's URL is set, and a token from an earlier test can't
        // leak in.
        AppRunner.clearSession();
        // searchResults is static and would otherwise carry one test's search results into the
        // next.
        GlobalValues.searchResults = null;
        api = RetrofitAdapter.createRetrofitService();
    }

    /** Lets replies still on their way reach the screens of this test, not the next one's. */
    @After
    public void tearDown() {
        AppRunner.finish();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job7_homeShowsTheCatalogueAndLeadsOn() throws IOException {
        // Only p03 is put in the cart, which is why the cart counter further down reads 1.
        MainActivity main = signedInHome("p03");
        // These counts match the stub's catalogue; the banner pager and each list load from
        // separate replies that have all been taken once loadedHome returns.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.banner_pager)).getAdapter().getCount());
        assertEquals(10, count(main, R.id.offers_list));
        assertEquals(8, count(main, R.id.most_paid_list));
        assertEquals(6, count(main, R.id.recommendation_list));
        assertEquals(1, count(main, R.id.category_banner_list));
        String shown = AppRunner.texts(main);
        for (String text : new String[]{"Cough Syrup", "Paracetamol 500 mg", "Multivitamin", "Medicines", "Personal Care", "Baby & Mom", "Nappy Rash Cream"})
            assertTrue(text, shown.contains(text));
        assertEquals("1", ((TextView) main.findViewById(R.id.counter_cart)).getText().toString());

        // click scrolls the category list row by row until a view with that text exists, then taps
        // its clickable holder.
        click(main.findViewById(R.id.category_list), "Medicines");
        // A category screen receives the chosen category as a parcelable under "msg"; category()
        // reads its id.
        assertEquals("c1", category(started(Products.class)));
        click(main.findViewById(R.id.offers_list), "Cough Syrup");
        // A product page receives the product id as a plain string extra under the same "msg" key.
        assertEquals("p06", started(cl.altaro.ui.activites.ProductDetails.class).getStringExtra("msg"));
        // The toolbar's navigation button opens the drawer; idling lets its list lay out before
        // the rows are counted.
        navigationButton(main).performClick();
        AppRunner.idle();
        assertEquals(3, count(main, R.id.drawerRecycler));
        click(main.findViewById(R.id.drawerRecycler), "Personal Care");
        assertEquals("c2", category(started(Products.class)));

        // Each bottom-navigation tap swaps the fragment in am_frame_container, and shownFragment
        // idles first so the transaction has committed.
        main.findViewById(R.id.navigation_offers).performClick();
        assertTrue(shownFragment(main) instanceof OffersSubCategoryFragment);
        main.findViewById(R.id.navigation_account).performClick();
        assertTrue(shownFragment(main) instanceof AccountFragment);
        // This item shows a dialog rather than a fragment; it is dismissed so that later
        // ShadowDialog lookups find the dialogs they expect.
        main.findViewById(R.id.navigation_recpie).performClick();
        AppRunner.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.navigation_home).performClick();
        AppRunner.idle();
        assertTrue(shownFragment(main) instanceof HomeProduct);

        // The ask view is looked up again after returning home because the home fragment's views
        // are new, and it may not exist yet.
        AppRunner.waitFor(() -> main.findViewById(R.id.ask) != null);
        main.findViewById(R.id.ask).performClick();
        // The chat activity is outside this app, so the test only checks which class was asked for
        // and never starts it.
        assertEquals("com.brivevik.FuguChatActivity", next().getComponent().getClassName());
    }

    @Test
    public void job7_guestBrowsesHomeButCannotAsk() {
        // A guest has an empty device cart, which is what makes the cart tab answer with the
        // empty-cart toast below.
        MainActivity main = guestHome();
        assertEquals(10, count(main, R.id.offers_list));
        assertTrue(AppRunner.texts(main).contains("Medicines"));
        // Without a signed-in session the ask button only shows a toast and starts nothing.
        main.findViewById(R.id.ask).performClick();
        assertEquals(main.getString(R.string.s_not_login), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.navigation_cart).performClick();
        assertEquals(main.getString(R.string.empty_cart), ShadowToast.getTextOfLatestToast());
        // The refused cart tap leaves the home fragment in place.
        assertTrue(shownFragment(main) instanceof HomeProduct);
    }

    @Test
    public void job8_seeAllListsPageFilterByBrandAndFillTheCart() throws IOException {
        // Signed in with an empty cart, so every add-to-cart below starts from "not in cart".
        MainActivity main = signedInHome();
        main.findViewById(R.id.more_seller).performClick();
        // started() waits for the AllProductActivity intent, and AppRunner.start builds that
        // activity and records it so finish() destroys it.
        Activity sellers = AppRunner.start(started(AllProductActivity.class));
        AppRunner.waitFor(() -> count(sellers, R.id.common_recyclerView) == 8);
        main.findViewById(R.id.more_recommend).performClick();
        Activity recommended = AppRunner.start(started(AllProductActivity.class));
        AppRunner.waitFor(() -> count(recommended, R.id.common_recyclerView) == 6);

        main.findViewById(R.id.more_offers).performClick();
        Activity deals = AppRunner.start(started(AllProductActivity.class));
        RecyclerView list = deals.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(deals, R.id.common_recyclerView) == 10);
        // The deals list first shows 10 rows; scrolling past the last one asks for the next page,
        // and the stub has 11 in all.
        scrollToEnd(list);
        AppRunner.waitFor(() -> count(deals, R.id.common_recyclerView) == 11);

        deals.findViewById(R.id.fab_filter).performClick();
        // Index 2 in the dialog's brand grid; the four names that follow come from the stub's data
        // for that brand.
        pickBrand(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // The filter replaces the list's content, so the same RecyclerView now holds only the
        // filtered products.
        AppRunner.waitFor(() -> names(list).equals(Arrays.asList("Diapers Size 2", "Diclofenac Gel", "Face Cream", "Nasal Spray")));

        // The first tap adds p20 to the server cart and swaps the row's icon to delete_from_cart,
        // and a second tap on the same button takes it out again.
        row(list, 0).findViewById(R.id.lrp_img_addToCart).performClick();
        AppRunner.waitFor(() -> serverCart().containsKey("p20"));
        AppRunner.waitFor(() -> inCartIcon(row(list, 0)));
        row(list, 0).findViewById(R.id.lrp_img_addToCart).performClick();
        AppRunner.waitFor(() -> !serverCart().containsKey("p20"));
    }

    @Test
    public void job9_categoryTabsListsFilterAndCart() throws IOException {
        // A signed-in home with an empty cart.
        MainActivity main = signedInHome();
        click(main.findViewById(R.id.category_list), "Medicines");
        AppCompatActivity products = (AppCompatActivity) AppRunner.start(started(Products.class));
        TabLayout tabs = products.findViewById(R.id.order_tab);
        // Sub-category tabs are built from a reply, so the test waits for all four before reading
        // their titles.
        AppRunner.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(Arrays.asList("All", "Pain Relief", "Cold & Flu", "Vitamins"), tabTitles(tabs));

        // Page 0 is the All tab; pageList waits until its fragment and view exist.
        RecyclerView all = pageList(products, 0);
        AppRunner.waitFor(() -> count(all) == 10);
        assertEquals("Aspirin 100 mg", names(all).get(0));
        // 10 rows per page, 12 in the category: one scroll to the end loads the last two.
        scrollToEnd(all);
        AppRunner.waitFor(() -> count(all) == 12);

        tabs.getTabAt(2).select();
        AppRunner.idle();
        // Selecting tab 2 creates or shows the "Cold & Flu" page, whose list is read only after
        // that.
        RecyclerView cold = pageList(products, 2);
        AppRunner.waitFor(() -> names(cold).equals(Arrays.asList("Cough Syrup", "Flu Relief Sachets", "Nasal Spray", "Throat Lozenges")));
        // fab_list toggles the list into a grid layout.
        products.findViewById(R.id.fab_list).performClick();
        AppRunner.idle();
        assertTrue(cold.getLayoutManager() instanceof GridLayoutManager);

        products.findViewById(R.id.fab_filter).performClick();
        // highToLow and brand 0 are both picked before done, so one request carries both the sort
        // and the brand.
        ShadowDialog.getLatestDialog().findViewById(R.id.highToLow).performClick();
        pickBrand(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // The page's list is looked up again after filtering instead of reusing the earlier
        // reference.
        RecyclerView andina = pageList(products, 2);
        AppRunner.waitFor(() -> names(andina).equals(Arrays.asList("Flu Relief Sachets", "Throat Lozenges")));

        // Row 1 of the filtered list, "Throat Lozenges", is added with the row's own cart button,
        // and the server cart must then hold p08.
        row(andina, 1).findViewById(R.id.btnAddCart).performClick();
        AppRunner.waitFor(() -> serverCart().containsKey("p08"));

        // the All tab filtered by another brand lists that brand across the whole category
        tabs.getTabAt(0).select();
        // Idling lets the tab switch settle before the filter dialog is opened from the All page.
        AppRunner.idle();
        products.findViewById(R.id.fab_filter).performClick();
        pickBrand(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        AppRunner.waitFor(() -> names(pageList(products, 0)).equals(Arrays.asList("Vitamin C 1000 mg", "Cough Syrup", "Naproxen 550 mg", "Aspirin 100 mg")));
    }

    @Test
    public void job10_searchWithHistoryVoiceAndInsideACategory() throws IOException {
        // p10 starts in the cart with quantity 1, so one + later takes it to 2.
        MainActivity main = signedInHome("p10");
        // The mic starts the system speech recognizer; receiveResult hands back "vitamin" as
        // though the recognizer had answered, and the app then opens the search screen.
        main.findViewById(R.id.mic_img).performClick();
        Intent speech = next();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("vitamin"))));
        Activity search = AppRunner.start(started(ProductSearch.class));
        RecyclerView results = search.findViewById(R.id.common_recyclerView);
        // the shop's one catalogue: each product once, in a category that the lists show
        AppRunner.waitFor(() -> names(results).equals(Arrays.asList("Vitamin C 1000 mg", "Vitamin D3", "Multivitamin")));
        // the cart arrives while the search is open, as MainActivity tells of it: + on its line makes it two
        LocalBroadcastManager.getInstance(search).sendBroadcast(new Intent(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString()));
        // The broadcast's handling has to finish before the + is sent, or it would act on a list
        // without cart state.
        AppRunner.quiet();
        ((ProcessedResult) ((AppCompatActivity) search).getSupportFragmentManager().findFragmentById(R.id.am_frame_container)).processedResult(0, "601");
        AppRunner.waitFor(() -> quantity("p10") == 2);

        SearchView box = search.findViewById(R.id.aps_search);
        // Submitting a query with no match shows the s_no_search text on the screen.
        box.setQuery("xyz", true);
        AppRunner.waitFor(() -> AppRunner.texts(search).contains(search.getString(R.string.s_no_search)));

        // An empty query shows the history list instead of results, newest search first, so "xyz"
        // comes before "vitamin".
        box.setQuery("", false);
        AppRunner.waitFor(() -> count(search, R.id.aps_rv_history) >= 2);
        RecyclerView history = search.findViewById(R.id.aps_rv_history);
        assertEquals(Arrays.asList("xyz", "vitamin"), texts(history).subList(0, 2));
        // Tapping a history entry runs that search again, which brings back the same three vitamin
        // results.
        click(history, "vitamin");
        AppRunner.waitFor(() -> count(results) == 3);

        // The home screen's views still work while the search screen is the newest activity, so
        // the click goes straight to main.
        click(main.findViewById(R.id.category_list), "Personal Care");
        AppCompatActivity products = (AppCompatActivity) AppRunner.start(started(Products.class));
        AppRunner.waitFor(() -> count(pageList(products, 0)) > 0);
        // the first page's reply is taken before the search, or it would be added to the found ones
        AppRunner.quiet();
        // The category search is the toolbar's menu action view, not a view in the layout.
        Toolbar toolbar = products.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.fh_product_search).getActionView()).setQuery("cream", true);
        // "cream" within Personal Care gives two of the three matches that the rules test finds
        // across the whole catalogue.
        AppRunner.waitFor(() -> names(pageList(products, 0)).equals(Arrays.asList("Face Cream", "Hand Cream")));
    }

    @Test
    public void job11_productPageRatesFavouritesFillsTheCartAndTellsTheLists() throws IOException {
        // Empty cart, so the product page's cart button starts in its add state.
        MainActivity main = signedInHome();
        main.findViewById(R.id.more_offers).performClick();
        Activity deals = AppRunner.start(started(AllProductActivity.class));
        RecyclerView list = deals.findViewById(R.id.common_recyclerView);
        // Opening the page from the deals list lets the test later check that this list follows
        // changes made on the page.
        AppRunner.waitFor(() -> count(list) == 10);
        click(list, "Paracetamol 500 mg");
        Activity page = AppRunner.start(started(cl.altaro.ui.activites.ProductDetails.class));
        AppRunner.waitFor(() -> "Paracetamol 500 mg".equals(text(page, R.id.apd_tv_name)));
        // The price text contains the stub's price; only containment is checked, because the
        // currency formatting around it is the app's.
        assertTrue(text(page, R.id.apd_tv_price).contains("1890.50"));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.apd_vp_productImage)).getAdapter().getCount());
        assertEquals(4, count(page, R.id.apd_rv_related));
        // The page first shows two comments; "all comments" then loads every rating the server
        // reports.
        assertEquals(2, count(page, R.id.apd_rv_comments));
        assertTrue(AppRunner.texts(page).contains("Elena Ruiz"));
        // The count is read from the server rather than written as a constant, so the checks hold
        // whatever earlier tests rated.
        int ratings = details("p01").getRateCount();
        page.findViewById(R.id.apd_tv_allComments).performClick();
        AppRunner.waitFor(() -> count(page, R.id.apd_rv_comments) == ratings);
        assertTrue(AppRunner.texts(page).contains("Elena Ruiz"));

        RecyclerView stars = page.findViewById(R.id.apd_rv_rate);
        // Position 3 is the fourth star.
        stars.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRunner.idle();
        // a tap on the first star after four makes it a one-star rating
        stars.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRunner.idle();
        ((TextView) page.findViewById(R.id.apd_et_comment)).setText("Helped with my headache.");
        // The rating and comment go up together, and the server's count and the page's "(n)" label
        // both gain one.
        page.findViewById(R.id.apd_bt_rate).performClick();
        AppRunner.waitFor(() -> details("p01").getRateCount() == ratings + 1);
        AppRunner.waitFor(() -> text(page, R.id.apd_tv_rateCount).equals("(" + (ratings + 1) + ")"));

        ImageView heart = page.findViewById(R.id.apd_img_fav);
        // The starting favourite state comes from the server, so two taps toggle and then restore
        // it whichever way it started.
        boolean favourite = details("p01").getIsFavourite();
        heart.performClick();
        // The heart's drawable is compared by resource id, via shownRes, so the test checks the
        // icon and not only the server.
        AppRunner.waitFor(() -> shownRes(heart) == (favourite ? R.drawable.add_fav_btn : R.drawable.add_fav_btn_red));
        assertEquals(!favourite, details("p01").getIsFavourite());
        heart.performClick();
        AppRunner.waitFor(() -> shownRes(heart) == (favourite ? R.drawable.add_fav_btn_red : R.drawable.add_fav_btn));
        assertEquals(favourite, details("p01").getIsFavourite());

        // Adding from the page makes the server hold p01, turns the button into delete_product,
        // and flips the icon on the deals list's row, which the page tells about the change.
        page.findViewById(R.id.apd_bt_cart).performClick();
        AppRunner.waitFor(() -> serverCart().containsKey("p01"));
        AppRunner.waitFor(() -> page.getString(R.string.delete_product).equals(text(page, R.id.apd_bt_cart)));
        AppRunner.waitFor(() -> inCartIcon(row(list, names(list).indexOf("Paracetamol 500 mg"))));
        // a related product that the list doesn't hold, added and removed, changes no row of it
        click(page.findViewById(R.id.apd_rv_related), "Aspirin 100 mg");
        Activity related = AppRunner.start(started(cl.altaro.ui.activites.ProductDetails.class));
        AppRunner.waitFor(() -> "Aspirin 100 mg".equals(text(related, R.id.apd_tv_name)));
        related.findViewById(R.id.apd_bt_cart).performClick();
        AppRunner.waitFor(() -> related.getString(R.string.delete_product).equals(text(related, R.id.apd_bt_cart)));
        related.findViewById(R.id.apd_bt_cart).performClick();
        AppRunner.waitFor(() -> !serverCart().containsKey("p03"));
        // quiet lets any pending update reach the deals list before its row is checked again.
        AppRunner.quiet();
        assertTrue(inCartIcon(row(list, names(list).indexOf("Paracetamol 500 mg"))));
        page.findViewById(R.id.apd_bt_cart).performClick();
        // The last tap takes p01 back out, so the test ends with the cart as it started.
        AppRunner.waitFor(() -> !serverCart().containsKey("p01"));
    }

    @Test
    public void job12_offersTabBannerTabsAndFilterPerTab() throws IOException {
        // Signed in with an empty cart.
        MainActivity main = signedInHome();
        main.findViewById(R.id.navigation_offers).performClick();
        AppRunner.idle();
        Fragment offers = shownFragment(main);
        TabLayout tabs = offers.getView().findViewById(R.id.order_tab);
        // Offers has eight sub-category tabs, one more than the category screen's four, all loaded
        // from a reply.
        AppRunner.waitFor(() -> tabs.getTabCount() == 8);
        assertEquals(Arrays.asList("All", "Pain Relief", "Cold & Flu", "Vitamins", "Skin Care", "Oral Care", "Diapers", "Baby Food"), tabTitles(tabs));
        // eight titles whole: the tabs scroll rather than squeeze
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        // The banner pager's adapter is set only after its reply arrives; until then getAdapter()
        // is null.
        AppRunner.waitFor(() -> ((ViewPager) offers.getView().findViewById(R.id.banner_pager)).getAdapter() != null);
        assertEquals(1, ((ViewPager) offers.getView().findViewById(R.id.banner_pager)).getAdapter().getCount());
        AppRunner.waitFor(() -> count(pageList(offers, 0)) == 10);

        // Tab 4 is "Skin Care", which holds two products.
        tabs.getTabAt(4).select();
        AppRunner.idle();
        AppRunner.waitFor(() -> names(pageList(offers, 4)).equals(Arrays.asList("Face Cream", "Hand Cream")));
        offers.getView().findViewById(R.id.fab_filter).performClick();
        // Only the sort is changed, with no brand, so the same two products come back in reverse
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.lowToHigh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        AppRunner.waitFor(() -> names(pageList(offers, 4)).equals(Arrays.asList("Hand Cream", "Face Cream")));
    }

    // ------------------------------------------------------------------ rules

    /**
     * Lists page by limit and skip, keep what the filters ask for in the order asked, and record
     * the caller's own search texts.
     */
    @Test
    public void rules_pagingFiltersAndHistory() throws IOException {
        // The token is taken directly from the stub and no screen is opened; this test uses only
        // the API.
        token = backEnd.signIn("ana@example.com");
        // A guest token, so the history check can show that each caller's searches are kept apart.
        String guest = guestToken();
        // Skip 10 of category c1's 12 products with limit 5 leaves only the last two; getCount
        // stays 12, the total rather than the page size.
        cl.altaro.modals.Products.Data page = listing(token, "categoryId", "c1", "limit", "5", "skip", "10", "sortBy", "alphaAscending");
        assertEquals(12, page.getCount());
        assertEquals(Arrays.asList("Vitamin C 1000 mg", "Vitamin D3"), names(page.getProductData()));
        // Brand b2 in c2 sorted by price, highest first; adding discount=true and sorting by name
        // then drops Lip Balm.
        assertEquals(Arrays.asList("Hand Cream", "Mouthwash", "Lip Balm"),
                names(listing(token, "categoryId", "c2", "brand", "b2", "sortBy", "priceHigh").getProductData()));
        assertEquals(Arrays.asList("Hand Cream", "Mouthwash"),
                names(listing(token, "categoryId", "c2", "brand", "b2", "discount", "true", "sortBy", "alphaAscending").getProductData()));
        assertEquals(Arrays.asList("Dental Floss", "Toothpaste", "Mouthwash"),
                names(listing(token, "subCategoryId", "s22", "sortBy", "priceLow").getProductData()));
        assertEquals(Arrays.asList("Face Cream", "Hand Cream"),
                names(listing(guest, "categoryId", "c2", "name", "Cream", "sortBy", "alphaAscending").getProductData()));
        // Searching "cream" across the whole catalogue finds three, one more than the two in c2,
        // and becomes this caller's newest history entry.
        assertEquals(3, listing(token, "name", "cream").getCount());
        assertEquals("cream", api.getHistory(token).execute().body().getData().get(0).getKeyword());
        // The guest made one name search, its "Cream" listing, and its history holds only that,
        // none of the signed-in caller's.
        assertEquals(1, api.getHistory(guest).execute().body().getData().size());
    }

    /**
     * Each caller sees its own cart in the lists; a category list takes over the cart the app
     * loaded, so +/- edits that cart line on the server.
     */
    @Test
    public void rules_cartStateMergedIntoLists() throws IOException {
        // p02 (Ibuprofen) starts in the signed-in cart with quantity 1.
        MainActivity main = signedInHome("p02");
        // The listing marks the product as in the cart and carries the same line id the cart reply
        // gives, while the guest's listing of the same product does not.
        ProductGeneral listed = listing(token, "name", "Ibuprofen").getProductData().get(0);
        assertTrue(listed.getIsCart());
        assertEquals(serverCart().get("p02").get("_id"), listed.getCartId());
        assertFalse(listing(guestToken(), "name", "Ibuprofen").getProductData().get(0).getIsCart());

        click(main.findViewById(R.id.category_list), "Medicines");
        AppCompatActivity products = (AppCompatActivity) AppRunner.start(started(Products.class));
        AppRunner.waitFor(() -> ((TabLayout) products.findViewById(R.id.order_tab)).getTabCount() == 4);
        RecyclerView all = pageList(products, 0);
        AppRunner.waitFor(() -> count(all) == 10);
        // The index is taken while the first 10 rows are in, and Ibuprofen must already be among
        // them.
        int ibuprofen = names(all).indexOf("Ibuprofen 400 mg");
        // names() scrolled to the end: act once both pages are in and merged with the cart, as on a list that has stopped loading
        AppRunner.waitFor(() -> count(all) == 12);
        AppRunner.quiet();
        // The row has to show its in-cart icon before the + is sent, which proves the list merged
        // the cart.
        AppRunner.waitFor(() -> inCartIcon(row(all, ibuprofen)));
        Fragment fragment = pageFragment(products, 0);
        ((cl.altaro.controllers.listeners.ProcessedResult) fragment).processedResult(ibuprofen, "601");
        AppRunner.waitFor(() -> quantity("p02") == 2);
        // Waiting for quiet between the two calls keeps the second one from running before the
        // first reply has updated the list's cart line.
        AppRunner.quiet();
        ((cl.altaro.controllers.listeners.ProcessedResult) fragment).processedResult(ibuprofen, "601");
        AppRunner.waitFor(() -> quantity("p02") == 3);
        // The listing reports the new quantity 3, so the change went to the server's cart line.
        assertEquals(3, listing(token, "name", "Ibuprofen").getProductData().get(0).getQuantity());
    }

    /** A guest's +/- on a product already in the cart changes its quantity on the device, in a category and in the offers. */
    @Test
    public void rules_aGuestsPlusAndMinusChangeTheQuantityOnTheDevice() {
        // The guest cart lives on the device, so quantities are read with guestLine instead of
        // serverCart.
        MainActivity main = guestHome();
        click(main.findViewById(R.id.category_list), "Medicines");
        AppCompatActivity products = (AppCompatActivity) AppRunner.start(started(Products.class));
        RecyclerView all = pageList(products, 0);
        AppRunner.waitFor(() -> count(all) == 10);
        // The first page's replies are taken before the fragment is used directly.
        AppRunner.quiet();
        ProcessedResult category = (ProcessedResult) pageFragment(products, 0);
        int ibuprofen = names(all).indexOf("Ibuprofen 400 mg");
        // The test expects "603" to put the product on the device cart and each "601" and "602" to
        // move its quantity up or down by one: 1, 2, 3, then 2.
        category.processedResult(ibuprofen, "603");
        category.processedResult(ibuprofen, "601");
        category.processedResult(ibuprofen, "601");
        category.processedResult(ibuprofen, "602");
        assertEquals(2, guestLine("p02").getQuantity());

        // The offers page's rows start from the same device cart, and a different product is used
        // here, p06 (Cough Syrup).
        main.findViewById(R.id.navigation_offers).performClick();
        RecyclerView offered = pageList(shownFragment(main), 0);
        AppRunner.waitFor(() -> count(offered) == 10);
        AppRunner.quiet();
        ProcessedResult offers = (ProcessedResult) pageFragment(shownFragment(main), 0);
        int coughSyrup = names(offered).indexOf("Cough Syrup");
        offers.processedResult(coughSyrup, "603");
        offers.processedResult(coughSyrup, "601");
        assertEquals(2, guestLine("p06").getQuantity());
        // The line's price over its base price equals the quantity, 2, so the price grows with the
        // quantity.
        assertEquals(2, guestLine("p06").getPrice() / guestLine("p06").getBasePrice(), 0.001);
    }

    /** A comment's date shows as day/month/year, and one in another form as it came. */
    @Test
    public void rules_commentDates() {
        // The form with milliseconds and a Z is reordered day first with slashes.
        assertEquals("05/03/2026", UtilityDate.parseDateToFormat("2026-03-05T10:20:30.000Z"));
        // The form without milliseconds doesn't match that pattern and comes back exactly as
        // given.
        assertEquals("2026-03-05T10:20:30Z", UtilityDate.parseDateToFormat("2026-03-05T10:20:30Z"));
    }

    /** A home screen restored from saved state comes back once and loads. */
    @Test
    public void rules_restoredHomeLoadsOnce() throws IOException {
        // Run first so the stored token and language make a directly built MainActivity load as
        // signed in.
        signedInHome();
        // Built outside AppRunner, so finish() doesn't destroy this controller's activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        loadedHome(controller.get());
        // recreate goes through saved state into a new activity instance, which has to load its
        // home lists again.
        controller.recreate();
        loadedHome(controller.get());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Ana signed in with only the given products in her cart, as the app finds her token on
     * start; answers the loaded home screen.
     */
    private MainActivity signedInHome(String... inCart) throws IOException {
        // Signing in here gives the same stub user in every test, so the cart is emptied next; a
        // previous test may have left lines.
        token = backEnd.signIn("ana@example.com");
        // serverCart is keyed by product id, which is what deleteCart takes here.
        for (String productId : serverCart().keySet()) api.deleteCart(token, productId).execute();
        for (String productId : inCart) {
            Map<String, String> add = new HashMap<>();
            add.put("productId", productId);
            add.put("quantity", "1");
            api.addCart(token, add).execute();
        }
        // The keys "accessToken" and "lanuage" are the stored keys the app looks up on start; with
        // the token there the launcher flow goes on to home without the login screen.
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        storage.setValue("accessToken", token);
        storage.setValue("lanuage", RuntimeEnvironment.getApplication().getString(R.string.english));
        // settle follows each activity the app starts on its own until none is left, and
        // loadedHome then checks that it ended on MainActivity.
        return loadedHome(AppRunner.settle(AppRunner.launch()));
    }

    /** A first-time user who picked English and skips the login; answers the loaded home screen. */
    private MainActivity guestHome() {
        // Only the language is stored and no token, so the launcher flow ends on the login screen.
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        storage.setValue("lanuage", RuntimeEnvironment.getApplication().getString(R.string.english));
        // settle stops at the login screen because the app opens nothing further by itself.
        Activity login = AppRunner.settle(AppRunner.launch());
        login.findViewById(R.id.fsi_tv_skip).performClick();
        return loadedHome(AppRunner.settle(login));
    }

    /**
     * Fails at once if the flow settled elsewhere, and otherwise waits until the category banner
     * list has rows, the sign used throughout that home has loaded.
     */
    private MainActivity loadedHome(Activity screen) {
        assertEquals(MainActivity.class, screen.getClass());
        MainActivity main = (MainActivity) screen;
        AppRunner.waitFor(() -> count(main, R.id.category_banner_list) > 0);
        return main;
    }

    /**
     * Asks the stub for a guest token with language type "0".
     */
    private String guestToken() throws IOException {
        Map<String, String> guest = new HashMap<>();
        guest.put("languageType", "0");
        // Prefixed with "Bearer " here because the API methods send the caller string as given.
        return "Bearer " + api.guestLogin(guest).execute().body().getData().getGuestToken();
    }

    /**
     * The query is read in name-value pairs; an odd count of arguments fails with an index out of
     * bounds on the last name.
     */
    private cl.altaro.modals.Products.Data listing(String caller, String... query) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < query.length; i += 2) map.put(query[i], query[i + 1]);
        return api.getProducts(caller, map).execute().body().getData();
    }

    /**
     * IOException is wrapped as unchecked so this can be called inside waitFor lambdas.
     */
    private ProductDetails.Data_ details(String productId) {
        try {
            return api.getProductDetails(token, productId).execute().body().getData().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ana's cart on the server, line by product id. */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> serverCart() {
        // Cart items arrive in groups; they are flattened to one line per product id, and a later
        // line for the same product replaces an earlier one.
        Map<String, Map<String, Object>> lines = new HashMap<>();
        try {
            for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
                for (CartItem line : group.getItems()) {
                    Map<String, Object> fields = new HashMap<>();
                    fields.put("_id", line.getId());
                    fields.put("quantity", line.getQuantity());
                    lines.put(line.getProductId(), fields);
                }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }

    /**
     * Reads the cart kept on the device, as a guest's +/- changes it, and fails the test if the
     * product has no line there.
     */
    private static CartItem guestLine(String productId) {
        for (CartItem line : GeneralFunction.getItemFromCart())
            if (line.getProductId().equals(productId)) return line;
        throw new AssertionError(productId + " is not in the guest cart");
    }

    /**
     * A product with no cart line counts as 0, so waits for removal and for quantities read the
     * same way.
     */
    private int quantity(String productId) {
        Map<String, Object> line = serverCart().get(productId);
        return line == null ? 0 : (Integer) line.get("quantity");
    }

    /** The next activity the app started, of the given type (earlier others are passed over). */
    private static Intent started(Class<? extends Activity> type) {
        // A one-slot array holds the match because the lambda can only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> {
            // Each poll takes one started intent off the queue, so non-matching intents started
            // earlier are dropped for good.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Doesn't wait: the intent must already be queued when this is called.
     */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Category screens receive a Categories.Datum parcelable under "msg".
     */
    private static String category(Intent intent) {
        return ((cl.altaro.modals.Categories.Datum) intent.getParcelableExtra("msg")).getId();
    }

    /**
     * Idling first lets a pending fragment transaction from a navigation tap commit before the
     * container is read.
     */
    private static Fragment shownFragment(MainActivity main) {
        AppRunner.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.am_frame_container);
    }

    /**
     * On the category screen the tab pages belong to the child fragment manager of the fragment in
     * am_frame_container.
     */
    private static Fragment pageFragment(AppCompatActivity products, int position) {
        return pageFragment(products.getSupportFragmentManager().findFragmentById(R.id.am_frame_container), position);
    }

    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the pages it
     * adds, so a page not yet created gives null.
     */
    private static Fragment pageFragment(Fragment host, int position) {
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + position);
    }

    /** The product list of a sub-category tab. */
    private static RecyclerView pageList(AppCompatActivity products, int position) {
        // Same lookup as for offers, starting from the category screen's container fragment.
        return pageList(products.getSupportFragmentManager().findFragmentById(R.id.am_frame_container), position);
    }

    /**
     * The page fragment and its view are created lazily by the pager, so this waits for both
     * before taking the list.
     */
    private static RecyclerView pageList(Fragment host, int position) {
        AppRunner.waitFor(() -> pageFragment(host, position) != null && pageFragment(host, position).getView() != null);
        return pageFragment(host, position).getView().findViewById(R.id.common_recyclerView);
    }

    /**
     * String.valueOf turns a tab with no text into "null" rather than failing.
     */
    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** Picks the brand at that place in the open filter dialog's brand grid. */
    private static void pickBrand(int position) {
        // The brand grid fills from a reply, so the wait is for the row at that position to be
        // bound.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView brands = dialog.findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> brands.findViewHolderForAdapterPosition(position) != null);
        brands.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The view with that id is assumed to be a RecyclerView; any other type fails the cast.
     */
    private static int count(Activity activity, int id) {
        return count((RecyclerView) activity.findViewById(id));
    }

    /**
     * A list whose adapter isn't set yet counts as empty, so waits on a count simply keep polling.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Scrolls first because a RecyclerView binds only rows near the visible area, then waits for
     * the holder to be laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The product names a list shows, in order (every row, scrolling as needed). */
    private static List<String> names(RecyclerView list) {
        // Rows without a product-name view are skipped, so the result can be shorter than the
        // adapter's count; reading every row also scrolls the list to its end.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.lrp_tv_productName);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Names straight from an API reply, in the order the server gave.
     */
    private static List<String> names(List<ProductGeneral> products) {
        List<String> names = new ArrayList<>();
        for (ProductGeneral product : products) names.add(product.getName());
        return names;
    }

    /**
     * Rows of the search history list, each read through its search_item text view.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) texts.add(((TextView) row(list, i).findViewById(R.id.search_item)).getText().toString());
        return texts;
    }

    /**
     * Jumping to the last row and then nudging by 10 pixels makes the list report a scroll at its
     * end, which is what asks for the next page.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(count(list) - 1);
        AppRunner.idle();
        list.scrollBy(0, 10);
        AppRunner.idle();
    }

    /**
     * True when the row's cart button shows the delete_from_cart drawable, meaning the list treats
     * the product as in the cart.
     */
    private static boolean inCartIcon(View row) {
        return shownRes((ImageView) row.findViewById(R.id.lrp_img_addToCart)) == R.drawable.delete_from_cart;
    }

    /**
     * Robolectric's shadow drawable records the resource it was loaded from, which lets icons be
     * compared by id.
     */
    private static int shownRes(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks what shows the text (its nearest clickable holder); in a list, scrolls to its row first. */
    private static void click(View root, String text) {
        // Rows are bound one by one until a view with the text exists, since unbound rows have no
        // views to search.
        if (root instanceof RecyclerView)
            for (int i = 0; i < count((RecyclerView) root) && find(root, text) == null; i++) row((RecyclerView) root, i);
        // Matching is exact on the whole text; the first match depth first wins.
        View found = find(root, text);
        assertNotNull(text, found);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        found.performClick();
        AppRunner.idle();
    }

    /**
     * Depth-first search of the view tree; hidden views are searched too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The toolbar's navigation icon is its first ImageButton child.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        throw new AssertionError("no navigation button");
    }

    /**
     * Uses MainActivity's own toolbar to open its drawer.
     */
    private static View navigationButton(MainActivity main) {
        return navigationButton((Toolbar) main.findViewById(R.id.toolbar));
    }
}
