/*
 * Backs a spinner with a list of strings, filling the type_tv text view of the given layout. The
 * closed view and the drop-down rows are built by the same helper.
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

import java.util.List;

public class TypeAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * A raw List is accepted, but every item is read as a String when the row is built.
     */
    private final List<String> items;


    /**
     * Passes 0 as the text view id to the superclass. Both view methods are overridden without
     * calling super, so the superclass's own text lookup never runs.
     */
    public TypeAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no row is ever
        // recycled.
        final View view = mInflater.inflate(mResource, parent, false);

        TextView tvTypeName = (TextView) view.findViewById(R.id.type_tv);

        String types = items.get(position);
        // Shows the string at this position as it is.
        tvTypeName.setText(types);


        return view;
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


}
