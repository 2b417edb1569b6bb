/*
 * Lists events with exactly the row layout and binding used for campaigns, by passing each event's
 * icon URL, title and reward to CampaignAdapter.bindRow.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elterel.taiapp.instances.Event;

import java.util.List;

/**
 * Shows the icon, title and JCoin reward of each event. getItem gives the Event.
 */
public class EventListAdapter extends ArrayAdapter<Event> {

    public EventListAdapter(Context context, List<Event> events) {
        super(context, 0, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only these three fields reach the row; the event's header, link and message are not
        // shown in the list.
        Event current = getItem(position);
        return CampaignAdapter.bindRow(convertView, parent, current.getIconUrl(), current.getTitle(), current.getReward());
    }
}
