/*
 * Holds the outcome of a room quit-list operation: the room name and id, the owner's id and
 * nickname, the time, the message id, and two maps that split members into those that succeeded
 * and those that failed. It moves across Android process boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor share one field order, ending with the success map and then the
 * failure map.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * <p>
 * 退群列表提示内容
 */
public class RoomQuitListMessageEntity extends ProtocolEntity {
    //群名称
    public String mSubject;

    //群room id
    public String mRoomId;

    //群主的creator
    public String mCreatorJid;

    //群主昵称
    public String mCreatorNickname;

    //时间戳
    public long mTimestamp;

    //消息id
    public String mMsgId;

    //openfileid,userjid
    public HashMap<String, String> mSuccessMap;

    //userjid,errCode
    public HashMap<String, String> mFailedMap;


    /**
     * Leaves both maps null, so callers that read them before a setter runs must handle null.
     */
    public RoomQuitListMessageEntity() {}

    /**
     * The two maps are read in the order they were written, success first. Swapping them in either
     * method would silently swap the success and failure entries.
     */
    public RoomQuitListMessageEntity(Parcel in) {
        mSubject = in.readString();
        mRoomId = in.readString();
        mCreatorJid = in.readString();
        mCreatorNickname = in.readString();
        mTimestamp = in.readLong();
        mMsgId = in.readString();
        // The class loader given here is used when rebuilding map keys and values. The entries are
        // strings, which Parcel reads without it. A map written as null comes back as null rather
        // than empty.
        mSuccessMap = in.readHashMap(HashMap.class.getClassLoader());
        mFailedMap = in.readHashMap(HashMap.class.getClassLoader());
    }


    public String getCreatorJid() {
        return mCreatorJid;
    }

    public String getCreatorNickname() {
        return mCreatorNickname;
    }

    public HashMap<String, String> getFailedMap() {
        return mFailedMap;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getSubject() {
        return mSubject;
    }

    public HashMap<String, String> getSuccessMap() {
        return mSuccessMap;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setCreatorJid(String creatorJid) {
        mCreatorJid = creatorJid;
    }

    public void setCreatorNickname(String creatorNickname) {
        mCreatorNickname = creatorNickname;
    }

    public void setFailedMap(HashMap<String, String> failedMap) {
        mFailedMap = failedMap;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setSuccessMap(HashMap<String, String> successMap) {
        mSuccessMap = successMap;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "RoomQuitListMessageEntity{" +
                "mSubject='" + mSubject + '\'' +
                ", mRoomId='" + mRoomId + '\'' +
                ", mCreatorJid='" + mCreatorJid + '\'' +
                ", mCreatorNickname='" + mCreatorNickname + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mMsgId='" + mMsgId + '\'' +
                ", mSuccessMap=" + mSuccessMap +
                ", mFailedMap=" + mFailedMap +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSubject);
        dest.writeString(mRoomId);
        dest.writeString(mCreatorJid);
        dest.writeString(mCreatorNickname);
        dest.writeLong(mTimestamp);
        dest.writeString(mMsgId);
        // writeMap stores each key and value by its runtime type, so the maps must hold only
        // values Parcel can write. Here both keys and values are strings.
        dest.writeMap(mSuccessMap);
        dest.writeMap(mFailedMap);
    }

    public static final Parcelable.Creator<RoomQuitListMessageEntity> CREATOR = new Parcelable.Creator<RoomQuitListMessageEntity>() {
        @Override
        public RoomQuitListMessageEntity createFromParcel(Parcel in) {
            return new RoomQuitListMessageEntity(in);
        }

        @Override
        public RoomQuitListMessageEntity[] newArray(int size) {
            return new RoomQuitListMessageEntity[size];
        }
    };
}
