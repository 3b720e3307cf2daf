/*
 * Callback interface through which signalling events reach the app: incoming one-to-one and
 * conference calls, connection success or failure for each, media changes made by the peer, and
 * hang-ups. onHangUp receives a HangUpTag naming the cause, together with a HangupInfo.
 */
package com.telmerex.sdk.voip;

import com.telmerex.sdk.voip.model.HangupInfo;
import com.telmerex.sdk.voip.model.UpdateInfo;

/**
 * @Description:RTC媒体信令状态回调
 */

public interface CallStateListener {

    /**
     * 收到来电
     * @param phoneNumber 主动呼叫方号码
     * @param type        单、视频
     */
    void onIncomingCall(String phoneNumber, String nickName,MediaType type);

    /**
     * 级联成功
     */
    void onDialConnected(String callId);
    /**
     * 级联失败
     */
    void onDialFailed(String callId, String alertMsg, int statusCode);
    /**
     * 对方转语音视频通信
     */
    void onMediaChanged(UpdateInfo info);
    /**
     * 挂机
     */
    void onHangUp(String phoneNumber, HangUpTag hangUpTag, HangupInfo hangupInfo);

    /**
     * 来自会议的动态呼叫
     */
    void onInComingConfCall(String confNo,MediaType type);

    /**
     * 拨号级联成功
     */
    void onConfDialConnected();

    /**
     * 拨号级联失败
     */
    void onConfDialFailed(String confName, int hangUpCode);

    /**
     * Passed to onHangUp so the app can tell a signalled hang-up apart from system errors,
     * heartbeat loss, cancellation before answer, or connection failures.
     */
    enum HangUpTag {
        //级联失败、媒通断开连接导致挂机
        NONE,
        //通过挂机信令挂机
        MSG_HANDUP,
        //系统通话无网络等异常引起的挂机
        SYSTEM_HANDUP,
        //心跳包掉线引起的挂机
        HEART_HANGUP,
        //通话没接听，主动取消
        CALL_CANCELED
    }
}
