/*
 * Builds each spinner row by inflating the layout passed to the constructor and writing the item's
 * address into its type_tv view. getView and getDropDownView share that one builder.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.EnumNumericConstants;
import cl.altaro.modals.AddressModel;

import java.util.List;

/**
 * A custom {@link ArrayAdapter} that shows the address of each {@link AddressModel}, both in the
 * selected view and in the dropdown.
 */
public class AdressesAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final List<AddressModel> items;


    /**
     * objects is taken raw and kept as List<AddressModel>, so every element must be an
     * AddressModel or the getAddress call throws ClassCastException at bind time. Passing 0 as the
     * text view id has no effect on display because getView and getDropDownView are overridden.
     */
    public AdressesAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, 0, objects);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mResource = resource;
        items = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused; attachToRoot is
        // false because the adapter view adds the row itself.
        final View view = mInflater.inflate(mResource, parent, false);

        TextView textView = view.findViewById(R.id.type_tv);

        CPApplicaiton.getProfile().getData().getLanguageType();
        EnumNumericConstants.LanguageType.ARABIC.getCode();

        // The inflated layout must contain a TextView with id type_tv, or this call fails on a
        // null view.
        textView.setText(items.get(position).getAddress());

        return view;
    }

}
