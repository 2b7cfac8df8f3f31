/*
 * Re-exports the in-app layout's view ids as plain constants, so code and tests can find each view
 * through this class.
 */
package com.lansavio.push;

public class ViewIds {
    public static final int com_lansavio_android_notification_gradient = R.id.com_lansavio_android_notification_gradient;
    public static final int com_lansavio_android_notification_image = R.id.com_lansavio_android_notification_image;
    public static final int com_lansavio_android_notification_title = R.id.com_lansavio_android_notification_title;
    public static final int com_lansavio_android_notification_subtext = R.id.com_lansavio_android_notification_subtext;
    public static final int com_lansavio_android_notification_button = R.id.com_lansavio_android_notification_button;
    /**
     * The test clicks this wrapper to close the screen, and the message is dropped the same way as
     * on back.
     */
    public static final int com_lansavio_android_button_exit_wrapper = R.id.com_lansavio_android_button_exit_wrapper;
    public static final int com_lansavio_android_image_close = R.id.com_lansavio_android_image_close;
}
