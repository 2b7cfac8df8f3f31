/*
 * Reads the button's JSON config on each tap, and logs the inapp_id and button text under tag PB3
 * after any launch. It then removes the stored entry and finishes the screen.
 */
package com.lansavio.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

/**
 * Opens the in-app message's Android call to action, then closes the message.
 */
public class ButtonClickListener implements View.OnClickListener {
    private final Activity activity;
    private final JSONObject buttonConfig;

    public ButtonClickListener(Activity activity, JSONObject buttonConfig) {
        this.activity = activity;
        this.buttonConfig = buttonConfig;
    }

    @Override
    public void onClick(View view) {
        String cta = buttonConfig.optString("primaryCtaAndroid");
        // optString gives an empty string for an absent key, so a button with no link only closes
        // the screen.
        if (!cta.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cta)));
        }
        Log.i("PB3", "inapp_id:" + buttonConfig.optString("inapp_id") + " clicked:" + buttonConfig.optString("primaryText"));
        // The activity must be a LandingActivity, because its intentId is the key the message was
        // stored under.
        InAppManager.dismiss(((LandingActivity) activity).intentId);
        activity.finish();
    }
}
