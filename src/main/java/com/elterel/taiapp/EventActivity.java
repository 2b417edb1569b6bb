/*
 * Shows an event passed as a Bundle under "arg_event": its title becomes the screen title and its
 * message fills a text view. Two cards let the user either close the screen or share the event.
 * Sharing builds a text from the event header and link, copies it to the clipboard, and sends it
 * through an ACTION_SEND intent. The Facebook helper is fetched in onCreate and again in onResume,
 * and it receives every activity result.
 */
package com.elterel.taiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elterel.taiapp.instances.Event;
import com.elterel.taiapp.instances.ServerApi;
import com.sromku.simple.fb.SimpleFacebook;

public class EventActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView detailText;
    private CardView receiverCard, installCard;

    private SimpleFacebook facebook;

    /**
     * This needs the layout that onCreate sets first, since every view here is looked up with
     * findViewById.
     */
    private void bindViews() {
        Bundle data = getIntent().getBundleExtra("arg_event");
        Event event = Event.fromBundle(data);
        setTitle(event.getTitle());

        detailText = (TextView) findViewById(R.id.plain_detail);
        receiverCard = (CardView) findViewById(R.id.action_receiver);
        installCard = (CardView) findViewById(R.id.action_install);

        receiverCard.setOnClickListener(this);
        installCard.setOnClickListener(this);

        detailText.setText(event.getMessage());
    }

    private void shareEvent() {
        // The event is rebuilt from the intent extra on each share rather than kept from
        // bindViews.
        Bundle data = getIntent().getBundleExtra("arg_event");
        Event event = Event.fromBundle(data);
        String message = event.getHeader() + "\n" + event.getLink();

        try {
            // A clipboard failure is ignored, so the share intent still starts.
            ServerApi.copyToClipboard(this, message);
        } catch (Exception ex) {

        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, message);
        // The same text serves as both the message body and the subject.
        share.putExtra(Intent.EXTRA_SUBJECT, message);
        share.setType("text/plain");
        startActivity(share);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper from onCreate or the latest onResume.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_receiver:
                // The first card only closes the screen, and the second one shares.
                finish();
                break;
            case R.id.action_install:
                shareEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        facebook = SimpleFacebook.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_drawer_indicator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh instance is fetched on every resume, replacing the one from onCreate.
        facebook = SimpleFacebook.getInstance(this);
    }
}
