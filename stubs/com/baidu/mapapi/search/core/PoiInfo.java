// Stand-in for the Baidu search SDK's PoiInfo: one point of interest (name, position, address).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public LatLng location;
    public String address;
}
