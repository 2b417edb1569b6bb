// Stand-in for the Adxmi ads SDK's AdManager (ads stand-in): init does nothing.
package net.adxmi.android;

import android.content.Context;

public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret) {
    }
}
