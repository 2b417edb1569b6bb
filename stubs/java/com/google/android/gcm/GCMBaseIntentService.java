// Stand-in for the GCM client library's GCMBaseIntentService (push stand-in): an IntentService that
// hands a registration to c, an unregistration to d, an error to b, deleted messages to
// onDeletedMessages and a message to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String id = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (id != null) {
                c(this, id);
            } else if (unregistered != null) {
                d(this, unregistered);
            } else if (error != null) {
                b(this, error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(this, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(this, intent);
            }
        }
    }

    protected abstract void c(Context context, String registrationId);

    protected abstract void d(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void b(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean a(Context context, String errorId) {
        return true;
    }
}
