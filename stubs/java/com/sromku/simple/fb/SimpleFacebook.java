// Stand-in for the Simple Facebook wrapper's SimpleFacebook (sign-in stand-in): keeps the app context
// for the session `e`; the configuration and activity results are ignored.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

public class SimpleFacebook {

    private static SimpleFacebook instance;

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        e.context = activity.getApplicationContext();
        return instance;
    }

    public static void setConfiguration(g configuration) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
