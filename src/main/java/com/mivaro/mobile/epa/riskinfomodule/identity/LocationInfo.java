/*
 * Keeps the last known location as a process-wide singleton and stores the city in a private
 * SharedPreferences file so it survives restarts. setContext must be called first; without a
 * context, setCity and loadCity only touch the in-memory field and send no broadcast. Setting a
 * new non-null city sends a local broadcast so listeners inside the app can react.
 */
package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocationInfo {

    public static LocationInfo instance;
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;

    public Context context;

    public static LocationInfo getInstance() {
        if (instance == null) {
            synchronized (LocationInfo.class) {
                if (instance == null) {
                    instance = new LocationInfo();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * isEmpty treats null as empty, so these getters return an empty string instead of null.
     */
    public String getProvince() {
        return TextUtils.isEmpty(province) ? "" : province;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public String getDistrict() {
        return TextUtils.isEmpty(district) ? "" : district;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        String saved = city;
        if (context != null) {
            // commit writes synchronously, so the value is stored before the broadcast below is
            // sent.
            SharedPreferences.Editor sp = context.getSharedPreferences("city_sprefs", Context.MODE_PRIVATE).edit();
            sp.putString("loc_city", saved);
            sp.commit();
        }

        // The check compares against the old value before the last line overwrites it. Setting the
        // same city again, or null, sends no broadcast.
        if (city != null && !city.equals(this.city)) {
            if (context != null) {
                Intent intent = new Intent("com.mivaro.mobile.epa.riskinfo.citychanged");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
        this.city = city;
    }

    /**
     * With no city in memory, the stored one is restored, for example after a restart. If memory
     * holds a city that differs from storage, storage is rewritten to match, so the in-memory
     * value wins.
     */
    public String loadCity() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("city_sprefs", Context.MODE_PRIVATE);
            String saved = sp.getString("loc_city", "");
            if (TextUtils.isEmpty(city)) {
                city = saved;
            } else {
                if (!saved.equals(city)) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("loc_city", city);
                    editor.commit();
                }
            }
        }
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
