/*
 * Robolectric tests of the campaign list on MainActivity's first tab. They set up server state
 * through post, fake installs with the shadow package manager, open the main screen, and then
 * check the rows, the status text and what the server's CONTENT holds for the device. swipe
 * reaches SwipeRefreshLayout's private listener by reflection, so a refresh runs as a pull would
 * start it.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;

import java.lang.reflect.Field;

/** Job 4: tab 0 lists the campaigns; installed unfinished ones are reported EXISTS and hidden. */
public class CampaignListTest extends TestHost {
    private MainActivity main;

    @Test
    public void listsCampaignsAndTapOpensDetail() {
        ListView list = open();
        // All six campaigns are listed when none of them is installed.
        assertEquals(6, list.getCount());
        assertEquals("Ghi chú Nhanh", text(row(list, 0), R.id.name));
        assertEquals("Thời tiết Việt", text(row(list, 1), R.id.name));
        assertEquals("2000 JCoin", text(row(list, 1), R.id.value));
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CampaignDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail intent carries the tapped campaign as a bundle under arg_campaign.
        assertEquals("com.example.vnweather", intent.getBundleExtra("arg_campaign").getString("package"));
    }

    @Test
    public void noNetworkEmptyAndFailureShowTheirTextsAndSwipeOrRetryReloads() throws Exception {
        open();
        View screen = main.getWindow().getDecorView();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app sees itself as offline, so the refresh stops with the
        // no-network text.
        shadowOf(cm).setActiveNetworkInfo(null);
        swipe();
        assertEquals(app.getString(R.string.no_network_connection_toast), text(screen, R.id.text_check));
        // The spinner is turned off even though loading was skipped.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.campaign_swipe)).isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Marks all six campaigns as EXISTS on the server, so the next load has no rows.
        for (int id = 1; id <= 6; id++) {
            post("method", "CAMPAIGN_STATUS", "udid", IMEI, "campaign_id", "" + id, "status", "EXISTS");
        }
        // Retry, with the network back, loads an empty list and shows the empty-campaign text.
        screen.findViewById(R.id.btn_check).performClick();
        settle();
        assertEquals(app.getString(R.string.empty_campaign), text(screen, R.id.text_check));
        // Stopping the server makes the request fail, which shows the failure text and also ends
        // the spinner.
        server.stop();
        swipe();
        assertEquals(app.getString(R.string.empty_data), text(screen, R.id.text_check));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.campaign_swipe)).isRefreshing());
    }

    /** Installed and not started: EXISTS and hidden; installed and started (pending): listed. */
    @Test
    public void installedCampaignsAreHiddenUnlessStarted() throws Exception {
        post("method", "CHECK_REF", "udid", IMEI);
        // Campaign 2 is started as PENDING before its app is installed, while campaign 1 is not
        // started.
        post("method", "CAMPAIGN_STATUS", "udid", IMEI, "campaign_id", "2", "status", "PENDING");
        install("com.example.quicknotes");
        install("com.example.vnweather");
        // Campaign 1 is installed but not started, so it is hidden: six rows become five, and Thời
        // tiết Việt moves to the top.
        ListView list = open();
        assertEquals(5, list.getCount());
        assertEquals("Thời tiết Việt", text(row(list, 0), R.id.name));
        // The server drops it too: CONTENT holds five entries, led by pending campaign 2.
        JSONArray content = post("method", "CONTENT", "udid", IMEI).getJSONArray("data");
        assertEquals(5, content.length());
        assertEquals(2, content.getJSONObject(0).getInt("id"));
        assertTrue(content.getJSONObject(0).getBoolean("pending"));
    }

    /** Every campaign installed and not started: all are reported EXISTS, and the empty text shows. */
    @Test
    public void allCampaignsInstalledShowsEmptyText() throws Exception {
        JSONArray campaigns = TopupTest.rewards().getJSONArray("campaigns");
        // Installs every campaign's package, taken from TopupTest's rewards data.
        for (int i = 0; i < campaigns.length(); i++) install(campaigns.getJSONObject(i).getString("package"));
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_check).getVisibility());
        assertEquals(app.getString(R.string.empty_campaign), text(main.getWindow().getDecorView(), R.id.text_check));
        // Each campaign was reported as EXISTS, so the server holds no content for the device.
        assertEquals(0, post("method", "CONTENT", "udid", IMEI).getJSONArray("data").length());
    }

    private ListView open() {
        main = openMain();
        return main.findViewById(R.id.campaign_list);
    }

    /** A pull: the spinner shows, then the layout calls its refresh listener. */
    private void swipe() throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.campaign_swipe);
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    private static View row(ListView list, int pos) {
        // getView with a null convertView builds a new row, whatever the list has laid out.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Registers only an activity with no launcher filter; that is enough for the list to treat the
     * package as installed.
     */
    private void install(String pkg) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, "Main"));
    }
}
