// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. Needs no Context, so it works in
// field and static initialisers.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
