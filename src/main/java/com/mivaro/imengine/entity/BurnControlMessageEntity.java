/*
 * Toggles burn-after-reading mode for one session, holding the session ID and an on/off flag that
 * travel through a Parcel as a string followed by an int.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅后即焚开关消息
 */
public class BurnControlMessageEntity extends ProtocolEntity {

    private static final String TAG = BurnControlMessageEntity.class.getSimpleName();

    /** 会话ID */
    private String mSessionId;
    /** 开启阅后即焚模式*/
    private boolean mIsBurnMode;

    public BurnControlMessageEntity() {
    }

    private BurnControlMessageEntity(Parcel source) {
        mSessionId = source.readString();
        // The flag is read as an int because it is written that way; only 1 reads as true, so any
        // other value, including 0, yields false.
        mIsBurnMode = source.readInt() == 1;
    }

    public static final Parcelable.Creator<BurnControlMessageEntity> CREATOR = new Parcelable.Creator<BurnControlMessageEntity>() {
        @Override
        public BurnControlMessageEntity[] newArray(int size) {
            return new BurnControlMessageEntity[size];
        }
        @Override
        public BurnControlMessageEntity createFromParcel(Parcel source) {
            return new BurnControlMessageEntity(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        // Encodes true as 1 and false as 0, the pair the Parcel constructor decodes.
        dest.writeInt(mIsBurnMode ? 1 : 0);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public boolean isBurnMode() {
        return mIsBurnMode;
    }

    /**
     * Takes the new mode directly; a new instance starts with the mode off.
     */
    public void setBurnMode(boolean isBurn) {
        this.mIsBurnMode = isBurn;
    }

    @Override
    public String toString() {
        return String.format("mSessionId=%s, mIsBurnMode=%s", mSessionId, mIsBurnMode);
    }

}
