/*
 * Extends MeetingInfo with the session id, peer jid, meeting number, start time and type of a
 * one-to-one audio call.
 */
package com.mivaro.snmessenger.meetingcall;

public class P2PAudioMeetingInfo extends MeetingInfo {

    /**
     * sessionId
     */
    private String mSessionId;
    /**
     * 要进行p2p音频的好友
     */
    private String mFriendJid;
    /**
     * 会议号
     */
    private String mMeetingNumber;
    private long mStartTime;
    private int mMeetingType;

    public P2PAudioMeetingInfo(String meetingId, String creator, String sessionId,
                               String friendJid, String meetingNumber, long startTime, int meetingType) {
        // meetingType also becomes the inherited local type, so getMeetingType equals getLocalType
        // unless the public mLocalType field is changed later. Both match and MeetingManager
        // compare by that value.
        super(meetingType, meetingId, creator);
        this.mSessionId = sessionId;
        this.mFriendJid = friendJid;
        this.mMeetingNumber = meetingNumber;
        this.mStartTime = startTime;
        this.mMeetingType = meetingType;
    }

    public String getFriendJid() {
        return mFriendJid;
    }

    public String getMeetingNumber() {
        return mMeetingNumber;
    }

    public int getMeetingType() {
        return mMeetingType;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getStartTime() {
        return mStartTime;
    }

}
