/*
 * Robolectric tests of the daily login dialog, opened from the fourth drawer entry. claim taps
 * receive, settles and returns the latest toast. Each test then compares the button's status text,
 * the saved COIN preference and the balance the server returns for CHECK_REF.
 */
package com.elterel.taiapp;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DailyLoginTest extends TestHost {
    private MainActivity main;

    /** Drawer entry 3: the daily login dialog's view, after its CHECK. */
    private View open() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView nav = main.findViewById(R.id.list_navigation);
        // Row 3 of the drawer list opens the dialog, which then makes its CHECK.
        nav.performItemClick(nav.getAdapter().getView(3, null, nav), 3, 3);
        settle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DailyLoginFragment")).getView();
    }

    private static String claim(View dialog) {
        // Resetting first means a claim that shows no toast returns null instead of an older
        // toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.action_receiver).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String status(View dialog) {
        return ((TextView) dialog.findViewById(R.id.action_receiver).findViewById(R.id.value)).getText().toString();
    }

    private int savedCoin() {
        // The default of -1 tells an unset key apart from a saved zero.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("com.elterel.taiapp.instances.COIN", -1);
    }

    private static int balance() {
        return post("method", "CHECK_REF", "udid", IMEI).optJSONObject("data").optInt("coin");
    }

    @Test
    public void claimOnceADay() throws Exception {
        main = openMain();
        View dialog = open();
        assertEquals(app.getString(R.string.daily_login), status(dialog));
        int reward = TopupTest.rewards().getInt("daily_coin");
        // The first claim shows the success toast with the daily amount and changes the status to
        // logged.
        assertEquals(String.format(app.getString(R.string.daily_check_success), reward), claim(dialog));
        assertEquals(app.getString(R.string.daily_logged), status(dialog));
        // After the first claim, the grid holds one entry.
        assertEquals(1, ((GridView) dialog.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(reward, savedCoin());
        assertEquals(reward, balance());

        // A second claim on the same day shows only the logged message and changes neither the
        // saved nor the server balance.
        assertEquals(app.getString(R.string.daily_logged_message), claim(dialog));
        assertEquals(reward, balance());
        assertEquals(reward, savedCoin());
    }

    /** DO refused (already claimed elsewhere) leaves "login" and pays nothing; a later CHECK refused shows "logged". */
    @Test
    public void refusedCheckAndClaim() {
        main = openMain();
        View dialog = open();
        // The dialog's CHECK has already said not logged, and then the server records a DO from
        // outside, so the dialog's own DO is refused.
        post("method", "ATTENDANCE", "udid", IMEI, "action", "DO");
        // A refused DO shows no toast, keeps the login status and saves 0 coins.
        assertNull(claim(dialog));
        assertEquals(app.getString(R.string.daily_login), status(dialog));
        assertEquals(0, savedCoin());
        dialog.findViewById(R.id.close).performClick();
        settle();

        // Opening the dialog again runs a new CHECK, which now reports logged.
        dialog = open();
        assertEquals(app.getString(R.string.daily_logged), status(dialog));
        assertEquals(app.getString(R.string.daily_logged_message), claim(dialog));
    }
}
