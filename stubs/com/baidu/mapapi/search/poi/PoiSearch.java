// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
// A nearby search hands on to the platform Geocoder's place-name search, kept within the option's
// radius of its centre and ordered by distance when asked; the page asked for is answered on the
// calling thread.
package com.baidu.mapapi.search.poi;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int MAX_RESULTS = 50;

    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mDestroyed || option == null || option.mKeyword == null) {
            return false;
        }
        final LatLng centre = option.mLocation;
        List<PoiInfo> found = new ArrayList<>();
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            List<Address> list = app == null ? null
                    : new Geocoder(app, Locale.getDefault()).getFromLocationName(option.mKeyword, MAX_RESULTS);
            if (list != null) {
                for (Address a : list) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = a.getFeatureName();
                    poi.address = a.getAddressLine(0);
                    poi.city = a.getLocality();
                    poi.phoneNum = a.getPhone();
                    poi.location = a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
                    if (centre != null && option.mRadius > 0 && poi.location != null
                            && distance(centre, poi.location) > option.mRadius) {
                        continue;
                    }
                    found.add(poi);
                }
            }
        } catch (Exception e) {
            found.clear();
        }
        if (centre != null && option.mSortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    float da = a.location == null ? Float.MAX_VALUE : distance(centre, a.location);
                    float db = b.location == null ? Float.MAX_VALUE : distance(centre, b.location);
                    return Float.compare(da, db);
                }
            });
        }
        int from = option.mPageNum * option.mPageCapacity;
        PoiResult result;
        if (from >= found.size()) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>());
        } else {
            int to = Math.min(found.size(), from + option.mPageCapacity);
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<>(found.subList(from, to)));
        }
        if (mListener != null) {
            mListener.onGetPoiResult(result);
        }
        return true;
    }

    private static float distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
