/*
 * Adds a room number to the base meeting record for a live voice meeting, and can match a meeting
 * by either identifier.
 */
package com.mivaro.snmessenger.meetingcall;

import android.text.TextUtils;

/**
 * 语音直播会议基本信息
 */
public class LiveMeetingInfo extends MeetingInfo {

    private String mRoomNumber;

    public LiveMeetingInfo(String meetingId, String roomNumber, String creator, int localType) {
        // The base constructor takes localType first, followed by meetingId and creator.
        super(localType, meetingId, creator);
        mRoomNumber = roomNumber;
    }

    /**
     * 获取语音直播会议房间号
     * @return 语音直播会议房间号
     */
    public String getRoomNumber() {
        return mRoomNumber;
    }

    public boolean match(String meetingId, String roomNumber){
        // A match on either the id or the room number is enough. TextUtils.equals counts two nulls
        // as equal, so a null stored room number matches a null argument even when the ids differ.
        return TextUtils.equals(getMeetingId(), meetingId) ||
                       TextUtils.equals(roomNumber, getRoomNumber());
    }

    @Override
    public String toString() {
        // Reads the base class fields directly, so they must stay visible to subclasses.
        final StringBuffer sb = new StringBuffer("LiveMeetingInfo{");
        sb.append("mLocalType=").append(mLocalType);
        sb.append(", mMeetingId=").append(mMeetingId);
        sb.append(", mCreator='").append(mCreator).append('\'');
        sb.append(", mRoomNumber='").append(mRoomNumber).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
