package cl.altaro;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cl.altaro.controllers.retrofit.ApiInterface;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.stub.StubBackEnd;
import cl.altaro.ui.activites.EditCartsActivity;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.ShippingDetailsActivity;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.StorageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-14: the cart and prescription photos, through the app's screens against the stub back end. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    private StubBackEnd backEnd;
    private ApiInterface api;
    private String token;

    @Before
    public void setUp() {
        backEnd = AppRunner.backEnd();
        CPApplicaiton.setAccessToken(null);
        CPApplicaiton.setGuestToken(null);
        CPApplicaiton.setProfile(null);
        CPApplicaiton.setItemList(null);
        CPApplicaiton.setDescriptionUrl(null);
        GeneralFunction.CART_ITEMS = 0;
        RetrofitAdapter.clearretrofitInstance();
        api = RetrofitAdapter.createRetrofitService();
    }

    @After
    public void tearDown() {
        settle(1000);
    }

    @Test
    public void job13_cart() throws IOException {
        MainActivity main = signedInHome("p01", "p03", "p04", "p02");
        main.findViewById(R.id.navigation_cart).performClick();
        RecyclerView list = cartList(main);
        AppRunner.waitFor(() -> count(list) == 4);
        assertEquals("  9011.50 SAR  ", text(main, R.id.ac_tv_cartPrice));
        assertEquals(19.0, CPApplicaiton.getVatPickup(), 0);

        // + and - change the quantity on the server; - stops at 1
        row(list, 0).findViewById(R.id.lrp_tv_productPlus).performClick();
        AppRunner.waitFor(() -> quantity("p01") == 2);
        AppRunner.waitFor(() -> text(main, R.id.ac_tv_cartPrice).equals("  10902.00 SAR  "));
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.lrp_tv_productQuantity)).getText().toString());
        row(list, 0).findViewById(R.id.lrp_tv_productMinus).performClick();
        AppRunner.waitFor(() -> quantity("p01") == 1);
        row(list, 0).findViewById(R.id.lrp_tv_productMinus).performClick();
        settle(500);
        assertEquals(1, quantity("p01"));

        // the heart marks and unmarks a favourite
        row(list, 1).findViewById(R.id.lrc_img_favourite).performClick();
        AppRunner.waitFor(() -> favourites().contains("p03"));
        settle(300);
        row(list, 1).findViewById(R.id.lrc_img_favourite).performClick();
        AppRunner.waitFor(() -> !favourites().contains("p03"));

        // unticking "accept alternatives" asks
        main.findViewById(R.id.fs_tv_alternative).performClick();
        assertTrue(dialogTexts().contains(main.getString(R.string.alternative_dialog)));
        ShadowDialog.getLatestDialog().dismiss();

        // a row's delete removes it
        ((CheckBox) row(list, 1).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        AppRunner.waitFor(() -> quantity("p03") == 0 && count(list) == 3);
        assertEquals("3", text(main, R.id.counter_cart));
        assertEquals("  7421.50 SAR  ", text(main, R.id.ac_tv_cartPrice));

        // the edit icon: nothing selected gets its toast; the selected rows go in one request
        main.findViewById(R.id.toolbar_menu_edit).performClick();
        Intent editIntent = started(EditCartsActivity.class);
        EditCartsActivity edit = (EditCartsActivity) AppRunner.start(editIntent);
        RecyclerView editList = edit.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
        AppRunner.waitFor(() -> count(editList) == 3);
        edit.findViewById(R.id.ac_bt_checkokut).performClick();
        assertEquals(edit.getString(R.string.add_items_first), ShadowToast.getTextOfLatestToast());
        ((CheckBox) row(editList, 1).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        ((CheckBox) row(editList, 2).findViewById(R.id.checkboxCartItemDelete)).setChecked(true);
        edit.findViewById(R.id.ac_bt_checkokut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteConfirmBtn).performClick();
        AppRunner.waitFor(() -> quantity("p04") == 0 && quantity("p02") == 0 && edit.isFinishing());
        // back in the cart the list is reloaded
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        AppRunner.waitFor(() -> count(list) == 1);
        assertEquals("1", text(main, R.id.counter_cart));
        assertEquals("  1890.50 SAR  ", text(main, R.id.ac_tv_cartPrice));

        // checkout checks the token, then shipping details
        main.findViewById(R.id.ac_bt_checkokut).performClick();
        assertEquals(ShippingDetailsActivity.class.getName(), started(ShippingDetailsActivity.class).getComponent().getClassName());
    }

    private MainActivity signedInHome(String... inCart) throws IOException {
        token = backEnd.signIn("carla@example.com");
        for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
            for (CartItem line : group.getItems()) api.deleteCart(token, line.getProductId()).execute();
        for (String productId : inCart) {
            Map<String, String> add = new HashMap<>();
            add.put("productId", productId);
            add.put("quantity", "1");
            api.addCart(token, add).execute();
        }
        StorageManager storage = GeneralFunction.getStorageManager(RuntimeEnvironment.getApplication());
        storage.setValue("accessToken", token);
        storage.setValue("lanuage", RuntimeEnvironment.getApplication().getString(R.string.english));
        Activity screen = AppRunner.settle(AppRunner.launch(), 1000);
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    private int quantity(String productId) {
        try {
            for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
                for (CartItem line : group.getItems()) if (line.getProductId().equals(productId)) return line.getQuantity();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    private List<String> favourites() {
        List<String> ids = new ArrayList<>();
        try {
            for (CartItem group : api.getCart(token).execute().body().getData().getCartItems())
                for (CartItem line : group.getItems()) if (line.isFavoutire()) ids.add(line.getProductId());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    private static RecyclerView cartList(MainActivity main) {
        AppRunner.waitFor(() -> main.findViewById(R.id.ac_frag_cartItems) != null);
        return main.findViewById(R.id.ac_frag_cartItems).findViewById(R.id.common_recyclerView);
    }

    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppRunner.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) AppRunner.idle();
    }
}
