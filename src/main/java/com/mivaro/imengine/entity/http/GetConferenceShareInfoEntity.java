/*
 * Holds the share details of a live-streamed meeting: a result code, meeting number, subject, jump
 * link, QR image link and live room number. It extends CalendarHttpEntity instead of HttpEntity
 * and keeps its result in resultCode rather than a code field. writeToParcel writes the superclass
 * state, then the int and the five strings in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. The CREATOR inside the class is how Android reaches that
 * constructor. A new field must go at the same position in both methods.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 会议直播，查询会议分享详情接口响应实体
 *
 */

public class GetConferenceShareInfoEntity extends CalendarHttpEntity {


    public int resultCode;// 操作结果码(0请求成功,1请求失败)
    public String meetingNumber;// 会议编号(最大长度12,仅支持数字、字母、-、_)
    public String subject;// 会议主题
    public String linkUrl;// 点击跳转链接地址(生成2维码图像地址)
    public String imageUrl;// 图片地址链接（分享图片上需显示的二维码图片）
    public String liveRoomNum;// 直播间编号

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLiveRoomNum() {
        return liveRoomNum;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLiveRoomNum(String liveRoomNum) {
        this.liveRoomNum = liveRoomNum;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "GetConferenceShareInfoEntity{" +
            "mResultCode=" + resultCode +
            ", mMeetingNumber='" + meetingNumber + '\'' +
            ", mSubject='" + subject + '\'' +
            ", mLinkUrl='" + linkUrl + '\'' +
            ", mImageUrl='" + imageUrl + '\'' +
            ", mLiveRoomNum='" + liveRoomNum + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // The five strings are written one after another without tags, so position is their only
        // identity. Swapping two writes would silently swap those values on read.
        dest.writeString(this.meetingNumber);
        dest.writeString(this.subject);
        dest.writeString(this.linkUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.liveRoomNum);
    }

    public GetConferenceShareInfoEntity() {
    }

    /**
     * Protected, so code outside the package and its subclasses reaches it only through CREATOR,
     * while subclasses can still chain to it with super(in). Strings written as null come back as
     * null.
     */
    protected GetConferenceShareInfoEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        this.meetingNumber = in.readString();
        this.subject = in.readString();
        this.linkUrl = in.readString();
        this.imageUrl = in.readString();
        this.liveRoomNum = in.readString();
    }

    public static final Creator<GetConferenceShareInfoEntity> CREATOR = new Creator<GetConferenceShareInfoEntity>() {
        @Override
        public GetConferenceShareInfoEntity createFromParcel(Parcel source) {
            return new GetConferenceShareInfoEntity(source);
        }

        @Override
        public GetConferenceShareInfoEntity[] newArray(int size) {
            return new GetConferenceShareInfoEntity[size];
        }
    };

}
