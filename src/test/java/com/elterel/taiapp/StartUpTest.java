package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elterel.taiapp.instances.AppUpdateInfo;
import com.elterel.taiapp.instances.DeviceInfo;
import com.elterel.taiapp.instances.ServerApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 1: SplashActivity asks CONFIG and chooses the block, update or notice dialog or MainActivity. */
public class StartUpTest extends TestHost {

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return splash;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void noNetworkShowsRetryWhichAsksConfigAndOpensMain() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        assertEquals(app.getString(R.string.no_network_connection_message), message());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(network);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("a new device is first", next.getBundleExtra("arg_config").getBoolean("first"));
        assertEquals(500, next.getBundleExtra("arg_config").getInt("coin"));
        assertTrue(splash.isFinishing());
    }

    /**
     * Block, then update, then notice. Block and update come from the server (a blocked device; an
     * installed build older than its version); the stub's data gives no notice, so that config
     * reaches the private handleConfig by reflection.
     */
    @Test
    public void blockBeatsUpdateBeatsNotice() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        String blocked = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/rewardserver/rewards.json")),
                StandardCharsets.UTF_8)).getJSONArray("blocked").getString(0);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        forgetDevice();
        phone.setDeviceId(blocked);
        SplashActivity blockedSplash = start();
        AlertDialog block = dialog();
        assertEquals(app.getString(R.string.block_title), shadowOf(block).getTitle().toString());
        assertEquals(app.getString(R.string.block_message), message());
        assertFalse(shadowOf(block).isCancelable());
        block.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(blockedSplash.isFinishing());

        forgetDevice();
        phone.setDeviceId(IMEI);
        SplashActivity splash = start();
        AlertDialog update = dialog();
        assertEquals(app.getString(R.string.update_message), message());
        handle(splash, config(IMEI, "message", "Tin mới", "link", "https://example.com/tin"));
        assertNotSame(update, dialog());
        assertEquals(app.getString(R.string.update_message), message());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        handle(splash, config(IMEI, "message", "Tin mới", "link", "https://example.com/tin"));
        assertEquals("Tin mới", message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("https://example.com/tin", shadowOf(splash).getNextStartedActivity().getDataString());
        assertFalse(splash.isFinishing());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(splash.isFinishing());
        assertEquals("market://details?id=com.elterel.taiapp", shadowOf(splash).getNextStartedActivity().getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The server's own CONFIG answer for udid, with some fields replaced. */
    private static AppUpdateInfo config(String udid, String... replace) throws Exception {
        JSONObject d = post("method", "CONFIG", "udid", udid).getJSONObject("data");
        for (int i = 0; i < replace.length; i += 2) d.put(replace[i], replace[i + 1]);
        return new AppUpdateInfo(d.getInt("version"), d.getString("package"), d.getString("message"), d.getString("link"),
                d.getInt("coin"), d.getBoolean("first"), d.getBoolean("block"), d.getString("gcm_id"));
    }

    private static void handle(SplashActivity splash, AppUpdateInfo config) throws Exception {
        Method method = SplashActivity.class.getDeclaredMethod("handleConfig", AppUpdateInfo.class);
        method.setAccessible(true);
        method.invoke(splash, config);
        settle();
    }

    @Test
    public void deviceChecksAndKeyGuardMakeNoRequest() {
        String model = Build.MODEL;
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "sdk");
        assertNoRequest(start());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        Object device = ReflectionHelpers.getStaticField(DeviceInfo.class, "instance");
        Object id = ReflectionHelpers.getStaticField(ServerApi.class, "cachedDeviceId");
        try {
            forgetDevice();
            phone.setDeviceId("490154203237519");
            assertNoRequest(start());

            // Two slots: the smaller id (this user's, with an account) is used, wherever it sits.
            forgetDevice();
            post("method", "CHECK_REF", "udid", IMEI);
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

    private static void assertNoRequest(SplashActivity splash) {
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(dialog());
    }
}
