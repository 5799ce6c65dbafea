/*
 * Lists saved payment cards in a dialog as read-only rows, each showing a card number and a
 * card-type image. Rows are recycled through a ViewHolder kept in each view's tag, so views are
 * looked up by id only when a new row is inflated.
 */
package cl.altaro.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cl.altaro.R;
import cl.altaro.modals.PayfortPaymentDetails;
import cl.altaro.ui.iBapViews.CheckBoxRoman;
import cl.altaro.utility.GeneralFunction;

import java.util.ArrayList;

public class MyCardsDialogAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<PayfortPaymentDetails> listData;

    public MyCardsDialogAdapter(Context context, ArrayList<PayfortPaymentDetails> list) {
        this.listData = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are cached in a new holder; otherwise the holder stored by setTag is read back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_layout_card, null);
            holder = new ViewHolder();
            holder.cardNumberText = (TextView) convertView.findViewById(R.id.rlc_tv_cardNumber);
            holder.defaultCheckBox = (CheckBoxRoman) convertView.findViewById(R.id.default_check_box);
            holder.cardTypeImage = (ImageView) convertView.findViewById(R.id.rlc_img_cardType);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.rlc_img_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete icon and the default check box are hidden on every bind, and recycled rows
        // get the same treatment. INVISIBLE is used rather than GONE, so both keep their space in
        // the row.
        holder.deleteImage.setVisibility(View.INVISIBLE);
        holder.defaultCheckBox.setVisibility(View.INVISIBLE);

        holder.cardNumberText.setText(listData.get(position).getCardNumber());
        // The card image comes from GeneralFunction.getCreditCardDrawable, keyed by the entry's
        // payment option.
        holder.cardTypeImage.setImageDrawable(GeneralFunction.getCreditCardDrawable(context, listData.get(position).getPaymentOption()));


        return convertView;
    }

    static class ViewHolder {
        TextView cardNumberText;
        CheckBoxRoman defaultCheckBox;
        ImageView cardTypeImage, deleteImage;
    }
}
