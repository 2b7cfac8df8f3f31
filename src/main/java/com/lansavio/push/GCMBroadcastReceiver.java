/*
 * Receives incoming push broadcasts and hands each one that carries extras to background work. On
 * Android O and later it schedules GcmIntentJobService as a job with the extras attached. On older
 * releases it starts GCMIntentService as a wakeful service with the original intent.
 */
package com.lansavio.push;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Random;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle pbBundle = intent.getExtras();
        // Broadcasts with no extras, or whose from field is google.com/iid, are dropped before any
        // work is scheduled or started.
        if(pbBundle == null || "google.com/iid".equals(pbBundle.getString("from"))){
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ComponentName cn = new ComponentName(
                    context.getPackageName(), GcmIntentJobService.class.getName()
            );

            // using Random.nextInt() as jobId
            int randomInteger = new Random().nextInt();

            // force the job to run instantly
            JobInfo jobInfo = new JobInfo.Builder(randomInteger, cn)
                    .setOverrideDeadline(0L)
                    .setTransientExtras(pbBundle)
                    .build();

            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The extras are attached as transient extras, so the job reads them through
            // getTransientExtras and they are not persisted with the job.
            jobScheduler.schedule(jobInfo);
        } else {
            // Explicitly specify that GCMIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GCMIntentService.class.getName());
            // Start the service.
            startWakefulService(context, intent.setComponent(comp));
        }

        // The result code is set only for ordered broadcasts, the only kind where a sender can
        // read it back.
        if(isOrderedBroadcast())
            setResultCode(Activity.RESULT_OK);


    }
}
