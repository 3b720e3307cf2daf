package com.mivaro.snmessenger.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One recognizer serves the app: a second session is refused while one runs, live voice sessions
 * carry no message id, and cancelling by a null id stops a live session.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrControllerTest {

    private static final RecognizerListener LISTENER = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /** The host reports an x86 CPU, so FFmpeg takes its x86 binary without its ARM native check. */
    @Before
    public void x86Host() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
    }

    @After
    public void stop() {
        AsrController.getInstance().cancel();
    }

    @Test
    public void aSecondVoiceSessionIsRefusedWhileOneRuns() {
        AsrController asr = AsrController.getInstance();
        assertTrue(asr.startListeningVoice(LISTENER));
        assertTrue(asr.isListening());
        assertFalse(asr.startListeningVoice(LISTENER));
    }

    @Test
    public void aVoiceSessionHasNoMessageIdAndANullIdCancelsIt() {
        AsrController asr = AsrController.getInstance();
        assertTrue(asr.startListeningVoice(LISTENER));
        assertFalse(asr.isListening("msg-1"));
        assertFalse(asr.isListening((String) null));
        // Another message's id leaves the live session alone.
        asr.cancel("msg-1");
        assertTrue(asr.isListening());
        asr.cancel((String) null);
        assertFalse(asr.isListening());
    }

    @Test
    public void aFileThatCannotBeReadEndsItsSessionAndLeavesTheRecognizerFree() {
        AsrController asr = AsrController.getInstance();
        String missing = new File(System.getProperty("java.io.tmpdir"), "no-such-voice.wav").getPath();
        assertFalse(asr.startListeningFile(LISTENER, missing, "msg-1"));
        assertFalse(asr.isListening());
        assertTrue(asr.startListeningVoice(LISTENER));
    }

    @Test
    public void aVoiceSessionAfterAFinishedFileIsNotMatchedByTheFilesMessageId() throws IOException {
        AsrController asr = AsrController.getInstance();
        File wav = File.createTempFile("voice", ".wav");
        wav.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[3000]);
        }
        assertTrue(asr.startListeningFile(LISTENER, wav.getPath(), "msg-1"));
        // The whole file was written, so the file session has ended on its own.
        assertTrue(asr.startListeningVoice(LISTENER));
        assertFalse(asr.isListening("msg-1"));
        asr.cancel("msg-1");
        assertTrue(asr.isListening());
    }
}
