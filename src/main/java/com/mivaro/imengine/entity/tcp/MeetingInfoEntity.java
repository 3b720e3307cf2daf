/*
 * Holds the full state of one meeting: identity, subject and dates, owner and creator, flags, a
 * member status map, several user-id lists, room settings and live status. An Android Parcel
 * carries it, both alone and nested inside the response wrappers that call writeParcelable and
 * readParcelable on it. writeToParcel emits 24 values in a fixed order. The Parcel constructor
 * must read the same 24 in the same order, because nothing in the parcel marks where one field
 * ends. The getters and setters hand out and store the same object references the public fields
 * hold, so a list or map is shared with whoever passed it in or read it out. The int constants
 * name the zero-based values used for mode, roomType and liveStatus.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class MeetingInfoEntity extends ProtocolEntity {
    /**
     * A new instance has mode 0, which is MODE_NORMAL_INTERACTIVE. The setter does not restrict
     * mode to these two values.
     */
    public static final int MODE_NORMAL_INTERACTIVE = 0;
    public static final int MODE_BIG = 1;
    /**
     * roomType starts at 0, which is ROOM_TYPE_VIDEO_CLOUD. Values 1 and 2 are the other named
     * options, but any int is accepted.
     */
    public static final int ROOM_TYPE_VIDEO_CLOUD = 0;
    public static final int ROOM_TYPE_SOMO = 1;
    public static final int ROOM_TYPE_IMPORTANT_VIDEO_CLOUD = 2;

    /**
     * liveStatus starts at 0, which is LIVE_STATUS_UNSTART, on any instance built without a
     * parcel.
     */
    public static final int LIVE_STATUS_UNSTART = 0;
    public static final int LIVE_STATUS_START = 1;

    public String meetingId;
    public String creator;
    public String subject;
    public long createDate;
    public long lastModifyDate;
    public boolean dismissed;
    public String owner;
    public boolean locked;
    public int type;
    /**
     * Maps a String key to an Integer. A null map is allowed and comes back as null after a parcel
     * round trip.
     */
    public HashMap<String, Integer> membersStatusMap;
    public String meetingNumber;
    public String roomKey;
    public String shareStreamId;
    public int mode;
    public int roomType;
    /**
     * Each of these five lists may be null or empty. A null list stays null across the parcel,
     * while an empty one comes back as a new empty ArrayList.
     */
    public ArrayList<String> applyingSpeakUsers;
    public ArrayList<String> speakers;
    public ArrayList<String> memberIds;
    public ArrayList<String> hosts;
    public ArrayList<String> talkers;
    /**
     * These true defaults hold only for the no-argument constructor. The Parcel constructor always
     * overwrites both from the parcel.
     */
    public boolean watermark = true;
    public boolean freeTalk = true;
    public String password;
    public int liveStatus;

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * entity. The other list and map getters behave the same way.
     */
    public ArrayList<String> getApplyingSpeakUsers() {
        return applyingSpeakUsers;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCreator() {
        return creator;
    }

    public ArrayList<String> getHosts() {
        return hosts;
    }

    public long getLastModifyDate() {
        return lastModifyDate;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public ArrayList<String> getMemberIds() {
        return memberIds;
    }

    public HashMap<String, Integer> getMembersStatusMap() {
        return membersStatusMap;
    }

    public int getMode() {
        return mode;
    }

    public String getOwner() {
        return owner;
    }

    public String getPassword() {
        return password;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getShareStreamId() {
        return shareStreamId;
    }

    public ArrayList<String> getSpeakers() {
        return speakers;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<String> getTalkers() {
        return talkers;
    }

    public int getType() {
        return type;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isFreeTalk() {
        return freeTalk;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isWatermark() {
        return watermark;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to it show up
     * here.
     */
    public void setApplyingSpeakUsers(ArrayList<String> applyingSpeakUsers) {
        this.applyingSpeakUsers = applyingSpeakUsers;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setFreeTalk(boolean freeTalk) {
        this.freeTalk = freeTalk;
    }

    public void setHosts(ArrayList<String> hosts) {
        this.hosts = hosts;
    }

    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setMemberIds(ArrayList<String> memberIds) {
        this.memberIds = memberIds;
    }

    public void setMembersStatusMap(HashMap<String, Integer> membersStatusMap) {
        this.membersStatusMap = membersStatusMap;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setShareStreamId(String shareStreamId) {
        this.shareStreamId = shareStreamId;
    }

    public void setSpeakers(ArrayList<String> speakers) {
        this.speakers = speakers;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTalkers(ArrayList<String> talkers) {
        this.talkers = talkers;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    @Override
    public String toString() {
        return "MeetingInfoEntity{" +
                "mMeetingId='" + meetingId + '\'' +
                ", mCreator='" + creator + '\'' +
                ", mSubject='" + subject + '\'' +
                ", mCreateDate=" + createDate +
                ", mLastModifyDate=" + lastModifyDate +
                ", mDismissed=" + dismissed +
                ", mOwner='" + owner + '\'' +
                ", mLocked=" + locked +
                ", mType=" + type +
                ", mMembersStatusMap=" + membersStatusMap +
                ", mMeetingNumber='" + meetingNumber + '\'' +
                ", mRoomKey='" + roomKey + '\'' +
                ", mShareStreamId='" + shareStreamId + '\'' +
                ", mMode=" + mode +
                ", mRoomType=" + roomType +
                ", mApplyingSpeakUsers=" + applyingSpeakUsers +
                ", mSpeakers=" + speakers +
                ", mMemberIds=" + memberIds +
                ", mHosts=" + hosts +
                ", mTalkers=" + talkers +
                ", mWatermark=" + watermark +
                ", mFreeTalk=" + freeTalk +
                ", mPassword=" + password +
                ",mLiveStatus='" + liveStatus + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel format. It runs strings, longs and ints first, then
        // the map, then three strings and two ints, then five string lists, then the two flags,
        // the password and liveStatus. A new field must be appended at the same point in both this
        // method and the Parcel constructor.
        dest.writeString(this.meetingId);
        dest.writeString(this.creator);
        dest.writeString(this.subject);
        dest.writeLong(this.createDate);
        dest.writeLong(this.lastModifyDate);
        // Booleans are stored as a whole int, 1 or 0, rather than a byte. The reader compares with
        // 1.
        dest.writeInt(this.dismissed ? 1 : 0);
        dest.writeString(this.owner);
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeInt(this.type);
        // writeMap writes a -1 length for a null map, which readHashMap turns back into null.
        dest.writeMap(this.membersStatusMap);
        dest.writeString(this.meetingNumber);
        dest.writeString(this.roomKey);
        dest.writeString(this.shareStreamId);
        dest.writeInt(this.mode);
        dest.writeInt(this.roomType);
        // writeStringList writes -1 for a null list and otherwise the size followed by each
        // string.
        dest.writeStringList(this.applyingSpeakUsers);
        dest.writeStringList(this.speakers);
        dest.writeStringList(this.memberIds);
        dest.writeStringList(this.hosts);
        dest.writeStringList(this.talkers);
        dest.writeInt(this.watermark ? 1 : 0);
        dest.writeInt(this.freeTalk ? 1 : 0);
        dest.writeString(this.password);
        dest.writeInt(this.liveStatus);
    }

    /**
     * Leaves every string, list and the map null, the longs and other ints 0, dismissed and locked
     * false, and watermark and freeTalk true.
     */
    public MeetingInfoEntity() {
    }

    public MeetingInfoEntity(Parcel in) {
        this.meetingId = in.readString();
        this.creator = in.readString();
        this.subject = in.readString();
        this.createDate = in.readLong();
        this.lastModifyDate = in.readLong();
        // Only exactly 1 reads as true. writeToParcel only ever writes 0 or 1, so a value written
        // by this class always round-trips correctly.
        this.dismissed = in.readInt() == 1;
        this.owner = in.readString();
        this.locked = in.readInt() == 1;
        this.type = in.readInt();
        // read back in the same format writeMap used
        this.membersStatusMap = in.readHashMap(HashMap.class.getClassLoader());
        this.meetingNumber = in.readString();
        this.roomKey = in.readString();
        this.shareStreamId = in.readString();
        this.mode = in.readInt();
        this.roomType = in.readInt();
        // Builds a new ArrayList on each read, or returns null when the writer stored -1.
        this.applyingSpeakUsers = in.createStringArrayList();
        this.speakers = in.createStringArrayList();
        this.memberIds = in.createStringArrayList();
        this.hosts = in.createStringArrayList();
        this.talkers = in.createStringArrayList();
        // These reads replace the field initializers' true values, so a parcel carrying 0 yields
        // false.
        this.watermark = in.readInt() == 1;
        this.freeTalk = in.readInt() == 1;
        this.password = in.readString();
        // The last value written, so its read is the last one.
        this.liveStatus = in.readInt();
    }

    /**
     * readParcelable in the response wrappers reaches this creator through the class name that
     * writeParcelable recorded.
     */
    public static final Parcelable.Creator<MeetingInfoEntity> CREATOR = new Parcelable.Creator<MeetingInfoEntity>() {
        @Override
        public MeetingInfoEntity createFromParcel(Parcel source) {
            return new MeetingInfoEntity(source);
        }

        @Override
        public MeetingInfoEntity[] newArray(int size) {
            return new MeetingInfoEntity[size];
        }
    };
}
