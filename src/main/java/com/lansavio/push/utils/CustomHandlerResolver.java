/*
 * Gives the caller a class name or null, and never throws for a missing meta-data bundle or
 * package.
 */
package com.lansavio.push.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Names the app's own push handler, from its manifest meta-data "com.lansavio.CUSTOM_HANDLER".
 */
public class CustomHandlerResolver {
    public static String resolve(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all.
            return metaData == null ? null : metaData.getString("com.lansavio.CUSTOM_HANDLER");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
