// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for markers. The stand-in map draws
// markers as dots, so it keeps nothing of the icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    /** Nothing to release: no bitmap is kept. */
    public void recycle() {
    }
}
