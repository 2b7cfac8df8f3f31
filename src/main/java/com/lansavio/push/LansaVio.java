/*
 * ensureInitialized must run before getInstance returns non-null. handleMessage then turns a
 * push's extras into one notification, and on Android O and later it also registers a channel.
 */
package com.lansavio.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

/**
 * The library's one instance, which shows push messages as notifications.
 */
public class LansaVio {
    /** Network read timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 10000;

    private static LansaVio instance;

    public static synchronized void ensureInitialized() {
        if (instance == null) {
            instance = new LansaVio();
        }
    }

    public static LansaVio getInstance() {
        return instance;
    }

    /** Posts the message as notification number "pb_n_id". */
    public void handleMessage(Context context, Bundle extras, Handler handler) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // A later push with the same pb_n_id replaces the earlier notification. A missing or
        // non-numeric value makes parseInt throw NumberFormatException.
        int notificationId = Integer.parseInt(extras.getString("pb_n_id"));

        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel, and creating an existing channel id again does
            // not duplicate it.
            manager.createNotificationChannel(new NotificationChannel("com.lansavio.push", "Push messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("com.lansavio.push");
        }
        // The title defaults to the app's label when the push carries no title.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(extras.getString("title", label))
                .setContentText(extras.getString("message"));
        manager.notify(notificationId, builder.build());
    }
}
