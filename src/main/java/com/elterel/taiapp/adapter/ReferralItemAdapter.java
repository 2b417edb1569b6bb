/*
 * Lists referral items as rows, each with a name and an icon loaded by Picasso. It reads from the
 * list that PagedItemAdapter appends to.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ReferralItem;
import com.elterel.taiapp.instances.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReferralItemAdapter extends BaseAdapter {

    private Context context;
    private List<ReferralItem> items;

    public ReferralItemAdapter(Context context, List<ReferralItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the shared list at call time, so entries appended by PagedItemAdapter are
        // included.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot read items through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Create a new view for each item of listview
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a row only when there is none to reuse; its views are looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_ref_item, parent, false);
        }

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);

        ReferralItem current = items.get(position);

        // With no icon URL a reused row drops its old image and any load still on its way to it.
        if (!StringUtils.isEmpty(current.getIconUrl())) {
            // Picasso fetches the icon from its URL asynchronously and sets it on the view when it
            // arrives.
            Picasso.with(context).load(current.getIconUrl()).into(iconView);
        } else {
            Picasso.with(context).cancelRequest(iconView);
            iconView.setImageDrawable(null);
        }

        nameView.setText(current.getName());

        return convertView;
    }


}
