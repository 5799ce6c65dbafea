/*
 * Hosts the main signed-in screen: a five-tab bottom bar, a locked side drawer listing categories,
 * and a toolbar whose left icon swaps between a hamburger and an edit icon. onCreate restores the
 * app-wide session held in CPApplicaiton from the saved bundle and sends the user to login if
 * there is still no profile. It then wires the toolbar and drawer, loads the cart badge, and
 * registers a local broadcast receiver. It runs the launch intent through the same onNewIntent
 * path used for later intents. Each tab tap goes through onClick, which resets every tab to idle,
 * highlights one, sets the toolbar title and swaps the fragment in am_frame_container. Replies
 * from network calls and dialogs come back through processedResult, matched by string tag.
 */
package cl.altaro.ui.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.controllers.retrofit.RetrofitUtils;
import cl.altaro.imagepicker.EasyImage;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.CartsModel;
import cl.altaro.modals.DescriptionUpload;
import cl.altaro.modals.Categories;
import cl.altaro.modals.Profile;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.ADrawerAdapter;
import cl.altaro.ui.fragments.AccountFragment;
import cl.altaro.ui.fragments.CartsFragment;
import cl.altaro.ui.fragments.HomeProduct;
import cl.altaro.ui.fragments.OffersSubCategoryFragment;
import cl.altaro.ui.fragments.OrderConfirmation;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.v7.BlurActionBarDrawerToggle;
import cl.altaro.utility.AlertDialogs;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.IMPermission;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;
import cl.altaro.utility.StorageManager;

import com.brivevik.CaptureUserData;
import com.brivevik.FuguColorConfig;
import com.brivevik.FuguConfig;
import com.brivevik.FuguNotificationConfig;
import com.google.firebase.iid.FirebaseInstanceId;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Listens for its own tab and header clicks, AccountFragment item clicks and HomeProduct's
 * category list. It also receives the tagged results that ResponseResolver and AlertDialogs
 * deliver to it as a ProcessedResult.
 */
public class MainActivity extends Parent implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ProcessedResult, AccountFragment.AccountInterface, HomeProduct.ProvideCategoriesInterface {

    /**
     * Children of bottomNavigationBar are found by index, going by the icons set in
     * resetBottomNavigationColors: 0 account, 1 cart, 2 offers, 3 recipe, 4 home. Each child is a
     * ViewGroup with the icon at child 0 and the label at child 1.
     */
    LinearLayout bottomNavigationBar, homeTab, recipeTab, offersTab, accountTab;
    private FrameLayout frameLayout;
    RelativeLayout cartTab;
    /**
     * Points at whichever tab was last highlighted; each highlighting path reassigns these three
     * fields rather than clearing them.
     */
    ViewGroup selectedTab;
    ImageView selectedTabIcon, closeDrawerImage;
    TextView selectedTabLabel;
    Toolbar toolbar;
    FrameLayout navigationHolder;
    BlurActionBarDrawerToggle drawerToggle;
    RecyclerView drawerRecycler;

    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver;
    public TextView textViewToolbarTitle, toolbarTitleForAccount;
    TextView cartCounter;
    /**
     * Snapshot of the profile taken in onCreate; initFugu reads the user's name, email and phone
     * from it.
     */
    private Profile userData;

    DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // After process death the app-wide values can be gone, so each one is refilled from the
        // bundle only when it is currently null, which keeps a live value from being overwritten.
        // The keys read here must match the keys used when the state was saved.
        if (savedInstanceState != null) {
            if (CPApplicaiton.getAccessToken() == null) {
                CPApplicaiton.setAccessToken(savedInstanceState.getString("authorization"));
            }
            if (CPApplicaiton.getProfile() == null) {
                try {
                    CPApplicaiton.setProfile(savedInstanceState.<Profile>getParcelable("message"));
                } catch (Exception e) {
                    // A profile that cannot be read from the bundle clears the task and restarts
                    // the app at SplashActivity.
                    Intents.removeAllAndStartNewActivity(SplashActivity.class, MainActivity.this);
                }
            }
            if (CPApplicaiton.getItemList() == null) {
                CPApplicaiton.setItemList(savedInstanceState.<CartItem>getParcelableArrayList("customer/getProductsListing"));
            }
            if (CPApplicaiton.getDescriptionUrl() == null) {
                CPApplicaiton.setDescriptionUrl(savedInstanceState.getStringArrayList("booking/"));
            }
        }
        userData = CPApplicaiton.getProfile();
        // Without profile data nothing below can work, so the task is cleared to LoginActivity and
        // onCreate returns before the toolbar, cart or receiver are set up.
        if (userData == null || userData.getData() == null) {
            Intents.removeAllAndStartNewActivity(LoginActivity.class, this);
            return;
        }

