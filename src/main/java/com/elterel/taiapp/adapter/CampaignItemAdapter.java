/*
 * Lists the fixed ad channels: each row is a custom_ref_item, inflated once and then reused, whose
 * icon comes from a drawable resource id and whose label is the channel name.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.CampaignItem;

import java.util.List;

/**
 * Shows the icon and name of each fixed ad channel. getItem gives the CampaignItem.
 */
public class CampaignItemAdapter extends ArrayAdapter<CampaignItem> {

    public CampaignItemAdapter(Context context, List<CampaignItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means the list has no row to recycle, so one is inflated; otherwise
        // the old row's views are simply overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_ref_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);

        CampaignItem current = getItem(position);
        // The icon is a local resource id, so no asynchronous load has to be cancelled as with the
        // URL icons in CampaignAdapter.
        iconView.setImageResource(current.getIconResource());
        nameView.setText(current.getName());

        return convertView;
    }
}
