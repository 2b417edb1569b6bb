/*
 * Lists the user's referrals from the server, or a message when there are none or there is no
 * network. onCreate stores the signature hash, sets up the toolbar and calls initViews; the check
 * button calls initViews again, so each retry rebinds the views and reruns the whole load. A load
 * runs on a pooled AsyncTask, keeps a new PagedItemAdapter in refAdapter on success and calls
 * showEmpty on a null or empty result.
 */
package com.elterel.taiapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.taiapp.adapter.PagedItemAdapter;
import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.ReferralItem;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;

import java.util.List;

public class MyRefActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until the first successful load and replaced by a new adapter on every later one.
     */
    PagedItemAdapter refAdapter;
    ListView listView;
    ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button checkButton;

    String signatureHash;

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_check);
        emptyText = (TextView) findViewById(R.id.text_check);
        checkButton = (Button) findViewById(R.id.btn_check);
        // Retries set the listener again; setOnClickListener replaces the previous one, so a click
        // still fires once.
        checkButton.setOnClickListener(this);

        // With no network a message is shown instead of a request, so the check button serves as
        // the retry.
        if (NetworkChecker.isNetworkAvailable(this)) {
            emptyLayout.setVisibility(View.GONE);
            // Clearing the old adapter keeps stale rows off screen while a retry is loading.
            listView.setAdapter(null);
            TaskExecutor.executeOnPool(new AsyncTask<Object, Object, List<ReferralItem>>() {

                @Override
                protected List<ReferralItem> doInBackground(Object... params) {
                    // Runs off the main thread with the hash read in onCreate and a fixed 0.
                    return ServerApi.getReferrals(getApplicationContext(), signatureHash, 0);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(List<ReferralItem> result) {
                    super.onPostExecute(result);
                    // Views are only touched when this check passes.
                    if (getApplicationContext() != null) {
                        progressBar.setVisibility(View.GONE);
                        if (result != null && result.size() > 0) {
                            refAdapter = new PagedItemAdapter(getApplicationContext(), result);
                            // The adapter receives the same hash that the request was sent with.
                            refAdapter.setQuery(signatureHash);
                            listView.setAdapter(refAdapter);
                        } else {
                            showEmpty();
                        }
                    }
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_network_connection_message));
        }
    }

    /**
     * Empty state for a null or empty result; the no-network branch sets its own text on the same
     * panel instead.
     */
    final void showEmpty()  {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.ref_empty));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_check:
                // Reruns all of initViews, not just the request, so the view lookups and the
                // network check repeat too.
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ref);
        // Must be set before initViews, since the request inside it sends this hash.
        signatureHash = AppSignature.getSignatureHash(this);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.navi_ref));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            // The home arrow finishes the screen; other items fall through to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
}
