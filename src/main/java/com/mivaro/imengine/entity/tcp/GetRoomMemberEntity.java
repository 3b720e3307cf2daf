/*
 * Carries a room's member id list, a version number and a string-to-string map, and moves them
 * through Android Parcels in the order list, version, map. The Parcel constructor reads the same
 * order. The list and the map go through the generic writeList/writeMap paths, which tag every
 * element with its type.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据群ID获取成员
 */
public class GetRoomMemberEntity extends ProtocolEntity {
    /**
     * 成员列表
     */
    public ArrayList<String> memberJids;
    /**
     * 版本
     */
    public long version = -1;

    public HashMap<String, String> signatureMap;

    public ArrayList<String> getMemberJids() {
        return memberJids;
    }

    /**
     * Returns -1 for an object built with the no-argument constructor, until setVersion or the
     * Parcel constructor assigns another value.
     */
    public long getVersion() {
        return version;
    }

    public void setMemberJids(ArrayList<String> memberJids) {
        this.memberJids = memberJids;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public HashMap<String, String> getSignatureMap() {
        return signatureMap;
    }

    public void setSignatureMap(HashMap<String, String> signatureMap) {
        this.signatureMap = signatureMap;
    }

    @Override
    public String toString() {
        return "GetRoomMemberEntity [mMemberJids=" + memberJids + ", mVersion=" + version + ", mSignatureMap="
                + signatureMap + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.memberJids);
        dest.writeLong(this.version);
        dest.writeMap(this.signatureMap);
    }

    public GetRoomMemberEntity() {
    }

    public GetRoomMemberEntity(Parcel in) {
        this.memberJids = in.readArrayList(String.class.getClassLoader());
        this.version = in.readLong();
        // The map is read with HashMap's class loader, which is enough for String keys and values;
        // a null map reads back as null.
        this.signatureMap = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetRoomMemberEntity> CREATOR = new Parcelable.Creator<GetRoomMemberEntity>() {
        @Override
        public GetRoomMemberEntity createFromParcel(Parcel source) {
            return new GetRoomMemberEntity(source);
        }

        @Override
        public GetRoomMemberEntity[] newArray(int size) {
            return new GetRoomMemberEntity[size];
        }
    };
}
