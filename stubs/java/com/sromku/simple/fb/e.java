// Stand-in for the Simple Facebook wrapper's session `e` (sign-in stand-in): signs in at once and
// answers a plain profile (id from the device's ANDROID_ID, else a generated number; a plain name).
package com.sromku.simple.fb;

import android.content.Context;
import android.provider.Settings;

import com.sromku.simple.fb.b.c_2;
import com.sromku.simple.fb.b.d;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class e {

    static Context context;
    private static e instance;

    private boolean signedIn;
    private String profileId;

    public static e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    public boolean c() {
        return signedIn;
    }

    public void a(c_2 listener) {
        signedIn = true;
        listener.a(UUID.randomUUID().toString(), new ArrayList<a_2>(), new ArrayList<a_2>());
    }

    public void a(Profile.Properties properties, d listener) {
        listener.a();
        listener.a(new Profile(profileId(), "Người dùng"));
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
