// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    String mAddress;
    final AddressComponent mAddressDetail = new AddressComponent();
    final List<PoiInfo> mPoiList = new ArrayList<PoiInfo>();

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    /** Points of interest near the position (none in this stand-in). */
    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }

    public static class AddressComponent {
        public String city;
    }
}
