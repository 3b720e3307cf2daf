/*
 * Declares a manager that takes one listener and accepts video frames and audio data pushed in by
 * the caller.
 */
package beldavia.sdk;

import org.webrtc.PPAudioFrame;
import org.webrtc.VideoFrame;

public interface ILiveManager{
    void setLiveListener(ILiveManagerListener aliveManagerListener);
    void incomingVideoFrame(VideoFrame frame);
    void incomingAudioData(PPAudioFrame audioframe);
}
