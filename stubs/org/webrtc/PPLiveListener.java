// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public interface PPLiveListener {
    void onAudioFrame(String streamId, PPAudioFrame frame);

    void onMixedAudioFrame(PPAudioFrame frame);

    void onPlayAudioFrame(PPAudioFrame frame);

    void onVideoFrame(String streamId, PPVideoFrame frame);
}
