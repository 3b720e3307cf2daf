package com.mivaro.snmessenger.friends;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Finds where the user is, once per {@link #locationAddress()}, with the given location client:
 * the coordinates and the address parts are kept from the last fix, and the
 * {@link LocationStopListener} hears when the lookup is over (with or without a fix).
 */
public class Location {

    /** Told when a lookup has finished and the client is stopped. */
    public interface LocationStopListener {
        void onLocationStop();
    }

    private final LocationClient mLocationClient;
    private LocationStopListener mStopListener;
    private double mLatitude;
    private double mLontitude;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAddressStreet;
    private String mAddress;

    private final BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                mLatitude = location.getLatitude();
                mLontitude = location.getLongitude();
                mProvince = location.getProvince();
                mCity = location.getCity();
                mDistrict = location.getDistrict();
                mAddressStreet = location.getStreet();
                mAddress = location.getAddrStr();
            }
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            if (mStopListener != null) {
                mStopListener.onLocationStop();
            }
        }
    };

    public Location(LocationClient locationClient) {
        mLocationClient = locationClient;
    }

    public void setOnLocationStopListener(LocationStopListener listener) {
        mStopListener = listener;
    }

    /** Starts one lookup with the address. */
    public void locationAddress() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLontitude() {
        return mLontitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddressStreet() {
        return mAddressStreet;
    }

    public String getAddress() {
        return mAddress;
    }
}
