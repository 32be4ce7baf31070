package com.android.loxl.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts: sshow for a short one, show for a long one.
 */
public class ToastUtil {

    public static void sshow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
