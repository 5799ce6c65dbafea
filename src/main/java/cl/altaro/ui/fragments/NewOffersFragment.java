/*
 * Loads offers from the server and shows them in a horizontal tags list. onActivityCreated does
 * all the setup: it resets paging state, binds views and layout managers, picks the guest or
 * access token, shows a loader dialog, queues the getOffers call tagged "100", and registers a
 * local receiver for cart actions. The reply arrives in processedResult, which appends to offers,
 * binds the adapter and hides the loader. The offers list is shared with TagesOffersAdapter, so it
 * is changed in place and never replaced.
 */
package cl.altaro.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.CartItem;
import cl.altaro.modals.ProductGeneral;
import cl.altaro.modals.SubCategory.Datum;
import cl.altaro.modals.SubCategory.SubCategory;
import cl.altaro.ui.adapters.TagesOffersAdapter;
import cl.altaro.ui.fragments.dialogs.DTDialog;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;
import cl.altaro.utility.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class NewOffersFragment extends Fragment implements View.OnClickListener, ProcessedResult {
    /**
     * Static, so every instance shares one value; it is reset to "Linear" each time
     * onActivityCreated runs.
     */
    public static String ShowList = "Linear";
    List<Datum> offers;
    boolean receiverActive = false;
    Context context;
    String token;
    Map<String, String> queryParams;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    private Button list, filterBtn;
    /**
     * Number of offers loaded so far; set to offers.size() after each reply with data.
     */
    private int skip = 0;
    private int totalSize = -1;
    private RecyclerView allList, tagsList;
    private BroadcastReceiver mMessageReceiver;
    private TagesOffersAdapter tagesOffersAdapter;
    StorageManager storageManager;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShowList = "Linear";
        skip = 0;
        totalSize = -1;
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive after the fragment is detached, or while receiverActive
                // is false, are ignored.
                if (!isAdded()) {
                    return;
                }
                if (!receiverActive) {
                    return;
                }
                // Get extra data included in the Intent
                String action = intent.getAction();

                if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(action) || EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(action)
                        || EnumStringConstants.LocalReceivers.CART_UPDATE.toString().equals(action)) {
                    // Cart broadcasts carry the CartItem under "msg"; if that extra is missing,
                    // cartItem is null and getProductId throws.
                    CartItem cartItem = intent.getParcelableExtra("msg");
                    ProductGeneral general = new ProductGeneral();
                    general.setId(cartItem.getProductId());
                }
            }
        };
        linearLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager = new GridLayoutManager(context, 2);
        allList = GeneralFunction.findViewByIdAndCast(getView(), R.id.all_list);
        tagsList = GeneralFunction.findViewByIdAndCast(getView(), R.id.tags);
        // allList starts as a vertical list to match ShowList; the two-span gridLayoutManager is
        // built alongside it but is not applied here.
        allList.setLayoutManager(linearLayoutManager);
        tagsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list = GeneralFunction.findViewByIdAndCast(getView(), R.id.fab_list);
        filterBtn = GeneralFunction.findViewByIdAndCast(getView(), R.id.fab_filter);
        list.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        queryParams = new HashMap<>();
        // The map stores string snapshots, limit 10 and skip at its current value of 0, so later
        // changes to skip do not reach it.
        queryParams.put("limit", String.valueOf(10));
        queryParams.put("skip", String.valueOf(skip));
        storageManager = GeneralFunction.getStorageManager(this);
        // Guest users get the guest token and others the access token; the log records only
        // whether a token exists, never its value.
        if (storageManager.getIsGuestUSer()) {
            token = CPApplicaiton.getGuestToken();
            Log.e("getGuestToken", "token present: " + (token != null));
        } else {
            token = CPApplicaiton.getAccessToken();
            Log.e("getAccessToken", "token present: " + (token != null));
        }

        // Requires an arguments bundle; without one, getArguments returns null and this call
        // throws.
        getArguments().getString("key");

        offers = new ArrayList<>();
        tagesOffersAdapter = new TagesOffersAdapter(offers, context, this);

        // Keeps no recycled views of view type 0, so tag rows are created fresh instead of reused.
        tagsList.getRecycledViewPool().setMaxRecycledViews(0, 0);
        // The tag "fragment_dialog_loader" must match the one in processedResult, or the loader
        // stays on screen.
        Intents.showProgressDialog(DTDialog.newInstance(), "fragment_dialog_loader", context);
        // The "100" passed to ResponseResolver is the tag processedResult switches on to handle
        // this reply.
        RetrofitAdapter.createRetrofitService()
                .getOffers(token)
                .enqueue(new ResponseResolver<>(this, "100", true, true));


        IntentFilter intentFilter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_UPDATE.toString());
        intentFilter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mMessageReceiver, intentFilter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_offers, container, false);
    }

    @Override
    public void onDestroyView() {
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse iResponse, IMethod iMethod) {
        switch (iMethod.toString()) {
            case "100":
                if (iResponse instanceof Response) {
                    Response<SubCategory> response = (Response<SubCategory>) iResponse;
                    SubCategory feed = response.body();
                    // A reply with null or empty data leaves offers and the adapter untouched. For
                    // example, a first reply with 10 items inserts positions 0 to 9 and sets skip
                    // to 10.
                    if (feed.getData() != null && feed.getData().size() > 0) {
                        int lastSize = feed.getData().size();
                        offers.addAll(feed.getData());
                        skip = offers.size();
                        tagesOffersAdapter.notifyItemRangeInserted(0, lastSize);
                        // The adapter is attached only once data has arrived, so the tags list
                        // stays empty until then.
                        tagsList.setAdapter(tagesOffersAdapter);
                    }
                }
                // Runs for every "100" reply, whether or not it is a Response with data, so the
                // loader is always dismissed.
                Intents.hideProgressDialog("fragment_dialog_loader", this);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra extra) {

    }

    @Override
    public <IResponse, IMethod, IExtra, INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra extra, INotification notification) {

    }
}
