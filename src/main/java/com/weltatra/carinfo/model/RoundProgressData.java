/*
 * Default display values for a round progress view: a red label meaning not connected, drawn at
 * text size 16.
 */
package com.weltatra.carinfo.model;

import android.graphics.Color;

public class RoundProgressData {

    public String mText = "未连接";
    public int mColor = Color.RED;
    public int mTextSize = 16;
}
