/*
 * Holds a latitude, longitude and address, and converts them between a JSON body with keys la, lo
 * and ad, a Parcel, and a bracketed digest. The parser and toJsonBody share those keys. The Parcel
 * constructor, used by CREATOR, reads two doubles and then a string, matching writeToParcel.
 */
package com.mivaro.imengine.entity.ext.json;

import android.os.Parcel;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessageJex implements MessageJex {

    private static final String TAG = LocationMessageJex.class.getSimpleName();

    private double mLatitude;
    private double mLongitude;
    private String mAddress;

    /**
     * Missing or non-numeric coordinates fall back to 0.0, so a body without la or lo cannot be
     * told apart from a real position of 0.0. Only malformed JSON returns null.
     */
    public static LocationMessageJex parseMessageJexFromJsonBody(String body) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + body);
        LocationMessageJex jex = new LocationMessageJex();
        try {
            JSONObject jObject = new JSONObject(body);
            jex.setLatitude(jObject.optDouble("la", 0.0d));
            jex.setLongitude(jObject.optDouble("lo", 0.0d));
            jex.setAddress(jObject.optString("ad"));
        } catch (JSONException e) {
            LogX.e(TAG, e);
            jex = null;
        }
        return jex;
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("la", mLatitude);
            json.put("lo", mLongitude);
            json.put("ad", mAddress);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    public LocationMessageJex() {
    }

    /**
     * Two doubles first, then the address string, the same order writeToParcel uses.
     */
    private LocationMessageJex(Parcel source) {
        mLatitude = source.readDouble();
        mLongitude = source.readDouble();
        mAddress = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mAddress);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    @Override
    public String toString() {
        // %f prints six decimal places, so 31.2 appears as 31.200000.
        return String.format("mLatitude=%f, mLongitude=%f, mAddress=%s", mLatitude, mLongitude, mAddress);
    }

    public static final Creator<LocationMessageJex> CREATOR = new Creator<LocationMessageJex>() {

        @Override
        public LocationMessageJex[] newArray(int size) {
            return new LocationMessageJex[size];
        }

        @Override
        public LocationMessageJex createFromParcel(Parcel source) {
            return new LocationMessageJex(source);
        }
    };

    @Override
    public int getMessageType() {
        return 9;
    }

    @Override
    public String getMessageDigest() {
        return "[" + ProtocolEngine.getContext().getString(R.string.location) + "]";
    }
}
