// Stand-in for the Baidu search SDK's TransitRouteResult (public-transport answer; never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
