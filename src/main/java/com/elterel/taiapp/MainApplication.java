/*
 * Holds app-wide state and setup. onCreate installs a Picasso instance as the global singleton,
 * stores the application in AppContext.context, and configures the Facebook helper with a list of
 * permissions. The class also serves the push-messaging code: it reports registration state to the
 * server and to GCMRegistrar, rebroadcasts messages under the action MainActivity listens for, and
 * owns the single wake lock that MainActivity acquires and releases.
 */
package com.elterel.taiapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.facebook.login.DefaultAudience;
import com.google.android.gcm.GCMRegistrar;
import com.elterel.taiapp.instances.AppContext;
import com.elterel.taiapp.instances.Logger;
import com.elterel.taiapp.instances.ServerApi;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * Application class.
 */
public class MainApplication extends Application {

    /**
     * At most one lock is held through this field, because acquireWakeLock releases the previous
     * lock before replacing it.
     */
    private PowerManager.WakeLock wakeLock;
    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public void onGcmRegistered (Context context) {
        try {
            // If the server update throws, setRegisteredOnServer is skipped and the error is only
            // logged.
            ServerApi.updateGcmId(getApplicationContext(), GCMRegistrar.getRegistrationId(context));
            GCMRegistrar.setRegisteredOnServer(context, true);
        } catch (Exception ex) {
            Logger.logError("error: " + ex.getMessage());
        }
    }

    public void broadcastMessage(Context context, String message) {
        // This action matches the filter MainActivity registers its receiver with, and the text
        // travels under the "message" extra.
        Intent intent = new Intent("com.elterel.taiapp.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public void onGcmUnregistered (Context context) {
        try {
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (Exception ex) {

        }
    }

    public void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
        // acquired, and ON_AFTER_RELEASE keeps it on briefly after release.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Load image
        Picasso.Builder builder = new Picasso.Builder(this);
        // Integer.MAX_VALUE is the disk cache size in bytes, so the cache has no practical size
        // limit.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso picasso = builder.build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // setSingletonInstance throws if a default Picasso instance already exists, so it has to
        // run before any other Picasso use, and Application.onCreate comes first.
        Picasso.setSingletonInstance(picasso);

        AppContext.context = this;

        // Facebook
        com.sromku.simple.fb.utils.Logger.DEBUG_WITH_STACKTRACE = true;
        Permission[] permissionsArray = {Permission.PUBLIC_PROFILE,
                Permission.EMAIL,
                Permission.USER_EVENTS,
                Permission.USER_ACTIONS_MUSIC,
                Permission.USER_FRIENDS,
                Permission.USER_GAMES_ACTIVITY,
                Permission.USER_BIRTHDAY,
                Permission.PUBLISH_ACTION};

        SimpleFacebook.setConfiguration(new SimpleFacebookConfiguration.Builder()
                .setAppId("")
                .setNamespace("YOUR_FACEBOOK_NAMESPACE")
                .setPermissions(permissionsArray)
                .setDefaultAudience(DefaultAudience.FRIENDS)
                .setAskForAllPermissionsAtOnce(false)
                .build());
    }
}
