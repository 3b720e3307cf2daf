/*
 * Holds the state of one video room and moves it between Android components as a Parcelable.
 * CREATOR hands the Parcel to the reading constructor, which must read fields in exactly the order
 * writeToParcel writes them: eleven scalar fields first, then the four String lists, then type
 * last. The static clone helper makes a copy whose four lists are new ArrayList instances, so
 * edits to one copy's lists do not show in the other. All fields are public and also reachable
 * through plain getters and setters, so no value is checked on the way in.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Tcp 视频房间实体
 */
public class VideoRoomEntity extends ProtocolEntity implements Cloneable {

    /**
     * Android finds this field by name when unmarshalling; createFromParcel passes the Parcel
     * straight to the reading constructor.
     */
    public static final Parcelable.Creator<VideoRoomEntity> CREATOR = new Parcelable.Creator<VideoRoomEntity>() {
        @Override
        public VideoRoomEntity createFromParcel(Parcel source) {
            return new VideoRoomEntity(source);
        }

        @Override
        public VideoRoomEntity[] newArray(int size) {
            return new VideoRoomEntity[size];
        }
    };
    /**
     * Any of the four lists may be null: the Parcel round trip keeps a null list null, while clone
     * replaces a null list with an empty one.
     */
    public ArrayList<String> members;
    public ArrayList<String> talkingUsers;
    public ArrayList<String> mutingUsers;
    public ArrayList<String> applyingSpeakUsers;
    public String            roomId;
    public String            creator;
    public String            subject;
    public String            speaker;
    public String            owner;
    public String            roomNumber;
    public String            channelId;
    /**
     * 创建时间.
     */
    public long              createDate;
    /**
     * 最后修改时间.
     */
    public long              lastModifyDate;
    public int               type;
    public boolean           dismissed;
    public boolean           locked;

    public VideoRoomEntity() {
    }

    public VideoRoomEntity(final Parcel source) {
        roomId = source.readString();
        creator = source.readString();
        subject = source.readString();
        createDate = source.readLong();
        lastModifyDate = source.readLong();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and only exactly 1 reads back as
        // true, so any other value reads as false.
        dismissed = source.readInt() == 1;
        speaker = source.readString();
        owner = source.readString();
        locked = source.readInt() == 1;
        roomNumber = source.readString();
        channelId = source.readString();
        // readArrayList uses the String class loader to rebuild the elements; a list written as
        // null by writeList comes back as null rather than empty.
        members = source.readArrayList(String.class.getClassLoader());
        talkingUsers = source.readArrayList(String.class.getClassLoader());
        mutingUsers = source.readArrayList(String.class.getClassLoader());
        applyingSpeakUsers = source.readArrayList(String.class.getClassLoader());
        // type is read last because it is written last; moving any read without moving its
        // matching write shifts every field after it.
        type = source.readInt();
    }

    /**
     * Returns a copy that shares all String and primitive values with target but holds new
     * ArrayList objects for the four lists. Example: if target.members is null and talkingUsers
     * holds "a" and "b", the copy gets an empty members list and its own two-element talkingUsers
     * list, so adding to the copy's talkingUsers leaves target's unchanged. target must be
     * non-null, since clone() is called on it directly.
     */
    public static VideoRoomEntity clone(final VideoRoomEntity target) {
        VideoRoomEntity target2 = null;
        try {
            // Object.clone copies field references, so right after this line both objects still
            // share the same four lists; the statements below break that sharing.
            target2 = (VideoRoomEntity) target.clone();
            target2.setMembers(target2.getMembers() == null ? new ArrayList<String>()
                    : new ArrayList<>(target2.getMembers()));
            target2
                    .setTalkingUsers(target2.getTalkingUsers() == null ? new ArrayList<String>()
                            : new ArrayList<>(target2.getTalkingUsers()));
            target2.setMutingUsers(target2.getMutingUsers() == null ? new ArrayList<String>()
                    : new ArrayList<>(target2.getMutingUsers()));
            target2
                    .setApplyingSpeakUsers(target2.getApplyingSpeakUsers() == null ? new ArrayList<String>()
                            : new ArrayList<>(target2.getApplyingSpeakUsers()));
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, the stack trace is printed and the method returns null
            // instead of throwing, so callers must handle a null result.
            e.printStackTrace();
        }
        return target2;
    }

    @Override
    public String toString() {
        return "VideoRoomEntity{" + "mRoomId='" + roomId + '\'' + ", mCreator='" + creator + '\''
                + ", mSubject='" + subject + '\'' + ", mCreateDate=" + createDate
                + ", mLastModifyDate=" + lastModifyDate + ", mDismissed=" + dismissed
                + ", mSpeaker='" + speaker + '\'' + ", mOwner='" + owner + '\''
                + ", mLocked=" + locked + ", mRoomNumber='" + roomNumber + '\''
                + ", mChannelId='" + channelId + '\'' + ", mMembers=" + members
                + ", mTalkingUsers=" + talkingUsers + ", mMutingUsers=" + mutingUsers
                + ", mApplyingSpeakUsers=" + applyingSpeakUsers + ", mType=" + type + '}';
    }

    @Override
    public int describeContents() {
        // 0 marks the parcelled contents as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor depends on: strings and longs
        // first, booleans as 1 or 0 ints, lists through writeList, type last.
        dest.writeString(roomId);
        dest.writeString(creator);
        dest.writeString(subject);
        dest.writeLong(createDate);
        dest.writeLong(lastModifyDate);
        dest.writeInt(dismissed ? 1 : 0);
        dest.writeString(speaker);
        dest.writeString(owner);
        dest.writeInt(locked ? 1 : 0);
        dest.writeString(roomNumber);
        dest.writeString(channelId);
        dest.writeList(members);
        dest.writeList(talkingUsers);
        dest.writeList(mutingUsers);
        dest.writeList(applyingSpeakUsers);
        dest.writeInt(type);
    }

    public ArrayList<String> getApplyingSpeakUsers() {
        return applyingSpeakUsers;
    }

    public void setApplyingSpeakUsers(ArrayList<String> applyingSpeakUsers) {
        this.applyingSpeakUsers = applyingSpeakUsers;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public long getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ArrayList<String> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public ArrayList<String> getMutingUsers() {
        return mutingUsers;
    }

    public void setMutingUsers(ArrayList<String> mutingUsers) {
        this.mutingUsers = mutingUsers;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ArrayList<String> getTalkingUsers() {
        return talkingUsers;
    }

    public void setTalkingUsers(ArrayList<String> talkingUsers) {
        this.talkingUsers = talkingUsers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
