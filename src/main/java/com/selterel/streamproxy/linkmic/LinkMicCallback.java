package com.selterel.streamproxy.linkmic;

/**
 * What the co-host engine reports: joining and leaving the channel, co-hosts coming and going,
 * and errors.
 */
public interface LinkMicCallback {
    void onJoinChannelSuccess(String channelName, String uid);

    void onLeaveChannel(String channelName);

    void onUserJoined(String uid);

    void onUserOffline(String uid);

    void onError(int code, String msg);
}
