// Stand-in for the custom WebRTC build (org.webrtc.audio) that is not served by any registry: no audio device is opened.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    /** Custom build: told when recording is set up, started and stopped. */
    public interface AudioRecordProcessCallback {
        void onInitRecording();

        void onStartRecording();

        void onStopRecording();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioRecordProcessCallback audioRecordProcessCallback;
        private boolean useStereoInput;
        private int inputSampleRate = 48000;
        private int audioSource = 7;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            this.audioRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioRecordProcessCallback(AudioRecordProcessCallback callback) {
            this.audioRecordProcessCallback = callback;
            return this;
        }

        public Builder setUseStereoInput(boolean useStereoInput) {
            this.useStereoInput = useStereoInput;
            return this;
        }

        public Builder setInputSampleRate(int inputSampleRate) {
            this.inputSampleRate = inputSampleRate;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            WebRtcAudioRecord record = new WebRtcAudioRecord(inputSampleRate, useStereoInput ? 2 : 1, audioRecordProcessCallback);
            return new JavaAudioDeviceModule(context, record, audioRecordErrorCallback);
        }
    }

    private final Context context;
    private final WebRtcAudioRecord audioInput;
    private final AudioRecordErrorCallback errorCallback;
    private boolean released;

    private JavaAudioDeviceModule(Context context, WebRtcAudioRecord audioInput, AudioRecordErrorCallback errorCallback) {
        this.context = context;
        this.audioInput = audioInput;
        this.errorCallback = errorCallback;
    }

    @Override
    public Object getAudioInput() {
        return audioInput;
    }

    @Override
    public void release() {
        released = true;
    }
}
