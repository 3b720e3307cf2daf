// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
// Reverse geocoding hands on to the platform Geocoder; with no address for the point the result
// is RESULT_NOT_FOUND. The listener hears on the calling thread.
package com.baidu.mapapi.search.geocode;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.mLocation == null) {
            return false;
        }
        LatLng point = option.mLocation;
        ReverseGeoCodeResult result;
        String address = null;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                List<Address> list = new Geocoder(app, Locale.getDefault())
                        .getFromLocation(point.latitude, point.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    address = list.get(0).getAddressLine(0);
                }
            }
        } catch (Exception e) {
            address = null;
        }
        if (address == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, point);
        } else {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, point);
        }
        if (mListener != null) {
            mListener.onGetReverseGeoCodeResult(result);
        }
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
