/*
 * Pairs a calendar's numeric id with its colour string, and can write both into a JSON object or
 * copy them through a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KalendarColorEntity implements Parcelable {

    public int mKalendarId;
    public String mKalendarColor;

    public String getKalendarColor() {
        return mKalendarColor;
    }

    public int getKalendarId() {
        return mKalendarId;
    }

    public void setKalendarColor(final String kalendarColor) {
        mKalendarColor = kalendarColor;
    }

    public void setKalendarId(final int kalendarId) {
        mKalendarId = kalendarId;
    }

    /**
     * Fills the object passed in and returns that same object, so the caller can go on adding to
     * it. A null colour leaves no kalendarColor key, because org.json removes a key that is put
     * with a null value. A JSONException is only printed, and the partly filled object is still
     * returned.
     */
    public JSONObject toJson(JSONObject json) {
        try {
            json.put("kalendarId", getKalendarId());
            json.put("kalendarColor", getKalendarColor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "KalendarColorEntity{" +
                "mKalendarId=" + mKalendarId +
                ", mKalendarColor='" + mKalendarColor + '\'' +
                '}';
    }

    public static final Parcelable.Creator<KalendarColorEntity> CREATOR = new Parcelable.Creator<KalendarColorEntity>() {
        @Override
        public KalendarColorEntity createFromParcel(Parcel source) {
            return new KalendarColorEntity(source);
        }

        @Override
        public KalendarColorEntity[] newArray(int size) {
            return new KalendarColorEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id first, then colour. The Parcel constructor reads them back in this order, and a null
        // colour survives the round trip as null.
        dest.writeInt(this.mKalendarId);
        dest.writeString(this.mKalendarColor);
    }

    public KalendarColorEntity() {
    }

    public KalendarColorEntity(Parcel in) {
        this.mKalendarId = in.readInt();
        this.mKalendarColor = in.readString();
    }

}
