/*
 * Shows one product loaded from the server and lets the user change its cart and favourite state,
 * rate it, load all its comments and open its related products. onCreate binds the views, builds a
 * five-star row and calls loadDetails. Every reply comes back through processedResult, keyed by a
 * request code, and the "107" reply fills the page through showDetails, which stores the product
 * in details. Taps are ignored until then, because each action reads details. Guests change the
 * cart locally and are refused favourites and ratings. Signed-in actions wait for their reply
 * before updating inCart, cartId or the favourite flag and broadcasting the result.
 */
package cl.altaro.ui.activites;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartAdd;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.Comments;
import cl.altaro.modals.CustomRate;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.AllCommentsAdapter;
import cl.altaro.ui.adapters.CommentsAdapter;
import cl.altaro.ui.adapters.RatingAdapter;
import cl.altaro.ui.adapters.RelatedProductAdapter;
import cl.altaro.ui.adapters.SlidingImageAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.CirclePageIndicator;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Product page for the product id in the "msg" extra. Cart, favourite and rating changes are
 * broadcast so the lists behind this screen follow them.
 */
public class ProductDetails extends Parent implements View.OnClickListener {

    private String productId;
    /**
     * Picked once in onCreate. Read calls (details, all comments) send this token, while every
     * write call sends the access token directly.
     */
    private String token;
    /**
     * Read once in onCreate, so a change of sign-in state while the screen is open is not seen
     * here.
     */
    private boolean isGuest;
    /**
     * Stays null until the "107" reply arrives. onClick returns early while it is null, because
     * showFavouriteState, toProductGeneral and the actions all dereference it.
     */
    private cl.altaro.modals.ProductDetails.Data_ details;
    /**
     * Comes from the local cart for guests or the server flag otherwise. After that it is flipped
     * by toggleCart's guest branch or by the "1012" and "1014" replies.
     */
    private boolean inCart;
    /**
     * Cart row id taken from the "1012" reply and cleared by "1014". It stays null for guests, and
     * also when the page opens with the product already in the server cart.
     */
    private String cartId;
    /**
     * RatingAdapter starts with every star selected, so the rate starts at the star count.
     */
    private int selectedRate;
    /**
     * Its isRatingGiven gates sendRating.
     */
    private RatingAdapter ratingAdapter;
    private TextView titleView, nameView, priceView, oldPriceView, discountView, rateCountView, descriptionView, reviewsView, allCommentsView;
    private RatingBar ratingBar;
    private ViewPager imagePager;
    private CirclePageIndicator imageIndicator;
    private ImageView favouriteView;
    private RecyclerView commentsList, relatedList;
    private View relatedHolder;
    private EditText commentView;
    private Button cartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The toolbar title starts empty and is set to the product name in showDetails.
        Toolbar toolbar = GeneralFunction.setToolbarMsgIconHide(this, "");
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        productId = getIntent().getStringExtra("msg");
        isGuest = GeneralFunction.getStorageManager(this).getIsGuestUSer();
        // Guests read with the guest token, so the details and comments calls work for them too.
        token = isGuest ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();