        // to get references of view from xml
        toolbar = GeneralFunction.findViewByIdAndCast(this, R.id.toolbar);

        setSupportActionBar(toolbar);


        // Elevation is only set on API 21 and up, and a value of zero removes the shadow under the
        // action bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0f);
        }
        // The built-in title is hidden because the two TextViews inside the toolbar show the
        // titles instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textViewToolbarTitle = GeneralFunction.findViewByIdAndCast(toolbar, R.id.toolbar_title);
        toolbarTitleForAccount = GeneralFunction.findViewByIdAndCast(toolbar, R.id.toolbar_title_only_account);

        // This calls the private setTitle(String) overload, which writes into
        // textViewToolbarTitle, so it must run after that view is looked up just above.
        setTitle(getString(R.string.app_name_s));

        frameLayout = (FrameLayout) this.findViewById(R.id.am_frame_container);

        drawerLayout = GeneralFunction.findViewByIdAndCast(this, R.id.drawer_layout);
        // Locking the drawer closed stops it from being swiped open; it opens only from the
        // toolbar icon's click listener below.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Drawable defaultDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.di_hamburger_en, this.getTheme());

        // When the fragment container already holds an AccountFragment, as after recreation, the
        // edit icon is shown. Otherwise the hamburger follows the profile language:
        // di_hamburger_icon for Arabic and di_hamburger_en for every other language.
        if (getSupportFragmentManager().findFragmentById(frameLayout.getId()) instanceof AccountFragment)
            defaultDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.edit, this.getTheme());
        else
            defaultDrawable = CPApplicaiton.getProfile().getData().getLanguageType() != EnumNumericConstants.LanguageType.ARABIC.getCode()
                    ? ResourcesCompat.getDrawable(getResources(), R.drawable.di_hamburger_en, this.getTheme())
                    : ResourcesCompat.getDrawable(getResources(), R.drawable.di_hamburger_icon, this.getTheme());


        drawerToggle = new BlurActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // With the drawer indicator turned off, the toolbar shows the custom home-as-up drawable,
        // and taps go to the navigation click listener instead of toggling the drawer
        // automatically.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setHomeAsUpIndicator(defaultDrawable);
        // A tap closes the drawer if it is visible. On the account screen, registered users go to
        // EditProfileActivity and guests get no action, which matches the transparent icon that
        // changeDrawerToAccount gives them. On any other screen the tap opens the drawer.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    if (getSupportFragmentManager().findFragmentById(frameLayout.getId()) instanceof AccountFragment) {
                        // open profile editing for registered users
                        if (!GeneralFunction.getStorageManager(MainActivity.this).getIsGuestUSer())
                            Intents.nextActivity(EditProfileActivity.class, MainActivity.this);
                    } else
                        drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        // Applies the indicator and drawable set above to the toolbar.
        drawerToggle.syncState();
        StorageManager manager = GeneralFunction.getStorageManager(this);
        // A guest's cart is kept in Paper storage under "GuestCart". It is loaded into memory so
        // the badge and the cart tab see it, and the check that follows then takes its non-empty
        // branch.
        if (manager.getIsGuestUSer() && Paper.book().exist("GuestCart")) {
            ArrayList<CartItem> guestorderItems = Paper.book().read("GuestCart");
            CPApplicaiton.setItemList(guestorderItems);
            GeneralFunction.CART_ITEMS = guestorderItems.size();
            setCartCountData();
        }
        // If a cart is already in memory, its size drives the badge and listeners get a
        // CART_ITEM_DOWNLOADED broadcast, as after a cart is loaded. Only registered users with no cart in memory fetch it from the server. The
        // "1013" tag sends that reply to processedResult.
        if (CPApplicaiton.getItemList() != null && !CPApplicaiton.getItemList().isEmpty()) {
            LogUtil.e("main activity", "Nooooooo cart hit  " + CPApplicaiton.getItemList().size());
            GeneralFunction.CART_ITEMS = CPApplicaiton.getItemList().size();
            setCartCountData();
            Intent intent = new Intent(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (!manager.getIsGuestUSer()) {
            LogUtil.e("main activity", "yessssss cart hit");
            RetrofitAdapter.createRetrofitService().getCart(CPApplicaiton.getAccessToken()).enqueue(new ResponseResolver<CartsModel>(this, "1013", false));
        }


        navigationView = GeneralFunction.findViewByIdAndCast(this, R.id.nav_view);

        // Tapping the drawer's holder area closes the drawer.
        navigationHolder.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                closeDawer();
            }
        });

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the activity is finishing are ignored, so no views
                // are touched during teardown.
                if (isFinishing())
                    return;
                if (EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString().equals(intent.getAction())) {
                    setNaviatonHeader();
                } else if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction()) ||
                        EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction()) ||
                        EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString().equals(intent.getAction())) {
                    // Any cart change simply re-renders the badge from GeneralFunction.CART_ITEMS;
                    // whoever sends the broadcast must update that counter first.
                    setCartCountData();
                } else if (EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString().equals(intent.getAction())) {
                    // A simulated cart-tab tap runs the same onClick checks, so the cart opens
                    // only if items or uploaded description images now exist.
                    cartTab.performClick();
                }
            }
        };

        setNaviatonHeader();
        // The launch intent is handled like a later one: updateData picks home or order
        // confirmation, and updateNotification routes push extras. Both touch the bottom bar and
        // the frame container, so this must come after the view setup above.
        onNewIntent(getIntent());
        // The filter covers profile updates, the three cart-change actions and description upload.
        // CART_ITEM_DOWNLOADED, which this activity sends, is not among them; it is meant for
        // other listeners.
        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.PROFILEUPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.UPLOAD_DESCRIPTION.toString());

        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mMessageReceiver, intentFilter);

        // setting side bar for guest or registered user
        if (GeneralFunction.getStorageManager(MainActivity.this).getIsGuestUSer()) {
            setGuestNavDrawer();
        } else {
            // Only registered users get the chat SDK set up, because initFugu builds the user
            // record from the profile's email, name and phone.
            initFugu();
        }
        GeneralFunction.showPackageName(MainActivity.this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device returns to portrait and the profile language is Arabic, the Arabic
        // locale is applied again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                GeneralFunction.upateLocale(R.string.app_lang_ar, this);

            }
        }
    }

    /**
     * Shows the edit icon for the account screen. Guests get a transparent colour drawable
     * instead, so there is no visible icon for the action that the click listener skips for them.
     */
    private void changeDrawerToAccount() {
        Drawable editDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.edit, this.getTheme());
        if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
            editDrawable = ResourcesCompat.getDrawable(getResources(), R.color.color_tranparent, this.getTheme());
        }

        changeDrawableOfDrawer(editDrawable);
    }

    /**
     * Shared step for every icon change; syncState is needed so the toolbar picks up the new
     * drawable straight away.
     */
    private void changeDrawableOfDrawer(Drawable editDrawable) {
        drawerToggle.setHomeAsUpIndicator(editDrawable);
        drawerToggle.syncState();
    }

    /**
     * Uses the same language rule as onCreate: di_hamburger_icon for Arabic, di_hamburger_en
     * otherwise.
     */
    private void changeDrawerToHome() {
        Drawable enDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.di_hamburger_en, this.getTheme());
        if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode())
            enDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.di_hamburger_icon, this.getTheme());

        changeDrawableOfDrawer(enDrawable);
    }

    /**
     * Highlights tab 1 and shows the cart title in the secondary toolbar title. It returns a new
     * CartsFragment that the caller must install; every caller also switches the icon back to the
     * hamburger.
     */
    @NonNull
    private Fragment openCartFragment() {
        resetBottomNavigationColors();
        selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(1);
        selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
        selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.cart_active));
        selectedTabLabel = (TextView) selectedTab.getChildAt(1);
        selectedTabLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.bottom_nav_cart));
        toolbarTitleForAccount.setVisibility(View.VISIBLE);
        toolbarTitleForAccount.setText(R.string.s_toolbarTitle_cart_2);
        textViewToolbarTitle.setVisibility(View.GONE);
        return new CartsFragment();
    }

    /**
     * Each tab branch sets fragment, and the single replaceFragment call at the end installs it.
     * Branches that leave fragment null, such as recipe, an empty cart, the header name and the
     * close image, keep the current screen.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.navigation_home:
                resetBottomNavigationColors();
                changeDrawerToHome();
                selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(4);
                selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
                selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_active));
                selectedTabLabel = (TextView) selectedTab.getChildAt(1);
                selectedTabLabel.setTextColor(getResources().getColor(R.color.toolbar_color));
                textViewToolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitleForAccount.setVisibility(View.GONE);
                textViewToolbarTitle.setText(R.string.app_name_s);


                fragment = new HomeProduct();
                break;
            case R.id.navigation_recpie:
                // The recipe tab does not change screen; it starts the image-description flow in
                // imageCheck.
                imageCheck();
                break;
            case R.id.navigation_offers:
                resetBottomNavigationColors();
                changeDrawerToHome();
                selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(2);
                selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
                selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.offers_active));
                selectedTabLabel = (TextView) selectedTab.getChildAt(1);
                selectedTabLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.bottom_nav_offers));
                textViewToolbarTitle.setVisibility(View.GONE);
                toolbarTitleForAccount.setVisibility(View.VISIBLE);
                toolbarTitleForAccount.setText(getString(R.string.offers));


                OffersSubCategoryFragment offer = new OffersSubCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key", getString(R.string.offers));
                offer.setArguments(bundle);
                fragment = offer;
                break;
            case R.id.navigation_cart:
                // The cart opens when there are items or uploaded description images; otherwise a
                // toast appears. Guests are counted from the in-memory list, and registered users
                // from GeneralFunction.getCartItemsNumber(). For example, a guest with a null list
                // and two description URLs gets the cart; with no URLs they get the empty-cart
                // toast.
                if (GeneralFunction.getStorageManager(this).getIsGuestUSer()) {
                    if (CPApplicaiton.getItemList() == null ||
                            CPApplicaiton.getItemList().size() == 0
                            ) {
                        if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().size() <= 0)
                            GeneralFunction.showToast(getString(R.string.empty_cart), MainActivity.this);
                        else {
                            fragment = openCartFragment();
                            changeDrawerToHome();
                        }
                    } else {
                        fragment = openCartFragment();
                        changeDrawerToHome();
                    }
                } else {
                    if (GeneralFunction.getCartItemsNumber() == 0) {
                        if (CPApplicaiton.getDescriptionUrl() == null || CPApplicaiton.getDescriptionUrl().size() <= 0)
                            GeneralFunction.showToast(getString(R.string.empty_cart), MainActivity.this);
                        else {
                            fragment = openCartFragment();
                            changeDrawerToHome();
                        }
                    } else {
                        fragment = openCartFragment();
                        changeDrawerToHome();
                    }
                }

                break;
            case R.id.navigation_account:
                resetBottomNavigationColors();
                changeDrawerToAccount();
                selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(0);
                selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
                selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.account_active));
                selectedTabLabel = (TextView) selectedTab.getChildAt(1);
                selectedTabLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.bottom_nav_account));
                toolbarTitleForAccount.setVisibility(View.VISIBLE);
                toolbarTitleForAccount.setText(getString(R.string.my_account));
                textViewToolbarTitle.setVisibility(View.GONE);

                fragment = new AccountFragment();
                break;
            case R.id.nhm_tv_name:
                // The drawer header name leads registered users to ProfileActivity and guests to
                // LoginActivity, then closes the drawer.
                Intents.nextActivity(!GeneralFunction.getStorageManager(this).getIsGuestUSer() ? ProfileActivity.class : LoginActivity.class, this);
                closeDawer();
                Log.e("Lang1", "" + CPApplicaiton.getProfile().getData().getLanguageType());
                Log.e("Lang2", "" + GeneralFunction.getStorageManager(MainActivity.this).getValue("lanuage", "sfsdffsf"));
                break;
            case R.id.closeDrawerImageview:
                closeDawer();
                break;
        }
        if (fragment != null) {
            Intents.replaceFragment(this, frameLayout.getId(), fragment);
        }
    }

    /**
     * Looks up the drawer by id each time instead of using the field.
     */
    public void closeDawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Sets all five tabs back to their idle icon and the bottom_nav colour, using the index map
     * described on the tab fields. Callers then highlight one tab, or none in onItemClick.
     */
    private void resetBottomNavigationColors() {
        ((ImageView)((ViewGroup)bottomNavigationBar.getChildAt(4)).getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.home_ico_idle));
        ((TextView) ((ViewGroup)bottomNavigationBar.getChildAt(4)).getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_nav));

        ((ImageView)((ViewGroup)bottomNavigationBar.getChildAt(3)).getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.recipe_ico_idle));
        ((TextView) ((ViewGroup)bottomNavigationBar.getChildAt(3)).getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_nav));

        ((ImageView)((ViewGroup)bottomNavigationBar.getChildAt(2)).getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.offers_ico_idle));
        ((TextView) ((ViewGroup)bottomNavigationBar.getChildAt(2)).getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_nav));

        ((ImageView)((ViewGroup)bottomNavigationBar.getChildAt(1)).getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.cart_icon));
        ((TextView) ((ViewGroup)bottomNavigationBar.getChildAt(1)).getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_nav));

        ((ImageView)((ViewGroup)bottomNavigationBar.getChildAt(0)).getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.account_ico_idle));
        ((TextView) ((ViewGroup)bottomNavigationBar.getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(R.color.bottom_nav));
    }

    /**
     * Must run right after setContentView: onCreate and every later path use these views.
     * navigationHolder in particular is given its listener in onCreate.
     */
    private void initViews() {
        bottomNavigationBar = findViewById(R.id.navigation);
        homeTab = findViewById(R.id.navigation_home);
        recipeTab = findViewById(R.id.navigation_recpie);
        offersTab = findViewById(R.id.navigation_offers);
        cartTab = findViewById(R.id.navigation_cart);
        accountTab = findViewById(R.id.navigation_account);
        closeDrawerImage = findViewById(R.id.closeDrawerImageview);

        // All five tabs and the close image share this activity's onClick, which tells them apart
        // by view id.
        homeTab.setOnClickListener(this);
        recipeTab.setOnClickListener(this);
        offersTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        closeDrawerImage.setOnClickListener(this);
        cartCounter = GeneralFunction.findViewByIdAndCast(this, R.id.counter_cart);
        navigationHolder = GeneralFunction.findViewByIdAndCast(this, R.id.navHolder);

        drawerRecycler = GeneralFunction.findViewByIdAndCast(this, R.id.drawerRecycler);
        drawerRecycler.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * With a "msg" extra, the parcelable stored under "601" is passed on as "msg" to the
     * OrderConfirmation screen, and no fragment is chosen. Any other intent, including null, shows
     * HomeProduct. In both cases the home tab is highlighted and the drawer is closed. The method
     * returns true on every path.
     */
    private boolean updateData(Intent intent) {
        Fragment fragment;
        String fragmentTag;
        Bundle msgBundle = null;

        // open the order confirmation screen when the intent carries one
        if (intent != null && intent.hasExtra("msg")) {
            setNavDrawerForRegisteredUser();
            fragmentTag = getString(R.string.s_toolbarTitle_orderConfirmation);
            msgBundle = new Bundle();
            msgBundle.putParcelable("msg", intent.getParcelableExtra("601"));
            Intents.nextActivity(OrderConfirmation.class, this, msgBundle);
            fragment = null;
        } else {
            fragmentTag = getString(R.string.app_name_s);
            fragment = new HomeProduct();
        }
        // remove all active statuses
        resetBottomNavigationColors();


        // setting selected tab to home
        selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(4);

        // setting selected tab to home
        selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(4);
        selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
        selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_active));
        selectedTabLabel = (TextView) selectedTab.getChildAt(1);
        selectedTabLabel.setTextColor(getResources().getColor(R.color.toolbar_color));


        closeDawer();
        Intents.replaceFragment(this, frameLayout.getId(), fragment, msgBundle);
        return true;
    }

    /**
     * Acts only when the intent has a "message" extra. job_status and job_type must each be one or
     * more digits: for example "4" passes, while "" or "4a" make the method do nothing. A
     * completed status opens RatingActivity, where "601" is true whenever job_type is non-zero.
     * Any other status opens OrderDetail with all the intent's extras passed on.
     */
    private void updateNotification(Intent intent) {
        if (intent.hasExtra("message")) {
            String orderStatus = intent.getStringExtra("job_status");
            String orderType = intent.getStringExtra("job_type");
            // here if strings are numeric
            if (orderStatus.matches("[0-9]+") && orderType.matches("[0-9]+")) {
                int newOrderStatus = Integer.parseInt(orderStatus);
                final int newOrderType = Integer.parseInt(orderType);
                // if completed order then show rating screen
                if (EnumNumericConstants.OrderStatus.COMPLETED.getCode() == newOrderStatus) {
                    String jobId = intent.getStringExtra("job_id");
                    Bundle bundle = new Bundle();
                    bundle.putInt("job_type", newOrderType);
                    bundle.putString("msg", jobId);
                    bundle.putBoolean("601", newOrderType != 0);
                    // show ratining screen
                    Intents.nextActivity(RatingActivity.class, this, bundle);
                } else {
                    Intents.nextActivity(OrderDetail.class,
                            this, intent.getExtras());
                }
            }
        }
    }

    /**
     * Returning false means no menu item is consumed or shown as selected; the drawer uses
     * drawerRecycler instead of a menu.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Called from AccountFragment. All tabs are cleared because the new screen belongs to none of
     * them, and the back-stack replace lets Back return to the account screen.
     */
    @Override
    public void onItemClick(Fragment fragment, String title) {
        resetBottomNavigationColors();
        textViewToolbarTitle.setText(title);
        Intents.replaceFragmentBackStack(this, frameLayout.getId(), fragment);
    }

    /**
     * Back closes an open drawer first. On HomeProduct it asks before leaving; the "605" tag
     * brings the answer to processedResult, which finishes on OK. On any other screen it
     * highlights home and returns to a new HomeProduct.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            GeneralFunction.hideSoftKeyboard(this);
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().findFragmentById(frameLayout.getId()) instanceof HomeProduct) {
            AlertDialogs.showAlertPopUP(this, this, getString(R.string.dialog_quiet), "605");
        } else {
            resetBottomNavigationColors();


            // setting selected tab to home
            selectedTab = (ViewGroup) bottomNavigationBar.getChildAt(4);
            selectedTabIcon = (ImageView) selectedTab.getChildAt(0);
            selectedTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_active));
            selectedTabLabel = (TextView) selectedTab.getChildAt(1);
            selectedTabLabel.setTextColor(getResources().getColor(R.color.toolbar_color));
            textViewToolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitleForAccount.setVisibility(View.GONE);
            textViewToolbarTitle.setText(R.string.app_name_s);


            Fragment fragment = new HomeProduct();
            Intents.replaceFragment(MainActivity.this, frameLayout.getId(), fragment);
            changeDrawerToHome();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // updateData runs first, so the home screen or order confirmation is set before
        // updateNotification may open a rating or order-detail screen on top.
        updateData(intent);
        updateNotification(intent);
    }

    //#######################################  Utility Functions ########################################################

    private void setGuestNavDrawer() {
    }

    /**
     * For registered users this only refreshes the drawer header name.
     */
    private void setNavDrawerForRegisteredUser() {
        setNaviatonHeader();
    }

    /**
     * The badge shows GeneralFunction.CART_ITEMS: 0 hides it, and 3 makes it visible with the text
     * "3". Callers must set the counter before calling.
     */
    public void setCartCountData() {
        if (GeneralFunction.CART_ITEMS == 0) {
            cartCounter.setVisibility(View.GONE);
        } else {
            if (cartCounter.getVisibility() == View.GONE) {
                cartCounter.setVisibility(View.VISIBLE);
            }
            cartCounter.setText(String.valueOf(GeneralFunction.CART_ITEMS));
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cart results are handed to every attached fragment, null entries skipped. Every other
        // request code goes to EasyImage.
        if (requestCode == EnumNumericConstants.NumericConstants.CART_GET.getCode()) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            EasyImage.handleActivityResult(requestCode, resultCode, data, MainActivity.this, new EasyImage.Callbacks() {

                @Override
                public void onCanceled(EnumNumericConstants.NumericConstants source, int type) {
                    //Cancel handling, remove the taken photo if it was canceled
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                    // Removes the file of a photo taken and then cancelled, so it does not stay in
                    // storage.
                    if (photoFile != null)
                        photoFile.delete();

                }

                @Override
                public void onImagePickerError(Exception e, EnumNumericConstants.NumericConstants settings, int type) {
                    //Some error handling
                    GeneralFunction.showToast(String.format(Locale.getDefault(), getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), MainActivity.this);
                }
            });
        }
    }

    ///////////////////// check images functions


    private void imageCheck() {
        // At most three description images are allowed: with three or more URLs already stored, an
        // alert is shown instead of the picker.
        if (CPApplicaiton.getDescriptionUrl() != null && CPApplicaiton.getDescriptionUrl().size() >= 3)
            AlertDialogs.showAlertPopUP(this, getString(R.string.s_error_dialog_three_image));
        else {
            AlertDialogs.imagePickerDialog(this);
        }

    }

    /**
     * Open camera.
     */
    private void openCamera() {
        // The camera needs the camera and storage permissions. When any is missing, they are
        // requested with code 501, and onRequestPermissionsResult calls openCamera again once all
        // are granted.
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (IMPermission.hasPermissions(this, permissions)) {
            EasyImage.openCamera(MainActivity.this);
        } else
            IMPermission.requestPermissions(this,
                    getString(R.string.s_permission_camera_read_write), 501,
                    permissions);
    }

    /**
     * Open gallery.
     */
    private void openGallery() {
        // Same pattern as openCamera for the gallery, with storage permissions only and request
        // code 502.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (IMPermission.hasPermissions(this, permissions)) {
            EasyImage.openGallery(MainActivity.this);
        } else
            IMPermission.requestPermissions(MainActivity.this,
                    String.format(Locale.getDefault(), getString(R.string.s_permission_constant), getString(R.string.s_permission_read_write)), 502,
                    permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A retry happens only when every requested permission was granted; a partial grant leaves
        // the user where they were.
        switch (requestCode) {
            case 501:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openCamera();
                }
                break;
            case 502:
                if (GeneralFunction.checkAllPermisssionGranterd(permissions, grantResults)) {
                    openGallery();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume.
        registerPushListener(this);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse result, IMethod object) {
        // Routing uses the tag's toString, so any tag type works as long as its text matches a
        // case.
        switch (object.toString()) {
            case "imagePicker":
                // The picker's choice is matched against the localised s_camera and s_gallery
                // labels, ignoring case.
                if (getResources().getString(R.string.s_camera).equalsIgnoreCase(result.toString())) {
                    openCamera();
                } else if (getResources().getString(R.string.s_gallery).equalsIgnoreCase(result.toString())) {
                    openGallery();
                }
                break;
            case "imageCompression":
                if (result != null) {
                    // Only the first file in the result list is uploaded, as the "fileName" part.
                    // The "fragment_dialog_loader" progress dialog shown next is removed by the
                    // "1012" and "1016" branches.
                    Map<String, RequestBody> jobMap = RetrofitUtils.convertImagetoRequestBody(new HashMap(), ((List<File>) result).get(0), "fileName");
                    Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                    RetrofitAdapter.createRetrofitService().getUploadUrl(jobMap).enqueue(new ResponseResolver<DescriptionUpload>(this,
                            getApplicationContext(), "gpsLatLong", true, true));
                } else {
                    GeneralFunction.showToast(String.format(getResources().getString(R.string.s_error_valid_select), getString(R.string.s_error_valid_image)), MainActivity.this);
                }
                break;
            case "1013":    //items
                // A reply that is not a retrofit Response leaves the cart and the badge unchanged.
                if (result instanceof Response) {
                    CartsModel cartModel = ((Response<CartsModel>) result).body();
                    // A reply without data returns early, so the badge keeps its earlier count.
                    if (cartModel.getData() == null)
                        return;

                    // The VAT rates are read from the first cart group only, and items are taken
                    // from group 0. For example, two groups with 3 and 1 items give CART_ITEMS 3
                    // and a badge of "3". An empty group list stores an empty list and hides the
                    // badge.
                    if (cartModel.getData().getCartItems().size() > 0) {
                        CPApplicaiton.setVat(cartModel.getData().getCartItems().get(0).getVat());
                        CPApplicaiton.setVatPickup(cartModel.getData().getCartItems().get(0).getVatPickUp());
                        CPApplicaiton.setVatDelivery(cartModel.getData().getCartItems().get(0).getVatDelivery());
                        CPApplicaiton.setVatDeliveryLater(cartModel.getData().getCartItems().get(0).getVatDeliveryLater());
                    }

                    ArrayList<CartItem> cartItems;
                    if (cartModel.getData().getCartItems().isEmpty()) {
                        cartItems = new ArrayList<>();
                        CPApplicaiton.setItemList(cartItems);
                    } else {
                        CPApplicaiton.setItemList(cartModel.getData().getCartItems().get(0).getItems());
                        cartItems = cartModel.getData().getCartItems().get(0).getItems();
                    }

                    // save the cart item count
                    GeneralFunction.CART_ITEMS = cartItems.size();
                    setCartCountData();
                    // Tells other listeners the cart is loaded, the same broadcast onCreate sends
                    // when a cart is already in memory.
                    Intent intent = new Intent(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                }
                break;       //get cart save it in static list
            case "1012":
                // No break here, so "1012" runs on into "1016", and both hide the loader dialog.
                Log.e("22", "22");
            case "1016":
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
            case "605":
                // Closes the activity only when the exit dialog's answer matches the platform's OK
                // text.
                if (getString(android.R.string.ok).equalsIgnoreCase(result.toString())) {
                    finish();
                }
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse result, IMethod tag, IExtra extras) {
        // This three-argument variant only handles "1012", and just hides the loader dialog.
        switch (tag.toString()) {
            case "1012":
                Log.e("11", "11");
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }
    }

    /**
     * Overloads Activity.setTitle with a String parameter, so calls with a String land here and
     * set the custom toolbar TextView instead of the window title.
     */
    private void setTitle(String s) {
        textViewToolbarTitle.setText(s);
    }


    /**
     * Wraps the bitmap in a BitmapDrawable using the context's resources and then applies the
     * colour through the Drawable variant.
     */
    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Bitmap bitmap, @ColorInt int color) {
        return getTintedDrawable(context, new BitmapDrawable(context.getResources(), bitmap), color);
    }

    public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable drawable, @ColorInt int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colour with the tint, so a
        // transparent area stays transparent.
        Drawable tinted = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tinted, color);
        DrawableCompat.setTintMode(tinted, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    /**
     * Resolves the colour resource with ContextCompat.getColor before tinting the bitmap.
     */
    public static Drawable getTintedDrawableOfColorResId(@NonNull Context context, @NonNull Bitmap bitmap, @ColorRes int colorResId) {
        return getTintedDrawable(context, new BitmapDrawable(context.getResources(), bitmap), ContextCompat.getColor(context, colorResId));
    }

    @Override
    public void provideCategories(List<Categories.Datum> data) {
        // A null list leaves the current adapter in place; otherwise a new ADrawerAdapter replaces
        // it on each call.
        if (data != null) {
            ADrawerAdapter dadapter = new ADrawerAdapter(data, this, getActivity());
            drawerRecycler.setAdapter(dadapter);
        }
    }

    private void setNaviatonHeader() {
        // Without a profile the header is left unchanged.
        if (CPApplicaiton.getProfile() == null)
            return;
        TextView mName = GeneralFunction.findViewByIdAndCast(this, R.id.nhm_tv_name);
        // Registered users see their first and last name joined by one space, and guests see the
        // sign-in text. The click is handled by the nhm_tv_name case in onClick.
        mName.setText(!GeneralFunction.getStorageManager(MainActivity.this).getIsGuestUSer() ? String.format("%s %s", CPApplicaiton.getProfile().getData().getFirstName(), CPApplicaiton.getProfile().getData().getLastName()) : getString(R.string.sign_in));
        mName.setOnClickListener(this);
    }

    private void initFugu() {
        // The profile email serves as both the unique key and the email in the chat user record.
        // The name is the first and last name joined by a space.
        CaptureUserData captureUserData = new CaptureUserData.Builder()
                .userUniqueKey(userData.getData().getEmail())
                .fullName(userData.getData().getFirstName() + " " + userData.getData().getLastName())
                .email(userData.getData().getEmail())
                .phoneNumber(userData.getData().getPhoneNumber())
                .build();
        // Gives the chat SDK's notifications the device's current Firebase token.
        FuguNotificationConfig.updateFcmRegistrationToken(FirebaseInstanceId.getInstance().getToken());
        FuguConfig.getInstance().setHomeUpIndicatorDrawableId(R.drawable.back);
        FuguColorConfig colorConfig = new FuguColorConfig.Builder()
                .fuguActionBarBg("#00cdbb")
                .fuguActionBarText("#ffffff")
                .build();
        // The indicator and colour settings are applied before FuguConfig.init, which is called
        // last with the user record built above.
        FuguConfig.getInstance().setColorConfig(colorConfig);
        FuguConfig.init(1, getString(R.string.fugu_secret_key), this, "live", captureUserData, "cl.altaro.client.provider");
    }
}
