/*
 * Shows cart items as rows with the name in the profile's language, an image, the quantity, the
 * price with any discount, and a favourite toggle. An optional edit mode shows a delete checkbox
 * on each row. Every user action goes to the single ProcessedResult callback as an object plus a
 * string code: the product id for row, favourite and checkbox events, and the adapter position for
 * quantity plus and minus taps. Checked ids are kept in checkedProductIds on the adapter rather
 * than in the holders, so checkbox state survives recycling and onBindViewHolder restores it. As
 * in the card list, a scroll listener reports "loadMore" near the end, and isLoading holds further
 * reports until setLoading(false).
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.CartItem;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * A null element binds nothing, because onBindViewHolder returns before touching the holder.
     */
    private List<CartItem> itemList;
    private ProcessedResult processedResult;
    private boolean isLoading = false;
    private boolean isUnassigned = false;
    private ViewGroup container;
    /**
     * Set only by the three-argument constructor; when false, binding leaves the delete checkbox's
     * visibility as the layout defines it.
     */
    private boolean isEditMode;
    /**
     * Holds the product ids of rows ticked for deletion. As a set, it gives two rows with the same
     * product id one shared checked state.
     */
    private Set<Object> checkedProductIds = new HashSet<>();

    public CartAdapter(List<CartItem> itemList, ProcessedResult processedResult) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        // Logs the whole list as JSON at error level each time this constructor runs.
        Log.e("ListAcart", "-->"+new Gson().toJson(itemList));


    }

    public CartAdapter(List<CartItem> itemList, ProcessedResult processedResult, boolean isEditMode) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.isEditMode=isEditMode;
    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Same rule as the card list: one report when the last visible position plus
                    // the threshold reaches the item count, then isLoading blocks repeats.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult != null) {
                            processedResult.processedResult(null,"loadMore");
                        }
                        isLoading = true;

                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder builds a ProductHolder for every view type.
        ProductHolder vh = (ProductHolder) holder;

        CartItem listItem= itemList.get(position);

        if (listItem==null){
            return;
        }

        String name="";
        // An Arabic profile language picks the Arabic name, and any other language code uses the
        // default name.
        if (CPApplicaiton.getProfile().getData().getLanguageType()==EnumNumericConstants.LanguageType.ARABIC.getCode()){
            name=listItem.getProduct().getArbicName();
            vh.productName.setText(name);
        } else {
           name=listItem.getProduct().getName();
            vh.productName.setText(name);
        }

        Context activity=GeneralFunction.getActivity(vh.productQuantity);

        String imgUrl= null;
        if(listItem.getImageUrls()==null){
            imgUrl = null;

        }else{
            imgUrl = listItem.getImageUrls().getImg1();
        }

        // Only loads when the trimmed URL is longer than two characters. Otherwise the image view
        // is cleared, so a recycled holder does not keep the previous product's picture.
        if (imgUrl!=null && imgUrl.trim().length()>2) {
            GlideApp.with(activity)
                    .load(imgUrl)
                    .fitCenter()
                    .placeholder(R.drawable.placeholder)
                    .into(vh.productImage);
        } else {
            GlideApp.with(activity).clear(vh.productImage);
        }



        // String concatenation turns the quantity into digits instead of passing a number to a
        // setText overload that expects a resource id.
        vh.productQuantity.setText(""+listItem.getQuantity());

        // Rows with zero quantity get a red border, and resource 0 removes it again on recycled
        // holders.
        if (listItem.getQuantity()==0){
            vh.rootView.setBackgroundResource(R.drawable.red_border);
        }else {
            vh.rootView.setBackgroundResource(0);
        }


        // With no discount the offer badge is hidden and the total is price times quantity; a
        // price of 10 and a quantity of 3 give 30, followed by a space and the currency string.
        if (listItem.getProduct().getDiscount()==null){
            vh.productOldPrice.setText("");
            vh.offerContainer.setVisibility(View.INVISIBLE);
            vh.productTotalPrice.setText(GeneralFunction.formatDecimal(listItem.getProduct().getPrice()*listItem.getQuantity()));
            vh.productTotalPrice.append(" ");
            vh.productTotalPrice.append(activity.getString(R.string.s_dollar_s));

        } else {
            vh.offerContainer.setVisibility(View.VISIBLE);
            // Any isValue other than 1 is treated as a percentage: (price - price*d/100)*qty, and
            // dividing by 100F keeps the fraction. A price of 80, d of 25 and qty of 2 give
            // (80-20)*2 = 120, with a "25%" badge.
            if (listItem.getProduct().getDiscount().getIsValue()!=1){
                vh.productTotalPrice.setText(GeneralFunction.formatDecimal((listItem.getProduct().getPrice()-listItem.getProduct().getPrice()*(listItem.getProduct().getDiscount().getDiscount()/100F))*listItem.getQuantity()));
                vh.productTotalPrice.append(" ");
                vh.productTotalPrice.append(activity.getString(R.string.s_dollar_s));
                vh.percentagePrice.setText(String.valueOf(listItem.getProduct().getDiscount().getDiscount()));
                vh.percentagePrice.append("");
                vh.percentagePrice.append("%");
                vh.productOldPrice.setText(GeneralFunction.formatDecimal(listItem.getProduct().getPrice()));
                vh.productOldPrice.append(" ");
                vh.productOldPrice.append(activity.getString(R.string.s_dollar_s));

            } else {
                // A value discount is taken off each unit: a price of 80, d of 15 and qty of 2
                // give (80-15)*2 = 130, and the badge shows 15 followed by the currency.
                vh.percentagePrice.setText(String.valueOf(listItem.getProduct().getDiscount().getDiscount()));
                vh.percentagePrice.append("");
                vh.percentagePrice.append(activity.getString(R.string.s_dollar_s));
                vh.productTotalPrice.setText(GeneralFunction.formatDecimal((listItem.getProduct().getPrice()-listItem.getProduct().getDiscount().getDiscount())*listItem.getQuantity()));
                vh.productTotalPrice.append(" ");
                vh.productTotalPrice.append(activity.getString(R.string.s_dollar_s));
                vh.productOldPrice.setText(GeneralFunction.formatDecimal(listItem.getProduct().getPrice()));
                vh.productOldPrice.append(" ");
                vh.productOldPrice.append(activity.getString(R.string.s_dollar_s));

            }
        }

        // OR-ing the flag keeps the existing paint flags. With no discount the struck text is
        // empty, so nothing shows.
        vh.productOldPrice.setPaintFlags( vh.productOldPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);


        // Guests read getAdded and signed-in users read getIsFavourite to decide which icon to
        // show.
        boolean isFavorite=GeneralFunction.getStorageManager(activity).getIsGuestUSer()?listItem.getProduct().getAdded():listItem.getProduct().getIsFavourite();
        if (isFavorite) {
            vh.imgCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.add_fav_btn_red));
            vh.imgCard.clearColorFilter();
        } else {
            vh.imgCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.add_fav_btn));
            // The gray colour filter is set in this branch and cleared in the favourite branch.
            vh.imgCard.setColorFilter(activity.getResources().getColor(R.color.gray),
                    PorterDuff.Mode.MULTIPLY);
        }


        // Listeners are rebuilt on each bind so that they capture this position's listItem; a row
        // tap sends the product id with "2341".
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processedResult.processedResult(listItem.getProductId(), "2341");
            }
        });

        vh.imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is chosen from getIsFavourite at click time: "2339" when it is true,
                // "2338" otherwise.
                if (listItem.getProduct().getIsFavourite()){
                    processedResult.processedResult(listItem.getProductId(), "2339");
                } else {
                    processedResult.processedResult(listItem.getProductId(), "2338");
                }

            }
        });
        // Guests get the favourite icon hidden.
        if (GeneralFunction.getStorageManager(activity).getIsGuestUSer()) {
            vh.imgCard.setVisibility(View.INVISIBLE);
        }


        if (isEditMode){
            GeneralFunction.setVisibilityOn(vh.deleteCheckBox);
            // The listener is detached first so that restoring the state does not run
            // onCheckedChanged, which would change checkedProductIds and send "603" during a plain
            // bind.
            vh.deleteCheckBox.setOnCheckedChangeListener(null);
            vh.deleteCheckBox.setChecked(checkedProductIds.contains(listItem.getProductId()));
            vh.deleteCheckBox.setOnCheckedChangeListener(vh);
            // In edit mode the favourite icon is hidden, leaving only the delete checkbox.
            vh.imgCard.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_cart
                , parent, false));
    }

    /**
     * The owner passes false after more items arrive, which re-arms the scroll trigger.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setUnassigned(boolean unassigned) {
        isUnassigned = unassigned;
    }



    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener,  CompoundButton.OnCheckedChangeListener {


        TextView productName;
        TextView productTotalPrice;
        TextView productOldPrice;
        ImageView availabilityImage;
        ViewGroup offerContainer;
        TextView productQuantity;
        TextView percentagePrice;
        ImageView productImage;
        CheckBox deleteCheckBox;
        View rootView;
        private final ImageView imgCard;



        ProductHolder(View view) {

            super(view);
            rootView = view;
            productName = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productName);
            productTotalPrice = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productTotalPrice);
            productQuantity = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productQuantity);
            productImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_img_product);
            productImage.setVisibility(View.VISIBLE);
            imgCard=GeneralFunction.findViewByIdAndCast(view, R.id.lrc_img_favourite);
            productOldPrice = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_tv_productOldPrice);
            offerContainer = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_offerCartimg_availUnav);
            percentagePrice = GeneralFunction.findViewByIdAndCast(view, R.id.percentage_price);
            availabilityImage = GeneralFunction.findViewByIdAndCast(view, R.id.lrc_img_availUnav);
            deleteCheckBox = GeneralFunction.findViewByIdAndCast(view, R.id.checkboxCartItemDelete);
            // The holder listens to its own checkbox, and onBindViewHolder detaches and reattaches
            // it around setChecked.
            deleteCheckBox.setOnCheckedChangeListener(this);
            GeneralFunction.getActivity(view);
            LinearLayout layoutMQPlus = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_lin_mqp);
            TextView addProductPlus = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productPlus);
            addProductPlus.setOnClickListener(this);
            TextView addProductMinus = GeneralFunction.findViewByIdAndCast(view, R.id.lrp_tv_productMinus);
            addProductMinus.setOnClickListener(this);


            GeneralFunction.setVisibilityOn(imgCard);
            DrawableState.selectorImage(imgCard, R.color.color_00cdb);
            imgCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A negative adapter position means the holder is detached from any item, so the tap
            // is dropped.
            if (getAdapterPosition() < 0) {
                return;
            }

            switch (v.getId()) {

                case R.id.lrp_tv_productPlus:
                    // Sends the adapter position, the same one checked by the guard above.
                    processedResult.processedResult(getAdapterPosition(),"601");
                    break;
                case R.id.lrp_tv_productMinus:
                    // A minus tap sends the position with "602", the counterpart of "601" for
                    // plus; the quantity is not changed here.
                    processedResult.processedResult(getAdapterPosition(),"602");
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            switch (compoundButton.getId()){

                case R.id.checkboxCartItemDelete:

                    // getAdapterPosition can be -1 here, so the same guard as in onClick keeps
                    // itemList.get from throwing.
                    if (getAdapterPosition() < 0) {
                        break;
                    }
                    // Adds or removes the row's product id to match the new state, then reports
                    // that id with "603" either way, so the owner sees each toggle.
                    if (b) {
                        checkedProductIds.add(itemList.get(getAdapterPosition()).getProductId());
                    } else {
                        checkedProductIds.remove(itemList.get(getAdapterPosition()).getProductId());
                    }
                    Log.e("Checked id", "--> "+itemList.get(getAdapterPosition()).getProductId());
                    processedResult.processedResult(itemList.get(getAdapterPosition()).getProductId(),"603");
                    break;
            }

        }
    }
}
