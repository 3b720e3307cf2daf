/*
 * Holds the result of a pre-live request: a result code and three string identifiers, plus named
 * limit codes to compare mCode against. writeToParcel writes the base fields, then the code, then
 * the three strings in a fixed order. The Parcel constructor reads them back in exactly that
 * order, and the CREATOR uses that constructor to rebuild instances.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create pre live entity. It`s used for saving http response entity.
 */
public class CreatePreLiveEntity extends HttpEntity {
    // 申请预开播的上限(单用户)
    public static final int HTTP_RESULT_MAX_APPLY_PRE_LIVE_USER = 630;
    // 申请预开播的上限(单公司)
    public static final int HTTP_RESULT_MAX_APPLY_PRE_LIVE_ALL = 631;

    /**
     * Holds 0 on a fresh instance; 0 is neither of the limit codes above.
     */
    public int mCode;
    /**
     * Each of these strings is null until it is set, and null survives a Parcel round trip.
     */
    public String mPreId;
    public String mRoomId;
    public String mRoomNumber;

    public CreatePreLiveEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public String getPreId() {
        return mPreId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getRoomNumber() {
        return mRoomNumber;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setPreId(String preId) {
        mPreId = preId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    @Override
    public String toString() {
        return "CreatePreLiveEntity{" +
                "mCode=" + mCode +
                ", mPreId='" + mPreId + '\'' +
                ", mRoomId='" + mRoomId + '\'' +
                ", mRoomNumber='" + mRoomNumber + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // The three strings share one type, so swapping their order on only one side would
        // silently exchange their values instead of failing.
        dest.writeString(this.mPreId);
        dest.writeString(this.mRoomId);
        dest.writeString(this.mRoomNumber);
    }

    /**
     * super(in) reads the base fields first, and then the code and the three strings are read in
     * write order.
     */
    public CreatePreLiveEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mPreId = in.readString();
        this.mRoomId = in.readString();
        this.mRoomNumber = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the given size.
     */
    public static final Creator<CreatePreLiveEntity> CREATOR = new Creator<CreatePreLiveEntity>() {
        @Override
        public CreatePreLiveEntity createFromParcel(Parcel source) {
            return new CreatePreLiveEntity(source);
        }

        @Override
        public CreatePreLiveEntity[] newArray(int size) {
            return new CreatePreLiveEntity[size];
        }
    };

    /**
     * A result of 0 tells the Parcelable framework that there are no file descriptors or special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
