package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * The reply to a request that the node refused (packet type 10): the node's error code and its
 * message. For some codes the message is a JSON object with more detail, which the subclasses
 * read (see ErrorEntityResolver).
 */
public class ErrorEntity extends ProtocolEntity {

    public static final Parcelable.Creator<ErrorEntity> CREATOR = new Parcelable.Creator<ErrorEntity>() {
        @Override
        public ErrorEntity createFromParcel(Parcel source) {
            return new ErrorEntity(source);
        }

        @Override
        public ErrorEntity[] newArray(int size) {
            return new ErrorEntity[size];
        }
    };

    public int code;
    public String message;

    public ErrorEntity() {
    }

    public ErrorEntity(ErrorEntity other) {
        this.code = other.code;
        this.message = other.message;
    }

    public ErrorEntity(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "'}";
    }
}
