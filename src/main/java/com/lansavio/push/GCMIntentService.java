package com.lansavio.push;

import android.app.IntentService;
import android.content.Intent;

/**
 * Service-side handler for push intents started by GCMBroadcastReceiver before Android O.
 */
public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reuses the job service's push handling, passing null as its third argument.
        GcmIntentJobService.handlePush(this, intent.getExtras(), null);
    }
}
