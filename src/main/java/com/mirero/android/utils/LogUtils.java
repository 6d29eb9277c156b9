/*
 * Forwards info and error messages to android.util.Log, but only when BuildConfig.DEBUG is true. A
 * null message is logged as the text "null".
 */
package com.mirero.android.utils;

import android.util.Log;

import com.mirero.android.BuildConfig;

public class LogUtils {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
