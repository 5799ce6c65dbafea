/*
 * Fills a RecyclerView with category rows. A null entry in the list stands for a loading footer,
 * and every other entry shows a localized name, an image and a tappable container. When attached,
 * the adapter asks its ProcessedResult listener to "loadMore" and sets its loading flag. Tapping a
 * row may fire a tracking event with the item's token, then opens the Products screen with the
 * item bundled and closes the drawer of the hosting MainActivity.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.modals.Categories;
import cl.altaro.ui.activites.MainActivity;
import cl.altaro.ui.activites.Products;
import cl.altaro.ui.adapters.commonviewholder.VHProgress;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlideApp;
import cl.altaro.utility.Intents;
import cl.altaro.utility.LogUtil;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference, so entries the caller adds or removes, including a
     * null footer, show up here once the caller notifies the adapter.
     */
    private List<Categories.Datum> itemList;
    /**
     * Becomes true when the first load request is sent on attach; setLoading lets the caller
     * change it afterwards.
     */
    private boolean isLoading = false;
    private ProcessedResult processedResult;
    private Context context;

    public CategoriesAdapter(List<Categories.Datum> itemList, ProcessedResult processedResult,Context context) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The view type comes from the entry itself: for example, the list [A, B, null] yields normal,
     * normal, progress.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (itemList.get(position) == null)
            return EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode();
        else
            return EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is optional; with a null listener no request is sent, but the loading flag
        // is still set.
        if (processedResult != null)
            processedResult.processedResult(null, "loadMore");
        isLoading = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the list, and progress rows fall through with nothing bound.
        int itemViewType = getItemViewType(position);
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == itemViewType) {
            final ProductHolder productHolder = (ProductHolder) holder;

            // Assumes a profile with data is already loaded; the Arabic language code selects
            // getArbicName, and any other code uses getName.
            if(CPApplicaiton.getProfile().getData().getLanguageType()==EnumNumericConstants.LanguageType.ARABIC.getCode() )
                productHolder.nameText.setText(itemList.get(position).getArbicName());
            else
            productHolder.nameText.setText(itemList.get(position).getName());

            // With no picture object the placeholder is set directly. A picture URL loads only
            // when it is longer than two characters after trimming, so " ab " is skipped.
            if(itemList.get(position).getCategoryPic()!=null) {

                String profileUrl=itemList.get(position).getCategoryPic().getOriginal();
                if (profileUrl != null && profileUrl.trim().length() > 2) {
                    GlideApp.with(context)
                            .asBitmap()
                            .load(profileUrl)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(productHolder.productImage);
                }
            }
            else
                productHolder.productImage.setImageResource(R.drawable.placeholder);

            productHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle=new Bundle();
                    // The whole Datum is handed to the next screen as a Parcelable under the key
                    // "msg".
                    bundle.putParcelable("msg",itemList.get(position));

                    // Any failure while sending the tracking event is logged and swallowed, so
                    // navigation still happens.
                    try{
                        if(itemList.get(position).getAdjustTokenAndroid()!=null)
                        {
                            GeneralFunction.triggerAdjustEvent(itemList.get(position).getAdjustTokenAndroid());
                        }
                    }
                    catch (Exception e){
                        LogUtil.printStacktrace(e);
                    }

                    // The context passed to the constructor must be a MainActivity, otherwise the
                    // cast after navigation throws a ClassCastException.
                    Intents.nextActivity(Products.class, context, bundle);
                    ((MainActivity)context).closeDawer();
                }
            });



        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The progress footer gets the shared VHProgress holder, and all other types inflate the
        // category row layout.
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_footer_loader, parent, false);
            return new VHProgress(view);
        } else {
            return new ProductHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_row_categories, parent, false));
        }
    }

    /**
     * Keeps the row's name, image and clickable container, found once per inflated view.
     */
    private class ProductHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ViewGroup container;
        ImageView productImage;

        ProductHolder(View itemView) {
            super(itemView);
            nameText=GeneralFunction.findViewByIdAndCast(itemView,R.id.lrc_tv_name);
            productImage=GeneralFunction.findViewByIdAndCast(itemView,R.id.lrc_img_product);
            container=GeneralFunction.findViewByIdAndCast(itemView, R.id.lrc_rel);
        }
    }

    /**
     * Lets the caller clear or set the loading flag after it handles a loadMore request.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

}
