/*
 * Two overloads each build a Toast and show it at once, one from a string resource id and one from
 * literal text.
 */
package com.mirero.android.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts used across the app.
 */
public class ViewHelper {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
