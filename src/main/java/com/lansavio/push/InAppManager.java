/*
 * show stores a message under the next id and starts LandingActivity with that id as an extra.
 * forIntentId reads the message back, and dismiss removes it, after which lookups give null. All
 * three share one static map and counter, synchronized on the class.
 */
package com.lansavio.push;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds each in-app message to show under the intent id that LandingActivity is started with.
 */
public class InAppManager {
    private static final Map<Integer, InAppManager> states = new HashMap<>();
    /**
     * Ids count up from 0 per process, so each show gets a distinct key.
     */
    private static int nextIntentId = 0;

    private final DisplayState config;

    private InAppManager(DisplayState config) {
        this.config = config;
    }

    public static class DisplayState {
        public static class InAppManagerConfig extends DisplayState {
            private final InAppMessage message;

            InAppManagerConfig(InAppMessage message) {
                this.message = message;
            }

            public InAppMessage getMessage() {
                return message;
            }
        }
    }

    public DisplayState getConfig() {
        return config;
    }

    public static synchronized InAppManager forIntentId(int intentId) {
        return states.get(intentId);
    }

    public static synchronized void dismiss(int intentId) {
        states.remove(intentId);
    }

    public static synchronized void show(Context context, InAppMessage message) {
        int intentId = nextIntentId++;
        states.put(intentId, new InAppManager(new DisplayState.InAppManagerConfig(message)));
        // NEW_TASK is needed because context may be the application rather than an activity.
        context.startActivity(new Intent(context, LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.lansavio.INAPP_INTENT_ID_KEY", intentId));
    }
}
