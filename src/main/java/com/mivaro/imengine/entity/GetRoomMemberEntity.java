/*
 * Carries a room's member list as identifiers, plus a version number, through a Parcel: the list
 * first via writeList, then the version as a long.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取群成员信息
 */
public class GetRoomMemberEntity extends ProtocolEntity {

    /**
     * 群成员jid列表
     */
    private ArrayList<String> mMemberJids;

    /**
     * 版本号
     */
    private long mVersion = -1;

    public GetRoomMemberEntity() {
    }

    private GetRoomMemberEntity(Parcel source) {
        // Passes the String class loader for element lookup. The version read after the list
        // replaces the -1 default with whatever was written.
        mMemberJids = source.readArrayList(String.class.getClassLoader());
        mVersion = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mMemberJids);
        dest.writeLong(mVersion);
    }

    public ArrayList<String> getMemberJids() {
        return mMemberJids;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setMemberJids(ArrayList<String> memberJids) {
        mMemberJids = memberJids;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        // Prints the version before the list, the reverse of the Parcel order, which matters only
        // for logging.
        return String.format("mVersion=%d, mMemberIds=%s", mVersion, mMemberJids);
    }

    public static final Parcelable.Creator<GetRoomMemberEntity> CREATOR = new Parcelable.Creator<GetRoomMemberEntity>() {
        @Override
        public GetRoomMemberEntity[] newArray(int size) {
            return new GetRoomMemberEntity[size];
        }

        @Override
        public GetRoomMemberEntity createFromParcel(Parcel source) {
            return new GetRoomMemberEntity(source);
        }
    };

}
