// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public interface PPRoomStatusListener {
    void onFeedback(Integer value, String msg);

    void onNetMeasure(String data);

    void onNetWorkQuality(Integer quality);

    void onRoomClosed(Integer code);

    void onRoomCreateSuccess(String roomId);

    void onRoomError(Integer code, String msg);

    void onRoomJoinSuccess(String roomId);
}
