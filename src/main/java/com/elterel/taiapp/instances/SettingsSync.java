/*
 * Writes one string into the default SharedPreferences under a fixed key and commits it
 * synchronously, so the value is stored before sync returns.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves the settings value in the default preferences under com.elterel.taiapp.instances.SETTINGS.
 */
public class SettingsSync {
    public static void sync(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("com.elterel.taiapp.instances.SETTINGS", value)
                .commit();
    }
}
