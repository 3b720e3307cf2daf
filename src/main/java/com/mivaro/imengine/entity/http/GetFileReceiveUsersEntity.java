/*
 * Holds a file receive status response, a code plus two lists of user strings, one for users who
 * have not received the file and one for users who have, and copies them through a Parcel. The
 * not-received list is written before the received list, and the Parcel constructor reads them in
 * that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取文件接收用户Entity
 */
public class GetFileReceiveUsersEntity extends HttpEntity {

    public int mCode;
    /**
     * Unlike the other fields, these two lists do not use the m prefix, though toString labels
     * them as if they did.
     */
    public List<String> unReceiveUser;
    public List<String> receiveUser;

    public int getCode() {
        return mCode;
    }

    public List<String> getReceiveUser() {
        return receiveUser;
    }

    public List<String> getUnReceiveUser() {
        return unReceiveUser;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setReceiveUser(List<String> receiveUser) {
        this.receiveUser = receiveUser;
    }

    public void setUnReceiveUser(List<String> unReceiveUser) {
        this.unReceiveUser = unReceiveUser;
    }

    @Override
    public String toString() {
        return "GetFileReceiveUsersEntity{" +
                "mCode=" + mCode +
                ", mUnReceiveUser=" + unReceiveUser +
                ", mReceiveUser=" + receiveUser +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        // Order matters: the two lists have the same element type, so reading them in a different
        // order would swap them without any error.
        dest.writeList(unReceiveUser);
        dest.writeList(receiveUser);
    }

    public static final Parcelable.Creator<GetFileReceiveUsersEntity> CREATOR = new Parcelable.Creator<GetFileReceiveUsersEntity>() {

        @Override
        public GetFileReceiveUsersEntity createFromParcel(Parcel source) {
            return new GetFileReceiveUsersEntity(source);
        }

        @Override
        public GetFileReceiveUsersEntity[] newArray(int size) {
            return new GetFileReceiveUsersEntity[size];
        }
    };

    public GetFileReceiveUsersEntity() {
    }

    public GetFileReceiveUsersEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        // Strings need no particular class loader; each list comes back as an ArrayList, or as
        // null if it was written as null.
        unReceiveUser = in.readArrayList(String.class.getClassLoader());
        receiveUser = in.readArrayList(String.class.getClassLoader());
    }
}
