/*
 * Holds one schedule entry as plain fields and moves it between three forms: an Android Parcel, a
 * JSON object for a request, and a copy of another instance. writeToParcel and the Parcel
 * constructor handle the same 36 fields in one fixed order, so a field added to one must be added
 * at the same position in the other. toJson writes only a subset of the fields. It turns several
 * numbers into strings and leaves out id, parentId and overTimestamp when they are not positive.
 * getKalendarColor turns the literal text "null" into a real null, and the copy constructor takes
 * on that change because it copies through the getters.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * writeToParcel is marked as an override, so the parcel contract comes from BaseBean;
 * describeContents is not overridden here.
 */
public class ScheduleBean extends BaseBean {
    /**
     * toJson sends this only when it is above 0, so 0 or a negative value leaves the "id" key out.
     */
    private int mId;
    /**
     * Follows the same rule as mId: it reaches toJson only when positive.
     */
    private int mParentId;
    private String mContent;
    /**
     * Both timestamps always go into toJson as decimal strings, even when 0; for example 1500
     * becomes "1500".
     */
    private long mStartTimestamp;
    private long mEndTimestamp;
    private String mRepeatType;
    /**
     * These four date and time longs are parcelled and copied, but toJson does not send them.
     */
    private long mStartDate;
    private long mEndDate;
    private long mStartTime;
    private long mEndTime;
    private String mRepeatTime;
    private int mState;
    /**
     * May hold the literal text "null"; getKalendarColor hides that, while toString and
     * writeToParcel keep the raw value.
     */
    private String mKalendarColor;
    private int mKalendarId;
    private String mCreatorId;
    private String mCreatorCompanyCode;
    private String mCreatorName;
    //是否全天
    private boolean mFullDay;
    //是否跨天
    private boolean mSpanDay;
    /**
     * toJson sends repeat mode and remind type as strings, for example 2 becomes "2".
     */
    private int mRepeatMode;
    private int mStatus;
    private String mCommissionName;
    private String mCommissionId;
    /**
     * Unlike most numbers here, toJson sends this as a JSON number.
     */
    private int mTimeTableType;
    private String mAddress;
    private int mRemindType;
    /**
     * A value of 0 or below leaves "overTimestamp" out of toJson.
     */
    private long mOverTimestamp;
    private String mOwnerId;
    private String mOwnerName;
    private String mOwnerCompanyCode;
    private String mRoomId;
    private String mDescription;
    private int mEmpKalendarId;// 员工id
    private int mOrigin;// 日程来源
    private String mMeetingRoomId;// 会议id
    private String mCommissionDetail;// 日程委托 详情
    /**
     * The Android parcel system uses this to rebuild instances through the Parcel constructor.
     */
    public static Parcelable.Creator<ScheduleBean> CREATOR = new Parcelable.Creator<ScheduleBean>() {
        @Override
        public ScheduleBean createFromParcel(Parcel source) {
            return new ScheduleBean(source);
        }

        @Override
        public ScheduleBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ScheduleBean[size];
        }
    };

    /**
     * Leaves numbers at 0, booleans false and strings null, so toJson on a fresh bean has no id or
     * parentId key.
     */
    public ScheduleBean() {
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCommissionDetail() {
        return mCommissionDetail;
    }

    public String getCommissionId() {
        return mCommissionId;
    }

    public String getCommissionName() {
        return mCommissionName;
    }

    public String getContent() {
        return mContent;
    }

    public String getCreatorCompanyCode() {
        return mCreatorCompanyCode;
    }

    public String getCreatorId() {
        return mCreatorId;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getEmpKalendarId() {
        return mEmpKalendarId;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    public int getId() {
        return mId;
    }

    /**
     * TextUtils.equals handles null, so a null field returns null, the four-letter text "null"
     * also returns null, and any other value is returned as stored.
     */
    public String getKalendarColor() {
        if (TextUtils.equals(mKalendarColor, "null")) {
            return null;
        }
        return mKalendarColor;
    }

    public int getKalendarId() {
        return mKalendarId;
    }

    public String getMeetingRoomId() {
        return mMeetingRoomId;
    }

    public int getOrigin() {
        return mOrigin;
    }

    public long getOverTimestamp() {
        return mOverTimestamp;
    }

    public String getOwnerCompanyCode() {
        return mOwnerCompanyCode;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public int getParentId() {
        return mParentId;
    }

    public int getRemindType() {
        return mRemindType;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public String getRepeatTime() {
        return mRepeatTime;
    }

    public String getRepeatType() {
        return mRepeatType;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    public int getState() {
        return mState;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTimeTableType() {
        return mTimeTableType;
    }

    public boolean isFullDay() {
        return mFullDay;
    }

    public boolean isSpanDay() {
        return mSpanDay;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setCommissionDetail(String commissionDetail) {
        mCommissionDetail = commissionDetail;
    }

    public void setCommissionId(String commissionId) {
        mCommissionId = commissionId;
    }

    public void setCommissionName(String commissionName) {
        mCommissionName = commissionName;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreatorCompanyCode(String creatorCompanyCode) {
        mCreatorCompanyCode = creatorCompanyCode;
    }

    public void setCreatorId(String creatorId) {
        mCreatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        mCreatorName = creatorName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setEmpKalendarId(int empKalendarId) {
        mEmpKalendarId = empKalendarId;
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setEndTimestamp(long endTimestamp) {
        mEndTimestamp = endTimestamp;
    }

    public void setFullDay(boolean fullDay) {
        mFullDay = fullDay;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Stores the raw value, including the text "null"; only the getter maps that text to null.
     */
    public void setKalendarColor(String kalendarColor) {
        mKalendarColor = kalendarColor;
    }

    public void setKalendarId(int kalendarId) {
        mKalendarId = kalendarId;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        mMeetingRoomId = meetingRoomId;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    public void setOverTimestamp(long overTimestamp) {
        mOverTimestamp = overTimestamp;
    }

    public void setOwnerCompanyCode(String ownerCompanyCode) {
        mOwnerCompanyCode = ownerCompanyCode;
    }

    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        mOwnerName = ownerName;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public void setRemindType(int remindType) {
        mRemindType = remindType;
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setRepeatTime(String repeatTime) {
        mRepeatTime = repeatTime;
    }

    public void setRepeatType(String repeatType) {
        mRepeatType = repeatType;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void setSpanDay(boolean spanDay) {
        mSpanDay = spanDay;
    }

    public void setStartDate(long startDate) {
        mStartDate = startDate;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        mStartTimestamp = startTimestamp;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTimeTableType(int timeTableType) {
        mTimeTableType = timeTableType;
    }

    /**
     * Fills the caller's object in place and returns that same object. Example: id 7, parentId 0
     * and overTimestamp 0 give "id":"7" and no parentId or overTimestamp keys.
     */
    public JSONObject toJson(JSONObject object) {
        try {
            // The test is > 0, not != 0, so negative ids are also left out.
            if (getId() > 0) {
                object.put("id", String.valueOf(getId()));
            }
            if (getParentId() > 0) {
                object.put("parentId", String.valueOf(getParentId()));
            }
            // timeTableType and kalendarId go in as JSON numbers, while the numbers below go in as
            // strings, so a reader must accept both kinds.
            object.put("timeTableType", getTimeTableType());
            object.put("kalendarId", getKalendarId());
            // With Android's JSONObject, putting a null value removes the key, so null strings
            // such as address are absent rather than sent as JSON null.
            object.put("address", getAddress());
            object.put("content", getContent());
            // Converted with String.valueOf, so remindType 0 is sent as "0", not left out.
            object.put("remindType", String.valueOf(getRemindType()));
            object.put("repeatMode", String.valueOf(getRepeatMode()));
            object.put("repeatTime", getRepeatTime());
            object.put("roomId", getRoomId());
            object.put("ownerId", getOwnerId());
            object.put("startTimestamp", String.valueOf(getStartTimestamp()));
            object.put("endTimestamp", String.valueOf(getEndTimestamp()));
            // Unlike the start and end timestamps, this key is added only for positive values.
            if (getOverTimestamp() > 0) {
                object.put("overTimestamp", String.valueOf(getOverTimestamp()));
            }
            object.put("ownerName", getOwnerName());
            object.put("ownerCompanyCode", getOwnerCompanyCode());
            // Sent as a JSON boolean; spanDay is not sent at all.
            object.put("fullDay", isFullDay());
            object.put("description", getDescription());
            object.put("meetingRoomId", getMeetingRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so mKalendarColor shows the stored text rather than what
        // getKalendarColor returns; null strings print as null.
        return "ScheduleBean{" +
                "mId=" + mId +
                ", mParentId=" + mParentId +
                ", mContent='" + mContent + '\'' +
                ", mStartTimestamp=" + mStartTimestamp +
                ", mEndTimestamp=" + mEndTimestamp +
                ", mRepeatType='" + mRepeatType + '\'' +
                ", mStartDate=" + mStartDate +
                ", mEndDate=" + mEndDate +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mRepeatTime='" + mRepeatTime + '\'' +
                ", mState=" + mState +
                ", mKalendarColor='" + mKalendarColor + '\'' +
                ", mKalendarId=" + mKalendarId +
                ", mCreatorId='" + mCreatorId + '\'' +
                ", mCreatorCompanyCode='" + mCreatorCompanyCode + '\'' +
                ", mCreatorName='" + mCreatorName + '\'' +
                ", mFullDay=" + mFullDay +
                ", mSpanDay=" + mSpanDay +
                ", mRepeatMode=" + mRepeatMode +
                ", mStatus=" + mStatus +
                ", mCommissionName='" + mCommissionName + '\'' +
                ", mCommissionId='" + mCommissionId + '\'' +
                ", mTimeTableType=" + mTimeTableType +
                ", mAddress='" + mAddress + '\'' +
                ", mRemindType=" + mRemindType +
                ", mOverTimestamp=" + mOverTimestamp +
                ", mOwnerId='" + mOwnerId + '\'' +
                ", mOwnerName='" + mOwnerName + '\'' +
                ", mOwnerCompanyCode='" + mOwnerCompanyCode + '\'' +
                ", mRoomId='" + mRoomId + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mEmpKalendarId=" + mEmpKalendarId +
                ", mOrigin=" + mOrigin +
                ", mMeetingRoomId='" + mMeetingRoomId + '\'' +
                ", mCommissionDetail='" + mCommissionDetail + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads the same types in the same
        // order, and any mismatch shifts every later read.
        dest.writeInt(this.mId);
        dest.writeInt(this.mParentId);
        dest.writeString(this.mContent);
        dest.writeLong(this.mStartTimestamp);
        dest.writeLong(this.mEndTimestamp);
        dest.writeString(this.mRepeatType);
        dest.writeLong(this.mStartDate);
        dest.writeLong(this.mEndDate);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeString(this.mRepeatTime);
        dest.writeInt(this.mState);
        dest.writeString(this.mKalendarColor);
        dest.writeInt(this.mKalendarId);
        dest.writeString(this.mCreatorId);
        dest.writeString(this.mCreatorCompanyCode);
        dest.writeString(this.mCreatorName);
        // Booleans are written as int 1 or 0, because the reader compares them with 1.
        dest.writeInt(this.mFullDay ? 1 : 0);
        dest.writeInt(this.mSpanDay ? 1 : 0);
        dest.writeInt(this.mRepeatMode);
        dest.writeInt(this.mStatus);
        dest.writeString(this.mCommissionName);
        dest.writeString(this.mCommissionId);
        dest.writeInt(this.mTimeTableType);
        dest.writeString(this.mAddress);
        dest.writeInt(this.mRemindType);
        dest.writeLong(this.mOverTimestamp);
        dest.writeString(this.mOwnerId);
        dest.writeString(this.mOwnerName);
        dest.writeString(this.mOwnerCompanyCode);
        dest.writeString(this.mRoomId);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mEmpKalendarId);
        dest.writeInt(mOrigin);
        dest.writeString(mMeetingRoomId);
        dest.writeString(mCommissionDetail);
    }

    /**
     * Must mirror writeToParcel field for field; for example, mStartTimestamp is read as a long
     * after two ints and one string.
     */
    public ScheduleBean(Parcel in) {
        this.mId = in.readInt();
        this.mParentId = in.readInt();
        this.mContent = in.readString();
        this.mStartTimestamp = in.readLong();
        this.mEndTimestamp = in.readLong();
        this.mRepeatType = in.readString();
        this.mStartDate = in.readLong();
        this.mEndDate = in.readLong();
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mRepeatTime = in.readString();
        this.mState = in.readInt();
        this.mKalendarColor = in.readString();
        this.mKalendarId = in.readInt();
        this.mCreatorId = in.readString();
        this.mCreatorCompanyCode = in.readString();
        this.mCreatorName = in.readString();
        // Any int other than 1 reads back as false.
        this.mFullDay = in.readInt() == 1;
        this.mSpanDay = in.readInt() == 1;
        this.mRepeatMode = in.readInt();
        this.mStatus = in.readInt();
        this.mCommissionName = in.readString();
        this.mCommissionId = in.readString();
        this.mTimeTableType = in.readInt();
        this.mAddress = in.readString();
        this.mRemindType = in.readInt();
        this.mOverTimestamp = in.readLong();
        this.mOwnerId = in.readString();
        this.mOwnerName = in.readString();
        this.mOwnerCompanyCode = in.readString();
        this.mRoomId = in.readString();
        this.mDescription = in.readString();
        this.mEmpKalendarId = in.readInt();
        this.mOrigin = in.readInt();
        mMeetingRoomId = in.readString();
        mCommissionDetail = in.readString();
    }

    /**
     * Copies each field through the getters; strings are shared, not duplicated. A null bean
     * throws NullPointerException at the first getter.
     */
    public ScheduleBean(ScheduleBean bean) {
        mId = bean.getId();
        mParentId = bean.getParentId();
        mContent = bean.getContent();
        mStartTimestamp = bean.getStartTimestamp();
        mEndTimestamp = bean.getEndTimestamp();
        mRepeatType = bean.getRepeatType();
        mStartDate = bean.getStartDate();
        mEndDate = bean.getEndDate();
        mStartTime = bean.getStartTime();
        mEndTime = bean.getEndTime();
        mRepeatTime = bean.getRepeatTime();
        mState = bean.getState();
        // Goes through getKalendarColor, so a source holding the text "null" gives a copy holding
        // real null, and the copy then parcels null instead of that text.
        mKalendarColor = bean.getKalendarColor();
        mKalendarId = bean.getKalendarId();
        mCreatorId = bean.getCreatorId();
        mCreatorCompanyCode = bean.getCreatorCompanyCode();
        mCreatorName = bean.getCreatorName();
        mFullDay = bean.isFullDay();
        mSpanDay = bean.isSpanDay();
        mRepeatMode = bean.getRepeatMode();
        mStatus = bean.getStatus();
        mCommissionName = bean.getCommissionName();
        mCommissionId = bean.getCommissionId();
        mTimeTableType = bean.getTimeTableType();
        mAddress = bean.getAddress();
        mRemindType = bean.getRemindType();
        mOverTimestamp = bean.getOverTimestamp();
        mOwnerId = bean.getOwnerId();
        mOwnerName = bean.getOwnerName();
        mOwnerCompanyCode = bean.getOwnerCompanyCode();
        mRoomId = bean.getRoomId();
        mDescription = bean.getDescription();
        mEmpKalendarId = bean.getEmpKalendarId();
        mOrigin = bean.getOrigin();
        mMeetingRoomId = bean.getMeetingRoomId();
        mCommissionDetail = bean.getCommissionDetail();
    }


}
