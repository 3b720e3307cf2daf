/*
 * Response to cancelling a pre-live, holding a single server code that is parcelled after the
 * superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 直播取消预直播
 */
public class CancelPreLiveEntity extends HttpEntity {
    /** 参数为预直播的时候返回 */
    public static int HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH = 1035;

    /** 服务器响应成功，状态码为0，失败非零 */
    public int mCode;

    public CancelPreLiveEntity() {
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
        return "CancelPreLiveEntity{" +
                "mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, because only an int is added to the superclass data and there are no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first and the Parcel constructor lets it read first, so mCode sits
        // at the same position on both sides.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }

    public CancelPreLiveEntity(Parcel in) {
        super(in);
        // Reads the code that writeToParcel wrote last; a server value of 1035 here matches
        // HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH.
        mCode = in.readInt();
    }

    public static final Creator<CancelPreLiveEntity> CREATOR = new Creator<CancelPreLiveEntity>() {
        @Override
        public CancelPreLiveEntity createFromParcel(Parcel source) {
            return new CancelPreLiveEntity(source);
        }

        @Override
        public CancelPreLiveEntity[] newArray(int size) {
            return new CancelPreLiveEntity[size];
        }
    };
}
