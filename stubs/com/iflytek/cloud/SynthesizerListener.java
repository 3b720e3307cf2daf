// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
