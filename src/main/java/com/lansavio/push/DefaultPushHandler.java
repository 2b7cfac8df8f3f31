package com.lansavio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Gets "com.lansavio.MSG_RECEIVE" when the app names no handler of its own, and logs the message.
 */
public class DefaultPushHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs under tag PB3, where the tests look for the bundle's text.
        Log.i("PB3", "Received message: " + intent.getBundleExtra("com.lansavio.MSG_RECEIVE"));
    }
}
