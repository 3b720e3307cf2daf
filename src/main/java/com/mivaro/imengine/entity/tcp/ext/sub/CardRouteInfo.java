/*
 * Holds a single route URL for a card. It converts the URL to JSON under the "url" key, or writes
 * it to and reads it back from an Android Parcel as one string, in the same position on both
 * sides.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRouteInfo implements Parcelable {

    private static final String KEY_URL = "url";

    public String url;

    public CardRouteInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // putOpt leaves out the key when url is null, so an unset route yields an empty object.
        // Any JSONException is dropped without logging, and the object is still returned.
        try {

            obj.putOpt(KEY_URL, url);
        } catch (JSONException e) {
        }

        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(url);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<CardRouteInfo> CREATOR = new Parcelable.Creator<CardRouteInfo>() {

        @Override
        public CardRouteInfo createFromParcel(Parcel source) {
            return new CardRouteInfo(source);
        }

        @Override
        public CardRouteInfo[] newArray(int size) {
            return new CardRouteInfo[size];
        }
    };

    public CardRouteInfo(Parcel in) {

        url = in.readString();
    }
}
