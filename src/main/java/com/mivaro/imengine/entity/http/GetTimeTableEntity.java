/*
 * Holds the full detail response for one schedule entry. It contains the ScheduleBean, participant
 * and host lists, the current user's participant record, attached files, a set of boolean role
 * flags, naming fields, a version number and the onlm fields. It extends CalendarHttpEntity, whose
 * parcel data comes first; writeToParcel and the Parcel constructor then move twenty-three fields
 * in one fixed order. Booleans travel as ints, so adding or removing any field needs the same
 * change at the same position on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ScheduleBean;

import java.util.ArrayList;

/**
 * 获取日程的Entity类
 */

public class GetTimeTableEntity extends CalendarHttpEntity {

    /** 结果返回码：日程已删除 */
    public static final int CALENDAR_HTTP_RESULT_DELETED = 1001;

    /**
     * 返回结果代码
     */
    public int resultCode;

    /**
     * 日程信息
     */
    public ScheduleBean scheduleBean;

    /**
     * Participant list, parcelled with writeList, so each element is written with its class name
     * and null stays null.
     */
    public ArrayList<CalendarParticipantEntity> calendarParticipantEntities;

    /**
     * Single participant record for the current user, parcelled with writeParcelable; it is null
     * until set.
     */
    public CalendarParticipantEntity currentUserDetail;

    /**
     * Attached files; like the participant list, a null value is kept as null across a parcel.
     */
    public ArrayList<CalendarFileEntity> fileList;

    /** 岗位标记 */
    public boolean position;

    /** 外部日历标记 */
    public boolean external;

    /**
     * Like the other flags from position through commonViewer, this is parcelled as an int 1 or 0
     * and restored by comparing with 1.
     */
    public boolean creator;

    public boolean hasMeeting;

    public boolean participant;

    public boolean owner;

    public boolean commonEditor;

    public boolean commonViewer;

    /** 角色ID */
    public int roleId;

    public String timeTableTypeName;

    public String empKalendarName;

    /** 日程版本号 */
    public int versionNo = 0;

    /**
     * The onlm group of fields, from here through onlmHostList, is only stored, exposed and
     * parcelled; nothing in this class derives or checks them.
     */
    public String onlmMeetingId;

    public String onlmMeetingNo;

    public String onlmPwd;

    public boolean onlmMeetingLocked;

    public ArrayList<CalendarParticipantEntity> onlmHostList;

    /**
     * Held separately from calendarParticipantEntities; nothing in this class derives one from the
     * other or keeps them equal.
     */
    public int participantCount;

    /**
     * Leaves every flag false, resultCode, roleId, versionNo and participantCount at 0, and all
     * references null.
     */
    public GetTimeTableEntity() {
    }

    /**
     * Returns the stored list itself, so edits by the caller change this entity.
     */
    public ArrayList<CalendarParticipantEntity> getCalendarParticipantEntities() {
        return calendarParticipantEntities;
    }

    public CalendarParticipantEntity getCurrentUserDetail() {
        return currentUserDetail;
    }

    public String getEmpKalendarName() {
        return empKalendarName;
    }

    public ArrayList<CalendarFileEntity> getFileList() {
        return fileList;
    }

    public ArrayList<CalendarParticipantEntity> getOnlmHostList() {
        return onlmHostList;
    }

    public String getOnlmMeetingId() {
        return onlmMeetingId;
    }

    public String getOnlmMeetingNo() {
        return onlmMeetingNo;
    }

