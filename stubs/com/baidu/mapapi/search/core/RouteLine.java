// Stand-in for the Baidu search SDK's RouteLine: one planned route, its start, end and steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    private RouteNode mStarting;
    private RouteNode mTerminal;
    private List<T> mSteps;

    public RouteNode getStarting() {
        return mStarting;
    }

    public void setStarting(RouteNode starting) {
        mStarting = starting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public void setTerminal(RouteNode terminal) {
        mTerminal = terminal;
    }

    public List<T> getAllStep() {
        return mSteps;
    }

    public void setSteps(List<T> steps) {
        mSteps = steps;
    }
}
