package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.PaymentEntry;

import java.util.List;

/**
 * One row per bought card, in the columns of custom_header_payment: name, type, code and serial.
 */
public class PaymentHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentEntry> entries;

    public PaymentHistoryAdapter(Context context, List<PaymentEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_payment_item, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView typeView = (TextView) convertView.findViewById(R.id.type);
        TextView codeView = (TextView) convertView.findViewById(R.id.code);
        TextView serialView = (TextView) convertView.findViewById(R.id.serial);

        PaymentEntry current = entries.get(position);
        nameView.setText(current.getName());
        typeView.setText(current.getType());
        codeView.setText(current.getCardCode());
        serialView.setText(current.getCardSerial());

        return convertView;
    }
}
