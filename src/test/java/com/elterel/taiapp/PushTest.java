/*
 * Tests the push path through GCMIntentService. Opening the main screen starts the service with a
 * registration intent, and the server's CONFIG data then holds that intent's registration_id. A
 * RECEIVE intent carries its payload in the price extra and becomes a DISPLAY_MESSAGE broadcast
 * and a notification. deliver runs the service, then drains its worker looper and after it the
 * main looper, so that work the worker posts back to the main thread has also finished before the
 * asserts. A payload that is not JSON falls back to the default title and message, and with the
 * browser in the process list no notification is posted.
 */
package com.elterel.taiapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class PushTest extends TestHost {

    /** Hands the intent to GCMIntentService as the system would and waits for its worker thread. */
    private static void deliver(Intent intent) throws Exception {
        IntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        // The worker looper sits in a private field of IntentService; reading it lets the queued
        // intent run synchronously.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(service)).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent message(String price) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", price);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void registersAndShowsPushedMessage() throws Exception {
        openMain();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        deliver(registration);
        assertEquals(registration.getStringExtra("registration_id"),
                post("method", "CONFIG", "udid", IMEI, "version", "1").getJSONObject("data").getString("gcm_id"));

        String json = "{\"title\":\"Khuyến mãi\",\"message\":\"Nhận thêm 500 JCoin\"}";
        deliver(message(json));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the service sent for this message.
        Intent shown = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.elterel.taiapp.DISPLAY_MESSAGE", shown.getAction());
        assertEquals(json, shown.getStringExtra("message"));
        // The title and message of the JSON payload become the notification's title and text.
        Notification notification = notifications().get(0);
        assertEquals("Khuyến mãi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nhận thêm 500 JCoin", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void plainMessageGetsDefaultsAndBrowserSilencesIt() throws Exception {
        deliver(message("not json"));
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notify_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notify_message), notification.extras.getString(Notification.EXTRA_TEXT));

        ActivityManager.RunningAppProcessInfo browser = new ActivityManager.RunningAppProcessInfo("com.android.browser", 1, null);
        // The process list is replaced with a single process named com.android.browser.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(browser));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliver(message("{\"title\":\"A\",\"message\":\"B\"}"));
        assertEquals(0, notifications().size());
    }
}
