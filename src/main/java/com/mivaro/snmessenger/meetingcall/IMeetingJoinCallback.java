/*
 * Declares the outcomes of a meeting join request as one method per result, covering success, each
 * failure cause and the pre-join step. Methods that take an android Message pass the handler
 * message on, and implementers read its fields themselves. onPasswordError receives the password,
 * and the remaining methods carry no data.
 */
package com.mivaro.snmessenger.meetingcall;

import android.os.Message;

/**
 * 入会请求回调类
 */
public interface IMeetingJoinCallback {

    /**
     * 密码错误
     */
    void onPasswordError(String password);

    /**
     * 会议未找到
     */
    void onIdNotFound();

    /**
     * 会议超过限制
     */
    void onExceedMaxLimit();

    /**
     * 成员已在会议中
     */
    void onMemberExists(Message msg);

    /**
     * 不支持移动互联网
     */
    void onByMobileNotSupport();

    /**
     * 会议已加锁
     */
    void onMeetingLocked();

    void onMeetingInProgress();

    /**
     * 与会人员过多
     */
    void onMaxUser();

    /**
     * 点对点正在通话中
     */
    void onExistsOtherP2P(Message msg);

    /**
     * 有其他语音会议
     */
    void onExistsOtherMeeting(Message msg);

    /**
     * 入会成功
     */
    void onJoinReqSuccess(Message msg);

    /**
     * 入会异常
     */
    void onJoinReqFailed();

    /**
     * 参会人超过上限
     */
    void onJoinExceedLimit();

    /**
     * 其他语音直播正在进行中
     */
    void onExistsOtherLiving(Message msg);

    /**
     * 发起入会时，预入会请求发起失败
     */
    void onStartPreFailed();

    void onExistsSameMeeting(Message msg);

    /**
     * 发起入会时，预入会失败是因为会议取消
     */
    void onPreCancel();

    /**
     * 发起入会时，预入会失败是因为会议未开始
     */
    void onPreUnStart();

    /**
     * 会议不存在
     */
    void onNumberNotFound();

    /**
     * 语音直播中不允许加入语音会议
     */
    void onMeetingIsLiving();

    /**
     * 语音直播会议的密钥不存在
     */
    void onRoomKeyNotExist();

    /**
     * 语音直播 会议已解散
     */
    void onMeetingDismissed();

    /**
     * 网络异常
     */
    void onNetworkError();

    void onStartPreSuccess();

    void onDismissProgress();
}
