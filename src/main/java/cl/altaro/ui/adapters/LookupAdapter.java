/*
 * Shows lookup entries as single text rows, both in the closed spinner and in its drop-down list.
 * Both view callbacks share one builder, which reads the language value kept in storage and shows
 * either the Arabic name or the default name of the entry at each position.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.Lookup;
import cl.altaro.utility.GeneralFunction;

import java.util.List;

public class LookupAdapter extends ArrayAdapter<String> {

    private final int mResource;
    private final LayoutInflater mInflater;
    /**
     * Holds the same list handed to the superclass, and positions index straight into it, so its
     * order and size must match what the adapter reports.
     */
    private final List<Lookup.Datum> items;
    private final Context mContext;

    public LookupAdapter(@NonNull Context context, @LayoutRes int resource,
                         @NonNull List objects) {
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = objects;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * A fresh row is inflated on every call, and convertView is never reused. The Arabic name is
     * used only when the stored "lanuage" value equals the R.string.arabic text; the lookup
     * defaults to an empty string, so an unset value shows getName.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        final View contentView = mInflater.inflate(mResource, parent, false);
        final TextView textView = (TextView) contentView.findViewById(R.id.type_tv);
        if(mContext.getString(R.string.arabic).equals(GeneralFunction.getStorageManager(mContext).getValue("lanuage", ""))) {
            textView.setText(items.get(position).getArabicName());
        }
        else {
            textView.setText(items.get(position).getName());
        }
        Log.e("Dadsd" , ""+items.get(position).getName());
        return contentView;
    }

}
