/*
 * Drives the daily-reward grid from a single number: getCount is that number of days, each item is
 * its one-based day number, and setItems replaces the number and redraws the grid.
 */
package com.elterel.taiapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.taiapp.R;

/**
 * One grid cell per day of the count given, labelled "Ngày 1", "Ngày 2" and so on.
 */
public class DailyRewardAdapter extends BaseAdapter {

    private Context context;
    private int count;

    public DailyRewardAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    /**
     * Without notifyDataSetChanged the grid would keep the old number of cells until something
     * else refreshed it.
     */
    public void setItems(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items are one-based so they match the labels: position 0 is day 1.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_daily_item, parent, false);
        }

        TextView dayView = (TextView) convertView.findViewById(R.id.value);
        // daily_day takes the one-based day, so position 4 is labelled as day 5.
        dayView.setText(context.getString(R.string.daily_day, position + 1));

        return convertView;
    }
}
