package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.CampaignItem;

import java.util.List;

/**
 * Shows the icon and name of each fixed ad channel. getItem gives the CampaignItem.
 */
public class CampaignAdapter2 extends BaseAdapter {

    private Context context;
    private List<CampaignItem> items;

    public CampaignAdapter2(Context context, List<CampaignItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_ref_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);

        CampaignItem current = items.get(position);
        iconView.setImageResource(current.getIconResource());
        nameView.setText(current.getName());

        return convertView;
    }
}
