/*
 * Lets an app push its own audio and video into the publish path in place of device capture. Video
 * frames are handed to the stream helper's ExternalVideoCapturer. PCM audio is copied into the
 * recording buffer of the audio device module's WebRtcAudioRecord. Audio flows only after
 * initRecording stores the module and setRecordingState(true) opens the gate; release closes it
 * again.
 */
package beldavia.sdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.PPAudioFrame;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.WebRtcAudioRecord;

import beldavia.sdk.util.LogUtils;
import beldavia.sdk.webrtc.ExternalVideoCapturer;

public class ExternalVideoSource extends VideoSource {
    /**
     * Gate for inComingAudioData: frames that arrive while it is false are dropped.
     */
    public boolean startAudioRecord = false;
    public AudioDeviceModule audioDeviceModule;

    public ExternalVideoSource(PeerConnectionFactory peerConnectionFactory, EglBase.Context mCamShareEglContext,
                               VIDEO_SOURCE_TYPE type, MediaConfig mediaConfig) {
        super(peerConnectionFactory, mCamShareEglContext, type, mediaConfig);
    }

    public void inComingAudioData(PPAudioFrame frame) {
        if (frame == null || frame.audio_data == null) return;
        if (!startAudioRecord) return;
        if (audioDeviceModule != null) {
            if (audioDeviceModule.getAudioInput() instanceof WebRtcAudioRecord) {
                WebRtcAudioRecord audioRecord = (WebRtcAudioRecord) audioDeviceModule.getAudioInput();
                ByteBuffer byteBuffer = audioRecord.getByteBuffer();
                if (byteBuffer != null) {
                    ((Buffer) byteBuffer).clear();
                    // Byte count of one frame: for 16-bit stereo with 441 frames it is 16 / 8 * 2
                    // * 441 = 1764. If the buffer is too small for this, or audio_data is shorter
                    // than it, put throws. The frame is then logged and skipped without calling
                    // dataIsRecorded.
                    int length = (int) (frame.bits_per_sample / 8 * frame.number_of_channels * frame.number_of_frames);
                    try {
                        byteBuffer.put(frame.audio_data, 0, length);
                        audioRecord.dataIsRecorded(length);
                    } catch (Exception e) {
                        LogUtils.e("inComingAudioData byteBuffer put Exception length=" + frame.audio_data.length);
                    }
                }
            }
        }
    }

    public void inComingVideoFrame(VideoFrame frame) {
        if (getLocalStreamHelper() == null) return;
        VideoCapturer videoCapturer = getLocalStreamHelper().getVideoCapturer();
        if (videoCapturer != null && videoCapturer instanceof ExternalVideoCapturer) {
            ExternalVideoCapturer externalCapturer = (ExternalVideoCapturer) videoCapturer;
            // The frame is released only on this path; on the early returns it is left untouched
            // for the caller.
            externalCapturer.deliverFrame(frame);
            frame.release();
        }
    }

    public void initRecording(AudioDeviceModule audioDeviceModule) {
        LogUtils.d("ExternalVideoSource initRecording mStartAudioRecord=false audioDeviceModule=" + audioDeviceModule);
        // Resets the gate, so setRecordingState(true) must come after this call before any audio
        // is accepted.
        this.startAudioRecord = false;
        this.audioDeviceModule = audioDeviceModule;
    }

    public void setRecordingState(boolean startRecording) {
        this.startAudioRecord = startRecording;
        LogUtils.d("ExternalVideoSource setRecordingState mStartAudioRecord=" + startAudioRecord);
    }

    @Override
    public void release() {
        super.release();
        this.audioDeviceModule = null;
        this.startAudioRecord = false;
    }
}
