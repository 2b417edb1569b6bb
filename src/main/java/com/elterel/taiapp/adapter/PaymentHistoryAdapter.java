/*
 * Draws the payment history: each purchase becomes a reused custom_payment_item row whose four
 * text views are filled straight from the PaymentEntry, with no formatting.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.PaymentEntry;

import java.util.List;

/**
 * One row per bought card, in the columns of custom_header_payment: name, type, code and serial.
 */
public class PaymentHistoryAdapter extends ArrayAdapter<PaymentEntry> {

    public PaymentHistoryAdapter(Context context, List<PaymentEntry> entries) {
        super(context, 0, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means nothing can be recycled, so a new row is inflated; otherwise
        // its views are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_payment_item, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView typeView = (TextView) convertView.findViewById(R.id.type);
        TextView codeView = (TextView) convertView.findViewById(R.id.code);
        TextView serialView = (TextView) convertView.findViewById(R.id.serial);

        PaymentEntry current = getItem(position);
        // All four fields are set on every call, so a recycled row keeps nothing from the purchase
        // it showed before.
        nameView.setText(current.getName());
        typeView.setText(current.getType());
        codeView.setText(current.getCardCode());
        serialView.setText(current.getCardSerial());

        return convertView;
    }
}
