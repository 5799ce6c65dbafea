/*
 * Shows the signed-in user's saved addresses in a list, and either lets the user add and delete
 * them or, in pick mode, returns the tapped address to the caller. onCreate builds the list and
 * requests the first page; every result then comes back through processedResult, which switches on
 * a method code. Server replies carry codes 2335 (list) and 2339 (delete); codes 603, 604 and 609
 * are list and dialog events. A delete runs in order 604 → 609 → 2339, with the row's position
 * held in deletePosition between the request and the reply. While the delete dialog is open, a
 * blurred snapshot of the screen replaces the list.
 */
package cl.altaro.ui.activites;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.AddressList;
import cl.altaro.modals.AddressModel;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.AddressesAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.ui.iBapViews.BluredDrawer.Blur;
import cl.altaro.ui.iBapViews.drawables.DrawableState;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.PaginationScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The activity registers itself as the ProcessedResult listener for its network calls and its
 * adapter, so every callback lands in processedResult.
 */
public class AddressesActivity extends Parent implements ProcessedResult {
    TextView titleView;
    RecyclerView recyclerView;
    AddressesAdapter adapter;
    /**
     * Filled only by a result for request code 4001; nothing else in this class reads it.
     */
    Location location;
    /**
     * Written by the 609 step and read by the 2339 reply, so only one delete should be in flight
     * at a time.
     */
    int deletePosition;
    ViewGroup contentView;
    private ImageView mBlurredImageView;
    private ViewStub stubEmpty;
    private ViewStub stubError;

    List<AddressModel> addresses = new ArrayList<>();
    /**
     * Kept equal to addresses.size() and sent as the offset of the list request, so a page request
     * continues after the rows already shown.
     */
    int loadedCount = 0;
    /**
     * Set from the boolean "default" intent extra; in this mode a tapped row is returned and the
     * add button is not shown.
     */
    boolean pickMode = false;

    private boolean isLoading = true;
    private boolean isLastPage = false;

