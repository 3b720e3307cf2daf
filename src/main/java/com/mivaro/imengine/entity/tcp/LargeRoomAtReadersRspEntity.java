/*
 * Holds a response for one session: a list of LargeRoomMemberBx objects plus two int counts, moved
 * through an Android Parcel. The list is written as a generic list and read back with the member
 * class's loader, so its elements must be a type Parcel.writeValue accepts, or writing fails at
 * run time. Read and write share one order: string, list, then two ints.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

import java.util.ArrayList;

/**
 * File description:
 * 大班群@已读回执返回消息
 */

public class LargeRoomAtReadersRspEntity extends ProtocolEntity {

    public String mSessionId;

    /**
     * May be null. getMembers and setMembers pass the same list object in and out, so a caller's
     * later edits to it show here.
     */
    public ArrayList<LargeRoomMemberBx> mMembers;

    public int mTotalSize;

    public int mAtSize;

    public LargeRoomAtReadersRspEntity() {}

    public int getAtSize() {
        return mAtSize;
    }

    public ArrayList<LargeRoomMemberBx> getMembers() {
        return mMembers;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public void setAtSize(int atSize) {
        mAtSize = atSize;
    }

    public void setMembers(ArrayList<LargeRoomMemberBx> members) {
        mMembers = members;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public String toString() {
        // The member list is printed through ArrayList.toString, which in turn uses each element's
        // toString.
        return "LargeRoomAtReadersRspEntity{" + "mSessionId='" + mSessionId + '\'' + ", mMembers=" + mMembers
                + ", mTotalSize=" + mTotalSize + ", mAtSize=" + mAtSize + '}';
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<LargeRoomAtReadersRspEntity> CREATOR =
            new Parcelable.Creator<LargeRoomAtReadersRspEntity>() {

                @Override
                public LargeRoomAtReadersRspEntity createFromParcel(Parcel source) {
                    return new LargeRoomAtReadersRspEntity(source);
                }

                @Override
                public LargeRoomAtReadersRspEntity[] newArray(int size) {
                    return new LargeRoomAtReadersRspEntity[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSessionId);
        // writeList records the size and then each element with a type tag, so element order
        // survives the round trip.
        dest.writeList(this.mMembers);
        dest.writeInt(this.mTotalSize);
        dest.writeInt(this.mAtSize);
    }

    public LargeRoomAtReadersRspEntity(Parcel in) {
        this.mSessionId = in.readString();
        // The LargeRoomMemberBx loader is needed to resolve the element class when the elements
        // are rebuilt. The two ints follow the list, so they must be read after it.
        this.mMembers = in.readArrayList(LargeRoomMemberBx.class.getClassLoader());
        this.mTotalSize = in.readInt();
        this.mAtSize = in.readInt();
    }
}
