/*
 * Subclasses supply handleJob, which receives both the service and the job's parameters.
 */
package com.lansavio.push;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Runs each job's work at once on start.
 */
public abstract class BaseJobService extends JobService {

    abstract void handleJob(JobService jobService, JobParameters jobParameters);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        handleJob(this, jobParameters);
        // Returning false tells JobScheduler the work is done, so handleJob must finish before it
        // returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
