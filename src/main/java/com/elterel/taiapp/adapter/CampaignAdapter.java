/*
 * Binds campaigns to list rows. getView takes the campaign at the position and passes its icon
 * URL, title and reward to bindRow, a package-level helper that inflates or reuses a
 * custom_campaign_item row and fills its three views.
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
import com.elterel.taiapp.instances.Campaign;
import com.elterel.taiapp.instances.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the icon, title and JCoin reward of each campaign. getItem gives the Campaign.
 */
public class CampaignAdapter extends ArrayAdapter<Campaign> {

    public CampaignAdapter(List<Campaign> campaigns, Context context) {
        // Resource id 0 is passed because rows are inflated in bindRow, not by ArrayAdapter's
        // default view code.
        super(context, 0, campaigns);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Campaign current = getItem(position);
        return bindRow(convertView, parent, current.getIconUrl(), current.getTitle(), current.getReward());
    }

    /**
     * A custom_campaign_item row, new or reused, showing the icon (none without a URL), the title
     * and the JCoin reward. EventListAdapter shows its events the same way.
     */
    static View bindRow(View convertView, ViewGroup parent, String iconUrl, String title, int reward) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_campaign_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView valueView = (TextView) convertView.findViewById(R.id.value);

        // A recycled row may still have a Picasso load pending for its old item; cancelling it and
        // clearing the image keeps a late result from showing the wrong icon on a row with no URL.
        if (!StringUtils.isEmpty(iconUrl)) {
            Picasso.with(context).load(iconUrl).into(iconView);
        } else {
            Picasso.with(context).cancelRequest(iconView);
            iconView.setImageDrawable(null);
        }

        nameView.setText(title);
        // The reward fills the integer placeholder of jcoin_value, so 150 is shown through that
        // string's format.
        valueView.setText(context.getString(R.string.jcoin_value, reward));

        return convertView;
    }
}
