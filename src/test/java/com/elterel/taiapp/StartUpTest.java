/*
 * Starts SplashActivity under Robolectric against the stub server that TestHost makes before each
 * test. Each test changes one input: the network, the installed version code, the phone's device
 * id, or the server's data or address. It then reads the newest AlertDialog, the next started
 * intent and whether the splash finishes. Every start ends in settle, so the CONFIG request on the
 * app's pool and the main-thread work it posts have run before any assertion. DeviceInfo and
 * ServerApi cache the device id in static fields across starts, so a test that changes the phone's
 * id calls forgetDevice first.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elterel.taiapp.instances.DeviceInfo;
import com.elterel.taiapp.instances.ServerApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Job 1: SplashActivity asks CONFIG and chooses the block, update or notice dialog or MainActivity. */
public class StartUpTest extends TestHost {

    /**
     * setup() carries the activity through create, start, resume and visible; settle then waits
     * for the CONFIG answer, so on return a dialog is shown or the next activity has been asked
     * for.
     */
    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return splash;
    }

    /**
     * Robolectric keeps the latest dialog per test, not per activity, so after several starts this
     * is the newest one, and null when this test showed none.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void noNetworkShowsRetryWhichAsksConfigAndOpensMain() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the retry below.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        assertEquals(app.getString(R.string.no_network_connection_message), message());
        // While the no-network dialog waits, nothing else has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(network);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // first is true because this test's fresh server has no account for IMEI yet; openMain and
        // the two-slot case below make one with CHECK_REF first and then see false.
        assertTrue("a new device is first", next.getBundleExtra("arg_config").getBoolean("first"));
        assertEquals(500, next.getBundleExtra("arg_config").getInt("coin"));
        assertTrue(splash.isFinishing());
    }

    /**
     * Block, then update, then notice, all from the server: a blocked device (its block text when
     * CONFIG has no notice, else the notice), an installed build older than its version, then a
     * notice and its link.
     */
    @Test
    public void blockBeatsUpdateBeatsNotice() throws Exception {
        // Version code 0 makes the installed build older than the server's version, which shows
        // the update dialog once the device is not blocked.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // The same rewards.json that serve(null) gave this test's server, so its blocked list
        // matches what the server answers.
        JSONObject data = TopupTest.rewards();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Cleared before the new id is set so the cached IMEI is not reused.
        forgetDevice();
        phone.setDeviceId(data.getJSONArray("blocked").getString(0));
        SplashActivity blockedSplash = start();
        AlertDialog block = dialog();
        assertEquals(app.getString(R.string.block_title), shadowOf(block).getTitle().toString());
        assertEquals(app.getString(R.string.block_message), message());
        // Back can't dismiss the block dialog; only its button, which finishes the splash.
        assertFalse(shadowOf(block).isCancelable());
        block.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(blockedSplash.isFinishing());

        // A new server with the same blocked list plus a notice: the device is still blocked, and
        // the block dialog now shows the notice under the block title.
        serve(data.put("message", "Tin mới").put("link", "https://example.com/tin"));
        forgetDevice();
        start();
        assertEquals(app.getString(R.string.block_title), shadowOf(dialog()).getTitle().toString());
        assertEquals("Tin mới", message());

        forgetDevice();
        // Back to the unblocked IMEI with version code still 0, so the update dialog comes before
        // the notice.
        phone.setDeviceId(IMEI);
        SplashActivity splash = start();
        AlertDialog update = dialog();
        assertEquals(app.getString(R.string.update_message), message());

        // The device id is unchanged here, so the cache can stay; only the version check now
        // passes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        SplashActivity noticeSplash = start();
        assertNotSame(update, dialog());
        assertEquals("Tin mới", message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("https://example.com/tin", shadowOf(noticeSplash).getNextStartedActivity().getDataString());
        assertFalse(noticeSplash.isFinishing());

        // The update dialog of the earlier splash still works after later starts: it opens the
        // market: page, finishes that splash and starts nothing else.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(splash.isFinishing());
        assertEquals("market://details?id=com.elterel.taiapp", shadowOf(splash).getNextStartedActivity().getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Leaving the splash before CONFIG answers: nothing more opens. */
    @Test
    public void leavingBeforeConfigAnswersOpensNothing() {
        // Neither setup() nor settle runs before back is pressed, so CONFIG has not answered when
        // the splash is left.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        splash.onBackPressed();
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(dialog());
    }

    /** An update on a phone with no store app: OK opens the app's page on the store's web site. */
    @Test
    public void updateWithoutStoreAppOpensStorePage() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // the market: link fails and only the browser's https filter matches the store's web page.
        shadowOf(app).checkActivities(true);
        SplashActivity splash = start();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("https://play.google.com/store/apps/details?id=com.elterel.taiapp",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    /** A server that takes the request and never answers: the wait ends in the error toast. */
    @Test
    public void stalledServerEndsInErrorToast() throws Exception {
        // Port 0 picks a free port and backlog 1 lets one connection queue; accept() is never
        // called, so the request connects but no answer is ever written.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Replaces the address that serve wrote, so this start talks to the silent socket.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(
                    "com.elterel.taiapp.instances.SERVER", "http://127.0.0.1:" + stalled.getLocalPort() + "/").commit();
            start();
            // A second settle adds another wait of up to about 12 seconds; the toast appears only
            // if the app's request gives up within these waits.
            settle();
            assertEquals(app.getString(R.string.error_get_content_unknown), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deviceChecksAndKeyGuardMakeNoRequest() {
        String model = Build.MODEL;
        // With MODEL set to "sdk" the start asks nothing; the real value is then put back for the
        // starts below.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "sdk");
        assertNoRequest(start());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Saved and restored in finally so the ids set below don't stay cached for later tests.
        Object device = ReflectionHelpers.getStaticField(DeviceInfo.class, "instance");
        Object id = ReflectionHelpers.getStaticField(ServerApi.class, "cachedDeviceId");
        try {
            forgetDevice();
            // Differs from IMEI only in its last digit, so it fails the Luhn check that IMEI
            // passes.
            phone.setDeviceId("490154203237519");
            assertNoRequest(start());

            // Two slots: the smaller id (this user's, with an account) is used, wherever it sits.
            forgetDevice();
            post("method", "CHECK_REF", "udid", IMEI);
            // IMEI, starting with 49, is numerically smaller than 99…, so slot 1 is used although
            // it comes second, and its account makes first false.
            phone.setDeviceId(0, "990000000000028");
            phone.setDeviceId(1, IMEI);
            assertFalse(shadowOf(start()).getNextStartedActivity().getBundleExtra("arg_config").getBoolean("first"));
        } finally {
            ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", device);
            ReflectionHelpers.setStaticField(ServerApi.class, "cachedDeviceId", id);
        }

        // The real server answers every CONFIG, so null means no request was made.
        assertNull(ServerApi.fetchConfig(app, "AAA000000000000000AAA"));
        assertNull(ServerApi.fetchConfig(app, null));
    }

    private static void forgetDevice() {
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(ServerApi.class, "cachedDeviceId", null);
    }

    /**
     * Every CONFIG answer leads to a dialog or MainActivity, so finding neither means no request
     * was answered.
     */
    private static void assertNoRequest(SplashActivity splash) {
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(dialog());
    }
}
