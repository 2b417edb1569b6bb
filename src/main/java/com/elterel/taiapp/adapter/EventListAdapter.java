package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.Event;
import com.elterel.taiapp.instances.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the icon, title and JCoin reward of each event. getItem gives the Event.
 */
public class EventListAdapter extends BaseAdapter {

    private Context context;
    private List<Event> events;

    public EventListAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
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

        Event current = events.get(position);

        if (!StringUtils.isEmpty(current.getIconUrl())) {
            Picasso.with(context).load(current.getIconUrl()).into(iconView);
        }

        nameView.setText(current.getTitle());
        valueView.setText(context.getString(R.string.jcoin_value, current.getReward()));

        return convertView;
    }
}
