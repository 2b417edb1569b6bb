package com.elterel.taiapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.NavigationItem;

import java.util.List;

/**
 * Drawer rows: icon and title, or a plain divider row that cannot be tapped.
 */
public class NavigationAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;

    private Context context;
    private List<NavigationItem> items;

    public NavigationAdapter(Context context, List<NavigationItem> items) {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isDivider() ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isDivider();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItem current = items.get(position);

        if (current.isDivider()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_navigation_divider, parent, false);
            }
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_navigation_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        iconView.setImageResource(current.getIcon());
        nameView.setText(current.getTitle());

        return convertView;
    }
}
