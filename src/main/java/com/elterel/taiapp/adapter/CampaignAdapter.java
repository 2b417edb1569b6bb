package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the icon, title and JCoin reward of each campaign. getItem gives the Campaign.
 */
public class CampaignAdapter extends BaseAdapter {

    private List<Campaign> campaigns;
    private Context context;

    public CampaignAdapter(List<Campaign> campaigns, Context context) {
        this.campaigns = campaigns;
        this.context = context;
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public Object getItem(int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_campaign_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView valueView = (TextView) convertView.findViewById(R.id.value);

        Campaign current = campaigns.get(position);

        if (!StringUtils.isEmpty(current.getIconUrl())) {
            Picasso.with(context).load(current.getIconUrl()).into(iconView);
        }

        nameView.setText(current.getTitle());
        valueView.setText(context.getString(R.string.jcoin_value, current.getReward()));

        return convertView;
    }
}
