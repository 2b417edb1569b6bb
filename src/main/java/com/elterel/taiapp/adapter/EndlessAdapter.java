/*
 * Adds paging to any ListAdapter: positions, ids, view types and views are forwarded to the
 * wrapped adapter, and one extra position at the end is kept for a footer. Drawing that footer is
 * what triggers loading, and subclasses supply the footer view, the background fetch and the
 * main-thread merge. The two flags are written only in startLoad and onPostExecute, both on the
 * main thread, so the fetch itself never touches them.
 */
package com.elterel.taiapp.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.elterel.taiapp.instances.TaskExecutor;

/**
 * Wraps a list adapter and shows a footer row after its rows while more may come. Showing the
 * footer starts one background load: loadNextPage runs on the pool, then appendPendingItems and a
 * refresh run on the main thread. Once loadNextPage answers false the footer is gone for good.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private ListAdapter wrappedAdapter;
    /**
     * keepLoading decides whether the footer position exists at all; loading stops a second fetch
     * from starting while one is running, since the list may redraw the footer many times.
     */
    private boolean keepLoading = true;
    private boolean loading = false;

    public EndlessAdapter(ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * Builds the footer row shown while the next page loads.
     */
    protected abstract View createFooterView(ViewGroup parent);

    /**
     * Runs off the main thread. Returns whether more pages may follow.
     */
    protected abstract boolean loadNextPage();

    /**
     * Runs on the main thread after loadNextPage, before the list is refreshed.
     */
    protected abstract void appendPendingItems();

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    private boolean isFooter(int position) {
        // The footer is the position just past the wrapped rows: with 20 rows it is position 20,
        // and only while keepLoading is true.
        return keepLoading && position == wrappedAdapter.getCount();
    }

    private void startLoad() {
        loading = true;
        TaskExecutor.executeOnPool(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return loadNextPage();
            }

            @Override
            protected void onPostExecute(Boolean hasMore) {
                // The flags are updated before appendPendingItems and notifyDataSetChanged so the
                // refresh sees the final count; when hasMore is false getCount drops the footer
                // and no further load can start.
                keepLoading = hasMore;
                loading = false;
                appendPendingItems();
                notifyDataSetChanged();
            }
        }, new Void[0]);
    }

    @Override
    public int getCount() {
        // With 20 wrapped rows this gives 21 while more may come and 20 after the last page.
        return wrappedAdapter.getCount() + (keepLoading ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isFooter(position) ? null : wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? -1 : wrappedAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        // The footer's extra type is counted even after paging ends, so the number of view types
        // stays fixed for the life of the list, as ListView expects.
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    /**
     * The footer takes the type after the wrapped adapter's own types.
     */
    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? wrappedAdapter.getViewTypeCount() : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isFooter(position) && wrappedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isFooter(position)) {
            if (!loading) {
                startLoad();
            }
            // The footer has its own view type, so a recycled convertView here can only be an
            // earlier footer and is returned untouched.
            return convertView != null ? convertView : createFooterView(parent);
        }
        return wrappedAdapter.getView(position, convertView, parent);
    }
}
