// Stand-in for the custom WebRTC build (org.webrtc.audio) that is not served by any registry: no audio device is opened.
package org.webrtc.audio;

public interface AudioDeviceModule {
    /** Custom build: the recorder that feeds the module. */
    Object getAudioInput();

    void release();

    default void setSpeakerMute(boolean mute) {
    }

    default void setMicrophoneMute(boolean mute) {
    }
}
