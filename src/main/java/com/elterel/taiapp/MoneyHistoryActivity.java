/*
 * Shows the user's money history as a list loaded from the server in the background. onCreate
 * reads the signature hash once, sets up the toolbar and calls initViews, which binds the views
 * and starts the first loadHistory; the check button runs loadHistory again. Each load clears the
 * list and hides the empty panel, fetches the history on a pooled AsyncTask, then either fills the
 * list through a new adapter or shows the empty message. With no network, loadHistory does
 * nothing, so the screen keeps whatever it showed before.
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

import com.elterel.taiapp.adapter.MoneyHistoryAdapter;
import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.MoneyHistoryEntry;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;

import java.util.List;

public class MoneyHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    ListView listView;
    ProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;
    /**
     * Set in onCreate before initViews runs, so the first request already has it; it is sent with
     * every history request.
     */
    String signatureHash;
    private Button checkButton;

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        // Stays hidden until onPreExecute of a load shows it, so an offline start shows no
        // spinner.
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_check);
        emptyText = (TextView) findViewById(R.id.text_check);
        checkButton = (Button) findViewById(R.id.btn_check);
        checkButton.setOnClickListener(this);
        emptyLayout.setVisibility(View.GONE);

        // The first load runs here, so the hash and all the views above must already be set.
        loadHistory();
    }

    private void loadHistory() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            // Dropping the old adapter first means a retry never leaves stale rows on screen while
            // the new request runs.
            listView.setAdapter(null);
            emptyLayout.setVisibility(View.GONE);
            TaskExecutor.executeOnPool(new AsyncTask<Object, Object, List<MoneyHistoryEntry>>() {

                @Override
                protected List<MoneyHistoryEntry> doInBackground(Object... params) {
                    // Runs off the main thread with the same arguments on every call, including
                    // the fixed 0, so each tap repeats the same request.
                    return ServerApi.getMoneyHistory(getApplicationContext(), signatureHash, 0);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(List<MoneyHistoryEntry> result) {
                    super.onPostExecute(result);
                    // Views are touched only when this check passes; otherwise the spinner is left
                    // as it was.
                    if (getApplicationContext() != null) {
                        progressBar.setVisibility(View.GONE);
                        // A null result and an empty list lead to the same empty message, so a
                        // failed request looks the same as having no history.
                        if (result != null && result.size() > 0) {
                            MoneyHistoryAdapter historyAdapter = new MoneyHistoryAdapter(getApplicationContext(), result);
                            // The adapter gets the same hash that the request was made with.
                            historyAdapter.setQuery(signatureHash);
                            listView.setAdapter(historyAdapter);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.money_empty));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the check button reloads; clicks from any other view are ignored.
            case R.id.btn_check:
                loadHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_history);
        // Read before initViews because initViews starts the first load, which sends this hash.
        signatureHash = AppSignature.getSignatureHash(this);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.navi_get_money_history));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            // The toolbar's home arrow closes this screen rather than navigating up to a parent;
            // every other item goes to the base class.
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
