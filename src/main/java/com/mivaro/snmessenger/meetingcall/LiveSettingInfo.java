/*
 * Holds four private live-setting flags: cloud recording, sending messages and rewards default to
 * true, and the meeting lock defaults to false.
 */
package com.mivaro.snmessenger.meetingcall;

/**
 * 语音直播设置信息
 */
public class LiveSettingInfo {
    private boolean mTurnOnCloudRecording = true;

    private boolean mSendMsgEnable = true;

    private boolean mRewardEnable = true;

    /**
     * 锁住状态
     */
    private boolean mMeetingLock = false;

}
