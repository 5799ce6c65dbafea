/*
 * Shows the signed-in user's favourite products, loads them from the server and lets the user
 * remove favourites one at a time or in bulk through an edit mode. Network replies and adapter
 * events all come back through processedResult, keyed by request-code strings, so productList,
 * selectedIds and pendingDeletePosition are state that those branches share and change. Local
 * broadcasts add or drop rows while the screen is open. A bulk delete first captures the screen
 * and blurs it behind a confirmation dialog, then sends the selected ids; on success it removes
 * those rows locally and leaves edit mode.
 */
package cl.altaro.ui.activites;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.FavDelete;
import cl.altaro.modals.Favourite;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.AFavouriteProduct;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class FavouriteActivity extends Parent implements View.OnClickListener, ProcessedResult
{

    private RecyclerView mRecyclerView;
    AFavouriteProduct adapter;
    /**
     * False shows plain rows. The menu item toggles it, and each newly built AFavouriteProduct is
     * given the current value.
     */
    boolean editMode = false;
    private BroadcastReceiver mMessageReceiver;
    private ViewStub stubEmpty, stubError;
    List<ProductGeneral> productList;
    /**
     * Index of the row that a single-delete request ("2339") matched, used when the "607" reply
     * arrives; -1 means no row was matched.
     */
    int pendingDeletePosition = -1;
    ViewGroup addCartHolder;

    ImageView addCartImageView;
    /**
     * Product ids the user has ticked in edit mode. "603" toggles entries here, and the bulk
     * delete sends this list as its body.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * Overlay that holds the blurred screenshot while the delete dialog is open.
     */
    private ImageView mBlurredImageView;
    ViewGroup contentView;
    TextView toolbarTitleOnlyAccount, toolbarTitle;

    /**
     * Kept from onCreateOptionsMenu so that cancelEditMode can show the edit item again.
     */
    MenuItem editMenuItem;
    /**
     * Toolbar text shown in edit mode; tapping it cancels edit mode.
     */
    TextView menuItemTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        Toolbar toolbar;
        // The toolbar starts with an empty title and both title views are then filled. The centred
        // "only account" variant is the one visible outside edit mode.
        toolbar = GeneralFunction.setToolbarMsgIconHide(this, "");
        toolbarTitleOnlyAccount = (TextView) toolbar.findViewById(R.id.toolbar_title_only_account);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleOnlyAccount.setText(getString(R.string.fav));
        toolbarTitle.setText(getString(R.string.fav));
        toolbarTitle.setVisibility(View.GONE);
        toolbarTitleOnlyAccount.setVisibility(View.VISIBLE);
        toolbarTitleOnlyAccount.setGravity(Gravity.CENTER);

        // The activity's content root serves both as the screenshot source for the blur and as the
        // parent of the overlay.
        contentView = GeneralFunction.findViewByIdAndCast(this, android.R.id.content);
        // Must run after contentView is assigned, because init posts work to it.
        init();

        stubEmpty = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_error);
        addCartHolder = GeneralFunction.findViewByIdAndCast(this, R.id.btnAddCartHolder);
        addCartImageView = GeneralFunction.findViewByIdAndCast(this, R.id.btnAddCartimg);
        menuItemTitle = GeneralFunction.findViewByIdAndCast(this, R.id.toolbar_title_menuItem);
        menuItemTitle.setOnClickListener(this);
        addCartHolder.setOnClickListener(this);
        addCartImageView.setOnClickListener(this);

        // data recycler view
        mRecyclerView = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        // This one list instance is shared with every adapter built in this class; adapters are
        // rebuilt over it rather than given a copy.
        productList = new ArrayList<>();

        adapter = new AFavouriteProduct(productList, this, editMode);
        mRecyclerView.addItemDecoration(
                new SimpleDividerDecoration(this, R.dimen.dimen_1dp, R.color.color_f2f2));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        mMessageReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // FAV_ADD puts the parcelable stored under "msg" at the top of the list.
                if (EnumStringConstants.LocalReceivers.FAV_ADD.toString().equals(action))
                {
                    final ProductGeneral data = intent.getParcelableExtra("msg");
                    productList.add(0, data);
                    adapter.notifyItemInserted(0);
                }
                else
                {
                    if (EnumStringConstants.LocalReceivers.DELETE_FAV.toString().equals(action))
                    {
                        final ProductGeneral data = intent.getParcelableExtra("msg");
                        removePosition = -1;
                        for (int i = 0; i < productList.size(); i++)
                        {
                            ProductGeneral generalProduct = productList.get(i);
                            // The incoming id is compared against the nested product's id, not the
                            // wrapper's own id.
                            if (generalProduct != null && generalProduct.getProduct().getId().equals(data.getId()))
                            {
                                removePosition = i;
                                break;
                            }
                        }
                        if (productList != null && productList.size() > 0)
                        {
                            // A negative position means no row matched the broadcast product, so
                            // nothing is removed.
                            if (removePosition < 0)
                                return;
                            productList.remove(removePosition);
                            adapter.notifyItemRemoved(removePosition);
                            // Removing the last row swaps in the empty-state view.
                            if (productList.size() == 0)
                                setStubEmpty();
                        }
                    }
                }
            }
        };

        // Registering receiver.
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.FAV_ADD.toString());
        // A single receiver is registered for both the add and the delete actions.
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_FAV.toString());
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(mMessageReceiver, filter);
        // api call
        getFavourite();
    }

    /**
     * Position found by the DELETE_FAV search in the receiver above.
     */
    int removePosition = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_item, menu);
        // Hands the inflated menu to CPApplicaiton.
        CPApplicaiton.setMenu(menu);
        // setIcon returns the item itself, so editMenuItem holds the single edit item.
        editMenuItem = menu.findItem(R.id.fh_singleItem).setIcon(R.drawable.edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else if (id == R.id.fh_singleItem)
        {
            // With no rows the toggle is refused, a toast is shown and the item is not consumed.
            if (productList.isEmpty())
            {
                Toast.makeText(FavouriteActivity.this, getString(R.string.no_fav_to_edit), Toast.LENGTH_LONG).show();
                return false;
            }
            editMode = !editMode;
            // Clears every row's selected flag so that the adapter built next starts with nothing
            // ticked.
            for (int index = 0; index < productList.size(); index++)
            {
                productList.get(index).getProduct().setSelected(false);
            }

            //  handle edit mode
            adapter = new AFavouriteProduct(productList, this, editMode);
            mRecyclerView.setAdapter(adapter);


            // Entering edit mode shows the bulk-delete holder and the cancel text, switches to the
            // plain title and hides the edit item.
            if (editMode)
            {
                if (!productList.isEmpty())
                {
                    GeneralFunction.setVisibilityOn(addCartHolder);
                }
                menuItemTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitleOnlyAccount.setVisibility(View.GONE);
                // editMode is always true inside this branch, so this line hides the item.
                item.setVisible(editMode ? false : true);
            }
            else
            {
                // Leaving edit mode through the menu item hides the bulk-delete holder and
                // restores the centred title.
                GeneralFunction.setVisibilityGone(addCartHolder);
                item.setVisible(true);

                toolbarTitle.setVisibility(View.GONE);
                toolbarTitleOnlyAccount.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from a tap on the cancel text and after a successful bulk delete. It clears the
     * selection, shows the edit item again and rebuilds the adapter in normal mode.
     */
    private void cancelEditMode()
    {
        editMode = false;
        selectedIds.clear();
        menuItemTitle.setVisibility(View.INVISIBLE);
        editMenuItem.setVisible(true);

        adapter = new AFavouriteProduct(productList, this, editMode);
        mRecyclerView.setAdapter(adapter);
        GeneralFunction.setVisibilityGone(addCartHolder);

        toolbarTitle.setVisibility(View.GONE);
        toolbarTitleOnlyAccount.setVisibility(View.VISIBLE);
    }

    /**
     * Method used for getting the favourite products list.
     */
    private void getFavourite()
    {
        /* Request service */
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        // The access token and profile id come from CPApplicaiton. The reply is routed back to
        // processedResult under the code "2335".
        Call<Favourite> call = RetrofitAdapter.createRetrofitService().getFavourites(CPApplicaiton.getAccessToken(),
                CPApplicaiton.getProfile().getData().getId());
        call.enqueue(new ResponseResolver<Favourite>(this, "2335", true, true));
    }

    /**
     * Dispatches on iMethod.toString(). In the network branches a retrofit2.Response means success
     * and any other object means failure; "2339" and "603" instead carry a product id as the
     * response.
     */
    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod iMethod)
    {
        String requestCode = iMethod.toString();
        if (requestCode.equals("2335"))
        {
            // The loader is hidden before either outcome is handled.
            Intents.hideProgressDialog("fragment_dialog_loader", this);
            if (response instanceof retrofit2.Response)
            {
                retrofit2.Response<Favourite> res = (retrofit2.Response<Favourite>) response;
                Favourite favourite = res.body();
                // Entries with no nested product are dropped, so the later getProduct() calls on
                // every row never meet a null.
                if (!favourite.getData().isEmpty())
                {
                    for (Iterator<ProductGeneral> iterator = favourite.getData().iterator(); iterator.hasNext(); )
                    {
                        ProductGeneral productGeneral = iterator.next();
                        if (productGeneral.getProduct() == null)
                        {
                            iterator.remove();
                        }
                    }
                }
                if (favourite.getData().size() > 0)
                {
                    // New rows are appended after the existing ones; for example with 3 rows
                    // already shown, the insertion is reported starting at index 3.
                    int previousDataSize = productList.size();
                    productList.addAll(favourite.getData());
                    // Resets the selected flag on every row, the earlier rows included.
                    for (ProductGeneral product : productList)
                    {
                        product.getProduct().setSelected(false);
                    }
                    adapter.notifyItemRangeInserted(previousDataSize, favourite.getData().size());
                }
                else
                {
                    setStubEmpty();
                }
            }
            else
            {
                // A ViewStub leaves the view tree once it is inflated, so a null parent means an
                // earlier failure already inflated it and it only needs to be shown again. The
                // first failure inflates it, stretches it to full height, gives it a white
                // background and wires its retry button to onClick.
                if (stubError.getParent() == null)
                {
                    GeneralFunction.setVisibilityOn(stubError);
                }
                else
                {
                    if (stubError.getParent() != null)
                    {
                        View mStubView = stubError.inflate();
                        ViewGroup.LayoutParams params = mStubView.getLayoutParams();
                        params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                        mStubView.setLayoutParams(params);
                        LinearLayout llErrorRoot = GeneralFunction.findViewByIdAndCast(mStubView, R.id.error_root);
                        llErrorRoot.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button button = GeneralFunction.findViewByIdAndCast(llErrorRoot, R.id.retry_button);
                        DrawableState.buttonSelector(button);
                        button.setOnClickListener(this);
                    }
                }
            }
            // Returns early because the loader was already hidden above.
            return;
        }
        else if (requestCode.equals("607"))
        {
            if (response instanceof retrofit2.Response)
            {
                retrofit2.Response<FavDelete> res = (retrofit2.Response<FavDelete>) response;
                FavDelete favDelete = res.body();
                GeneralFunction.showToast(favDelete.getMessage(), this);
                // Shows the server's message, then removes the row matched during "2339" and
                // notifies both the removal and a full refresh.
                if (pendingDeletePosition != -1)
                {
                    productList.remove(pendingDeletePosition);
                    mRecyclerView.getAdapter().notifyItemRemoved(pendingDeletePosition);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
        else if (requestCode.equals("2339"))
        {
            // The response's string form is the id of the row to delete. It is matched here
            // against the wrapper's getId, whereas the other branches match the nested product's
            // id.
            String productId = response.toString();
            pendingDeletePosition = -1;
            for (int i = 0; i < productList.size(); i++)
            {
                ProductGeneral generalproduct = productList.get(i);
                if (generalproduct.getId().equals(productId))
                {
                    pendingDeletePosition = i;
                    break;
                }
            }
            // Shows the loader and sends the single delete. The early return keeps the loader up
            // until the "607" reply reaches the final hide.
            Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
            Call<FavDelete> call = RetrofitAdapter.createRetrofitService().deleteFavoutire(CPApplicaiton.getAccessToken(),
                    productId);
            call.enqueue(new ResponseResolver<FavDelete>(this,
                    "607", true, false));
            return;
        }
        else if (requestCode.equals("603"))
        {
            // Toggles selection for a product id. The row is located by its nested product id so
            // that its selected flag can follow selectedIds.
            String productId = response.toString();
            int removeIndex = -1;
            for (int index = 0; index < productList.size(); index++)
            {
                ProductGeneral generalProduct = productList.get(index);
                if (productId.equals(generalProduct.getProduct().getId()))
                {
                    removeIndex = index;
                    break;
                }
            }
            // Tapping the same row twice adds its id and then removes it again.
            if (selectedIds.contains(productId))
            {
                selectedIds.remove(productId);
                productList.get(removeIndex).getProduct().setSelected(false);
            }
            else
            {
                selectedIds.add(productId);
                productList.get(removeIndex).getProduct().setSelected(true);
            }
            // Only the toggled row is redrawn.
            adapter.notifyItemChanged(removeIndex);
            return;
        }
        else if (requestCode.equals("2341"))
        {
            if (response instanceof retrofit2.Response)
            {
                // After a successful bulk delete, every row whose product id is in selectedIds is
                // dropped from the shared list.
                for (Iterator<ProductGeneral> cartIterator = productList.iterator(); cartIterator.hasNext(); )
                {
                    ProductGeneral productOrders = cartIterator.next();
                    if (selectedIds.contains(productOrders.getProduct().getId()))
                    {
                        cartIterator.remove();
                    }
                }
                for (int i = 0; i < productList.size(); i++)
                {
                    Log.e("Name", " " + productList.get(i).getProduct().getArbicName());
                }

                // An emptied list shows the empty-state view; otherwise an edit-mode adapter is
                // set, which cancelEditMode then replaces with a normal one.
                if (productList.isEmpty())
                {
                    setStubEmpty();
                }
                else
                {
                    adapter = new AFavouriteProduct(productList, this, true);
                    mRecyclerView.setAdapter(adapter);
                }
                // Must come after the removal loop, because cancelEditMode clears selectedIds,
                // which that loop reads.
                cancelEditMode();
            }
        }
        else
        {
            // Unknown codes return without touching the loader.
            return;
        }
        // Only the "607" and "2341" branches reach this line.
        Intents.hideProgressDialog("fragment_dialog_loader", this);
    }

    /**
     * Uses the same stub pattern as the error view: the first call inflates it, sets its
     * empty-state text and stretches it to full height, and later calls only make it visible
     * again.
     */
    private void setStubEmpty()
    {
        if (stubEmpty.getParent() == null)
        {
            GeneralFunction.setVisibilityOn(stubEmpty);
        }
        else
        {
            if (stubEmpty.getParent() != null)
            {
                View mStubView = stubEmpty.inflate();
                ViewGroup.LayoutParams params = mStubView.getLayoutParams();
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                mStubView.setLayoutParams(params);
                LinearLayout llEmptyRoot = GeneralFunction.findViewByIdAndCast(mStubView, R.id.empty_root);
                llEmptyRoot.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                TextView emptyTextView = GeneralFunction.findViewByIdAndCast(llEmptyRoot, R.id.empty_text);
                emptyTextView.setText(getString(R.string.no_fav_found));
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Handles the cancel text, the retry button inside the error stub, and both parts of the
     * bulk-delete control.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {

            case R.id.toolbar_title_menuItem: {
                cancelEditMode();
                break;
            }
            // Hides the error view and reloads. The reload appends its results to productList.
            case R.id.retry_button: {
                if (stubError != null)
                {
                    GeneralFunction.setVisibilityGone(stubError);
                }
                getFavourite();
                break;
            }

            case R.id.btnAddCartHolder:
            case R.id.btnAddCartimg:
                // With nothing selected a toast is shown instead of the dialog.
                if (selectedIds.isEmpty())
                {
                    GeneralFunction.showToast(getString(R.string.no_data_to_delete), this);
                }
                else
                {
                    // render captures the screen while the list is still visible, so the blurred
                    // image shows the list.
                    render();
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    openDeleteDialog(this);
                }
                break;
        }
    }

    /**
     * Draws the content root into a bitmap, shrinks it to a fifth on each side (1080×1920 becomes
     * 216×384), blurs it with radius 10 through Blur.fastblur, shows the result in the overlay and
     * hides the list.
     */
    private void render()
    {
        Bitmap bitmap = loadBitmapFromView(contentView);
        final Bitmap mBitmap = Blur.fastblur(this, scaleBitmap(bitmap), 10, false);
        mBlurredImageView.setVisibility(View.VISIBLE);
        mBlurredImageView.setImageBitmap(mBitmap);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the confirmation dialog from a custom layout on a transparent window. Cancel restores
     * the list. Delete sends selectedIds under the key "productsIds" with the code "2341".
     */
    private void openDeleteDialog(Activity mActivity)
    {
        final AlertDialog.Builder bottomSheetDialogBuilder = new AlertDialog.Builder(mActivity);
        View mView = mActivity.getLayoutInflater().inflate(R.layout.delete_cart_layout, null);
        bottomSheetDialogBuilder.setView(mView);

        final AppCompatDialog mBottomSheetDialog = bottomSheetDialogBuilder.create();
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = GeneralFunction.findViewByIdAndCast(mView, R.id.title);
        TextView desc = GeneralFunction.findViewByIdAndCast(mView, R.id.desc);
        title.setText(getString(R.string.delete_fav_title));
        desc.setText(getString(R.string.delete_favdesc));

        Button cancel = GeneralFunction.findViewByIdAndCast(mView, R.id.deleteCancelBtn);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
                mBottomSheetDialog.dismiss();
            }
        });
        Button delete = GeneralFunction.findViewByIdAndCast(mView, R.id.deleteConfirmBtn);
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
                Map<String, List<String>> deleteMap = new HashMap<>();
                // The map holds the live selectedIds list, not a copy of it.
                deleteMap.put("productsIds", selectedIds);
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", FavouriteActivity.this);
                RetrofitAdapter.createRetrofitService().deleteListFav(CPApplicaiton.getAccessToken(),
                        deleteMap)
                        .enqueue(new ResponseResolver<>(FavouriteActivity.this, "2341", true, true));
                mBottomSheetDialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if (!mActivity.isFinishing())
        {
            mBottomSheetDialog.show();
        }

        // Restores the list and hides the overlay on any dismissal, including the back key or a
        // tap outside the dialog.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mRecyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The view must already be laid out: with a zero width or height Bitmap.createBitmap throws.
     */
    private Bitmap loadBitmapFromView(View v)
    {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Creates the full-screen overlay, hidden by default. Adding it is deferred through post so it
     * happens after the current onCreate pass, and it becomes the first child of the content root.
     */
    private void init()
    {
        mBlurredImageView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBlurredImageView.setLayoutParams(params);
        mBlurredImageView.setClickable(false);
        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();

        contentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                contentView.addView(mBlurredImageView, 0);

            }
        });
    }

    /**
     * Integer division truncates each side; for example a width of 1083 becomes 216.
     */
    private Bitmap scaleBitmap(Bitmap bitmap)
    {
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);
    }

}
