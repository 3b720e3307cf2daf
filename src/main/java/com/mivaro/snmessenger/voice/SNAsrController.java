/*
 * Offers the same singleton start, stop and cancel interface as the other voice controller, but
 * drives the com.mivaro.aivoice recognizer. The constructor registers the app with that SDK once,
 * with logging off and the environment set to "prd". No recognizer is held in a field: every
 * method fetches it through SpeechRecognizer.getRecognizer with the app context. File sessions
 * hand the path to the SDK instead of streaming bytes, and mUniqueId follows the same rules as
 * before: it is set for file sessions and cleared for voice sessions, stop and cancel.
 */
package com.mivaro.snmessenger.voice;

import android.text.TextUtils;

import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.recognizer.RecognizerListener;
import com.mivaro.aivoice.recognizer.SpeechRecognizer;
import com.mivaro.snmessenger.SnApp;

public class SNAsrController {
    private static SNAsrController sInstance;

    public static final int ASR_RESULT_TYPE_SENTENCE_OVER = 0;
    public static final int ASR_RESULT_TYPE_ASR_OVER = 1;
    public static final int ASR_RESULT_TYPE_MIDDLE_STATE = 2;

    public static final String LAST_CHANGE_TO_SN_VOICE_TO_TEXT_TIME = "VOICE_TO_TEXT_TIME";

    private String mUniqueId;

    private static String TAG = "SNAsrController";

    private SNAsrController() {
        // 应用程序初始化
        SpeechUtility.createUtility(SnApp.getAppContext(), "appid=YOUR_APPID,appsercetkey=YOUR_APP_SECRET_KEY")
                .setLogEnable(false).setEnv("prd");
    }

    public static SNAsrController getInstance() {
        synchronized (SNAsrController.class) {
            if (null == sInstance) {
                sInstance = new SNAsrController();
            }
            return sInstance;
        }

    }

    /**
     * The recognizer is never cached, so every public method goes through this lookup.
     */
    private SpeechRecognizer getRecognizer() {
        return SpeechRecognizer.getRecognizer(SnApp.getAppContext());
    }

    /**
     * Describes the input as 8 kHz, 16-bit, mono AMR audio and turns on real-time results. It is
     * applied only when no session is running.
     */
    private void initSpeechRecognizer(SpeechRecognizer speechRecognizer) {
        if (null != speechRecognizer && !speechRecognizer.isListening()) {
            speechRecognizer.setParameter("params", null);
            speechRecognizer.setParameter("audio_sample_rate", "8KHz");
            speechRecognizer.setParameter("audio_sample_digit", "16bits");
            speechRecognizer.setParameter("audio_format", "amr");
            speechRecognizer.setParameter("audio_channel", "1");

            speechRecognizer.setParameter("asr_vad_mode", "1");
            speechRecognizer.setParameter("asr_punctuate", "1");
            //设置实时返回
            speechRecognizer.setParameter("asr_open_real", "1");
        }
    }

    public void cancel() {
        getRecognizer().cancel();
        mUniqueId = null;
    }

    public boolean isListening() {
        return getRecognizer().isListening();
    }

    public boolean startListeningFile(RecognizerListener recognizerListener, String filePath, String messageId) {
        SpeechRecognizer speechRecognizer = getRecognizer();
        if (speechRecognizer.isListening()) {
            return false;
        }
        mUniqueId = messageId;
        initSpeechRecognizer(speechRecognizer);
        // File mode uses return mode 0 and audio source 3 and gives the SDK the path. No file is
        // opened here, so this method returns false only when a session is already running.
        speechRecognizer.setParameter("asr_return_mode", "0");
        speechRecognizer.setParameter("asr_audio_source", "3");
        speechRecognizer.setParameter("asr_source_path", filePath);
        speechRecognizer.startListening(recognizerListener);
        return true;
    }

    public boolean startListeningVoice(RecognizerListener recognizerListener) {
        SpeechRecognizer speechRecognizer = getRecognizer();
        if (speechRecognizer.isListening()) {
            return false;
        }
        mUniqueId = null;
        initSpeechRecognizer(speechRecognizer);
        // Microphone mode uses return mode 1 and audio source 1; the id was cleared above, so
        // id-based queries never match this session.
        speechRecognizer.setParameter("asr_return_mode", "1");
        speechRecognizer.setParameter("asr_audio_source", "1");
        speechRecognizer.startListening(recognizerListener);
        return true;
    }

    public void stopListening() {
        getRecognizer().stopListening();
        mUniqueId = null;
    }

    public boolean isListening(String uniqueId) {
        // As in the other controller, a null stored id makes every id query false, even a query
        // with null.
        if (null == mUniqueId) {
            return false;
        }
        if (TextUtils.equals(mUniqueId, uniqueId)) {
            return isListening();
        }
        return false;
    }

    public void cancel(String uniqueId) {
        // With no id stored, cancel(null) passes this check and cancels whatever session is
        // running.
        if (!TextUtils.equals(uniqueId, mUniqueId)) {
            return;
        }
        cancel();
    }

}
