/*
 * Carries a change notice for one session with two int values, a level and a maximum user count.
 * The three fields cross a Parcel as a string followed by two ints, and the Parcel constructor
 * reads them in the same order writeToParcel writes them.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 聊天室升级通知
 */

public class LargeRoomChangeNotifyEntity extends ProtocolEntity {

    public String mSessionId;

    public int mRoomLevel; //会话级别

    public int mMaxUsers;  //会话人数

    /**
     * Leaves the session id null and both ints zero until they are set.
     */
    public LargeRoomChangeNotifyEntity() {}

    public int getMaxUsers() {
        return mMaxUsers;
    }

    public int getRoomLevel() {
        return mRoomLevel;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setMaxUsers(int maxUsers) {
        mMaxUsers = maxUsers;
    }

    public void setRoomLevel(int roomLevel) {
        mRoomLevel = roomLevel;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        return "LargeRoomChangeNotifyEntity{" + "mSessionId='" + mSessionId + '\'' + ", mRoomLevel=" + mRoomLevel
                + ", mMaxUsers=" + mMaxUsers + '}';
    }

    /**
     * Android looks this up by name to rebuild instances, so its name and modifiers must stay as
     * they are.
     */
    public static final Parcelable.Creator<LargeRoomChangeNotifyEntity> CREATOR =
            new Parcelable.Creator<LargeRoomChangeNotifyEntity>() {

                @Override
                public LargeRoomChangeNotifyEntity createFromParcel(Parcel source) {
                    return new LargeRoomChangeNotifyEntity(source);
                }

                @Override
                public LargeRoomChangeNotifyEntity[] newArray(int size) {
                    return new LargeRoomChangeNotifyEntity[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints share a type, so swapping these writes without swapping the reads would
        // silently exchange level and user count.
        dest.writeString(this.mSessionId);
        dest.writeInt(this.mRoomLevel);
        dest.writeInt(this.mMaxUsers);
    }

    /**
     * Reads exactly what writeToParcel wrote: one string, then level, then maximum users.
     */
    public LargeRoomChangeNotifyEntity(Parcel in) {
        this.mSessionId = in.readString();
        this.mRoomLevel = in.readInt();
        this.mMaxUsers = in.readInt();
    }
}
