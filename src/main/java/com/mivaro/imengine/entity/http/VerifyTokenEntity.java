/*
 * Carries an integer code plus uid, appUid and channel strings on top of the base HttpEntity data.
 * It is Parcelable: writeToParcel writes the base part and then code, uid, appUid and channel, and
 * the Parcel constructor, reached through CREATOR, reads them in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyTokenEntity extends HttpEntity {
    public int code;
    /**
     * uid and appUid are separate strings; nothing here links them or checks one against the
     * other.
     */
    public String uid;
    public String appUid;
    public String channel;

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getAppUid() {
        return appUid;
    }

    public String getChannel() {
        return channel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Strings are quoted, so an empty uid prints as mUid=''.
        return "VerifyTokenEntity{" + "mCode=" + code + ", mUid='" + uid + '\'' + ", mAppUid='"
                + appUid + '\'' + ", mChannel='" + channel + '\'' + '}';
    }

    public static final Parcelable.Creator<VerifyTokenEntity> CREATOR =
            new Parcelable.Creator<VerifyTokenEntity>() {
                @Override
                public VerifyTokenEntity createFromParcel(Parcel source) {
                    return new VerifyTokenEntity(source);
                }

                @Override
                public VerifyTokenEntity[] newArray(int size) {
                    return new VerifyTokenEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, and the constructor's super(in) consumes it before code is
        // read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.uid);
        dest.writeString(this.appUid);
        dest.writeString(this.channel);
    }

    public VerifyTokenEntity() {}

    /**
     * Reads code and then the three strings. Any change to the write order must be repeated here,
     * because a mismatch among the strings raises no error and just swaps their values.
     */
    public VerifyTokenEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.uid = in.readString();
        this.appUid = in.readString();
        this.channel = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the written data.
        return 0;
    }
}
