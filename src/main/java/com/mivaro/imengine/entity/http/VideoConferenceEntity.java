/*
 * Holds one video conference: identity, creator, subject, room, times, a joined flag, and int
 * codes for type, room type, status and source. It parcels these field by field. writeToParcel and
 * the Parcel constructor share one fixed order, with the boolean carried as a single byte, and
 * CREATOR sends incoming parcels to that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @Desc : 会议属性实体类
 */
public class VideoConferenceEntity extends HttpEntity {
    /**
     * These codes start at 1, so a new entity whose mType is still the default 0 matches none of
     * them until a setter assigns one.
     */
    public static final int TYPE_IN_PROGRESS_CONFERENCE = 1;//进行中
    public static final int TYPE_HISTORY_CONFERENCE = 2;//已结束
    public static final int TYPE_TO_BE_START_CONFERENCE = 3;//待开始

    /**
     * These codes start at 0, so a new entity's default mStatus already equals STATUS_NOT_START.
     */
    public static final int STATUS_NOT_START = 0;//未开始
    public static final int STATUS_ABOUT_TO_START = 1;//即将开始
    public static final int STATUS_PROCESSING = 2;//进行中
    public static final int STATUS_CANCEL = 3;//已取消
    public static final int STATUS_OVER = 4;//已结束
    public static final int STATUS_NOT_DONE = 5;//已过期

    public String mMeetingId;//会议ID
    public String mCreator;//创建者
    public String mCreatorName;//创建者昵称
    public String mCreatorImg;//创建者图像
    public String mSubject;//会议主题
    public String mRoomNumber;//会议房间号
    /**
     * The four long time fields (create time, duration, begin, end) hold whatever unit the
     * producer sets; nothing in this class converts or checks them.
     */
    public long mCreateTime;//会议创建时间
    public long mDuration;//会议期限
    public boolean mJoined;//是否已加入到会议中
    public int mType;//会议类型（进行中、查看历史、待开始）
    public int mRoomType;//会议房间类型（共享小会议、专属大会议、专属小会议・已弃用、共享大会议）
    public int mStatus;//会议的状态（单个会议房间状态）
    public long mBeginDate;//会议开始时间
    public long mEndDate;//会议结束时间
    public int mSource;//会议来源（创建、订阅）

    /**
     * Leaves strings null, numbers zero and mJoined false.
     */
    public VideoConferenceEntity() {
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    public void setMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public void setCreatorName(String creatorName) {
        mCreatorName = creatorName;
    }

    public String getCreatorImg() {
        return mCreatorImg;
    }

    public void setCreatorImg(String creatorImg) {
        mCreatorImg = creatorImg;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getRoomNumber() {
        return mRoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean isJoined() {
        return mJoined;
    }

    public void setJoined(boolean joined) {
        this.mJoined = joined;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getBeginDate() {
        return mBeginDate;
    }

    public void setBeginDate(long beginDate) {
        mBeginDate = beginDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        mSource = source;
    }

    @Override
    public String toString() {
        // Concatenates every field for logs; a null string prints as null inside the quotes.
        return "VideoConferenceEntity{" +
                "mMeetingId='" + mMeetingId + '\'' +
                ", mCreator='" + mCreator + '\'' +
                ", mCreatorName='" + mCreatorName + '\'' +
                ", mCreatorImg='" + mCreatorImg + '\'' +
                ", mSubject='" + mSubject + '\'' +
                ", mRoomNumber='" + mRoomNumber + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mDuration=" + mDuration +
                ", mJoined=" + mJoined +
                ", mType=" + mType +
                ", mRoomType=" + mRoomType +
                ", mStatus=" + mStatus +
                ", mBeginDate=" + mBeginDate +
                ", mEndDate=" + mEndDate +
                ", mSource=" + mSource +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mMeetingId);
        parcel.writeString(mCreator);
        parcel.writeString(mCreatorName);
        parcel.writeString(mCreatorImg);
        parcel.writeString(mSubject);
        parcel.writeString(mRoomNumber);
        parcel.writeLong(mCreateTime);
        parcel.writeLong(mDuration);
        // The boolean is stored as one byte: true becomes 1 and false becomes 0.
        parcel.writeByte((byte) (mJoined ? 1 : 0));
        parcel.writeInt(mType);
        parcel.writeInt(mRoomType);
        parcel.writeInt(mStatus);
        parcel.writeLong(mBeginDate);
        parcel.writeLong(mEndDate);
        parcel.writeInt(mSource);
    }

    /**
     * Must mirror writeToParcel step for step: six strings, two longs, one byte, three ints, two
     * longs, one int.
     */
    public VideoConferenceEntity(Parcel parcel) {
        mMeetingId = parcel.readString();
        mCreator = parcel.readString();
        mCreatorName = parcel.readString();
        mCreatorImg = parcel.readString();
        mSubject = parcel.readString();
        mRoomNumber = parcel.readString();
        mCreateTime = parcel.readLong();
        mDuration = parcel.readLong();
        // Any non-zero byte reads back as true, so the 1 written for true round-trips correctly.
        mJoined = parcel.readByte() != 0;
        mType = parcel.readInt();
        mRoomType = parcel.readInt();
        mStatus = parcel.readInt();
        mBeginDate = parcel.readLong();
        mEndDate = parcel.readLong();
        mSource = parcel.readInt();
    }

    /**
     * Android finds this static field by name to rebuild the entity from a Parcel.
     */
    public static final Creator<VideoConferenceEntity> CREATOR = new Creator<VideoConferenceEntity>() {
        @Override
        public VideoConferenceEntity createFromParcel(Parcel in) {
            return new VideoConferenceEntity(in);
        }

        @Override
        public VideoConferenceEntity[] newArray(int size) {
            return new VideoConferenceEntity[size];
        }
    };
}
