package com.lansavio.push.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches an image over HTTP and decodes it.
 */
public class ImageDownloader {
    /** The image at url, decoded with sampleSize (-1 for full size), or null on any failure. */
    public static Bitmap download(String url, int timeout, int sampleSize) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Clamps -1 and 0 to 1, meaning full size; 4 keeps one pixel in four along each side.
            options.inSampleSize = Math.max(sampleSize, 1);
            return BitmapFactory.decodeStream(connection.getInputStream(), null, options);
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or undecodable data, yields null.
            return null;
        }
    }
}
