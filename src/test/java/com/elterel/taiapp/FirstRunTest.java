/*
 * Robolectric tests of the first run and of a returning user. signIn starts SplashActivity,
 * follows the activity it launches to MainActivity, checks the sign-in fragment with the drawer
 * locked, and taps login to reach the referral screen. The helpers read the fragment in
 * R.id.content, tap its views with a settle after each tap, and read preferences saved under the
 * app's key prefix. Server users are set up through CHECK_REF posts, each with its own device id.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elterel.taiapp.fragments.LoginFragment;
import com.elterel.taiapp.fragments.MainFragment;
import com.elterel.taiapp.fragments.ReceiverFragment;
import com.elterel.taiapp.fragments.ReferralFragment;
import com.elterel.taiapp.instances.AppUpdateInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the first run (sign-in, referral) and a returning user's main screen and drawer. */
public class FirstRunTest extends TestHost {
    private MainActivity main;

    /** A new device: the splash opens MainActivity with the server's config (first), then sign-in. */
    private void signIn() {
        // The cast requires the activity the splash started to be MainActivity.
        main = (MainActivity) follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(content() instanceof LoginFragment);
        // The drawer stays locked closed until sign-in is done.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(GravityCompat.START));
        click(R.id.login);
        assertTrue(content() instanceof ReferralFragment);
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private DrawerLayout drawer() {
        return main.findViewById(R.id.drawer_layout);
    }

    private void click(int id) {
        content().getView().findViewById(id).performClick();
        settle();
    }

    private void enter(String code) {
        ((EditText) content().getView().findViewById(R.id.ref_input)).setText(code);
        click(R.id.ref_accept);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String pref(String key) {
        // String.valueOf turns any stored type into text, and a missing key into "null".
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get("com.elterel.taiapp.instances." + key));
    }

    @Test
    public void firstRunSignsInAndAFriendsCodeCreditsCoins() throws Exception {
        signIn();
        assertTrue(text(content().getView(), R.id.ref_message).contains("500 JCoin"));
        // An empty code shows the invalid toast; an unknown code shows the not-found toast and
        // leaves the referral screen in place.
        enter("");
        assertEquals(app.getString(R.string.ref_invalid_toast), ShadowToast.getTextOfLatestToast());
        enter("TA999");
        assertEquals(app.getString(R.string.ref_of_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof ReferralFragment);

        // A second device id stands for the friend; its CHECK_REF answer carries the referral code
        // to enter.
        String friend = "351000000000005";
        String code = post("method", "CHECK_REF", "udid", friend).getJSONObject("data").getString("ref");
        enter(code);
        assertTrue(content() instanceof ReceiverFragment);
        assertTrue(text(content().getView(), R.id.receiver).contains("500 JCoin"));
        // Accepting the code raises the friend's server balance to 500.
        assertEquals(500, post("method", "CHECK_REF", "udid", friend).getJSONObject("data").getInt("coin"));
        // The drawer unlocks once the referral step is over.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));

        click(R.id.ref_continue);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ContentFragment") instanceof MainFragment);
        // Continue opens the main fragment, and the COIN preference now holds 500.
        assertEquals("500", pref("COIN"));
    }

    @Test
    public void skipOpensMainAndUnlocksDrawer() {
        signIn();
        // Skipping also reaches main with the drawer unlocked, and COIN is saved as 0.
        click(R.id.ref_skip);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ContentFragment") instanceof MainFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));
        assertEquals("0", pref("COIN"));
    }

    /** A returning user who leaves while the profile loads finds the main screen on coming back. */
    @Test
    public void returningUserWhoLeavesWhileLoadingGetsMainOnReturn() throws Exception {
        // This device already exists on the server, so main skips sign-in.
        post("method", "CHECK_REF", "udid", IMEI);
        // The config bundle is passed as arg_config directly, as the splash would pass it.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("arg_config", new AppUpdateInfo(1, "", "", "", 500, false, false, "").toBundle());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume();
        // The activity is paused and stopped before the profile request settles, so its answer
        // arrives while the activity is stopped.
        main = controller.pause().stop().get();
        settle();
        // After restart and resume, the main fragment is shown.
        controller.restart().resume();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ContentFragment") instanceof MainFragment);
    }

    @Test
    public void returningUserGetsProfileTabsAndDrawerHeader() throws Exception {
        // The friend's code is fetched first, so the user can be created with ref_of pointing at
        // it.
        String code = post("method", "CHECK_REF", "udid", "351000000000005").getJSONObject("data").getString("ref");
        String ref = post("method", "CHECK_REF", "udid", IMEI, "name", "Lan", "ref_of", code).getJSONObject("data").getString("ref");
        main = openMain();
        assertTrue(content() instanceof MainFragment);
        // The profile's code and name are saved in the REF and NAME preferences.
        assertEquals(ref, pref("REF"));
        assertEquals("Lan", pref("NAME"));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));

        // The drawer opens without animation, and settling lets its header show the coins, the
        // code and the name.
        drawer().openDrawer(GravityCompat.START, false);
        settle();
        View header = main.findViewById(R.id.navigation_drawer);
        // The 500 coins come from this user having been referred with the friend's code.
        assertEquals("500", text(header, R.id.current_coin));
        assertTrue(text(header, R.id.my_ref).endsWith(ref));
        assertEquals("Lan", text(header, R.id.name));
    }
}
