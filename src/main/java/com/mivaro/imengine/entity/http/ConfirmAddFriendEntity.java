/*
 * Carries an integer result code for a response, together with named codes that it can be matched
 * against. The code is moved through a Parcel after the base fields, and it is read back in that
 * same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Confirm add friend entity. It`s used for saving http response entity.
 */
public class ConfirmAddFriendEntity extends HttpEntity {
    /**
     * Like the constants below, this value is matched against mCode one by one. The values 6, 7,
     * 11 and 12 are not contiguous, so they cannot be tested as a range.
     */
    public static final int HTTP_RESULT_HAS_BEEN_CONFIRMED = 7;
    // 本人联系人已达上限，无法添加
    public static final int HTTP_RESULT_MY_NUMBER_REACH_LIMIT = 6;
    // 对方联系人已达上限，无法添加
    public static final int HTTP_RESULT_OTHER_NUMBER_REACH_LIMIT = 11;
    // 对方已将你加入黑名单
    public static final int HTTP_RESULT_ALREADY_IN_BLACK_LIST = 12;
    /**
     * Holds 0 on a fresh instance, which matches none of the named codes above.
     */
    public int mCode;

    public ConfirmAddFriendEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ConfirmAddFriendEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    /**
     * Reads the base fields via super(in), then the code, mirroring writeToParcel.
     */
    public ConfirmAddFriendEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<ConfirmAddFriendEntity> CREATOR = new Creator<ConfirmAddFriendEntity>() {
        @Override
        public ConfirmAddFriendEntity createFromParcel(Parcel source) {
            return new ConfirmAddFriendEntity(source);
        }

        @Override
        public ConfirmAddFriendEntity[] newArray(int size) {
            return new ConfirmAddFriendEntity[size];
        }
    };

    /**
     * A result of 0 tells the Parcelable framework that the flattened form holds no file
     * descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
