/*
 * Callbacks a caller supplies to receive recording start and end, volume updates, recognition
 * results and session errors.
 */
package com.mivaro.aivoice.recognizer;

import com.mivaro.aivoice.SpeechError;

public interface RecognizerListener {
    // 开始录音
    void onBeginOfSpeech();

    // 结束录音
    void onEndOfSpeech();

    // 音量变化
    void onVolumeChanged(int volume, byte[] data);

    // 识别结果
    void onResult(String result, int resultCode);

    // 会话错误
    void onError(SpeechError error);
}
