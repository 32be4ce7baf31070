// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** Stand-in only: the drawable or mipmap resource the icon was made from. */
    public int getResourceId() {
        return mResId;
    }
}
