package com.lansavio.push;

/**
 * Exposes the notification_full layout's resource id as a constant of this package.
 */
public class LayoutIds {
    public static final int com_lansavio_android_activity_notification_full = R.layout.com_lansavio_android_activity_notification_full;
}
