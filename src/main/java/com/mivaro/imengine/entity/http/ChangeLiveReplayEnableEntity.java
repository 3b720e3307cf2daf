/*
 * Response to switching a live replay's availability, holding just the server code and parcelling
 * it after the superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 修改回放可用性
 */
public class ChangeLiveReplayEnableEntity extends HttpEntity {

    /** code 状态码	*/
    public int mCode;

    public ChangeLiveReplayEnableEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ChangeLiveReplayEnableEntity{" +
                "mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Returns zero, since no file descriptor is parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the superclass first matches super(in) reading first in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }

    public ChangeLiveReplayEnableEntity(Parcel in) {
        super(in);
        // Reads the single int written last by writeToParcel; with no other fields, any code value
        // passes through unchanged.
        mCode = in.readInt();
    }

    public static final Creator<ChangeLiveReplayEnableEntity> CREATOR = new Creator<ChangeLiveReplayEnableEntity>() {
        @Override
        public ChangeLiveReplayEnableEntity createFromParcel(Parcel source) {
            return new ChangeLiveReplayEnableEntity(source);
        }

        @Override
        public ChangeLiveReplayEnableEntity[] newArray(int size) {
            return new ChangeLiveReplayEnableEntity[size];
        }
    };
}
