// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
// It hands on to the platform's LocationManager: a request is answered, on the main thread, with
// the newest last-known fix of the GPS or network provider (locType 61 or 161), with its address
// from the platform Geocoder when the option asks for one, or with locType 62 when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> mAbstractListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mAbstractListeners.contains(listener)) {
            mAbstractListeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mAbstractListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for one notification; answered by requestLocation. */
    public int requestNotifyLocation() {
        return 0;
    }

    /** 0: the request is queued; 1: the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        final BDLocation location = locate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> listeners;
                List<BDAbstractLocationListener> abstractListeners;
                synchronized (LocationClient.this) {
                    listeners = new ArrayList<>(mListeners);
                    abstractListeners = new ArrayList<>(mAbstractListeners);
                }
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(location);
                }
                for (BDAbstractLocationListener l : abstractListeners) {
                    l.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return locate();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            best = null;
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setRadius(best.getAccuracy());
        if (mOption.isNeedAddress || "all".equals(mOption.addrType)) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(),
                            a.getSubLocality(), a.getThoroughfare(), a.getAddressLine(0));
                }
            } catch (Exception e) {
                // No address: the fix is reported without one.
            }
        }
        return result;
    }
}
