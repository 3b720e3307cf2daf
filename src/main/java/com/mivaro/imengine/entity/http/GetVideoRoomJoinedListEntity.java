/*
 * Holds a result code and the list of members already in a video conference room, and passes them
 * through a Parcel. Unlike the writeList-based lists, the members go out through writeTypedList
 * and come back through createTypedArrayList with VideoConferenceMemberEntity.CREATOR. Both sides
 * therefore rely on that type's own Parcel format.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取视频会议室已加入成员列表
 */

public class GetVideoRoomJoinedListEntity extends HttpEntity {

    public int code;
    public ArrayList<VideoConferenceMemberEntity> members;

    public int getCode() {
        return code;
    }

    public ArrayList<VideoConferenceMemberEntity> getMembers() {
        return members;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMembers(ArrayList<VideoConferenceMemberEntity> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // Output is labelled GetJoinedMemberListEntity, which is the text that marks this class in
        // logs.
        return "GetJoinedMemberListEntity{" +
                "mCode=" + code +
                ", mMembers=" + members +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeTypedList writes the size, or -1 for null, then each element without a class name.
        // The data is shorter, but the reader must already know the element type.
        dest.writeTypedList(members);
    }

    public static final Parcelable.Creator<GetVideoRoomJoinedListEntity> CREATOR = new Parcelable.Creator<GetVideoRoomJoinedListEntity>() {
        @Override
        public GetVideoRoomJoinedListEntity createFromParcel(Parcel source) {
            return new GetVideoRoomJoinedListEntity(source);
        }

        @Override
        public GetVideoRoomJoinedListEntity[] newArray(int size) {
            return new GetVideoRoomJoinedListEntity[size];
        }
    };

    public GetVideoRoomJoinedListEntity() {
    }

    public GetVideoRoomJoinedListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // createTypedArrayList returns null when the stored size is -1, so members may be null
        // after unparcelling.
        this.members = in.createTypedArrayList(VideoConferenceMemberEntity.CREATOR);
    }

}