        imagePager = GeneralFunction.findViewByIdAndCast(this, R.id.apd_vp_productImage);
        imageIndicator = GeneralFunction.findViewByIdAndCast(this, R.id.apd_vp_productIndicator);
        favouriteView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_img_fav);
        nameView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_name);
        priceView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_price);
        oldPriceView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_oldPrice);
        // The strike-through flag is OR-ed onto the existing paint flags, so the old price is
        // crossed out without losing the other flags.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_discount);
        ratingBar = GeneralFunction.findViewByIdAndCast(this, R.id.apd_rb_rating);
        rateCountView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_rateCount);
        descriptionView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_description);
        commentView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_et_comment);
        reviewsView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_reviews);
        allCommentsView = GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_allComments);
        relatedHolder = GeneralFunction.findViewByIdAndCast(this, R.id.apd_ll_related);
        cartButton = GeneralFunction.findViewByIdAndCast(this, R.id.apd_bt_cart);

        commentsList = GeneralFunction.findViewByIdAndCast(this, R.id.apd_rv_comments);
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        commentsList.setNestedScrollingEnabled(false);
        relatedList = GeneralFunction.findViewByIdAndCast(this, R.id.apd_rv_related);
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedList.setNestedScrollingEnabled(false);

        // Level 0 is a filled star and level 1 an empty one, as RatingAdapter sets them.
        List<LevelListDrawable> stars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            stars.add(DrawableState.setLayerListDrawable(this, android.R.drawable.btn_star_big_on, android.R.drawable.btn_star_big_off));
        }
        selectedRate = stars.size();
        ratingAdapter = new RatingAdapter(this, stars, false);
        RecyclerView rateList = GeneralFunction.findViewByIdAndCast(this, R.id.apd_rv_rate);
        rateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rateList.setAdapter(ratingAdapter);

        // All five views share onClick, which switches on the view id.
        favouriteView.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        allCommentsView.setOnClickListener(this);
        GeneralFunction.findViewByIdAndCast(this, R.id.apd_bt_rate).setOnClickListener(this);
        GeneralFunction.findViewByIdAndCast(this, R.id.apd_tv_seeAllRelated).setOnClickListener(this);

        // Called last, because the reply writes into the views bound above.
        loadDetails();
    }

    /**
     * Shows the loader and requests the product. The reply is handled as "107" in processedResult.
     * This runs again after a rating is accepted.
     */
    private void loadDetails() {
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().getProductDetails(token, productId)
                .enqueue(new ResponseResolver<cl.altaro.modals.ProductDetails>(this, "107", true, true));
    }

    private boolean isArabic() {
        // Dereferences the stored profile and its data, so both must be loaded. Because it reads
        // the profile on each call, name and description follow its current language.
        return CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode();
    }

    /**
     * Price after the discount: getIsValue() 1 is a flat amount, anything else a percentage.
     */
    private double getTotalPrice() {
        // Example: with price 200, a flat discount of 30 gives 170. A percentage discount of 15
        // gives 200 - 200 * 0.15 = 170. Dividing by the float literal keeps the share fractional
        // even for a whole-number discount.
        ProductGeneral.Discount discount = details.getDiscount();
        if (discount == null) return details.getPrice();
        return discount.getIsValue() == 1 ? details.getPrice() - discount.getDiscount()
                : details.getPrice() - details.getPrice() * (discount.getDiscount() / 100f);
    }

    private void showDetails(cl.altaro.modals.ProductDetails.Data_ data) {
        // Stored first, because getTotalPrice and showFavouriteState read the field, not the
        // argument.
        details = data;
        String name = isArabic() ? data.getArbicName() : data.getName();
        titleView.setText(name);
        nameView.setText(name);
        descriptionView.setText(isArabic() ? data.getArbicAdditionalInfo() : data.getAdditionalInfo());

        // Holds Objects because it mixes URL strings with a drawable resource id.
        List<Object> images = new ArrayList<>();
        if (data.getImageUrls() != null) {
            // Only the three fixed slots are read. Null and empty URLs are skipped, so two filled
            // slots give two pages.
            for (String url : new String[]{data.getImageUrls().getImg1(), data.getImageUrls().getImg2(), data.getImageUrls().getImg3()}) {
                if (url != null && !GeneralFunction.isEmpty(url)) images.add(url);
            }
        }
        // The placeholder keeps the pager from ever being empty when no URL is usable.
        if (images.isEmpty()) images.add(R.drawable.placeholder);
        imagePager.setAdapter(new SlidingImageAdapter(images));
        // The indicator is bound after the adapter is set, and then told to redraw so its dot
        // count matches the new pages.
        imageIndicator.setViewPager(imagePager);
        imageIndicator.notifyDataSetChanged();

        // The main price is the discounted total. The undiscounted price goes to the
        // struck-through view only when a discount exists.
        priceView.setText(getString(R.string.s_dollar, GeneralFunction.formatDecimal(getTotalPrice())));
        ProductGeneral.Discount discount = data.getDiscount();
        if (discount == null) {
            GeneralFunction.setVisibilityGone(oldPriceView);
            GeneralFunction.setVisibilityGone(discountView);
        } else {
            oldPriceView.setText(getString(R.string.s_dollar, GeneralFunction.formatDecimal(data.getPrice())));
            // A flat discount is shown as a currency amount; a percentage as the raw discount
            // value followed by "%".
            discountView.setText(discount.getIsValue() == 1 ? getString(R.string.s_dollar, GeneralFunction.formatDecimal(discount.getDiscount())) : discount.getDiscount() + "%");
            GeneralFunction.setVisibilityOn(oldPriceView);
            GeneralFunction.setVisibilityOn(discountView);
        }

        ratingBar.setRating(data.getRateValue());
        // A missing rate count is shown as "(0)".
        rateCountView.setText("(" + (data.getRateCount() == null ? 0 : data.getRateCount()) + ")");

        List<cl.altaro.modals.ProductDetails.Comment> comments = data.getComments() == null
                ? new ArrayList<cl.altaro.modals.ProductDetails.Comment>() : data.getComments();
        // A missing total falls back to the number of comments returned, which then hides the "all
        // comments" link.
        int commentsCount = data.getCommentsCount() == null ? comments.size() : data.getCommentsCount();
        reviewsView.setText(getString(R.string.pd_reviews, commentsCount));
        CommentsAdapter commentsAdapter = new CommentsAdapter(this, comments);
        commentsList.setAdapter(commentsAdapter);
        // For example, a count of 12 with 3 rows shows the link, and a count of 3 with 3 rows
        // hides it.
        if (commentsCount > commentsAdapter.getItemCount()) GeneralFunction.setVisibilityOn(allCommentsView);
        else GeneralFunction.setVisibilityGone(allCommentsView);

        // The related section is hidden when the list is null or empty.
        if (data.getRecommended() == null || data.getRecommended().isEmpty()) {
            GeneralFunction.setVisibilityGone(relatedHolder);
        } else {
            GeneralFunction.setVisibilityOn(relatedHolder);
            relatedList.setAdapter(new RelatedProductAdapter(data.getRecommended(), this, this));
        }

        // A guest's cart is kept on the device, so the server's flag only counts for signed-in users.
        if (isGuest) {
            // The probe carries only the product id. contains finds it only if CartItem's equals
            // treats items with the same product id as equal.
            CartItem probe = new CartItem();
            probe.setProductId(data.getId());
            inCart = GeneralFunction.getItemFromCart().contains(probe);
        } else {
            inCart = data.getIsCart();
        }
        showCartState();
        showFavouriteState();
    }

    private void showCartState() {
        // The button removes the product when it is in the cart and adds it otherwise.
        cartButton.setText(getString(inCart ? R.string.delete_product : R.string.text_add_to_cart));
    }

    private void showFavouriteState() {
        // Red heart when favourite. This needs details to be set.
        favouriteView.setImageDrawable(GeneralFunction.getDrawable(this, details.getIsFavourite() ? R.drawable.add_fav_btn_red : R.drawable.add_fav_btn));
    }

    /**
     * The product in the shape the cart helpers and the list receivers use; the nested Product is
     * what the favourites list shows.
     */
    private ProductGeneral toProductGeneral() {
        // Built fresh on each call from details plus the current inCart and cartId. Callers
        // therefore invoke it after updating those fields, as the "1012" and "1014" branches do,
        // so receivers see the new state.
        ProductGeneral product = new ProductGeneral();
        product.setId(details.getId());
        product.setName(details.getName());
        product.setArbicName(details.getArbicName());
        product.setBrand(details.getBrand());
        product.setSize(details.getSize());
        product.setPrice(details.getPrice());
        product.setDiscount(details.getDiscount());
        product.setImageUrls(details.getImageUrls());
        // Boolean.TRUE.equals turns a null prescribed flag into false.
        product.setIsPrescribed(Boolean.TRUE.equals(details.getIsPrescribed()));
        product.setRateValue(details.getRateValue());
        // A null count becomes 0, and the inner Product reuses this defaulted value.
        product.setRateCount(details.getRateCount() == null ? 0 : details.getRateCount());
        product.setCartId(cartId);
        product.setAdded(inCart);
        product.setIsCart(inCart);
        product.setIsFavourite(details.getIsFavourite());

        ProductGeneral.Product inner = new ProductGeneral.Product();
        inner.setId(details.getId());
        inner.setName(details.getName());
        inner.setArbicName(details.getArbicName());
        inner.setPrice(details.getPrice());
        inner.setDiscount(details.getDiscount());
        inner.setImageUrls(details.getImageUrls());
        inner.setRateValue(details.getRateValue());
        inner.setRateCount(product.getRateCount());
        inner.setFavourite(details.getIsFavourite());
        product.setProduct(inner);
        return product;
    }

    private void toggleCart() {
        // Guests change the local cart and broadcast at once, with no server call. Signed-in users
        // only send a request here, and inCart changes when the "1012" or "1014" reply arrives.
        ProductGeneral product = toProductGeneral();
        if (isGuest) {
            // saveItemToCart adds a new item and answers true when the item was there already.
            if (!GeneralFunction.saveItemToCart(product, this)) {
                inCart = true;
                GeneralFunction.sendBroadCastThatItemInserted(product, this);
            } else {
                // The local item is removed by product id.
                GeneralFunction.removeCartItem(product.getId(), this);
                inCart = false;
                GeneralFunction.sendBroadCastThatItemRemoved(product, this);
            }
            showCartState();
            return;
        }
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        if (!inCart) {
            Map<String, String> params = new HashMap<>();
            params.put("productId", details.getId());
            // toProductGeneral never sets a quantity, so this sends whatever default a new
            // ProductGeneral holds.
            params.put("quantity", String.valueOf(product.getQuantity()));
            // The price sent is the discounted total from getTotalPrice.
            params.put("price", String.valueOf(getTotalPrice()));
            RetrofitAdapter.createRetrofitService().addCart(CPApplicaiton.getAccessToken(), params)
                    .enqueue(new ResponseResolver<CartAdd>(this, "1012", true, true));
        } else {
            // The server row is deleted by product id, not by cartId.
            RetrofitAdapter.createRetrofitService().deleteCart(CPApplicaiton.getAccessToken(), details.getId())
                    .enqueue(new ResponseResolver<>(this, "1014", true, true));
        }
    }

    private void toggleFavourite() {
        // Guests get a sign-in toast and nothing is sent.
        if (isGuest) {
            GeneralFunction.showToast(getString(R.string.s_not_login), this);
            return;
        }
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // Adding sends the user and product ids. Removing goes through the list endpoint with a
        // one-element id list. The "2338" or "2339" reply flips the flag.
        if (!details.getIsFavourite()) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", CPApplicaiton.getProfile().getData().getId());
            params.put("productId", details.getId());
            RetrofitAdapter.createRetrofitService().addFavourite(CPApplicaiton.getAccessToken(), params)
                    .enqueue(new ResponseResolver<>(this, "2338", true, true));
        } else {
            Map<String, List<String>> params = new HashMap<>();
            params.put("productsIds", Collections.singletonList(details.getId()));
            RetrofitAdapter.createRetrofitService().deleteListFav(CPApplicaiton.getAccessToken(), params)
                    .enqueue(new ResponseResolver<>(this, "2339", true, true));
        }
    }

    private void sendRating() {
        if (isGuest) {
            GeneralFunction.showToast(getString(R.string.s_not_login), this);
            return;
        }
        // The checks run in order: guest first, then whether a star was chosen.
        if (!ratingAdapter.isRatingGiven()) {
            GeneralFunction.showToast(getString(R.string.pd_rate_choose), this);
            return;
        }
        // Object values, because the rate is an int and the comment a String.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", details.getId());
        // This is 5 unless a star tap has updated it through the "601" callback.
        params.put("rateValue", selectedRate);
        String comment = commentView.getText().toString().trim();
        // A blank or whitespace-only comment is left out of the request entirely.
        if (!comment.isEmpty()) params.put("comment", comment);
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().addRating(CPApplicaiton.getAccessToken(), params)
                .enqueue(new ResponseResolver<>(this, "2334", true, true));
    }

    /**
     * Tells the favourites list and the cart rows that this product's favourite flag changed.
     */
    private void sendFavouriteBroadcast(EnumStringConstants.LocalReceivers action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // The full product goes to the action named by the caller.
        manager.sendBroadcast(new Intent(action.toString()).putExtra("msg", toProductGeneral()));
        // A delete also sends a second broadcast carrying only the id.
        if (action == EnumStringConstants.LocalReceivers.DELETE_FAV)
            manager.sendBroadcast(new Intent(EnumStringConstants.LocalReceivers.DELETE_FAVOnlyID.toString()).putExtra("msg", details.getId()));
    }

    @Override
    public void onClick(View view) {
        // Every case reads details, so taps before the "107" reply does nothing.
        if (details == null) return;
        switch (view.getId()) {
            case R.id.apd_bt_cart:
                toggleCart();
                break;
            case R.id.apd_img_fav:
                toggleFavourite();
                break;
            case R.id.apd_bt_rate:
                sendRating();
                break;
            case R.id.apd_tv_allComments:
                // Fetched with the read token, so guests can load all comments too. The reply is
                // handled as "2335".
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                RetrofitAdapter.createRetrofitService().getRating(token, details.getId())
                        .enqueue(new ResponseResolver<Comments>(this, "2335", true, true));
                break;
            case R.id.apd_tv_seeAllRelated:
                // "key" carries the title, "tag" the product tag and "data_recieved" this
                // product's id for AllProductActivity.
                Bundle bundle = new Bundle();
                bundle.putString("key", getString(R.string.related));
                bundle.putString("tag", details.getTag());
                bundle.putString("data_recieved", details.getId());
                Intents.nextActivity(AllProductActivity.class, this, bundle);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        // The first switch handles callbacks whose payload is not a Retrofit Response and returns
        // early.
        switch (method.toString()) {
            case "601":
                // A star was tapped: its position is the rate minus one.
                selectedRate = (Integer) response + 1;
                return;
            // These codes are ignored on this screen.
            case "loadOffers":
            case "loadMore":
                return;
        }
        // Any other payload that is not a Response is dropped here, so only Response objects reach
        // the handlers below.
        if (!(response instanceof Response)) return;
        switch (method.toString()) {
            case "107":
                cl.altaro.modals.ProductDetails body = ((Response<cl.altaro.modals.ProductDetails>) response).body();
                // Each level may be null. If any is, the page stays unfilled and details stays
                // null.
                if (body != null && body.getData() != null && body.getData().getData() != null)
                    showDetails(body.getData().getData());
                break;
            case "1012":
                CartAdd cartAdd = ((Response<CartAdd>) response).body();
                // The added cart's items are searched with a product-id probe. If no row matches,
                // cartId keeps its previous value.
                if (cartAdd != null && cartAdd.getData() != null && cartAdd.getData().getAddedItem() != null) {
                    CartItem probe = new CartItem();
                    probe.setProductId(details.getId());
                    List<CartItem> items = cartAdd.getData().getAddedItem().getItems();
                    int index = items.indexOf(probe);
                    if (index > -1) cartId = items.get(index).getId();
                }
                // The in-cart state is set whatever the body holds, once a "1012" Response
                // arrives.
                inCart = true;
                showCartState();
                GeneralFunction.itemAddedToCart();
                GeneralFunction.sendBroadCastThatItemInserted(toProductGeneral(), this);
                break;
            case "1014":
                // Both fields are cleared so toProductGeneral reports the product as out of the
                // cart.
                inCart = false;
                cartId = null;
                showCartState();
                GeneralFunction.itemRemovedFromCart();
                GeneralFunction.sendBroadCastThatItemRemoved(toProductGeneral(), this);
                break;
            case "2338":
                // The flag is written into the held details, so the next tap chooses the delete
                // branch.
                details.setIsFavourite(true);
                showFavouriteState();
                GeneralFunction.showToast(getString(R.string.s_fav_success), this);
                sendFavouriteBroadcast(EnumStringConstants.LocalReceivers.FAV_ADD);
                break;
            case "2339":
                details.setIsFavourite(false);
                showFavouriteState();
                GeneralFunction.showToast(getString(R.string.s_fav_success_delete), this);
                sendFavouriteBroadcast(EnumStringConstants.LocalReceivers.DELETE_FAV);
                break;
            case "2334":
                GeneralFunction.showToast(getString(R.string.pd_rate_thanks), this);
                // The comment box is emptied so the same text is not sent twice.
                commentView.setText("");
                CustomRate rate = new CustomRate();
                rate.setId(details.getId());
                // The broadcast carries the rate this user gave, not the new average.
                rate.setRate(selectedRate);
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent(EnumStringConstants.LocalReceivers.ADD_RATE_VALUE.toString()).putExtra("msg", rate));
                // The page is reloaded so the average, the count and the comments come from the server.
                loadDetails();
                break;
            case "2335":
                Comments allComments = ((Response<Comments>) response).body();
                if (allComments != null && allComments.getData() != null) {
                    // The short list is replaced by the full one, and the link is hidden because
                    // nothing more is left to load.
                    commentsList.setAdapter(new AllCommentsAdapter(this, allComments.getData(), this));
                    GeneralFunction.setVisibilityGone(allCommentsView);
                }
                break;
        }
    }

    /**
     * No reply of this three-argument form is handled on this screen.
     */
    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {
    }
}
