/*
 * Callbacks reporting synthesis buffering, playback start, pause, resume and progress, and session
 * completion with an optional error.
 */
package com.mivaro.aivoice.synthesizer;

import com.mivaro.aivoice.SpeechError;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent);

    void onSpeakPaused();

    void onSpeakResumed();

    /**
     * 播放进度回调
     *
     * @param percent 播放进度
     */
    void onSpeakProgress(int percent);

    /**
     * 会话结束回调
     *
     * @param error 错误信息
     */
    void onCompleted(SpeechError error);
}
