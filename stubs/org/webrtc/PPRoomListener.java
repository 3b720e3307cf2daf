// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public interface PPRoomListener {
    void onPublishState(String streamId, Integer code, String msg, Boolean isScreen);

    void onRoomUserEnter(String userId, Integer code, String msg);

    void onRoomUserExit(String userId);

    void onRoomUserStatus(String userId, Integer audioOn, Integer videoOn, String msg);

    void onStreamAdd(String streamId, PPStreamInfo streamInfo);

    void onStreamAvailable(String streamId);

    void onStreamRemove(String streamId);

    void onStreamStats(String streamId, PPStatsInfo statsInfo);

    void onStreamStatus(String streamId, Integer audioOn, Integer videoOn);

    void onStreamUnAvailable(String streamId, String msg);

    void onStreamUpdate(String streamId, Boolean enableVideo, Boolean enableAudio, Boolean isLocal);

    void onSubscribeState(String streamId, Integer code, String msg);
}
