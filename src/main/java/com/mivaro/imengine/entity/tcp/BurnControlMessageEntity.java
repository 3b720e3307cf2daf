/*
 * Pairs a session id with a burnMode flag and parcels them as a string followed by an int. TAG
 * holds the simple class name for use as a log tag.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class BurnControlMessageEntity extends ProtocolEntity {

    public static final String TAG = BurnControlMessageEntity.class.getSimpleName();

    public String sessionId;
    //是否不显示阅后即焚开关
    public boolean burnMode;

    public BurnControlMessageEntity() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isBurnMode() {
        return burnMode;
    }

    public void setBurnMode(boolean burnMode) {
        this.burnMode = burnMode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // %s prints the boolean as true or false and a null session id as null.
        return String.format("mSessionId=%s, mIsBurnMode=%s", sessionId, burnMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sessionId);
        // true becomes 1 and false becomes 0; the reader maps only 1 back to true.
        out.writeInt(burnMode ? 1 : 0);
    }

    public static final Creator<BurnControlMessageEntity> CREATOR
            = new Creator<BurnControlMessageEntity>() {
        @Override
        public BurnControlMessageEntity createFromParcel(Parcel in) {
            return new BurnControlMessageEntity(in);
        }

        @Override
        public BurnControlMessageEntity[] newArray(int size) {
            return new BurnControlMessageEntity[size];
        }
    };

    /**
     * Must read sessionId before the flag, matching the order writeToParcel uses.
     */
    public BurnControlMessageEntity(Parcel in) {
        sessionId = in.readString();
        burnMode = in.readInt() == 1;
    }
}
