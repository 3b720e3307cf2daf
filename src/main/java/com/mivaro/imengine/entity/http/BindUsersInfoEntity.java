/*
 * Pairs two string ids in a Parcelable value. It implements Parcelable directly instead of
 * extending HttpEntity, so its parcel holds only these two strings and no parent data. appUid is
 * written and read first, then uid.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class BindUsersInfoEntity implements Parcelable {
    public String appUid;
    public String uid;

    public String getAppUid() {
        return appUid;
    }

    public String getUid() {
        return uid;
    }

    public void setAppUid(String mAppUid) {
        this.appUid = mAppUid;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    @Override
    public String toString() {
        return "BindUsersInfoEntity{" +
                "mAppUid='" + appUid + '\'' +
                ", mUid='" + uid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null, because writeString and readString carry null through
        // unchanged.
        dest.writeString(this.appUid);
        dest.writeString(this.uid);
    }

    public BindUsersInfoEntity() {
    }

    /**
     * Reads in the writer's order. Swapping these lines would exchange the two ids.
     */
    public BindUsersInfoEntity(Parcel in) {
        this.appUid = in.readString();
        this.uid = in.readString();
    }

    /**
     * Lets Android rebuild this type from a Parcel by delegating to the constructor above.
     */
    public static final Parcelable.Creator<BindUsersInfoEntity> CREATOR = new Parcelable.Creator<BindUsersInfoEntity>() {
        @Override
        public BindUsersInfoEntity createFromParcel(Parcel source) {
            return new BindUsersInfoEntity(source);
        }

        @Override
        public BindUsersInfoEntity[] newArray(int size) {
            return new BindUsersInfoEntity[size];
        }
    };
}