    /**
     * Prepares a full-size, non-clickable ImageView that render() fills with the blurred
     * screenshot.
     */
    private void init() {
        mBlurredImageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mBlurredImageView.setLayoutParams(layoutParams);
        mBlurredImageView.setClickable(false);
        mBlurredImageView.setVisibility(View.GONE);
        mBlurredImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredImageView.bringToFront();
        // Posting defers the insert until the content view's queue runs, after onCreate; index 0
        // puts the image under the other children, and the list is hidden while it shows.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.addView(mBlurredImageView, 0);
            }
        });
    }

    /**
     * Draws the view into a new ARGB bitmap of its current size; the view must already be laid
     * out, since a zero width or height makes createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Builds the confirm dialog on a transparent window so the rounded layout shows over the blur.
     * delID is not an address id: the 609 step parses it as the row position.
     */
    private void openDeleteDialog(final Activity context, final String delID) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View view = context.getLayoutInflater().inflate(R.layout.delete_cart_layout,
                null);
        alertDialogBuilder.setView(view);
        final AppCompatDialog roundedShapeDialog = alertDialogBuilder.create();
        roundedShapeDialog.setCancelable(true);
        roundedShapeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = GeneralFunction.findViewByIdAndCast(view, R.id.title);
        TextView desc = GeneralFunction.findViewByIdAndCast(view, R.id.desc);
        title.setText(getString(R.string.delete_address_title));
        desc.setText(getString(R.string.delete_addressdesc));
        Button cancelBtn = GeneralFunction.findViewByIdAndCast(view, R.id.deleteCancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
                roundedShapeDialog.dismiss();
            }
        });
        Button confirmBtn = GeneralFunction.findViewByIdAndCast(view, R.id.deleteConfirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
                // Feeds the value back through the same dispatcher, so the delete request is built
                // in one place.
                processedResult(delID, "609");
                roundedShapeDialog.dismiss();
            }
        });
        // A dialog shown on a finishing activity can fail for lack of a valid window, so it is
        // skipped then.
        if (!context.isFinishing()) {
            roundedShapeDialog.show();
        }
        // Covers dismissal by back press or touch outside, where neither button runs, so the list
        // never stays hidden behind the blur.
        roundedShapeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recyclerView.setVisibility(View.VISIBLE);
                mBlurredImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Snapshots the whole content view, shrinks it, blurs it with radius 10, then shows the blur
     * and hides the list.
     */
    private void render() {
        Bitmap image = loadBitmapFromView(contentView);
        // Blurring the smaller copy costs less, and the FIT_XY image view stretches it back to
        // full size.
        Bitmap scaledBitmap = scaleBitmap(image);
        Bitmap bluredImage = Blur.fastblur(this, scaledBitmap, 10, false);
        mBlurredImageView.setVisibility(View.VISIBLE);
        mBlurredImageView.setImageBitmap(bluredImage);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Integer division by 5: for example, 1080×1920 becomes 216×384. A side shorter than 5 pixels
     * gives 0, which createScaledBitmap rejects.
     */
    private Bitmap scaleBitmap(Bitmap map) {
        int divider = 5;
        int height = map.getHeight() / divider;
        int width = map.getWidth() / divider;
        return Bitmap.createScaledBitmap(map, width, height, false);
    }

    private void setStubEmpty() {
        // Runs only when the list is empty. A null parent means the stub was already inflated, so
        // it is just made visible again. Otherwise it is inflated once, stretched to full height
        // and given the no-address text.
        if (addresses.size() == 0)
            if (stubEmpty.getParent() == null) GeneralFunction.setVisibilityOn(stubEmpty);
            else if (stubEmpty.getParent() != null) {
                View view = stubEmpty.inflate();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
                LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.empty_root);
                rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                TextView msg = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.empty_text);
                msg.setText(getString(R.string.no_address));
            }
    }

    private void setTitle(String t) {
        titleView.setText(t);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 is the add-address screen started from the plus menu item. It returns the new
        // address under the same "id" and "name" keys that this activity returns in pick mode.
        if (requestCode == 4001) {
            if (resultCode == RESULT_OK) {
                location = intent.getParcelableExtra("msg");
            }
        } else if (requestCode == 1) {
            // A null intent means the add screen closed without a result, so the list stays
            // unchanged.
            if (intent == null)
                return;
            String address = intent.getStringExtra("name");
            String addID = intent.getStringExtra("id");
            AddressModel addressModel = new AddressModel();
            addressModel.setId(addID);
            addressModel.setAddress(address);
            // The new address goes to the top in both branches and the adapter is rebuilt on the
            // same list. The empty branch also hides the no-address view, and the other branch
            // scrolls up so the new row is seen.
            if (addresses.isEmpty()) {
                addresses.add(0, addressModel);
                adapter = new AddressesAdapter(addresses, this, pickMode);
                loadedCount = addresses.size();
                recyclerView.setAdapter(adapter);
                stubEmpty.setVisibility(View.GONE);
            } else {
                addresses.add(0, addressModel);
                adapter = new AddressesAdapter(addresses, this, pickMode);
                loadedCount = addresses.size();
                recyclerView.setAdapter(adapter);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the blur is showing, the list is restored before the normal back handling runs.
        if (recyclerView.getVisibility() == View.GONE || recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            mBlurredImageView.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.addresses_list), false, true);
        stubEmpty = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_empty);
        stubError = GeneralFunction.findViewByIdAndCast(this, R.id.common_vs_error);
        // A missing or false "default" extra leaves normal management mode.
        if (getIntent() != null && getIntent().getBooleanExtra("default", false))
            pickMode = true;
        recyclerView = GeneralFunction.findViewByIdAndCast(this, R.id.common_recyclerView);
        contentView = GeneralFunction.findViewByIdAndCast(this, android.R.id.content);
        init();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built around the same list object that later replies append to, so notify
        // calls are enough to refresh it.
        adapter = new AddressesAdapter(addresses, this, pickMode);
        recyclerView.setAdapter(adapter);

        // Only the last-page and loading flags are supplied here; loadMoreItems does no work.
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                // isLoading starts true and becomes false only once the last row is fully visible.
                // For example, with 10 rows, position 9 gives 9 + 1 == 10. Nothing in this class
                // sets it back to true.
                if (!isLastPage) {
                    {
                        int pos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        Log.e("Pos", "" + pos);
                        Log.e("linearLayo.getItemCount", "" + linearLayoutManager.getItemCount());
                        if (pos + 1 == linearLayoutManager.getItemCount())
                            isLoading = false;
                    }
                }
                return isLoading;
            }
        });
        // Asks for 10 addresses starting at offset loadedCount, which is 0 on first load. The
        // reply comes back as code 2335 after the progress dialog is shown.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
        RetrofitAdapter.createRetrofitService().getAddressList(CPApplicaiton.getAccessToken(), CPApplicaiton.getProfile().getData().getId(),
                10, loadedCount).enqueue(new ResponseResolver<>(this, "2335", true, true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The plus item is added only outside pick mode, so a picking caller cannot start the add
        // screen.
        if (getIntent() != null && !getIntent().getBooleanExtra("default", false)) {
            getMenuInflater().inflate(R.menu.single_item, menu);
            CPApplicaiton.setMenu(menu);
            MenuItem item = menu.findItem(R.id.fh_singleItem);
            item.setIcon(R.drawable.plus);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.fh_singleItem:
                // Request code 1 ties the result to the branch in onActivityResult that inserts
                // the new address.
                startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <TResponse, TMethod> void processedResult(TResponse data, TMethod methodCode) {
        // A case that returns skips the empty-state check at the bottom; a case that breaks runs
        // it.
        switch (methodCode.toString()) {
            // Address list response
            case "2335": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                if (data instanceof Response) {
                    AddressList addressList = ((Response<AddressList>) data).body();
                    // A non-empty page is appended and loadedCount moves forward, for example from
                    // 0 to 10. The method then returns so the empty view stays hidden.
                    if (addressList.getData().size() > 0) {

                        int prevNo = addresses.size();
                        addresses.addAll(addressList.getData());
                        loadedCount = addresses.size();
                        // Inserts the rows from prevNo on, where the new page begins.
                        adapter.notifyItemRangeInserted(prevNo, addresses.size() - prevNo);
                        return;
                    } else {
                        // An empty page marks the end of the list and falls through to the break,
                        // so the empty-state check shows the no-address view if there are no rows
                        // at all.
                        isLastPage = true;
                    }
                } else {
                    // Any non-Response result shows the error view. It uses the same stub logic as
                    // the empty view: inflate once, then only make it visible again.
                    if (stubError.getParent() == null) GeneralFunction.setVisibilityOn(stubError);
                    else if (stubError.getParent() != null) {
                        View view = stubError.inflate();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        view.setLayoutParams(layoutParams);
                        LinearLayout rootLayout = GeneralFunction.findViewByIdAndCast(view, R.id.error_root);
                        rootLayout.setBackgroundColor(GeneralFunction.getColor(this, R.color.color_white));
                        Button b = GeneralFunction.findViewByIdAndCast(rootLayout, R.id.retry_button);
                        DrawableState.buttonSelector(b);
                    }
                    return;
                }
            }
            break;
            // Delete requested from the list: ask for confirmation
            case "604": {
                // Takes the blur snapshot while the list is still visible, then hides the list and
                // opens the confirm dialog.
                render();
                recyclerView.setVisibility(View.INVISIBLE);
                openDeleteDialog(this, data.toString());
            }
            return;
            // Address deleted on the server
            case "2339": {
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                if (data instanceof Response) {
                    // Removes the row saved by the 609 step, keeping the list and adapter in step
                    // with the server.
                    addresses.remove(deletePosition);
                    adapter.notifyItemRemoved(deletePosition);
                    GeneralFunction.showToast(getString(R.string.s_addr_delete), this);
                    // Rows remain, so the method returns. Deleting the last row falls through to
                    // the break and shows the no-address view.
                    if (!addresses.isEmpty()) {
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            // Address picked: hand it back to the caller
            case "603": {
                // Outside pick mode a tap is ignored. In pick mode the row's id and address go
                // back to the caller with RESULT_OK, and the screen closes.
                if (pickMode) {
                    Integer pos = (Integer) data;
                    Intent intent = new Intent();
                    intent.putExtra("id", addresses.get(pos).getId());
                    intent.putExtra("name", addresses.get(pos).getAddress());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            return;
            // Deletion confirmed: send the delete request
            case "609": {
                Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", this);
                // The value carried from the dialog is parsed as a row index, and a non-numeric
                // string would throw here.
                deletePosition = Integer.valueOf(data.toString());
                Map<String, String> deletedMap = new HashMap<>();
                // The server call sends the id with an isDeleted flag of "true". The local row is
                // removed only when the 2339 reply arrives.
                deletedMap.put("id", addresses.get(deletePosition).getId());
                deletedMap.put("isDeleted", "true");
                RetrofitAdapter.createRetrofitService().deleteAddress(CPApplicaiton.getAccessToken(), deletedMap).enqueue(new ResponseResolver
                        <>(this, "2339", true, true));
            }
            return;
            default:
                return;
        }
        // Reached only after an empty last page or after deleting the final address.
        setStubEmpty();
    }
}
