/*
 * Shows the user's payment history in a list with a header row, loaded from the server in the
 * background. onCreate stores the signature hash, sets up the toolbar and calls initViews; the
 * check button calls initViews again for a full retry. A load hides the empty panel, fetches
 * payments on a pooled AsyncTask, then on a non-empty result adds a header and sets a
 * PaymentHistoryAdapter; a null or empty result calls showEmpty, and no network shows a message
 * instead of loading. Unlike the other list screens, the current adapter is not cleared before a
 * reload, so earlier rows stay until the new result arrives.
 */
package com.elterel.taiapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.taiapp.adapter.PaymentHistoryAdapter;
import com.elterel.taiapp.instances.AppSignature;
import com.elterel.taiapp.instances.NetworkChecker;
import com.elterel.taiapp.instances.PaymentEntry;
import com.elterel.taiapp.instances.ServerApi;
import com.elterel.taiapp.instances.TaskExecutor;

import java.util.List;

public class PaymentHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced by a new adapter on every successful load.
     */
    PaymentHistoryAdapter paymentAdapter;
    ListView listView;
    ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Button checkButton;

    /**
     * Read in onCreate before the first initViews, so every request can send it.
     */
    String signatureHash;

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) findViewById(R.id.layout_check);
        emptyText = (TextView) findViewById(R.id.text_check);
        checkButton = (Button) findViewById(R.id.btn_check);
        checkButton.setOnClickListener(this);
        // Hiding the panel first means a retry that then succeeds doesn't leave the old message
        // over the list.
        emptyLayout.setVisibility(View.GONE);

        if (NetworkChecker.isNetworkAvailable(this)) {
            TaskExecutor.executeOnPool(new AsyncTask<Object, Object, List<PaymentEntry>>() {

                @Override
                protected List<PaymentEntry> doInBackground(Object... params) {
                    // Unlike the other history requests, this one takes only the context and hash,
                    // with no extra number argument.
                    return ServerApi.getPaymentHistory(getApplicationContext(), signatureHash);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(List<PaymentEntry> result) {
                    super.onPostExecute(result);
                    // Views are only updated when this check passes; otherwise the spinner keeps
                    // its state.
                    if (getApplicationContext() != null) {
                        progressBar.setVisibility(View.GONE);
                        if (result != null && result.size() > 0) {
                            paymentAdapter = new PaymentHistoryAdapter(getApplicationContext(), result);
                            // The header is added before setAdapter so it sits above the first
                            // row.
                            try {
                                // Inflated with no parent, so the layout's root params are not
                                // applied against the list.
                                View header = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_header_payment, null);
                                listView.addHeaderView(header);
                            } catch (Exception e) {

                            }
                            // Any exception while inflating or adding the header is ignored, and
                            // the adapter is still set, just without that header.
                            listView.setAdapter(paymentAdapter);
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
     * Used for a null or an empty result alike; the offline branch sets its own text on the same
     * panel.
     */
    final void showEmpty()  {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.payment_empty));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_check:
                // A full initViews rerun: views are looked up again, the panel is hidden and the
                // network is checked before loading.
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        signatureHash = AppSignature.getSignatureHash(this);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.navi_payment_history));

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            // The home arrow finishes the screen; other items go to the base class.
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
