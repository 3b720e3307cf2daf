/*
 * Response entity for adding a session to a session group, carrying one integer result code. The
 * constants above name failure values, one of them negative, so the field's valid range includes
 * values below zero.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加会话到群组接口响应内容
 */
public class TransferSessionToSessionGroupEntity extends HttpEntity {

    /**
     * 会话或群组不存在
     */
    public static final int HTTP_RESULT_SESSION_OR_SESSION_GROUP_NOT_EXIST = -10001;
    /**
     * 非法用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * 会话已经存在
     */
    public static final int HTTP_RESULT_SESSION_ALREADY_EXIST = 10006;


    /**
     * Holds the raw code. Nothing in this class maps it to the constants, and it is 0 until set.
     */
    public int mCode;


    public TransferSessionToSessionGroupEntity() {
    }


    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    @Override
    public String toString() {
        return "TransferSessionToSessionGroupEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code follows the parent's data in the Parcel, and the read order in the constructor
        // must match.
        dest.writeInt(this.mCode);
    }

    public TransferSessionToSessionGroupEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<TransferSessionToSessionGroupEntity> CREATOR = new Parcelable.Creator<TransferSessionToSessionGroupEntity>() {
        @Override
        public TransferSessionToSessionGroupEntity createFromParcel(Parcel source) {
            // Rebuilds through the Parcel constructor, which restores the parent's fields before
            // the code.
            return new TransferSessionToSessionGroupEntity(source);
        }

        @Override
        public TransferSessionToSessionGroupEntity[] newArray(int size) {
            return new TransferSessionToSessionGroupEntity[size];
        }
    };
}
