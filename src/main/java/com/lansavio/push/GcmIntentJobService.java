/*
 * Turns a received push into an app broadcast and, unless it is marked silent, a displayed
 * message. handleJob passes the job's transient extras to the static handlePush. handlePush acts
 * only on bundles that isLansaVioMessage accepts. It sends a com.lansavio.MSG_RECEIVE broadcast to
 * the class named by CustomHandlerResolver or to DefaultPushHandler, then passes the extras to the
 * LansaVio singleton after ensureInitialized.
 */
package com.lansavio.push;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lansavio.push.utils.CustomHandlerResolver;

public class GcmIntentJobService extends BaseJobService {

    private Handler handler;

    /**
     * A bundle counts only when it has a pb_n_id key and its message_type is absent or exactly
     * gcm; for example, pb_n_id with message_type deleted_messages returns false.
     */
    private static boolean isLansaVioMessage(Bundle pbBundle) {
        boolean isLansaVioMessage = pbBundle.containsKey("pb_n_id");
        if (isLansaVioMessage) {
            String message_type = pbBundle.getString("message_type");
            isLansaVioMessage = message_type == null || "gcm".equals(message_type);
        }
        return isLansaVioMessage;
    }

    @Override
    void handleJob(JobService jobService, JobParameters jobParameters) {
        handlePush(jobService, jobParameters.getTransientExtras(), handler);
    }

    /** Handles a push's extras for this job and for GCMIntentService. */
    static void handlePush(Context context, Bundle extras, Handler handler) {
        if (isLansaVioMessage(extras)) {
            Log.i("PB3", "Received a Notificationn.");
            String customHandler = CustomHandlerResolver.resolve(context);
            Log.i("PB3", "customHandler:" + customHandler);
            Intent handleMessage = new Intent(
                    "com.lansavio.MSG_RECEIVE");
            handleMessage.putExtra("com.lansavio.MSG_RECEIVE", extras);
            Log.i("data", extras.toString());
            // If the custom handler class cannot be loaded, the default handler gets the message.
            if (customHandler != null) {
                try {
                    // Class.forName needs the fully qualified class name; a name that cannot be
                    // loaded falls through to the catch below.
                    handleMessage.setClass(context, Class.forName(customHandler));
                } catch (ClassNotFoundException e) {
                    Log.e("PB3", "Custom Handler function " + customHandler + "doesn't exist");
                    e.printStackTrace();
                    handleMessage.setClass(context, DefaultPushHandler.class);
                }
            } else {
                handleMessage.setClass(context, DefaultPushHandler.class);
            }
            // The broadcast goes out before the silent check, so handler classes get every
            // recognised message, silent or not.
            context.sendBroadcast(handleMessage);

            // Silent messages are broadcast only, not shown
            try {

                // An absent silent_push key counts as false, and only a case-insensitive true,
                // such as TRUE, skips display; a key holding null or a non-string value gives null
                // from getString, and the resulting NullPointerException is caught below, so
                // nothing is shown.
                if (!(extras.containsKey("silent_push") ? extras.getString("silent_push") : "false").equalsIgnoreCase("true")) {
                    LansaVio.ensureInitialized();
                    // The job's handler field is never assigned and GCMIntentService has none, so null is passed.
                    LansaVio.getInstance().handleMessage(context, extras, handler);
                }
            } catch (NullPointerException npe) {
                // This catch also takes any NullPointerException thrown inside ensureInitialized
                // or handleMessage; it is only printed.
                npe.printStackTrace();
            }

        }
    }

}
