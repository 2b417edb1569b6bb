/*
 * Builds the navigation drawer list from NavigationItems, each either a tappable entry or a
 * divider. Two view types keep ListView from recycling a divider row as an entry row or the other
 * way round, and isEnabled keeps dividers from reacting to taps.
 */
package com.elterel.taiapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.NavigationItem;

import java.util.List;

/**
 * Drawer rows: icon and title, or a plain divider row that cannot be tapped.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        super(context, 0, items);
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the icon-and-title row and type 1 the divider; getItemViewType must return
        // only these two values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isDivider() ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is what blocks
        // taps on dividers.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isDivider();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItem current = getItem(position);

        if (current.isDivider()) {
            // Because dividers have their own view type, a recycled convertView here can only be a
            // divider view, so it is returned unchanged.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_navigation_divider, parent, false);
            }
            return convertView;
        }

        // For the same reason, a recycled convertView here always comes from
        // custom_navigation_item and has the icon and name views.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_navigation_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        iconView.setImageResource(current.getIcon());
        nameView.setText(current.getTitle());

        return convertView;
    }
}
