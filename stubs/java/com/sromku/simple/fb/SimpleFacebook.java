// Stand-in for the Simple Facebook wrapper's SimpleFacebook (sign-in stand-in): signs in at once and
// answers a plain profile (id from the device's ANDROID_ID, else a generated number; a plain name);
// the configuration and activity results are ignored.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class SimpleFacebook {

    private static SimpleFacebook instance;

    private Context context;
    private boolean signedIn;
    private String profileId;

    public static SimpleFacebook getInstance(Activity activity) {
        getInstance().context = activity.getApplicationContext();
        return instance;
    }

    public static SimpleFacebook getInstance() {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
    }

    public boolean isLogin() {
        return signedIn;
    }

    public void login(OnLoginListener listener) {
        signedIn = true;
        // The token is a random UUID and both permission lists are empty, where the wrapper passes
        // the real token and permissions.
        listener.onLogin(UUID.randomUUID().toString(), new ArrayList<Permission>(), new ArrayList<Permission>());
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        // Both callbacks run at once on the caller's thread; the wrapper first fetches the profile
        // from Facebook.
        listener.onThinking();
        listener.onComplete(new Profile(profileId(), "Người dùng"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String profileId() {
        if (profileId == null && context != null) {
            profileId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (profileId == null || profileId.length() == 0) {
            profileId = String.valueOf(ThreadLocalRandom.current().nextLong(100000000000000L, 1000000000000000L));
        }
        return profileId;
    }
}
