/*
 * Binds a vertical list of categories in which each row shows the category name, a banner image
 * and a horizontal strip of its products. A null entry in itemList is drawn as a loading footer
 * instead of a row. All inner strips share one RecycledViewPool, so product views can be reused
 * across rows. Tapping the banner or "see more" opens Products with a new Datum holding only that
 * category's id and names. Product events from the strips go to processedResult through
 * AInnerProductAdapter.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Categories;
import cl.altaro.ui.activites.Products;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;

import java.util.ArrayList;
import java.util.List;

public class ACategoriesWithBanner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Categories.Datum> itemList;
    private boolean isLoading = false;
    private ProcessedResult processedResult;
    /**
     * One pool per adapter instance, handed to every inner RecyclerView created in
     * onCreateViewHolder.
     */
    RecyclerView.RecycledViewPool recycledViewPool;

    public ACategoriesWithBanner(List<Categories.Datum> itemList, ProcessedResult processedResult, Context context) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.context = context;
        recycledViewPool=new RecyclerView.RecycledViewPool();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, where a null entry yields the progress code.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false));
        } else {

            ProductHolder v = new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_with_banner_row, parent, false));
            // Set once when the holder is created, so a recycled holder keeps the shared pool.
            v.categoryList.setRecycledViewPool(recycledViewPool);
            return v;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress footers need no binding.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;

            // The name is chosen from the profile's language type; Arabic uses getArbicName.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                productHolder.categoryName.setText(itemList.get(position).getArbicName());
            } else {
                productHolder.categoryName.setText(itemList.get(position).getName());
            }

            // Gives each bind a fresh horizontal, non-reversed LinearLayoutManager.
            productHolder.categoryList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            // A product adapter is built only when the category has at least one product.
            if (itemList.get(position).getProducts() != null && itemList.get(position).getProducts().size() > 0) {
                productHolder.categoryList.setAdapter(new AInnerProductAdapter(itemList.get(position).getProducts(),processedResult,context));
            } else {
                productHolder.categoryList.setAdapter(null);
            }



            // position is captured at bind time, and itemList is read at that index only when the
            // click happens.
            productHolder.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    Categories categories = new Categories();
                    List<Categories.Datum> list = new ArrayList<>();
                    Categories.Datum datum = new Categories.Datum();

                    // Only id, Arabic name and name are copied into the new Datum; no other
                    // category fields reach Products.
                    datum.setId(itemList.get(position).getId());

                    datum.setArbicName(itemList.get(position).getArbicName());

                    datum.setName(itemList.get(position).getName());

                    list.add(datum);
                    categories.setData(list);
                    // Products receives the category under "msg". The cast requires Datum to be
                    // Parcelable, or it throws.
                    bundle.putParcelable("msg",(Parcelable) categories.getData().get(0));
                    Intents.nextActivity(Products.class,context, bundle);
                }
            });

            // A banner tap opens Products with exactly the same bundle as "see more".
            productHolder.bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    Categories categories = new Categories();
                    List<Categories.Datum> list = new ArrayList<>();
                    Categories.Datum datum = new Categories.Datum();

                    datum.setId(itemList.get(position).getId());

                    datum.setArbicName(itemList.get(position).getArbicName());

                    datum.setName(itemList.get(position).getName());

                    list.add(datum);
                    categories.setData(list);

                    bundle.putParcelable("msg",(Parcelable) categories.getData().get(0));
                    Intents.nextActivity(Products.class,context, bundle);
                }
            });

            if(itemList.get(position).getCategoryBanner()!=null) {
                String banner_url=itemList.get(position).getCategoryBanner().getOriginal();
                // The URL must have more than two characters after trimming. For example, " ab "
                // trims to "ab", which has length 2, so no image is loaded. Otherwise the
                // placeholder shows until the image arrives.
                if(banner_url!=null && banner_url.trim().length()>2) {
                    GlideApp.with(context)
                            .load(banner_url)
                            .placeholder(R.drawable.placeholder)
                            .into(productHolder.bannerImg);
                } else {
                    GlideApp.with(context).clear(productHolder.bannerImg);
                    productHolder.bannerImg.setImageResource(R.drawable.placeholder);
                }
            }else {
                // A category with no banner object shows the placeholder directly.
                productHolder.bannerImg.setImageResource(R.drawable.placeholder);
            }

            // This Arabic check reads the stored "lanuage" preference, not the profile language
            // used for the name. MarginLayoutParams margins are in pixels, so this sets a 10-pixel
            // top margin.
            if (GeneralFunction.getStorageManager(context).getValue("lanuage", "").equals(context.getString(R.string.arabic))) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) productHolder.bannerImg.getLayoutParams();
                params.topMargin=10;

            }


        }

    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Null entries are loading footers; every other entry is a normal category row.
        return (itemList.get(position) == null) ? EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() : EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public int getItemCount() {
        // The count includes any null footer entries.
        return itemList.size();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    private class ProductHolder extends RecyclerView.ViewHolder {
        private ImageView bannerImg;
        private TextView categoryName;
        private LinearLayout seeMore;
        private RecyclerView categoryList;
        private ImageView arrow;

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        ProductHolder(View v) {
            super(v);
            bannerImg = GeneralFunction.findViewByIdAndCast(v, R.id.banner_img);
            categoryName = GeneralFunction.findViewByIdAndCast(v, R.id.category_name);
            seeMore = GeneralFunction.findViewByIdAndCast(v, R.id.see_more);
            categoryList = GeneralFunction.findViewByIdAndCast(v, R.id.category_list);
            arrow = GeneralFunction.findViewByIdAndCast(v, R.id.arrow);
        }
    }
}
