/*
 * Removes the stored entry before finishing, keyed by the activity's intentId, so the activity
 * must be a LandingActivity.
 */
package com.lansavio.push;

import android.app.Activity;
import android.view.View;

/**
 * Closes the in-app message screen and drops its message.
 */
public class ExitClickListener implements View.OnClickListener {
    private final Activity activity;

    public ExitClickListener(Activity activity, InAppMessage message) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InAppManager.dismiss(((LandingActivity) activity).intentId);
        activity.finish();
    }
}
