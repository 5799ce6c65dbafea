/*
 * Feeds a spinner or dropdown from a list of Address objects. The closed view and the dropdown
 * rows are built the same way: the given layout is inflated and the address's message is written
 * into its am_act_location text view.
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

import cl.altaro.R;
import cl.altaro.modals.Address;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final List<Address> items;

    /**
     * The raw List goes both to the superclass and into a List<Address> field, so every element
     * must be an Address or rendering throws a ClassCastException.
     */
    public CustomArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List items) {
        super(context, resource, 0, items);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items=items;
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

    private View createItemView(int position, View convertView, ViewGroup parent){
        // A fresh view is inflated on every call, and convertView is never reused.
        final View view = mInflater.inflate(mResource, parent, false);
        ((TextView)view.findViewById(R.id.am_act_location)).setText(items.get(position).getMessage());
        return view;
    }
}
