// Stand-in for the Baidu search SDK's RoutePlanSearch: plans driving and walking routes offline.
// A route runs from the start along its latitude to the end's longitude, then to the end. The
// answer comes asynchronously on the main thread, as an error result when a node has no location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /** Releases the search; an answer still to come goes to no listener. */
    public void destroy() {
        mListener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        if (plan(line, new DrivingRouteLine.DrivingStep(), option.mFrom, option.mTo)) {
            result.getRouteLines().add(line);
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = new WalkingRouteLine();
        if (plan(line, new WalkingRouteLine.WalkingStep(), option.mFrom, option.mTo)) {
            result.getRouteLines().add(line);
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Fills the line with one step from → corner → to; false when a node has no location. */
    private static <T extends RouteStep> boolean plan(RouteLine<T> line, T step, PlanNode from, PlanNode to) {
        LatLng start = from == null ? null : from.getLocation();
        LatLng end = to == null ? null : to.getLocation();
        if (start == null || end == null) {
            return false;
        }
        step.setWayPoints(Arrays.asList(start, new LatLng(start.latitude, end.longitude), end));
        line.setStarting(RouteNode.location(start));
        line.setTerminal(RouteNode.location(end));
        line.setSteps(Collections.singletonList(step));
        return true;
    }
}
