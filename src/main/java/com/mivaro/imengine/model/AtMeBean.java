/*
 * Pairs a session id with an int message id and copies the pair through an Android Parcel.
 * writeToParcel and the Parcel constructor both handle the string first and then the int.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AtMeBean extends BaseBean {

    public String mSessionId;
    public int mMessageId;

    public int getMessageId() {
        return mMessageId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Stores the given value as the message id that getMessageId returns.
     */
    public void setMessage(int message) {
        this.mMessageId = message;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public String toString() {
        // The result looks like SessionId=abc Message=42. A null session id prints as null.
        return String.format("SessionId=%s Message=%d", mSessionId, mMessageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeInt(mMessageId);
    }

    public AtMeBean() {
    }

    /**
     * Must read the string before the int, the same order writeToParcel uses.
     */
    public AtMeBean(Parcel in) {
        mSessionId = in.readString();
        mMessageId = in.readInt();
    }

    public static final Parcelable.Creator<AtMeBean> CREATOR = new Parcelable.Creator<AtMeBean>() {
        @Override
        public AtMeBean createFromParcel(Parcel source) {
            return new AtMeBean(source);
        }

        @Override
        public AtMeBean[] newArray(int size) {
            return new AtMeBean[size];
        }
    };
}
