/*
 * Holds the state of one live room (ids, speaker, subject, timestamps, flags and two lists of user
 * ids) so it can be passed between Android components as a Parcelable and copied with the static
 * clone helper. A Parcel carries no field names, so the Parcel constructor and writeToParcel must
 * visit the fields in exactly the same order. CREATOR connects the two for the framework. Every
 * field is public and also has a plain getter and setter, so callers may read or change it either
 * way.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveRoomEntity implements Parcelable,Cloneable{

    public String meetingId;
    public String creator;
    public String owner;
    public String creatorName;
    public String roomNumber;
    public String speaker;
    public String speakerName;
    public String channelId;
    public String subject;
    public int type;
    public int memberCount;
    public long createDate;
    public long lastModifyDate;
    public boolean dismissed;
    public boolean locked;
    /**
     * The three permission flags start as true only for objects built with the no-arg constructor.
     * The Parcel constructor overwrites them with the stored values, so a false flag survives
     * parceling.
     */
    public boolean sendMsgEnable = true;
    public boolean rewardEnable = true;
    public boolean qaEnable = true;
    /**
     * Both user-id lists stay null until set or read from a Parcel. The clone helper turns a null
     * list into an empty one, so a copy it returns has a list here.
     */
    public ArrayList<String> mutingUsers;
    public ArrayList<String> applyingSpeakUsers;

    public LiveRoomEntity() {
    }

    /**
     * Makes an independent copy. Object.clone first copies every field shallowly, then both lists
     * are replaced by fresh ArrayLists holding the same strings, so adding or removing ids on the
     * copy leaves the source lists untouched. The argument must not be null, because
     * entity.clone() is called without a check. If CloneNotSupportedException is raised, the trace
     * is printed and null is returned.
     */
    public static LiveRoomEntity clone(LiveRoomEntity entity){
        LiveRoomEntity clone=null;
        try{
            clone=(LiveRoomEntity)entity.clone();
            // At this point the clone still points at the source's list, so the new ArrayList is
            // built from the source's contents: null becomes [] and ["a","b"] becomes a separate
            // ["a","b"].
            clone.setMutingUsers(clone.getMutingUsers()==null?new ArrayList<>():new ArrayList<String>(clone.getMutingUsers()));
            clone.setApplyingSpeakUsers(clone.getApplyingSpeakUsers()==null?new ArrayList<>():new ArrayList<String>(clone.getApplyingSpeakUsers()));
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Reads values in the exact order writeToParcel writes them. Adding, removing or reordering a
     * field in one method without the other shifts every later read and corrupts the rest of the
     * object.
     */
    public LiveRoomEntity(Parcel in) {
        this.meetingId = in.readString();
        this.creator = in.readString();
        this.subject = in.readString();
        this.createDate = in.readLong();
        this.lastModifyDate = in.readLong();
        // Booleans travel as ints, and only 1 reads back as true; 0 or any other value gives
        // false.
        this.dismissed = in.readInt() == 1;
        this.speaker = in.readString();
        this.owner = in.readString();
        this.locked = in.readInt() == 1;
        this.roomNumber = in.readString();
        this.channelId = in.readString();
        // readArrayList returns null when the writer stored a null list, so a null list comes back
        // as null, not as an empty list.
        this.mutingUsers = in.readArrayList(String.class.getClassLoader());
        this.applyingSpeakUsers = in.readArrayList(String.class.getClassLoader());
        this.type = in.readInt();
        this.memberCount = in.readInt();
        this.speakerName = in.readString();
        this.sendMsgEnable = in.readInt()==1;
        this.rewardEnable = in.readInt()==1;
        this.creatorName=in.readString();
        this.qaEnable=in.readInt()==1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meetingId);
        dest.writeString(this.creator);
        dest.writeString(this.subject);
        dest.writeLong(this.createDate);
        dest.writeLong(this.lastModifyDate);
        dest.writeInt(this.dismissed ? 1 : 0);
        dest.writeString(this.speaker);
        dest.writeString(this.owner);
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeString(this.roomNumber);
        dest.writeString(this.channelId);
        dest.writeList(this.mutingUsers);
        dest.writeList(this.applyingSpeakUsers);
        dest.writeInt(this.type);
        dest.writeInt(this.memberCount);
        dest.writeString(this.speakerName);
        dest.writeInt(this.sendMsgEnable?1:0);
        dest.writeInt(this.rewardEnable?1:0);
        dest.writeString(this.creatorName);
        dest.writeInt(this.qaEnable?1:0);
    }

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * Lets the Parcelable framework rebuild instances through the Parcel constructor and allocate
     * typed arrays of them.
     */
    public static final Creator<LiveRoomEntity> CREATOR = new Creator<LiveRoomEntity>() {
        @Override
        public LiveRoomEntity createFromParcel(Parcel source) {
            return new LiveRoomEntity(source);
        }

        @Override
        public LiveRoomEntity[] newArray(int size) {
            return new LiveRoomEntity[size];
        }
    };

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public ArrayList<String> getMutingUsers() {
        return mutingUsers;
    }

    public void setMutingUsers(ArrayList<String> mutingUsers) {
        this.mutingUsers = mutingUsers;
    }

    public ArrayList<String> getApplyingSpeakUsers() {
        return applyingSpeakUsers;
    }

    public void setApplyingSpeakUsers(ArrayList<String> applyingSpeakUsers) {
        this.applyingSpeakUsers = applyingSpeakUsers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public boolean isSendMsgEnable() {
        return sendMsgEnable;
    }

    public void setSendMsgEnable(boolean sendMsgEnable) {
        this.sendMsgEnable = sendMsgEnable;
    }

    public boolean isRewardEnable() {
        return rewardEnable;
    }

    public void setRewardEnable(boolean rewardEnable) {
        this.rewardEnable = rewardEnable;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public boolean isQaEnable() {
        return qaEnable;
    }

    public void setQaEnable(boolean qaEnable) {
        this.qaEnable = qaEnable;
    }

    @Override
    public String toString() {
        // Builds a one-line debug dump whose labels carry an "m" prefix that the fields lack, so
        // search logs by these labels. A list that was never set prints as "null".
        return "LiveRoomEntity{" +
                "mMeetingId='" + meetingId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mSubject='" + subject + '\'' +
                ", mCreateDate=" + createDate +
                ", mLastModifyDate=" + lastModifyDate +
                ", mDismissed=" + dismissed +
                ", mSpeaker='" + speaker + '\'' +
                ", mOwner='" + owner + '\'' +
                ", mLocked=" + locked +
                ", mRoomNumber='" + roomNumber + '\'' +
                ", mChannelId='" + channelId + '\'' +
                ", mMutingUsers=" + mutingUsers +
                ", mApplyingSpeakUsers=" + applyingSpeakUsers +
                ", mType=" + type +
                ", mMemberCount=" + memberCount +
                ", mSpeakerName='" + speakerName + '\'' +
                ", mSendMsgEnable=" + sendMsgEnable +
                ", mRewardEnable=" + rewardEnable +
                ", mCreatorName='" + creatorName + '\'' +
                ", mQaEnable="+qaEnable+
                '}';
    }
}
