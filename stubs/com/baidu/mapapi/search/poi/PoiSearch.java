// Stand-in for the Baidu search SDK's PoiSearch: a nearby search answered from oil_stations.json
// beside this class (read as a class-path resource) instead of Baidu's servers. It finds the
// points whose tag or name holds the keyword within the radius, nearest first, and delivers them
// to the listener later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final String DATA_FILE = "oil_stations.json";

    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (option.mLocation != null && option.mKeyword != null) {
            for (Place place : readPlaces()) {
                if (!place.tag.contains(option.mKeyword) && !place.name.contains(option.mKeyword)) {
                    continue;
                }
                PoiInfo poi = new PoiInfo();
                poi.name = place.name;
                poi.address = place.address;
                poi.location = new LatLng(place.latitude, place.longitude);
                if (DistanceUtil.getDistance(option.mLocation, poi.location) <= option.mRadius) {
                    found.add(poi);
                }
            }
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(option.mLocation, a.location),
                            DistanceUtil.getDistance(option.mLocation, b.location));
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // The result holds only the list. Unlike the SDK's PoiResult, it carries no
                    // error code, so an empty list covers both "nothing matched" and "the option
                    // had no location or keyword".
                    mListener.onGetPoiResult(new PoiResult(found));
                }
            }
        });
        return true;
    }

    private static Place[] readPlaces() {
        InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            return new Place[0];
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Place[].class);
        } catch (java.io.IOException e) {
            return new Place[0];
        }
    }

    /** One entry of oil_stations.json. */
    private static class Place {
        String name;
        String address;
        String tag;
        double latitude;
        double longitude;
    }
}
