/*
 * Shows the user's coin history with endless paging. The first page comes in through the
 * constructor, MoneyRowAdapter draws rows from that same list object, and EndlessAdapter drives
 * later fetches. Because both adapters share the list, adding to items in appendPendingItems is
 * all it takes for new rows to appear on the refresh that follows. query goes out with every
 * fetch, so it should be set before the footer is first drawn.
 */
package com.elterel.taiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.MoneyHistoryEntry;
import com.elterel.taiapp.instances.ServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Pages the money history 20 rows at a time. loadNextPage asks for the rows after those shown and
 * keeps them as pending; appendPendingItems adds them on the main thread. A short or empty page
 * ends the paging.
 */
public class MoneyHistoryAdapter extends EndlessAdapter {

    private Context context;
    private List<MoneyHistoryEntry> items;
    private List<MoneyHistoryEntry> pendingItems;
    private String query;
    /**
     * endReached is checked and set inside loadNextPage, off the main thread; once true, no
     * further request is made.
     */
    private boolean endReached = false;

    public MoneyHistoryAdapter(Context context, List<MoneyHistoryEntry> items) {
        super(new MoneyRowAdapter(context, items));
        this.context = context;
        this.items = items;
        // For example 7 initial rows set endReached, so the first footer load returns false
        // without a request and the footer disappears.
        if (items.size() < 20) {
            endReached = true;
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.load_more, parent, false);
    }

    @Override
    protected boolean loadNextPage() {
        if (endReached) {
            return false;
        }
        // The offset is the number of rows already shown.
        List<MoneyHistoryEntry> page = ServerApi.getMoneyHistory(context, query, items.size());
        // Exactly 20 rows keep paging while 19 or fewer stop it; a null page ends paging as well,
        // so it is not requested again from this adapter.
        if (page == null || page.size() < 20) {
            endReached = true;
        }
        // Rows are only parked here because this runs on a background thread, and the list behind
        // the adapter is changed only on the main thread in appendPendingItems.
        pendingItems = page;
        return !endReached;
    }

    @Override
    protected void appendPendingItems() {
        if (pendingItems != null) {
            // After this the offset for the next request grows by the page size, for example from
            // 20 to 40.
            items.addAll(pendingItems);
            pendingItems = null;
        }
    }

    /**
     * One row per coin change: summary, amount and date.
     */
    private static class MoneyRowAdapter extends ArrayAdapter<MoneyHistoryEntry> {

        /**
         * Each row adapter keeps its own SimpleDateFormat, used only from getView on the main
         * thread.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        MoneyRowAdapter(Context context, List<MoneyHistoryEntry> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_money_item, parent, false);
            }

            TextView summaryView = (TextView) convertView.findViewById(R.id.name);
            TextView amountView = (TextView) convertView.findViewById(R.id.value);
            TextView dateView = (TextView) convertView.findViewById(R.id.date);

            MoneyHistoryEntry current = getItem(position);
            summaryView.setText(current.getSummary());
            amountView.setText(getContext().getString(R.string.jcoin_value, current.getMoney()));
            // The duration is epoch seconds.
            dateView.setText(dateFormat.format(new Date(current.getDuration() * 1000L)));

            return convertView;
        }
    }
}
