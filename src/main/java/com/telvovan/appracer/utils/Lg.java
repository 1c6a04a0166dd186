package com.telvovan.appracer.utils;

import android.util.Log;

import com.telvovan.appracer.BuildConfig;

/**
 * Debug log that writes only while BuildConfig.DEBUG is set.
 */
public class Lg {
    private static final String TAG = "AppRacer";

    public static void log(String message) {
        if (BuildConfig.DEBUG)
            Log.d(TAG, message);
    }
}
