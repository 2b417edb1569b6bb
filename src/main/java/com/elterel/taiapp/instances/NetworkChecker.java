/*
 * Reports whether the device currently has an active network that is connected, using the
 * NetworkInfo API of ConnectivityManager.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks ConnectivityManager whether the active network is connected.
 */
public class NetworkChecker {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline; a
        // network that exists but is not yet connected also gives false.
        return info != null && info.isConnected();
    }
}
