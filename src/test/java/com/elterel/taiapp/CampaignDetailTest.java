/*
 * Robolectric tests of the campaign detail screen as reached from MainActivity's list. detail(pos)
 * taps a row, builds CampaignDetailActivity from the intent the list started, and keeps both main
 * and that intent so a result can be fed back. Each test then checks views, started intents, the
 * CustomDialog fragment and the server's CONTENT answer for which campaigns are pending. Installs
 * are faked by registering a launcher activity with the shadow package manager, and the app under
 * test then treats the package as installed.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.taiapp.fragments.CampaignRewardFragment;
import com.elterel.taiapp.instances.ServerApi;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/** Job 5: a campaign's detail, opened from the list: description, install by type, receive. */
public class CampaignDetailTest extends TestHost {
    private MainActivity main;
    private Intent request;

    @Test
    public void installThenReceivePaysRewardAndMainAddsCoins() throws Exception {
        // Row 0 has a plain-text description, so the web view is hidden and the plain text starts
        // with the campaign's wording.
        CampaignDetailActivity detail = detail(0);
        assertEquals(View.GONE, detail.findViewById(R.id.web_detail).getVisibility());
        assertTrue(text(detail.findViewById(R.id.content), R.id.plain_detail).startsWith("Cài đặt ứng dụng Ghi chú Nhanh"));
        // For this campaign, install opens the market details page for its package.
        detail.findViewById(R.id.action_install).performClick();
        settle();
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.quicknotes", market.getDataString());
        // Starting the install marks campaign id 1, which is list row 0, as pending on the server.
        assertTrue(pending(1));
        // Receive before the package is installed shows the not-complete dialog.
        detail.findViewById(R.id.action_receiver).performClick();
        settle();
        assertEquals(app.getString(R.string.campaign_not_complete_title), text(dialog(detail), R.id.title));
        dialog(detail).findViewById(R.id.positive).performClick();
        // Once the package is installed, receive succeeds and the reward fragment shows the full
        // 1000 JCoin.
        install("com.example.quicknotes");
        detail.findViewById(R.id.action_receiver).performClick();
        settle();
        Fragment reward = detail.getSupportFragmentManager().findFragmentByTag("CampaignReceiverFragment");
        assertTrue(text(reward.getView(), R.id.receiver).endsWith("1000 JCoin"));
        // Continue finishes the detail with RESULT_OK and puts the coins in execute_coin.
        reward.getView().findViewById(R.id.ref_continue).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1000, shadowOf(detail).getResultIntent().getIntExtra("execute_coin", 0));
        // Handing that result back to MainActivity, as the framework would, makes it save 1000 to
        // the COIN preference.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1000, PreferenceManager.getDefaultSharedPreferences(app).getInt("com.elterel.taiapp.instances.COIN", 0));
    }

    /** An app installed before its campaign is started: receive stays off, and install reports EXISTS. */
    @Test
    public void appAlreadyInstalledCannotReceiveAndEndsAsExists() {
        // The package is installed before the detail opens, so receive is not clickable from the
        // start.
        main = openMain();
        install("com.example.quicknotes");
        CampaignDetailActivity detail = detail(0);
        assertFalse(detail.findViewById(R.id.action_receiver).isClickable());
        detail.findViewById(R.id.action_install).performClick();
        settle();
        assertEquals(app.getString(R.string.campaign_not_execute_title), text(dialog(detail), R.id.title));
        dialog(detail).findViewById(R.id.positive).performClick();
        // Confirming the dialog puts EXISTS into the result as execute_status.
        assertEquals("EXISTS", shadowOf(detail).getResultIntent().getStringExtra("execute_status"));
    }

    /** CPI opens the browser, SEO searches the market; a held campaign (HTML) says "receive later". */
    @Test
    public void cpiAndSeoOpenBrowserOrSearchAndHeldCampaignSaysReceiveLater() throws Exception {
        // Row 1 has an HTML description, so the web view is shown and the plain block is gone.
        CampaignDetailActivity detail = detail(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.web_detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.plain).getVisibility());
        detail.findViewById(R.id.action_install).performClick();
        settle();
        // For a CPI campaign, install opens its web URL instead of the market.
        assertEquals("https://example.com/thoitiet", shadowOf(detail).getNextStartedActivity().getDataString());
        install("com.example.vnweather");
        detail.findViewById(R.id.action_receiver).performClick();
        settle();
        // A held campaign pays nothing yet, so the dialog says receive later, and confirming it
        // finishes the screen.
        assertEquals(app.getString(R.string.receiver_later), text(dialog(detail), R.id.message));
        dialog(detail).findViewById(R.id.positive).performClick();
        assertTrue(detail.isFinishing());
        // The campaign stays pending on the server after that.
        assertTrue(pending(2));
        detail = detail(2);
        detail.findViewById(R.id.action_install).performClick();
        settle();
        // Row 2 is an SEO campaign, so install searches the market for its keyword, URL-encoded as
        // UTF-8.
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=" + URLEncoder.encode("Sổ tay nấu ăn", "UTF-8"), search.getDataString());
        assertTrue(pending(3));
    }

    /** The whole reward says so; a part tells the rest to come. Back hands back the coins received. */
    @Test
    public void rewardScreenTellsWholeOrPartOfTheReward() {
        // The detail is built straight from the first campaign's bundle rather than through the
        // list, because only the reward fragment is tested here.
        Intent intent = new Intent(app, CampaignDetailActivity.class)
                .putExtra("arg_campaign", ServerApi.getCampaigns(app).get(0).toBundle());
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, intent).setup().get();
        // When coin equals the reward the short message shows; 400 of 1000 adds a line naming the
        // 600 still to come.
        assertEquals("Chúc mừng bạn đã nhận được\n1000 JCoin", reward(detail, 1000, 1000));
        assertEquals("Chúc mừng bạn đã nhận được\n400 JCoin\nBạn sẽ nhận được thêm 600 JCoin khi nhà quảng cáo"
                + " xác nhận bạn cài đặt game này lần đầu tiên.", reward(detail, 400, 1000));
        // Back returns RESULT_OK with the coins of the last reward fragment shown, here 400.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(400, shadowOf(detail).getResultIntent().getIntExtra("execute_coin", 0));
    }

    /**
     * Replaces the content with a reward fragment under the tag the activity looks up, using
     * commitNow so its view exists when the text is read.
     */
    private static String reward(CampaignDetailActivity detail, int coin, int reward) {
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.content,
                CampaignRewardFragment.newInstance(coin, reward), "CampaignReceiverFragment").commitNow();
        return text(detail.findViewById(R.id.content), R.id.receiver);
    }

    /** Taps the list's row at pos and starts the detail with the intent the list sent. */
    private CampaignDetailActivity detail(int pos) {
        if (main == null) main = openMain();
        ListView list = main.findViewById(R.id.campaign_list);
        // The list's own adapter builds the row view, so the item-click handler gets a real view
        // for that position.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // Robolectric records the started intent instead of launching it, so the detail is built
        // by hand from it and the intent is kept for receiveResult.
        request = shadowOf(main).getNextStartedActivity();
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, request).setup().get();
        settle();
        return detail;
    }

    private static View dialog(CampaignDetailActivity detail) {
        return detail.getSupportFragmentManager().findFragmentByTag("CustomDialog").getView();
    }

    /**
     * Looks the id up in the server's CONTENT answer for this device; an id that is not listed
     * counts as not pending.
     */
    private static boolean pending(int id) throws Exception {
        JSONArray content = post("method", "CONTENT", "udid", IMEI).getJSONArray("data");
        for (int i = 0; i < content.length(); i++) {
            if (content.getJSONObject(i).getInt("id") == id) return content.getJSONObject(i).getBoolean("pending");
        }
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** An installed app, with the launcher activity an app has. */
    private void install(String pkg) {
        // The launcher activity is named after the package plus .Main.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The MAIN and LAUNCHER filter makes the package resolvable as a launchable app, not
        // merely present.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
