/*
 * Handles push-messaging callbacks from the GCM library. Registration changes are forwarded to
 * MainApplication, while incoming messages, deleted-message counts and errors are rebroadcast
 * inside the app through MainApplication.broadcastMessage. Messages and deleted counts also raise
 * a system notification that opens SplashActivity. Its text comes from a JSON payload when that
 * parses, and from string resources otherwise. Every callback first loads the application object
 * into the shared field if it is still null.
 */
package com.elterel.taiapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;
import com.elterel.taiapp.instances.Logger;
import com.elterel.taiapp.instances.ServerApi;

import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Filled lazily from getApplicationContext; the cast needs MainApplication to be the app's
     * Application class.
     */
    private MainApplication application = null;

    public GCMIntentService() {
        super("");
    }

    private static int getSmallIcon(){

        // From Lollipop on, the system draws small notification icons as white silhouettes, so a
        // different icon is chosen there.
        boolean useWhiteIcon =(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_campaign_other_selected : R.mipmap.ic_launcher;
    }

    @SuppressWarnings("deprecation")
	private static void showNotification(Context context, String message) {
    	// No notification is posted while ServerApi.isBrowserRunning reports true.
    	if (ServerApi.isBrowserRunning(context)) {
    		return;
    	}

        Logger.logDebug("message: " + message);

        String title = null, alert = null;
        if (message != null) {
            try {
                // The payload is read as a JSON object with "title" and "message" strings.
                // getString throws on a missing key, so {"title":"Hi"} sets title to "Hi" and
                // leaves alert null, and alert then falls back to the default text below.
                JSONObject jsonObject = new JSONObject(message);
                title = jsonObject.getString("title");
                alert = jsonObject.getString("message");
            } catch (Exception ex) {

            }
        }

        if (title == null) {
			title = context.getString(R.string.notify_title);
		}

		if (alert == null) {
			alert = context.getString(R.string.notify_message);
		}

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below Jelly Bean the deprecated constructor is used, and it sets no title, only the
            // icon, ticker text and time.
            notification = new Notification(R.mipmap.ic_launcher, alert, when);
        }else{
            Notification.Builder builder  = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(alert)
		            .setSmallIcon(getSmallIcon());

            notification= builder.build();
        }
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        
        // An existing SplashActivity at the top is reused instead of a new one being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.contentIntent = pendingIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, notification);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
		
        application.onGcmRegistered(context);
    }

    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
		
    	application.onGcmUnregistered(context);
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
        
        // The payload comes from the "price" extra and may be null, which showNotification covers
        // with its default texts.
        String message = intent.getExtras().getString("price");

        application.broadcastMessage(context, message);
        showNotification(context, message);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
		
    	// This text is not JSON, so showNotification falls back to its default title and message
    	// for it.
    	String message = getString(R.string.gcm_deleted, total);
        application.broadcastMessage(context, message);
        showNotification(context, message);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
		
        // log message
    	application.broadcastMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // The base class's return value still decides whether the library retries.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
    	if (application == null) {
    		application = (MainApplication)getApplicationContext();
    	}
		
        application.broadcastMessage(context, getString(R.string.gcm_error, errorId));
    }
}
