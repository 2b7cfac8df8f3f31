/*
 * Exposes the fade-in animation resource id as a constant of this package.
 */
package com.lansavio.push;

public class AnimIds {
    public static final int com_lansavio_android_fade_in = R.anim.com_lansavio_android_fade_in;
}
