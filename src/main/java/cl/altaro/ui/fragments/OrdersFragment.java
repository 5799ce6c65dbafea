/*
 * Shows the user's orders in two tabs, upcoming and past, each a child fragment paged by a
 * ViewPager, and adds a single-item options menu with an order icon.
 */
package cl.altaro.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.altaro.R;
import cl.altaro.ui.adapters.ViewPagerAdapter;
import cl.altaro.ui.fragments.childfragments.Past;
import cl.altaro.ui.fragments.childfragments.UpComing;
import cl.altaro.utility.GeneralFunction;

public class OrdersFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must be enabled before the menu is built, or onCreateOptionsMenu is never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.single_item, menu);
        menu.findItem(R.id.fh_singleItem).setIcon(R.drawable.order_box);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = GeneralFunction.findViewByIdAndCast(view, R.id.order_viewpager);
        // The child fragment manager ties both page fragments to this fragment's lifecycle rather
        // than the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are added in display order, so Upcoming is the first tab and Past the second; both
        // titles pass through GeneralFunction.covertFistChat_everyWordUpper.
        adapter.addFrag(new UpComing(), GeneralFunction.covertFistChat_everyWordUpper(getString(R.string.s_order_tNameUpcoming)));
        adapter.addFrag(new Past(), GeneralFunction.covertFistChat_everyWordUpper(getString(R.string.s_order_tNamePast)));
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = GeneralFunction.findViewByIdAndCast(view, R.id.order_tab);
        // Fixed mode gives both tabs equal width. setupWithViewPager then creates one tab per
        // page, labelled with the adapter's page titles, and keeps tab and page selection in step.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }
}
