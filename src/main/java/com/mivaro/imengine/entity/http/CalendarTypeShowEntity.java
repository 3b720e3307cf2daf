/*
 * Describes one schedule category shown on the calendar page: its id, company, display name and
 * sort order, creation and update times, visibility, type code, source, bound interface, operator,
 * a no-modify flag and a participant limit set by the server. The four constants give type codes
 * for personal schedules and for audio meeting, video meeting and live categories; nothing in this
 * class compares them against mTypeCode. Fields are plain public values with matching getters and
 * setters. The object crosses component boundaries as a Parcelable whose writer and reader share
 * one fixed thirteen-field order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日程页显示的分类实体类
 */


public class CalendarTypeShowEntity implements Parcelable {

    /** 个人日程 ：source-companyid-(0-20) */
    public static final int CALENDAR_TYPE_PERSONAL = 0;
    /** 语音会议 ：source-companyId-audioMeeting */
    public static final int CALENDAR_TYPE_AUDIO_MEETING = 23;
    /** 视频会议 ：source-companyId-videoMeeting */
    public static final int CALENDAR_TYPE_VIDEO_MEETING = 24;
    /** 直播 ：source-companyId-live */
    public static final int CALENDAR_TYPE_LIVE = 25;

    /** id*/
    public int mId;
    /** 企业公司号*/
    public String mCompanyId;
    /** 日程类型名*/
    public String mTypeName;
    /** 日程类型排序*/
    public int mTypeOrder;
    /** 创建时间*/
    public long mCreateTime;
    /** 是否显示*/
    public boolean mIsShow;
    /** 日程类型码*/
    public int mTypeCode;
    /** 来源*/
    public String mSource;
    /** 绑定接口：<br>
     * <li>videoMeeting：视频会议
     * <li>audioMeeting：语音会议
     * <li>live：直播
     * <li>否则：普通团队日程(-1)
     */
    public String mBindApi;
    /** 更新时间*/
    public long mUpdateTime;
    /** 创建者*/
    public String mOperator;
    /** 不可修改：true 不可修改*/
    public boolean mCanNotModifyed;
    /** 服务器端限制的参与人数*/
    public int mParticipantLimit;

    public CalendarTypeShowEntity() {
        super();
    }

    public String getBindApi() {
        return mBindApi;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getId() {
        return mId;
    }

    public String getOperator() {
        return mOperator;
    }

    public int getParticipantLimit() {
        return mParticipantLimit;
    }

    public String getSource() {
        return mSource;
    }

    public int getTypeCode() {
        return mTypeCode;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getTypeOrder() {
        return mTypeOrder;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public boolean isCanNotModifyed() {
        return mCanNotModifyed;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setBindApi(String bindApi) {
        mBindApi = bindApi;
    }

    public void setCanNotModifyed(boolean canNotModifyed) {
        mCanNotModifyed = canNotModifyed;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public void setCreateTime(long creatTime) {
        mCreateTime = creatTime;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public void setParticipantLimit(int participantLimit) {
        mParticipantLimit = participantLimit;
    }

    public void setShow(boolean show) {
        mIsShow = show;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setTypeCode(int typeCode) {
        mTypeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public void setTypeOrder(int typeOrder) {
        mTypeOrder = typeOrder;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "CalendarTypeShowEntity{" +
                "mId=" + mId +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mTypeName='" + mTypeName + '\'' +
                ", mTypeOrder=" + mTypeOrder +
                ", mCreateTime=" + mCreateTime +
                ", mIsShow=" + mIsShow +
                ", mTypeCode=" + mTypeCode +
                ", mSource='" + mSource + '\'' +
                ", mBindApi='" + mBindApi + '\'' +
                ", mUpdateTime=" + mUpdateTime +
                ", mOperator='" + mOperator + '\'' +
                ", mCanNotModifyed=" + mCanNotModifyed +
                ", mParticipantLimit=" + mParticipantLimit +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, company, name, sort order, create time, show flag, type code, source, bind
        // api, update time, operator, no-modify flag, participant limit; the Parcel constructor
        // reads the same sequence.
        dest.writeInt(mId);
        dest.writeString(mCompanyId);
        dest.writeString(mTypeName);
        dest.writeInt(mTypeOrder);
        dest.writeLong(mCreateTime);
        // The flag is stored as an int, 1 for true and 0 for false.
        dest.writeInt(mIsShow ? 1 : 0);
        dest.writeInt(mTypeCode);
        dest.writeString(mSource);
        dest.writeString(mBindApi);
        dest.writeLong(mUpdateTime);
        dest.writeString(mOperator);
        dest.writeInt(mCanNotModifyed ? 1 : 0);
        dest.writeInt(mParticipantLimit);
    }

    /**
     * Each read must match the type and position written in writeToParcel; reading a long where an
     * int was written would shift all later fields.
     */
    public CalendarTypeShowEntity(Parcel in) {
        mId = in.readInt();
        mCompanyId = in.readString();
        mTypeName = in.readString();
        mTypeOrder = in.readInt();
        mCreateTime = in.readLong();
        // Only exactly 1 reads as true; 0 or any other int, for example 2 from a mismatched
        // Parcel, reads as false.
        mIsShow = in.readInt() == 1;
        mTypeCode = in.readInt();
        mSource = in.readString();
        mBindApi = in.readString();
        mUpdateTime = in.readLong();
        mOperator = in.readString();
        // The same int-to-boolean rule as the show flag applies: only 1 means the category cannot
        // be modified.
        mCanNotModifyed = in.readInt() == 1;
        // The participant limit is the last value in the Parcel; a new field belongs after it on
        // both sides.
        mParticipantLimit = in.readInt();
    }

    public static final Creator<CalendarTypeShowEntity> CREATOR = new Creator<CalendarTypeShowEntity>() {
        @Override
        public CalendarTypeShowEntity createFromParcel(Parcel source) {
            return new CalendarTypeShowEntity(source);
        }

        @Override
        public CalendarTypeShowEntity[] newArray(int size) {
            return new CalendarTypeShowEntity[size];
        }
    };
}
