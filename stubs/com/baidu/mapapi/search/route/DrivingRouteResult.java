// Stand-in for the Baidu search SDK's DrivingRouteResult: the answer of RoutePlanSearch.drivingSearch.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> mRouteLines = new ArrayList<DrivingRouteLine>();

    /** Holds at least one line when error is NO_ERROR; empty otherwise. */
    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
