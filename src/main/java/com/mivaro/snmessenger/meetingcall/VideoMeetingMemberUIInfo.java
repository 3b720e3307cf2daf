/*
 * Joins a member's SDK media state and control state with a jid and a position for display. All
 * four fields start null or 0 and are set separately.
 */
package com.mivaro.snmessenger.meetingcall;

public class VideoMeetingMemberUIInfo {
    /**
     * Kept apart from the jid inside the SDK info, and no code here keeps the two equal.
     */
    private String mJid;
    /**
     * Stored as given, with no bounds check.
     */
    private int mPosition;
    private MeetingSdkMemberInfo mMeetingSdkMemberInfo;
    private MeetingControlMemberInfo mMeetingControlMemberInfo;

    public String getJid() {
        return mJid;
    }

    public MeetingControlMemberInfo getMeetingControlMemberInfo() {
        return mMeetingControlMemberInfo;
    }

    public MeetingSdkMemberInfo getMeetingSdkMemberInfo() {
        return mMeetingSdkMemberInfo;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setJid(String jid) {
        this.mJid = jid;
    }

    public void setMeetingControlMemberInfo(MeetingControlMemberInfo meetingControlMemberInfo) {
        this.mMeetingControlMemberInfo = meetingControlMemberInfo;
    }

    public void setMeetingSdkMemberInfo(
            MeetingSdkMemberInfo meetingSdkMemberInfo) {
        this.mMeetingSdkMemberInfo = meetingSdkMemberInfo;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * The nested infos print through their own toString, so this output includes the full
     * MeetingSdkMemberInfo dump.
     */
    @Override
    public String toString() {
        return "VideoMeetingMemberUIInfo{" +
                "mJid='" + mJid + '\'' +
                ", mPosition=" + mPosition +
                ", mMeetingSdkMemberInfo=" + mMeetingSdkMemberInfo +
                ", mMeetingControlMemberInfo=" + mMeetingControlMemberInfo +
                '}';
    }

}
