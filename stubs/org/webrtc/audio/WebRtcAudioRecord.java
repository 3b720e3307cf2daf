// Stand-in for the custom WebRTC build (org.webrtc.audio) that is not served by any registry: no audio device is opened.
package org.webrtc.audio;

import java.nio.ByteBuffer;

/** The recorder side of the module: external audio is written into its buffer and counted with dataIsRecorded. */
public class WebRtcAudioRecord {
    private static final int BUFFERS_PER_SECOND = 100;
    private final ByteBuffer byteBuffer;
    private long recordedBytes;
    private final JavaAudioDeviceModule.AudioRecordProcessCallback processCallback;

    WebRtcAudioRecord(int sampleRate, int channels, JavaAudioDeviceModule.AudioRecordProcessCallback processCallback) {
        this.byteBuffer = ByteBuffer.allocateDirect(channels * 2 * (sampleRate / BUFFERS_PER_SECOND));
        this.processCallback = processCallback;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public synchronized void dataIsRecorded(int bytes) {
        recordedBytes += bytes;
    }

    public synchronized long getRecordedBytes() {
        return recordedBytes;
    }

    void init() {
        if (processCallback != null) {
            processCallback.onInitRecording();
        }
    }

    void start() {
        if (processCallback != null) {
            processCallback.onStartRecording();
        }
    }

    void stop() {
        if (processCallback != null) {
            processCallback.onStopRecording();
        }
    }
}
