// Stand-in for the GCM client library's GCMRegistrar (push stand-in): registering makes an id here,
// keeps it in the app's default preferences and hands it to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String KEY_ID = "com.elterel.taiapp.instances.GCM_ID";
    private static final String KEY_ON_SERVER = "com.elterel.taiapp.instances.GCM_ON_SERVER";

    private GCMRegistrar() {
    }

    /**
     * Empty here; the library throws UnsupportedOperationException on a device that can't use GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void onDestroy(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String id = UUID.randomUUID().toString();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_ID, id).commit();

        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
        intent.putExtra("registration_id", id);
        context.startService(intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }
}