    public String getOnlmPwd() {
        return onlmPwd;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRoleId() {
        return roleId;
    }

    public ScheduleBean getScheduleBean() {
        return scheduleBean;
    }

    public String getTimeTableTypeName() {
        return timeTableTypeName;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public boolean isCommonEditor() {
        return commonEditor;
    }

    public boolean isCommonViewer() {
        return commonViewer;
    }

    public boolean isCreator() {
        return creator;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isHasMeeting() {
        return hasMeeting;
    }

    public boolean isOnlmMeetingLocked() {
        return onlmMeetingLocked;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isParticipant() {
        return participant;
    }

    public boolean isPosition() {
        return position;
    }

    public void setCalendarParticipantEntities(ArrayList<CalendarParticipantEntity> calendarParticipantEntities) {
        this.calendarParticipantEntities = calendarParticipantEntities;
    }

    public void setCommonEditor(boolean commonEditor) {
        this.commonEditor = commonEditor;
    }

    public void setCommonViewer(boolean commonViewer) {
        this.commonViewer = commonViewer;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public void setCurrentUserDetail(CalendarParticipantEntity pCurrentUserDetail) {
        currentUserDetail = pCurrentUserDetail;
    }

    public void setEmpKalendarName(String pEmpKalendarName) {
        empKalendarName = pEmpKalendarName;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setFileList(ArrayList<CalendarFileEntity> pFileList) {
        fileList = pFileList;
    }

    public void setHasMeeting(boolean hasMeeting) {
        this.hasMeeting = hasMeeting;
    }

    public void setOnlmHostList(ArrayList<CalendarParticipantEntity> pOnlmHostList) {
        onlmHostList = pOnlmHostList;
    }

    public void setOnlmMeetingId(String pOnlmMeetingId) {
        onlmMeetingId = pOnlmMeetingId;
    }

    public void setOnlmMeetingLocked(boolean pOnlmMeetingLocked) {
        onlmMeetingLocked = pOnlmMeetingLocked;
    }

    public void setOnlmMeetingNo(String pOnlmMeetingNo) {
        onlmMeetingNo = pOnlmMeetingNo;
    }

    public void setOnlmPwd(String pOnlmPwd) {
        onlmPwd = pOnlmPwd;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setParticipant(boolean participant) {
        this.participant = participant;
    }

    public void setParticipantCount(int pParticipantCount) {
        participantCount = pParticipantCount;
    }

    public void setPosition(boolean pPosition) {
        position = pPosition;
    }

    public void setResultCode(int pResultCode) {
        resultCode = pResultCode;
    }

    public void setRoleId(int pRoleId) {
        roleId = pRoleId;
    }

    public void setScheduleBean(ScheduleBean pScheduleBean) {
        scheduleBean = pScheduleBean;
    }

    public void setTimeTableTypeName(String pTimeTableTypeName) {
        timeTableTypeName = pTimeTableTypeName;
    }

    public void setVersionNo(int pVersionNo) {
        versionNo = pVersionNo;
    }

    /**
     * Debug text covering every field except participantCount. onlmPwd appears in it as plain
     * text.
     */
    @Override
    public String toString() {
        return "GetTimeTableEntity{" +
                "mResultCode=" + resultCode +
                ", mScheduleBean=" + scheduleBean +
                ", mCalendarParticipantEntities=" + calendarParticipantEntities +
                ", mCurrentUserDetail=" + currentUserDetail +
                ", mFileList=" + fileList +
                ", mIsPosition=" + position +
                ", mIsExternal=" + external +
                ", mIsCreator=" + creator +
                ", mHasMeeting=" + hasMeeting +
                ", mIsParticipant=" + participant +
                ", mIsOwner=" + owner +
                ", mIsCommonEditor=" + commonEditor +
                ", mIsCommonViewer=" + commonViewer +
                ", mRoleId=" + roleId +
                ", mTimeTableTypeName='" + timeTableTypeName + '\'' +
                ", mEmpKalendarName='" + empKalendarName + '\'' +
                ", mVersionNo=" + versionNo +
                ", mOnlmMeetingId='" + onlmMeetingId + '\'' +
                ", mOnlmMeetingNo='" + onlmMeetingNo + '\'' +
                ", mOnlmPwd='" + onlmPwd + '\'' +
                ", mOnlmMeetingLocked=" + onlmMeetingLocked +
                ", mOnlmHostList=" + onlmHostList +
                '}';
    }

    /**
     * Creator the framework uses; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<GetTimeTableEntity> CREATOR
            = new Parcelable.Creator<GetTimeTableEntity>() {
        @Override
        public GetTimeTableEntity createFromParcel(Parcel in) {
            return new GetTimeTableEntity(in);
        }

        @Override
        public GetTimeTableEntity[] newArray(int size) {
            return new GetTimeTableEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that super(in) reads it back from the start of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        // writeParcelable writes the class name before the object, so a null scheduleBean reads
        // back as null.
        dest.writeParcelable(this.scheduleBean, flags);
        dest.writeList(this.calendarParticipantEntities);
        dest.writeParcelable(this.currentUserDetail, flags);
        dest.writeList(this.fileList);
        // Eight booleans in a row, each as 1 or 0. For example, position=true and external=false
        // write 1 then 0, and the constructor restores them in that order with readInt() == 1.
        dest.writeInt(this.position ? 1 : 0);
        dest.writeInt(this.external ? 1 : 0);
        dest.writeInt(this.creator ? 1 : 0);
        dest.writeInt(this.hasMeeting ? 1 : 0);
        dest.writeInt(this.participant ? 1 : 0);
        dest.writeInt(this.owner ? 1 : 0);
        dest.writeInt(this.commonEditor ? 1 : 0);
        dest.writeInt(this.commonViewer ? 1 : 0);
        // Next come roleId, two strings, then versionNo. This int, string, string, int pattern
        // must line up exactly with the reads.
        dest.writeInt(this.roleId);
        dest.writeString(this.timeTableTypeName);
        dest.writeString(this.empKalendarName);
        dest.writeInt(this.versionNo);
        dest.writeString(this.onlmMeetingId);
        dest.writeString(this.onlmMeetingNo);
        dest.writeString(this.onlmPwd);
        // The lock flag is written as an int and restored by comparison with 1, like the other
        // booleans.
        dest.writeInt(this.onlmMeetingLocked ? 1 : 0);
        dest.writeList(this.onlmHostList);
        // Written last, so it is read last. Appending new fields after it leaves every earlier
        // position unchanged.
        dest.writeInt(this.participantCount);
    }

    public GetTimeTableEntity(Parcel in) {
        super(in);
        this.resultCode = in.readInt();
        // Each nested object or list is read with the class loader of its own element type, so the
        // parcel can instantiate the right class.
        this.scheduleBean = in.readParcelable(ScheduleBean.class.getClassLoader());
        this.calendarParticipantEntities = in.readArrayList(CalendarParticipantEntity.class.getClassLoader());
        this.currentUserDetail = in.readParcelable(CalendarParticipantEntity.class.getClassLoader());
        this.fileList = in.readArrayList(CalendarFileEntity.class.getClassLoader());
        // Any value other than 1 would read as false, but writeToParcel writes only 0 or 1.
        this.position = in.readInt() == 1;
        this.external = in.readInt() == 1;
        this.creator = in.readInt() == 1;
        this.hasMeeting = in.readInt() == 1;
        this.participant = in.readInt() == 1;
        this.owner = in.readInt() == 1;
        this.commonEditor = in.readInt() == 1;
        this.commonViewer = in.readInt() == 1;
        this.roleId = in.readInt();
        this.timeTableTypeName = in.readString();
        this.empKalendarName = in.readString();
        this.versionNo = in.readInt();
        this.onlmMeetingId = in.readString();
        this.onlmMeetingNo = in.readString();
        this.onlmPwd = in.readString();
        this.onlmMeetingLocked = in.readInt() == 1;
        // Host list uses the CalendarParticipantEntity loader, like the participant list, because
        // its elements share that type.
        this.onlmHostList = in.readArrayList(CalendarParticipantEntity.class.getClassLoader());
        this.participantCount = in.readInt();
    }
}
