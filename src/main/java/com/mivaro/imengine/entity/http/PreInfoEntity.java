/*
 * Describes a scheduled preview (预告): its id, creator, subject and detail, begin and end times,
 * the expected guest count and guest list, the reminder time, status and source. Unlike the
 * HttpEntity-based classes beside it, it implements Parcelable directly, so its parcel starts with
 * its own fields. PreLiveInfoEntity extends it and appends its room data after this block.
 * writeToParcel and the Parcel constructor behind CREATOR must therefore keep one field order,
 * because the subclass starts reading its own fields exactly where this block ends.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 预告详情实体
 */
public class PreInfoEntity implements Parcelable {
    /** 预告尚未开始 */
    public static final int STATUS_NOT_START = 0;
    /** 预告尚且即将开始（准备直播） */
    public static final int STATUS_ABOUT_TO_START = 1;
    /** 预告直播中 */
    public static final int STATUS_PROCESSING = 2;
    /** 预告已经取消 */
    public static final int STATUS_CANCEL = 3;
    /** 预告已经结束 */
    public static final int STATUS_OVER = 4;
    /** 预告未完成 */
    public static final int STATUS_NOT_DONE = 5;
    /** 主键 **/
    public String preId;
    /** 创建人 **/
    public String creator;
    /** 创建人名称 **/
    public String creatorName;
    /** 主题 **/
    public String subject;
    /** 详情 **/
    public String detail;
    /** 开始时间 **/
    public long beginDate;
    /** 结束时间 **/
    public long endDate;
    /** 预期参与人数 **/
    public int guestCount;
    /** 嘉宾列表（成员ID列表） **/
    public List<String> guestList;
    /** 提醒时间 **/
    public int remindTime;
    /** 预告状态（0、未开始，1、未开始而且准备开始，2、直播中，3、预告已取消，4、预告已结束 5、预告未完成） **/
    public int status;
    /** 预告来源 **/
    public int source;

    public PreInfoEntity() {
    }

    /**
     * The begin and end times are kept as the long values that were set or parceled. This class
     * does not check that endDate comes after beginDate.
     */
    public long getBeginDate() {
        return beginDate;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDetail() {
        return detail;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * guestCount is its own int and is not derived from guestList, so the two can differ, for
     * example 10 expected guests with 3 listed.
     */
    public int getGuestCount() {
        return guestCount;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this entity.
     */
    public List<String> getGuestList() {
        return guestList;
    }

    public String getPreId() {
        return preId;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public int getSource() {
        return source;
    }

    /**
     * The named values run from STATUS_NOT_START (0) to STATUS_NOT_DONE (5). Nothing here checks
     * the range, so a value outside 0..5 is kept as it is.
     */
    public int getStatus() {
        return status;
    }

    /**
     * 预告的主题
     */
    public String getSubject() {
        return subject;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setGuestList(List<String> guestList) {
        this.guestList = guestList;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        // guestList prints through List.toString, for example [u1, u2]; the begin and end dates
        // print as raw long numbers.
        return "PreInfoEntity{"
                + "mPreId='"
                + preId
                + '\''
                + ", mCreator='"
                + creator
                + '\''
                + ", mCreatorName='"
                + creatorName
                + '\''
                + ", mSubject='"
                + subject
                + '\''
                + ", mDetail='"
                + detail
                + '\''
                + ", mBeginDate="
                + beginDate
                + ", mEndDate="
                + endDate
                + ", mGuestCount="
                + guestCount
                + ", mGuestList="
                + guestList
                + ", mRemindTime="
                + remindTime
                + ", mStatus="
                + status
                + ", mSource="
                + source
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, numbers and a list of strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order. PreLiveInfoEntity.writeToParcel calls this
        // method first and then appends its own fields, so reordering here changes what the
        // subclass reads.
        dest.writeString(this.preId);
        dest.writeString(this.creator);
        dest.writeString(this.creatorName);
        dest.writeString(this.subject);
        dest.writeString(this.detail);
        dest.writeLong(this.beginDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.guestCount);
        // writeList stores the list's size and each element with a type tag. The Parcel
        // constructor rebuilds it with readArrayList at the same position.
        dest.writeList(this.guestList);
        dest.writeInt(this.remindTime);
        dest.writeInt(this.status);
        dest.writeInt(this.source);
    }

    public PreInfoEntity(Parcel in) {
        this.preId = in.readString();
        this.creator = in.readString();
        this.creatorName = in.readString();
        this.subject = in.readString();
        this.detail = in.readString();
        this.beginDate = in.readLong();
        this.endDate = in.readLong();
        this.guestCount = in.readInt();
        // Returns a new raw ArrayList, separate from the list that was written, and the assignment
        // leaves its element type unchecked.
        this.guestList = in.readArrayList(String.class.getClassLoader());
        this.remindTime = in.readInt();
        this.status = in.readInt();
        this.source = in.readInt();
    }

    /**
     * Builds a plain PreInfoEntity. PreLiveInfoEntity declares its own CREATOR, which calls that
     * subclass's Parcel constructor.
     */
    public static final Creator<PreInfoEntity> CREATOR = new Creator<PreInfoEntity>() {
        @Override
        public PreInfoEntity createFromParcel(Parcel source) {
            return new PreInfoEntity(source);
        }
        
        @Override
        public PreInfoEntity[] newArray(int size) {
            return new PreInfoEntity[size];
        }
    };
}
