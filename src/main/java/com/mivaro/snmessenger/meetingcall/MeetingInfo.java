/*
 * Describes one meeting by a local type number, an id and a creator, and tests whether a given
 * type and id refer to it. The fields are public and non-final, so callers can change them after
 * construction.
 */
package com.mivaro.snmessenger.meetingcall;

import android.text.TextUtils;

public class MeetingInfo {

    /**
     * 无视图
     */
    public static final int MEETING_VIEW_MODE_NONE = -1;
    /**
     * 四宫格
     */
    public static final int MEETING_VIEW_MODE_FOUR_SQUARE = 0;
    /**
     * 九宫格
     */
    public static final int MEETING_VIEW_MODE_NINE_SQUARE = 1;
    /**
     * 底部列表
     */
    public static final int MEETING_VIEW_MODE_BOTTOM_LIST = 2;

    /**
     * 会议类型
     */
    public int mLocalType;
    /**
     * 会议ID
     */
    public String mMeetingId;
    /**
     * 会议创建者
     */
    public String mCreator;

    public MeetingInfo(int localType, String meetingId,
                       String creator) {
        this.mLocalType = localType;
        this.mMeetingId = meetingId;
        this.mCreator = creator;
    }

    public String getCreator() {
        return mCreator;
    }

    public int getLocalType() {
        return mLocalType;
    }

    public String getMeetingId() {
        return mMeetingId;
    }

    /**
     * True only when the types are equal and the ids are equal by TextUtils.equals, which treats
     * two nulls as equal. For example, an info built with (1, null, creator) matches (1, null) but
     * not (1, "") or (2, null).
     */
    public boolean match(int localType, String meetingId) {
        if (localType == this.getLocalType() && TextUtils.equals(meetingId, this.getMeetingId())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "MeetingInfo{" +
                "mLocalType=" + mLocalType +
                ", mMeetingId='" + mMeetingId + '\'' +
                ", mCreator='" + mCreator + '\'' +
                '}';
    }

}
