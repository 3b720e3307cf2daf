/*
 * Holds the result of a share-link request (result code, link URL, room identifiers, begin and end
 * times, creator and subject) and carries it across Android Parcel boundaries. Callers fill it
 * through the public fields or the setters. writeToParcel and the Parcel constructor turn it into
 * a flat parcel and back, placing these fields after whatever the HttpEntity superclass writes. A
 * Parcel stores values by position with no names, so both methods must handle the same fields in
 * the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共享链接
 */

public class GetShareLinkEntity extends HttpEntity {

    /** 返回结果代码 */
    public int code;

    /** 链接地址 */
    public String linkUrl;

    /** 房间ID */
    public String roomId;

    /** 开始时间 */
    public long beginDate;

    /** 结束时间 */
    public long endDate;

    /** 创建人 */
    public String creator;

    /** 创建人名称 */
    public String creatorName;

    /** 房间号 */
    public String roomNumber;

    /** 主题 */
    public String subject;

    /**
     * No-argument constructor that leaves code and both times at 0 and every string null until
     * setters or direct field writes fill them in.
     */
    public GetShareLinkEntity() {
    }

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

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setBeginDate(long pBeginDate) {
        beginDate = pBeginDate;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setCreator(String pCreator) {
        creator = pCreator;
    }

    public void setCreatorName(String pCreatorName) {
        creatorName = pCreatorName;
    }

    public void setEndDate(long pEndDate) {
        endDate = pEndDate;
    }

    public void setLinkUrl(String pLinkUrl) {
        linkUrl = pLinkUrl;
    }

    public void setRoomId(String pRoomId) {
        roomId = pRoomId;
    }

    public void setRoomNumber(String pRoomNumber) {
        roomNumber = pRoomNumber;
    }

    public void setSubject(String pSubject) {
        subject = pSubject;
    }

    /**
     * Debug text whose labels carry an m prefix the field names lack, so search logs by these
     * labels rather than by the field names.
     */
    @Override
    public String toString() {
        return "GetShareLinkEntity{" +
                "mCode=" + code +
                ", mLinkUrl='" + linkUrl + '\'' +
                ", mRoomId='" + roomId + '\'' +
                ", mBeginDate=" + beginDate +
                ", mEndDate=" + endDate +
                ", mCreator='" + creator + '\'' +
                ", mCreatorName='" + creatorName + '\'' +
                ", mRoomNumber='" + roomNumber + '\'' +
                ", mSubject='" + subject + '\'' +
                '}';
    }

    /**
     * Creator the Android framework looks up when unparcelling this type. It only forwards to the
     * Parcel constructor or allocates an array, so any change to the field layout belongs in
     * writeToParcel and that constructor together.
     */
    public static final Parcelable.Creator<GetShareLinkEntity> CREATOR
            = new Parcelable.Creator<GetShareLinkEntity>() {
        @Override
        public GetShareLinkEntity createFromParcel(Parcel in) {
            return new GetShareLinkEntity(in);
        }

        @Override
        public GetShareLinkEntity[] newArray(int size) {
            return new GetShareLinkEntity[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that super(in) in the Parcel constructor finds it at the
        // start of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.linkUrl);
        dest.writeString(this.roomId);
        // Both times are written as longs, begin before end. Swapping these two lines without
        // swapping the matching reads would raise no error but would silently exchange beginDate
        // and endDate.
        dest.writeLong(this.beginDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        dest.writeString(this.roomNumber);
        dest.writeString(this.subject);
    }

    /**
     * Reads every field in exactly the order writeToParcel wrote it. A string that was null when
     * written comes back as null here.
     */
    public GetShareLinkEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.linkUrl = in.readString();
        this.roomId = in.readString();
        this.beginDate = in.readLong();
        this.endDate = in.readLong();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.roomNumber = in.readString();
        this.subject = in.readString();
    }
}
