// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener: receives the result of a POI
// search (only the callback the app uses).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
