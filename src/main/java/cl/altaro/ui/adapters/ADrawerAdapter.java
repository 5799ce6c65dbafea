/*
 * Binds the drawer's category list: each row shows a category name and image, and a null entry is
 * drawn as a loading footer. Tapping a row opens Products for that category and then closes the
 * drawer in MainActivity. Under a LinearLayoutManager, a scroll listener asks processedResult for
 * "loadMore" when the last visible row nears the end of the list. isLoading blocks repeat requests
 * until the owner calls setLoading(false).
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

import java.util.ArrayList;
import java.util.List;

public class ADrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Categories.Datum> itemList;
    /**
     * Set to true when a "loadMore" request goes out; only setLoading clears it.
     */
    private boolean isLoading = false;
    private ProcessedResult processedResult;

    public ADrawerAdapter(List<Categories.Datum> itemList, ProcessedResult processedResult, Context context) {
        this.itemList = itemList;
        this.processedResult = processedResult;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EnumNumericConstants.RecyclerViewType.VIEW_PROGRESS.getCode() == viewType) {
            return new VHProgress(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer_loader, parent, false));
        } else {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footers are skipped; only category rows are bound.
        if (EnumNumericConstants.RecyclerViewType.VIEW_NORMAL.getCode() == getItemViewType(position)) {
            final ProductHolder productHolder = (ProductHolder) holder;
            // The name is chosen from the profile's language type; Arabic uses getArbicName.
            if (CPApplicaiton.getProfile().getData().getLanguageType() == EnumNumericConstants.LanguageType.ARABIC.getCode()) {
                productHolder.nameText.setText(itemList.get(position).getArbicName());
            } else {
                productHolder.nameText.setText(itemList.get(position).getName());
            }
            String path;
            // The menu image is preferred, and the category picture is used when there is no menu
            // image.
            if(itemList.get(position).getMenuImage()!=null) {
                 path=itemList.get(position).getMenuImage().getOriginal();
            }else {
                 path=itemList.get(position).getCategoryPic()!=null ? itemList.get(position).getCategoryPic().getOriginal() : null;
            }
                // A null path shows the placeholder. A non-null path of two or fewer trimmed
                // characters also shows the placeholder.
                if (path!=null) {
                    if(path!=null && path.trim().length()>2) {
                        // Loads the image as a centre-cropped bitmap, with the placeholder shown
                        // both while loading and on error.
                        GlideApp.with(context)
                                .asBitmap()
                                .load(path)
                                .centerCrop()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(productHolder.productImage);
                    } else {
                        GlideApp.with(context).clear(productHolder.productImage);
                        productHolder.productImage.setImageResource(R.drawable.placeholder);
                    }
                } else {
                    ((ProductHolder) holder).productImage.setImageResource(R.drawable.placeholder);
                }
            productHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle=new Bundle();
                    Categories categories = new Categories();
                    List<Categories.Datum> list = new ArrayList<>();
                    Categories.Datum datum = new Categories.Datum();

                    // Only id, Arabic name and name go into the new Datum passed to Products under
                    // "msg".
                    datum.setId(itemList.get(position).getId());

                    datum.setArbicName(itemList.get(position).getArbicName());

                    datum.setName(itemList.get(position).getName());

                    list.add(datum);
                    categories.setData(list);
                    bundle.putParcelable("msg",(Parcelable) categories.getData().get(0));
                    Intents.nextActivity(Products.class,context, bundle);
                    ((MainActivity)context).closeDawer();
                }
            });
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paging is wired only for a LinearLayoutManager; any other layout manager gets no
        // "loadMore" requests.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Fires when the item count is at most the last visible position plus the
                    // threshold. For example, with 20 items and position 17 visible, it fires if
                    // the threshold is 3 or more.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + EnumNumericConstants.RecyclerViewType.VISIBLE_THRESHOLD.getCode())) {
                        if (processedResult != null) {
                            processedResult.processedResult(null, "loadMore");
                        }
                        // Set even when processedResult is null, so later scrolls send nothing
                        // until setLoading(false).
                        isLoading = true;
                    }
                }
            });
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

    /**
     * The owner calls this with false once new items have been added, which lets scrolling request
     * the next page again.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    private class ProductHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView productImage;
        ViewGroup container;


        ProductHolder(View v) {
            super(v);


            // Each view is looked up once per holder and reused on every bind.
            nameText = GeneralFunction.findViewByIdAndCast(v, R.id.lrc_tv_name);
            productImage = GeneralFunction.findViewByIdAndCast(v, R.id.lrc_img_product);
            container=GeneralFunction.findViewByIdAndCast(v,R.id.lrc_rel);
        }
    }
}
