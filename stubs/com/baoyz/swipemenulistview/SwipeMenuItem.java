// Stand-in for the SwipeMenuListView library's SwipeMenuItem: one button of a row's menu
// (background, width in px, optional icon, optional title with size in sp and colour).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    int mIconRes;
    String mTitle;
    int mTitleSize = 14;
    int mTitleColor = Color.BLACK;

    /**
     * The context is not needed here: the list view builds the item's views with its own.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIconRes = resId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int sp) {
        mTitleSize = sp;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }
}
