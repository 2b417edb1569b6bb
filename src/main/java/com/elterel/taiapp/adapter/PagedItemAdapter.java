/*
 * Pages referral items from ServerApi into a list that ReferralItemAdapter displays, since both
 * adapters share one items list. loadNextPage alternates between arming a fetch and running it. A
 * fetch runs only while loadRequested is set, and its page goes through the handler into
 * pendingItems. appendPendingItems then copies the new entries into items. Paging stops once 3000
 * items are shown or a short or empty page marks the end.
 */
package com.elterel.taiapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.taiapp.R;
import com.elterel.taiapp.instances.ReferralItem;
import com.elterel.taiapp.instances.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class PagedItemAdapter extends EndlessAdapter {

    private Context context;
    private List<ReferralItem> items;
    boolean loadRequested = false;
    List<ReferralItem> pendingItems;
    private String query;
    /**
     * Static, so every instance shares the 15-second wait. It starts at 0, so the first check
     * always arms a fetch.
     */
    private static long lastLoadTime;
    private int maxItems = 3000;
    boolean endReached = false;
    /**
     * Built with the callback-only constructor, so messages run on the looper of the thread that
     * creates the adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                List<ReferralItem> result = (List<ReferralItem>) msg.obj;
                // A page shorter than 20 items is taken as the last one.
                if (result.size() < 20) {
                    endReached = true;
                }
                for (int i = 0; i < result.size(); i++) {
                    pendingItems.add(result.get(i));
                }
                loadRequested = true;
            }
            return true;
        }
    });

    public PagedItemAdapter(Context context, List<ReferralItem> items) {
        super(new ReferralItemAdapter(context, items));
        this.context = context;
        this.items = items;
        // Starts as a copy of items, so items stays a prefix of it and the copy loop in
        // appendPendingItems starts at the first new entry.
        pendingItems = new ArrayList<>(items);
        if (items.size() < 20) {
            endReached = true;
        }
    }


    @SuppressLint("InflateParams")
    @Override
    protected View createFooterView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.load_more, parent, false);
    }

    public void setQuery(String query) {
        this.query = query;
    }


    @Override
    protected boolean loadNextPage() {

        // Fetched pages are handed to the handler; a new fetch is allowed again after 15 seconds.
        if (loadRequested) {
            // Cleared before the page is handed on, so the handler's re-arm is not overwritten.
            loadRequested = false;
            lastLoadTime = System.currentTimeMillis();
            Message msg = new Message();
            // The request gets items.size() along with the query, so it depends on how many items
            // are already in the list.
            List<ReferralItem> result = ServerApi.getReferrals(context, query, items.size());
            if (result != null && result.size() > 0) {
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                endReached = true;
            }
        } else {
            if ((System.currentTimeMillis() - lastLoadTime) >= 15000) {
                loadRequested = true;
            }
        }

        if (getWrappedAdapter().getCount() >= maxItems || endReached) {
            return false;
        }

        return true;
    }

    @Override
    protected void appendPendingItems() {
        if (getWrappedAdapter().getCount() >= maxItems) {
            return;
        }

        // Example: items holds 20 and pendingItems holds 32 after a page of 12, so entries 20 to
        // 31 are appended.
        for (int i = items.size(); i < pendingItems.size(); i++) {
            items.add(pendingItems.get(i));
        }

    }

}
