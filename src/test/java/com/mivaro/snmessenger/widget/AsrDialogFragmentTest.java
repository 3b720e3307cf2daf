package com.mivaro.snmessenger.widget;

import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static com.mivaro.snmessenger.login.SignIn.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.network.UrlConfig;
import com.mivaro.aivoice.recognizer.SpeechRecognizer;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.AsrEditActivity;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.voice.AsrController;
import com.mivaro.snmessenger.voice.SNAsrController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import imserver.ImServer;
import speechserver.SpeechServer;

/**
 * Voice input in a chat: the dialog records the microphone, the recognizer turns it into text, the
 * text can be edited and is sent to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrDialogFragmentTest {

    private ImServer server;
    private SpeechServer speech;

    @Before
    public void start() throws Exception {
        // The host reports an x86 CPU, so FFmpeg takes its x86 binary without its ARM native check.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        speech = new SpeechServer();
        System.setProperty(UrlConfig.SERVER_PROPERTY, speech.hostAndPort());
        server = SignIn.start(ALICE, BOB);
        // The FFmpeg library that the cloud recognizer's controller loads masks the app's info flags
        // in place; a device's package manager answers from its own copy, the host's from that one.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        int flags = info.flags;
        AsrController.getInstance();
        info.flags = flags;
    }

    @After
    public void stop() throws Exception {
        ShadowAudioRecord.clearSource();
        // Each test is a new process: the speech SDK's process-wide objects go with it.
        if (SpeechRecognizer.sInstance != null) {
            SpeechRecognizer.sInstance.destroy();
        }
        if (SpeechUtility.getUtility() != null) {
            SpeechUtility.getUtility().destroy();
        }
        DataBaseOpenHelper.instance = null;
        ReflectionHelpers.setStaticField(SNAsrController.class, "sInstance", null);
        SignIn.stop(server);
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        speech.close();
    }

    /** The microphone hears the user say the text (as the speech service writes it), then silence. */
    private static void userSays(String text) {
        byte[] voice = SpeechServer.encode(text, 8000);
        int[] said = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = Math.min(sizeInBytes, 3200);
                for (int i = 0; i < n; i++) {
                    audioData[offsetInBytes + i] = said[0] < voice.length ? voice[said[0]++] : 0;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    /** Home, the chat with bob, the input bar's voice input: its dialog, recording. */
    private static AsrDialogFragment openVoiceInput(HomeActivity home) {
        Jumper.jump2SessionActivity(home.getCurrentActivity(), BOB.uid);
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewFinder.tap(chat, R.id.addElement);
        ViewFinder.tap((View) ViewFinder.find(chat, chat.getString(R.string.voice_input)).getParent());
        ViewFinder.await(() -> chat.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AsrDialogFragment));
        return (AsrDialogFragment) chat.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AsrDialogFragment).findFirst().get();
    }

    @Test
    public void speechIsRecognizedByTheSpeechServiceEditedAndSentToTheChat() throws Exception {
        // The cloud recognizer refused its licence earlier today, so the chat's voice input takes
        // the in-house recognizer for the rest of the day (what a refused voice-to-text leaves).
        SharedPreferencesManager.getAppSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("VOICE_TO_TEXT_TIME", System.currentTimeMillis()).apply();
        userSays("meeting at ten");
        AsrDialogFragment dialog = openVoiceInput(SignIn.company(ALICE));
        Activity chat = dialog.getActivity();
        EditText result = dialog.getView().findViewById(R.id.recognisition_result);
        ViewFinder.await(() -> "meeting at ten".equals(result.getText().toString()));

        ViewFinder.tap(dialog.getView().findViewById(R.id.start_voice_record));
        ViewFinder.await(() -> dialog.getView().findViewById(R.id.send).getVisibility() == View.VISIBLE);
        ViewFinder.tap(result);
        Intent edit = shadowOf(chat).getNextStartedActivityForResult().intent;
        AsrEditActivity editor = Robolectric.buildActivity(AsrEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.asr_result)).setText("meeting at eleven");
        ViewFinder.tap(editor, R.id.title_operate_text);
        shadowOf(chat).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ViewFinder.tap(dialog.getView().findViewById(R.id.send));

        ViewFinder.await(() -> !server.history(ProtocolUtils.getSessionIdByJid(BOB.uid)).isEmpty());
        assertEquals("meeting at eleven", server.history(ProtocolUtils.getSessionIdByJid(BOB.uid)).get(0).getChatMsgHeader().getBody());
    }

    @Test
    public void voiceInputOpenedAgainWhileRecordingLeavesTheRecordingGoing() {
        SharedPreferencesManager.getAppSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("VOICE_TO_TEXT_TIME", System.currentTimeMillis()).apply();
        userSays("");
        AsrDialogFragment dialog = openVoiceInput(SignIn.company(ALICE));
        Activity chat = dialog.getActivity();
        // The voice input is tapped again while the first dialog records: the recognizer is busy.
        ViewFinder.tap((View) ViewFinder.find(chat, chat.getString(R.string.voice_input)).getParent());
        ViewFinder.await(() -> chat.getString(R.string.asr_init_fail).equals(ShadowToast.getTextOfLatestToast()));
        ViewFinder.await(() -> chat.getFragmentManager().getFragments().stream().filter(f -> f instanceof AsrDialogFragment).count() == 1);

        userSays("meeting at ten");
        EditText result = dialog.getView().findViewById(R.id.recognisition_result);
        ViewFinder.await(() -> "meeting at ten".equals(result.getText().toString()));
    }

    @Test
    public void withoutItTheCloudRecognizerRefusesForWantOfALicence() {
        userSays("meeting at ten");
        AsrDialogFragment dialog = openVoiceInput(SignIn.company(ALICE));
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.small_voice_wait).getVisibility()); // recording, not waiting
        Activity chat = dialog.getActivity();
        ViewFinder.tap(dialog.getView().findViewById(R.id.start_voice_record));
        ViewFinder.await(() -> chat.getString(R.string.speech_recognition_failed).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", ((TextView) dialog.getView().findViewById(R.id.recognisition_result)).getText().toString());
        assertTrue(server.history(ProtocolUtils.getSessionIdByJid(BOB.uid)).isEmpty());
    }
}
