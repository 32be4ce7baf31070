// Stand-in for the Baidu navigation SDK's engine (BaiduNaviManager). There is no turn-by-turn
// guidance: init() succeeds at once, and launchNavigator() only records the route it was given,
// which getLastRoute() reads back.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager sInstance = new BaiduNaviManager();
    private boolean mInited;
    private List<BNRoutePlanNode> mLastRoute;

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    /** True when the engine is ready. */
    public boolean init(Activity activity) {
        mInited = true;
        return true;
    }

    /** Starts navigation along the nodes (first = start, last = end); false before init. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, boolean isGpsNavi) {
        if (!mInited) {
            return false;
        }
        mLastRoute = new ArrayList<BNRoutePlanNode>(nodes);
        return true;
    }

    /** Stand-in only: the nodes of the last navigation launched, or null. */
    public List<BNRoutePlanNode> getLastRoute() {
        return mLastRoute;
    }
}
