/*
 * Wraps a single session id for a card. It writes the id to JSON under the "sessionId" key, and to
 * an Android Parcel as one string that the Parcel constructor reads back from the same position.
 */
package com.mivaro.imengine.entity.tcp.ext.sub;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardSessionInfo implements Parcelable {

    private static final String KEY_SESSION_ID = "sessionId";

    public String sessionId;

    public CardSessionInfo() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        // A null sessionId is skipped by putOpt, which leaves {}. A JSONException is swallowed
        // without logging, and the object built so far is returned.
        try {
            obj.putOpt(KEY_SESSION_ID, sessionId);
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

        out.writeString(sessionId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel; both of its
     * methods delegate to the Parcel constructor or plain array allocation.
     */
    public static final Parcelable.Creator<CardSessionInfo> CREATOR = new Parcelable.Creator<CardSessionInfo>() {

        @Override
        public CardSessionInfo createFromParcel(Parcel source) {
            return new CardSessionInfo(source);
        }

        @Override
        public CardSessionInfo[] newArray(int size) {
            return new CardSessionInfo[size];
        }
    };

    public CardSessionInfo(Parcel in) {

        sessionId = in.readString();
    }
}
