/*
 * Declares the listener type that ILiveManager.setLiveListener takes; it receives audio and video
 * frames, and the single-stream callbacks carry a stream id.
 */
package beldavia.sdk;

import org.webrtc.PPAudioFrame;
import org.webrtc.PPVideoFrame;

public interface ILiveManagerListener {
    void onMixedAudioFrame(PPAudioFrame aFrame);//混音后的数据
    void onPlayAudioFrame(PPAudioFrame pFrame);//播放前的混音数据
    void onAudioFrame(String streamId,PPAudioFrame _audioFrame);//媒体服务器出来的单一流数据
    void onVideoFrame(String streamId,PPVideoFrame _videoFrame);
}
