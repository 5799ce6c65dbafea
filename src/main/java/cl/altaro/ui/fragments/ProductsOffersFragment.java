/*
 * Acts as a holder for the offers area: once its view exists it puts an OffersSubCategoryFragment
 * into the activity's frame container. While its view exists it listens for four cart broadcasts.
 * Registration happens in onCreateView and removal in onDestroyView, so the receiver follows the
 * view's lifetime rather than the fragment's.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cl.altaro.R;
import cl.altaro.controllers.constants.EnumStringConstants;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.Intents;

public class ProductsOffersFragment extends Fragment {
    /**
     * Set in onAttach and used for LocalBroadcastManager in both onCreateView and onDestroyView.
     */
    Context context;
    public ProductsOffersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_container, container, false);
        IntentFilter filter = new IntentFilter(EnumStringConstants.LocalReceivers.ADD_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString());
        filter.addAction(EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString());
        // Registered on every view creation and unregistered in onDestroyView, so only one
        // registration is active per view.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the receiver is already registered when the child fragment
        // is swapped in.
        startFragment();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    private void startFragment() {

        Fragment fragment = new OffersSubCategoryFragment();

        // The container is looked up on the activity, and its id is handed with this fragment to
        // Intents.replaceFragment.
        FrameLayout container = GeneralFunction.findViewByIdAndCast(getActivity(), R.id.am_frame_container);
        Intents.replaceFragment(this, container.getId(), fragment);

    }
    // Cart broadcasts are received but currently trigger no UI change
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores broadcasts that arrive after the fragment has left its activity.
            if (!isAdded()) return;

            if (EnumStringConstants.LocalReceivers.ADD_CART.toString().equals(intent.getAction())) {
            } else if (EnumStringConstants.LocalReceivers.DELETE_CART.toString().equals(intent.getAction())) {
            } else if (EnumStringConstants.LocalReceivers.DELETE_CART_ALL.toString().equals(intent.getAction())) {
            } else if (EnumStringConstants.LocalReceivers.CART_ITEM_DOWNLOADED.toString().equals(intent.getAction())) {
            }

        }
    };

}
