/*
 * Carries the server's maximum lengths for a room report's title, summary and content, plus a
 * result code. It round-trips through a Parcel as four ints after the parent's state. Since all
 * four are ints with no tags, the write and read order (code, title, summary, content) is the only
 * thing keeping each limit in its own field. For example, if the summary and content reads were
 * swapped, a content limit of 2000 would be taken as the summary limit.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间汇报长度限制接口返回实体
 */
public class GetRoomReportLengthEntity extends HttpEntity {
    /**
     * 结果码
     */
    public int code;

    /**
     * 房间汇报标题最大长度
     */
    public int titleLength;

    /**
     * 房间汇报摘要最大长度
     */
    public int summaryLength;

    /**
     * 房间汇报详情最大长度
     */
    public int contentLength;

    public int getCode() {
        return code;
    }

    /**
     * Like the other limits, this returns the value exactly as received; this class checks no
     * range or sign.
     */
    public int getContentLength() {
        return contentLength;
    }

    public int getSummaryLength() {
        return summaryLength;
    }

    public int getTitleLength() {
        return titleLength;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setSummaryLength(int summaryLength) {
        this.summaryLength = summaryLength;
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent must be written first because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(dest,flags);
        dest.writeInt(this.code);
        dest.writeInt(this.titleLength);
        dest.writeInt(this.summaryLength);
        dest.writeInt(this.contentLength);
    }

    /**
     * Reads in the same order writeToParcel used; the parent's part is consumed by super(in)
     * first.
     */
    public GetRoomReportLengthEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.titleLength = in.readInt();
        this.summaryLength = in.readInt();
        this.contentLength = in.readInt();
    }

    /**
     * The no-argument constructor leaves every limit at 0 until the setters or the response parser
     * fill them.
     */
    public GetRoomReportLengthEntity() {

    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetRoomReportLengthEntity> CREATOR = new Creator<GetRoomReportLengthEntity>() {
        @Override
        public GetRoomReportLengthEntity createFromParcel(Parcel source) {
            return new GetRoomReportLengthEntity(source);
        }

        @Override
        public GetRoomReportLengthEntity[] newArray(int size) {
            return new GetRoomReportLengthEntity[size];
        }
    };

}
