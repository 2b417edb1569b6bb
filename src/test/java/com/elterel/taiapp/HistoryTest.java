/*
 * Exercises the three history screens reached from the drawer (payments, coin changes and the
 * user's referrals) against server data that each test first builds with post calls. referrals
 * seeds coins and referral rows. drawer opens the main screen and follows one drawer entry to its
 * list. text reads one row straight from the adapter, and scrollDown makes the list load its next
 * page. offline starts a screen with no active network so its check panel shows, then restores the
 * network; retry presses the panel's button for a fresh load, and panel gives the panel's text, or
 * null while the panel is hidden.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class HistoryTest extends TestHost {

    /** Opens the main screen, then the drawer entry at position, and follows it to its screen. */
    private ListView drawer(int position) {
        MainActivity main = openMain();
        // Opens the drawer without animation so that the item click below lands on the laid-out
        // list at once.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        ListView list = main.findViewById(R.id.list_navigation);
        // Entries 0, 1 and 2 lead to payment, coin and referral history, as the tests below use
        // them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(main).findViewById(R.id.list);
    }

    /** Other users, "Bạn 0" first, enter this user's code: each pays 500 JCoin to both. */
    private static void referrals(int count) throws Exception {
        // The user's own CHECK_REF returns the ref code; each friend registers with ref_of set to
        // it, so count friends give count referral rows.
        String ref = post("method", "CHECK_REF", "udid", IMEI).getJSONObject("data").getString("ref");
        for (int i = 0; i < count; i++) {
            post("method", "CHECK_REF", "udid", "friend" + i, "name", "Bạn " + i, "ref_of", ref);
        }
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter rather than reading a child of the list, so
        // rows that are off screen can be checked too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Brings the last row into view, as a user scrolling down, and lets the footer below it load. */
    private static void scrollDown(ListView list) {
        // The count includes the loading footer, so count - 2 selects the last data row: with 20
        // rows and a footer, 21 - 2 = 19.
        list.setSelection(list.getCount() - 2);
        settle();
    }

    private static String panel(Activity activity) {
        View panel = activity.findViewById(R.id.layout_check);
        // A hidden panel gives null, so assertEquals(null, panel(..)) checks that the list has
        // replaced it.
        return panel.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.text_check)).getText().toString() : null;
    }

    /** Turns the network off, starts the screen, and returns it; the network is back afterwards. */
    private <T extends Activity> T offline(Class<T> type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back once the screen has started offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        // This is asserted before the network returns, while the panel still shows the offline
        // message.
        assertEquals(app.getString(R.string.no_network_connection_message), panel(activity));
        shadowOf(manager).setActiveNetworkInfo(network);
        return activity;
    }

    private static void retry(Activity activity) {
        activity.findViewById(R.id.btn_check).performClick();
        settle();
    }

    @Test
    public void paymentHistoryShowsCardsUnderHeader() throws Exception {
        // Forty referrals at 500 JCoin each give 20000 JCoin, which pays for the two 10000 cards
        // below.
        referrals(40);
        String code = post("method", "REQUEST_CARD", "udid", IMEI, "card_type", "VIETTEL", "card_value", "10000")
                .getJSONObject("data").getString("code");
        post("method", "REQUEST_CARD", "udid", IMEI, "card_type", "MOBI", "card_value", "10000");
        ListView list = drawer(0);
        // Two cards plus the column header row give 3.
        assertEquals(3, list.getCount());
        assertEquals(1, list.getHeaderViewsCount());
        // What each column title stands over in the newest row, then the code of the older card.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        // Position 0 is the header, so position 1 is the newest card, the MOBI one.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        Map<String, String> columns = new HashMap<>();
        // Pairs each header title with the cell at the same child index, so the check holds
        // whatever the column order.
        for (int i = 0; i < row.getChildCount(); i++) {
            columns.put(((TextView) header.getChildAt(i)).getText().toString(), ((TextView) row.getChildAt(i)).getText().toString());
        }
        assertEquals("MOBI", columns.get("Nhà mạng"));
        // Row 2 is the older VIETTEL card, whose code came from the first request.
        assertEquals(code, text(list, 2, R.id.code));
    }

    @Test
    public void paymentHistoryOfflineEmptyAndRetry() throws Exception {
        PaymentHistoryActivity history = offline(PaymentHistoryActivity.class);
        // With no cards yet, the retry loads an empty list and the panel switches from the network
        // message to the empty message.
        retry(history);
        assertEquals(app.getString(R.string.payment_empty), panel(history));
        referrals(20);
        // Twenty referrals give 20 × 500 = 10000 JCoin, the price of this one card.
        post("method", "REQUEST_CARD", "udid", IMEI, "card_type", "VINA", "card_value", "10000");
        retry(history);
        assertEquals(null, panel(history));
        // One card plus the header row.
        assertEquals(2, history.listView.getCount());
    }

    @Test
    public void moneyHistoryPagesEveryCoinChange() throws Exception {
        post("method", "CHECK_REF", "udid", IMEI);
        // Attendance adds one 100 JCoin change; with the 44 referrals that makes the 45 changes
        // counted below.
        post("method", "ATTENDANCE", "udid", IMEI, "action", "DO");
        referrals(44);
        ListView list = drawer(1);
        // The first page holds 20 rows plus the loading footer.
        assertEquals(21, list.getCount());
        assertEquals("500 JCoin", text(list, 0, R.id.value));
        scrollDown(list);
        assertEquals(41, list.getCount());
        scrollDown(list);
        // 20, then 20 from offset 20, then the last 5 from offset 40: the short page ends it.
        assertEquals(45, list.getCount());
        // Newest changes come first, so the last row, 44, is the attendance.
        assertEquals("Đăng nhập hằng ngày", text(list, 44, R.id.name));
        assertEquals("100 JCoin", text(list, 44, R.id.value));
    }

    @Test
    public void moneyHistoryEmptyThenRetry() throws Exception {
        MoneyHistoryActivity history = Robolectric.buildActivity(MoneyHistoryActivity.class).setup().get();
        settle();
        // The network is on but there are no coin changes, so the empty message shows at once.
        assertEquals(app.getString(R.string.money_empty), panel(history));
        post("method", "ATTENDANCE", "udid", IMEI, "action", "DO");
        retry(history);
        assertEquals(null, panel(history));
        assertEquals("100 JCoin", text(history.listView, 0, R.id.value));
    }

    @Test
    public void myReferralsPageTwentyAtATime() throws Exception {
        referrals(25);
        ListView list = drawer(2);
        // The first page holds 20 of the 25 referrals plus the footer.
        assertEquals(21, list.getCount());
        // Newest first: the last friend registered, index 24, heads the list.
        assertEquals("Bạn 24", text(list, 0, R.id.name));
        scrollDown(list);
        // After one load all 25 rows are in, and position 24 holds the first friend registered.
        assertEquals("Bạn 0", text(list, 24, R.id.name));
        // The page of 5 was short: the footer's next look ends the paging.
        scrollDown(list);
        assertEquals(25, list.getCount());
    }

    @Test
    public void myReferralsOfflineEmptyAndRetry() throws Exception {
        MyRefActivity refs = offline(MyRefActivity.class);
        retry(refs);
        // With no referrals, the retry succeeds and the panel turns to the empty message.
        assertEquals(app.getString(R.string.ref_empty), panel(refs));
        referrals(2);
        retry(refs);
        assertEquals(null, panel(refs));
        // Newest first and no header row, so position 1 is the earlier friend.
        assertEquals("Bạn 0", text(refs.listView, 1, R.id.name));
        assertEquals(2, refs.listView.getCount());
    }
}
