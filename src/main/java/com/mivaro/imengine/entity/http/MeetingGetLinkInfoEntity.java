/*
 * Holds the reply to a request for meeting room information: a code, the meeting id and a status,
 * parceled after the HttpEntity base data. writeToParcel and the Parcel constructor both handle
 * the base class first and then int, string, int in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类功能描述：拉取会议房间信息的实体
 */
public class MeetingGetLinkInfoEntity extends HttpEntity {

    /**
     * The first of this class's own fields in the parcel, written straight after the base data.
     */
    public int code;

    public String meetingId;

    /**
     * Parceled last, after meetingId.
     */
    public int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MeetingGetLinkInfoEntity{");
        sb.append("mCode=").append(code);
        sb.append(", mMeetingId='").append(meetingId).append('\'');
        sb.append(", mStatus=").append(status);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class data comes before the three own fields so that super(in) on the reading
        // side consumes it first.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.meetingId);
        dest.writeInt(this.status);
    }

    public MeetingGetLinkInfoEntity() {
    }

    /**
     * Any change of field order or type here must be matched in writeToParcel. Swapping code and
     * status on one side only, for example, would silently exchange their values.
     */
    public MeetingGetLinkInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.meetingId = in.readString();
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MeetingGetLinkInfoEntity> CREATOR =
            new Parcelable.Creator<MeetingGetLinkInfoEntity>() {
                @Override
                public MeetingGetLinkInfoEntity createFromParcel(Parcel source) {
                    return new MeetingGetLinkInfoEntity(source);
                }

                @Override
                public MeetingGetLinkInfoEntity[] newArray(int size) {
                    return new MeetingGetLinkInfoEntity[size];
                }
            };
}
