// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding without a server. Each
// reverseGeoCode call answers exactly once, later on the main thread, with the address of the named
// place nearest the position among those the POI search stand-in holds (search/poi/oil_stations.json);
// an error result when there is no position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poi) {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                if (poi.getAllPoi().isEmpty()) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    result.mAddress = poi.getAllPoi().get(0).address;
                }
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // Every place (each name holds "") at any distance, nearest first.
        return search.searchNearby(new PoiNearbySearchOption().location(option.mLocation).keyword("")
                .radius(Integer.MAX_VALUE));
    }
}
