/*
 * Before each test, setUpDevice takes the application first, because serve writes to its
 * preferences; then a fresh stub server and the phone's identity are in place before any activity
 * starts. Tests then work through activities and call settle after anything that starts background
 * work. They use post to change the server's state as a second client would, and follow to open
 * whatever activity an intent asked for. The server sits in a static field that each serve stops
 * and replaces. The Picasso singleton is cleared after every test.
 */
package com.elterel.taiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elterel.taiapp.instances.AppUpdateInfo;
import com.elterel.taiapp.instances.TaskExecutor;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import rewardserver.RewardServer;

/**
 * Does the host's part for the start and the tests: a fresh stub reward server on 127.0.0.1 for
 * each test, the app's server setting pointed at it, an IMEI and an app signature as a phone has,
 * and a loop that runs the main looper and the app's background tasks until the screen settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestHost {
    /** A 15-digit IMEI that passes the Luhn check. */
    public static final String IMEI = "490154203237518";
    /**
     * Static so the static post can reach it and the next serve can stop the previous test's
     * server.
     */
    protected static RewardServer server;
    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        serve(null);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082016c30820115a00302010202")};
    }

    /** Starts a fresh stub server on data (null: rewards.json) and points the app's server setting at it. */
    protected void serve(JSONObject data) {
        if (server != null) server.stop();
        server = RewardServer.start(0, data);
        // commit() writes at once, so the setting is in place before the activity under test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.elterel.taiapp.instances.SERVER", server.url()).commit();
    }

    /** A process makes its Picasso once; each test's application makes it again. */
    @After
    public void tearDownPicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // Picasso's singleton field is private; set to null, the next Picasso.with builds one for
        // this test's application.
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Posts a form to the stub server as another client would, e.g. to make a second user. */
    public static JSONObject post(String... pairs) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments alternate key and value: ("method", "CHECK_REF", "udid", IMEI) gives
            // method=CHECK_REF&udid=490154203237518, and an odd count fails at pairs[i + 1].
            for (int i = 0; i < pairs.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
            // Writing a body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole body one token; an empty body throws, which is
                // wrapped below.
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Network and JSON failures alike become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A returning user: the account exists, and MainActivity opens with a config whose first is false. */
    protected MainActivity openMain() {
        // Makes the account first, so the server agrees with the config's first false.
        post("method", "CHECK_REF", "udid", IMEI);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("arg_config", new AppUpdateInfo(1, "", "", "", 500, false, false, "").toBundle());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper and waits for the app's pool until two looks in a row find nothing to do. */
    public static void settle() {
        ThreadPoolExecutor pool = pool();
        // Each round runs the looper, looks, then sleeps 20 ms. It needs two quiet rounds in a
        // row, because a task ending just after one look may still post to the looper; busy,
        // quiet, quiet ends after three rounds. After 600 rounds, about 12 seconds, it returns
        // without failing.
        for (int i = 0, quiet = 0; i < 600 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Quiet means no active pool thread, no queued task and no pending main-looper
            // message.
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would, and settles it. */
    public static Activity follow(Activity from) {
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started or the intent names no component, as with a VIEW
        // link.
        if (next == null || next.getComponent() == null) return null;
        try {
            // A class that is not an Activity throws ClassCastException, which is not caught.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ThreadPoolExecutor pool() {
        try {
            // Reads TaskExecutor's private static executor; the cast fails unless it is a
            // ThreadPoolExecutor.
            Field field = TaskExecutor.class.getDeclaredField("executor");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
