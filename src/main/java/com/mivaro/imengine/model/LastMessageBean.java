/*
 * Adds a session id to the message bean and carries it through toString and the parcel. Its parcel
 * data is the full parent layout plus one trailing string, so it must be read back through its own
 * CREATOR.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastMessageBean extends MessageBean {
    public String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "LastMessageBean{" +
                "mSessionId='" + sessionId + '\'' +
                super.toString() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sessionId);
    }

    public LastMessageBean() {
    }

    public LastMessageBean(Parcel in) {
        // Must run before sessionId is read, because a parcel is read back in the order it was
        // written and the parent's fields come first.
        super(in);
        this.sessionId = in.readString();
    }

    public static final Parcelable.Creator<LastMessageBean> CREATOR = new Parcelable.Creator<LastMessageBean>() {
        @Override
        public LastMessageBean createFromParcel(Parcel source) {
            return new LastMessageBean(source);
        }

        @Override
        public LastMessageBean[] newArray(int size) {
            return new LastMessageBean[size];
        }
    };
}
