/*
 * Carries a typing-state record for a session: a session id, two jid strings and an on/off
 * composing flag. The Parcel constructor reads back three strings and an int in the same order
 * writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 正在输入状态
 */

public class InputtingEntity extends ProtocolEntity {

    public String mSessionId;

    public String mJid;

    public String mSenderJid;

    public boolean mIsComposing;

    public InputtingEntity() {
    }

    public String getJid() {
        return mJid;
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean isComposing() {
        return mIsComposing;
    }

    public void setComposing(boolean composing) {
        mIsComposing = composing;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        // Formats the four fields for logging; String.format prints a null string as "null".
        return String.format("mSessionId=%s, mJid=%s, mSenderJid=%s, mIsComposing=%s", mSessionId, mJid, mSenderJid,
                mIsComposing);
    }

    /**
     * Android finds this field by name to rebuild instances from a parcel, so its name and static
     * modifier must not change.
     */
    public static final Parcelable.Creator<InputtingEntity> CREATOR = new Parcelable.Creator<InputtingEntity>() {

        @Override
        public InputtingEntity createFromParcel(Parcel source) {
            return new InputtingEntity(source);
        }

        @Override
        public InputtingEntity[] newArray(int size) {
            return new InputtingEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        dest.writeString(this.mJid);
        dest.writeString(this.mSenderJid);
        // The flag is written as an int, 1 for true and 0 for false.
        dest.writeInt(this.mIsComposing ? 1 : 0);
    }

    public InputtingEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mJid = in.readString();
        this.mSenderJid = in.readString();
        // Only the value 1 restores true. Any other int, including one read from a shifted
        // position after a layout change, yields false.
        this.mIsComposing = in.readInt() == 1;
    }
}
