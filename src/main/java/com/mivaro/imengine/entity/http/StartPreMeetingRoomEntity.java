package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;

/**
 * <p>开启预览视频会议请求返回封装</p>
 */
@SuppressWarnings({"PMD.FinalFieldCouldBeStatic"})
public class StartPreMeetingRoomEntity extends HttpEntity {
    /** 预览或者开启会议时离开会议后没有父节点，请求生成新会议失败。原因：您已在其他会议中 */
    public final static int HTTP_RESULT_MEETING_EXISTS_OTHER_MEETING = 1005;
    /** 当离开会议的是会议父节点时，即本人的会议, 要开启新会议你需要结束会议 */
    public final static int HTTP_RESULT_MEETING_EXCEED_MAX_LIMIT = 1012;
    /** 您已经在视频会议中 */
    public static final int HTTP_RESULT_MEETING_IN_MEETING = 1036;
    /** 开启或者加入会议返回响应码 */
    public int code;
    /** 服务器时间戳 */
    public long timestamp;
    /** 会议实体 */
    public MeetingInfoEntity meetingInfoEntity;

    /**
     * Instantiates a new Start pre meeting room entity.
     */
    public StartPreMeetingRoomEntity() {
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public int getCode() {
        // code can hold one of the HTTP_RESULT_ constants above. Those values separate the
        // different meeting conflict outcomes of the request.
        return code;
    }

    /**
     * Gets meeting info entity.
     *
     * @return the meeting info entity
     */
    public MeetingInfoEntity getMeetingInfoEntity() {
        return meetingInfoEntity;
    }

    /**
     * Gets timestamp.
     *
     * @return the timestamp
     */
    @SuppressWarnings("WeakerAccess")
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置返回的code
     *
     * @param code 状态码
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sets meeting info entity.
     *
     * @param meetingInfoEntity the meeting info entity
     */
    public void setMeetingInfoEntity(MeetingInfoEntity meetingInfoEntity) {
        this.meetingInfoEntity = meetingInfoEntity;
    }

    /**
     * Sets timestamp.
     *
     * @param timestamp the timestamp
     */
    @SuppressWarnings("WeakerAccess")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("StartPreMeetingRoomEntity{")
                .append("mCode=")
                .append(code)
                .append("mTimestamp=")
                .append(timestamp)
                .append(", mMeetingInfoEntity=")
                .append(meetingInfoEntity)
                .append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is base fields, code, timestamp, then meetingInfoEntity, and the
        // constructor must follow it type for type. timestamp is a long, so reading it as an int
        // would misalign everything after it.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeLong(this.timestamp);
        // meetingInfoEntity is written with its class name, so null is allowed and comes back as
        // null.
        dest.writeParcelable(this.meetingInfoEntity, flags);
    }

    /**
     * Instantiates a new Start pre meeting room entity.
     *
     * @param in the parcel to read from
     */
    public StartPreMeetingRoomEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.timestamp = in.readLong();
        // The class loader of MeetingInfoEntity resolves the stored class name. A loader that
        // cannot find that class makes the read throw instead of returning the entity.
        this.meetingInfoEntity = in.readParcelable(MeetingInfoEntity.class.getClassLoader());
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<StartPreMeetingRoomEntity> CREATOR = new Parcelable.Creator<StartPreMeetingRoomEntity>() {
        @Override
        public StartPreMeetingRoomEntity createFromParcel(Parcel source) {
            return new StartPreMeetingRoomEntity(source);
        }

        @Override
        public StartPreMeetingRoomEntity[] newArray(int size) {
            return new StartPreMeetingRoomEntity[size];
        }
    };
}
