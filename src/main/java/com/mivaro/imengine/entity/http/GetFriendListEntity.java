/*
 * Holds a friend list response with a code, a long version and a list of FriendGroupBx, and copies
 * them through a Parcel after the parent's data in the order code, version, list. It also declares
 * that its parceled contents hold no special objects.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.FriendGroupBx;

import java.util.ArrayList;

public class GetFriendListEntity extends HttpEntity {

    public int mCode;
    /**
     * Unlike the emoji list entity, there is no -1 default here, so an unset version is 0.
     */
    public long mVersion;
    public ArrayList<FriendGroupBx> mFriendGroupBxs;

    public int getCode() {
        return mCode;
    }

    public ArrayList<FriendGroupBx> getFriendGroupBxs() {
        return mFriendGroupBxs;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setFriendGroupBxs(ArrayList<FriendGroupBx> friendGroupBxs) {
        mFriendGroupBxs = friendGroupBxs;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        return "GetFriendListEntity{mCode=" + mCode + ", mVersion=" + mVersion
                + ", mFriendGroupBxs=" + mFriendGroupBxs + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeLong(mVersion);
        // writeList records a null list as null, so getFriendGroupBxs can return null after a
        // round trip.
        dest.writeList(mFriendGroupBxs);
    }

    public GetFriendListEntity() {
    }

    public GetFriendListEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        mVersion = in.readLong();
        // FriendGroupBx's class loader lets the Parcel resolve the element class by name; the long
        // version must be read before the list so the positions line up.
        mFriendGroupBxs = in.readArrayList(FriendGroupBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetFriendListEntity> CREATOR = new Parcelable.Creator<GetFriendListEntity>() {

        @Override
        public GetFriendListEntity createFromParcel(Parcel source) {
            return new GetFriendListEntity(source);
        }

        @Override
        public GetFriendListEntity[] newArray(int size) {
            return new GetFriendListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
