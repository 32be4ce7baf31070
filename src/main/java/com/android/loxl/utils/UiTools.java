/*
 * Makes a TextView's text bold through its paint and ignores null views.
 */
package com.android.loxl.utils;

import android.widget.TextView;

public class UiTools {
    public static void boldTextView(TextView tv) {
        if (tv != null) {
            tv.getPaint().setFakeBoldText(true);
        }
    }
}
