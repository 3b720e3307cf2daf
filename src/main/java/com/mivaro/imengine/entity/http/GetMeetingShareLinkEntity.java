/*
 * Carries the reply to a meeting share link request: a result code, the link, the meeting id,
 * number and subject, its start and end times, and the creator's id and name, with getters and
 * setters. writeToParcel sends the parent HttpEntity state and then nine fields. The Parcel
 * constructor reads them in the same sequence, so both lists of calls must change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取会议分享链接响应实体
 */
public class GetMeetingShareLinkEntity extends HttpEntity implements Parcelable {

    public int code;
    public String linkUrl;
    public String meetingId;
    /**
     * beginDate and endDate are longs passed through unchanged; nothing here checks that endDate
     * comes after beginDate.
     */
    public long beginDate;
    public long endDate;
    public String creator;
    public String creatorName;
    /**
     * Held as a String, not a number, and parcelled with writeString like the other text fields.
     */
    public String meetingNumber;
    public String subject;

    public GetMeetingShareLinkEntity() {}

    public long getBeginDate() {
        return beginDate;
    }

    public int getCode() {
        return code;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        // Every String field is quoted, so a null one prints as 'null' inside quotes, while the
        // two dates print as raw numbers.
        return "GetMeetingShareLinkEntity{" +
                "mCode=" + code +
                ", mLinkUrl='" + linkUrl + '\'' +
                ", mMeetingId='" + meetingId + '\'' +
                ", mBeginDate=" + beginDate +
                ", mEndDate=" + endDate +
                ", mCreator='" + creator + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mMeetingNumber='" + meetingNumber + '\'' +
                ", mSubject='" + subject + '\'' +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order after the parent state: code, linkUrl, meetingId, beginDate, endDate, creator,
        // creatorName, meetingNumber, subject. Swapping two string writes would swap their values
        // with no error, while moving a string past a long would misalign every read after it.
        dest.writeInt(code);
        dest.writeString(linkUrl);
        dest.writeString(meetingId);
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeString(creator);
        dest.writeString(creatorName);
        dest.writeString(meetingNumber);
        dest.writeString(subject);
    }

    public static final Creator<GetMeetingShareLinkEntity> CREATOR = new Creator<GetMeetingShareLinkEntity>() {
        @Override
        public GetMeetingShareLinkEntity createFromParcel(Parcel in) {
            return new GetMeetingShareLinkEntity(in);
        }

        @Override
        public GetMeetingShareLinkEntity[] newArray(int size) {
            return new GetMeetingShareLinkEntity[size];
        }
    };

    public GetMeetingShareLinkEntity(Parcel in) {
        super(in);
        code = in.readInt();
        linkUrl = in.readString();
        meetingId = in.readString();
        beginDate = in.readLong();
        endDate = in.readLong();
        // creator and creatorName are both strings read back to back, so their order must mirror
        // the writer or the id and name trade places.
        creator = in.readString();
        creatorName = in.readString();
        meetingNumber = in.readString();
        subject = in.readString();
    }
}
