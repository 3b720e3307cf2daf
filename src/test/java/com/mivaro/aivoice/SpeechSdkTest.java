package com.mivaro.aivoice;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.aivoice.database.bean.CacheInfo;
import com.mivaro.aivoice.database.bean.InvokeInfo;
import com.mivaro.aivoice.database.bean.SpeechParamsInfo;
import com.mivaro.aivoice.database.dao.CacheInfoDao;
import com.mivaro.aivoice.database.dao.InvokeInfoDao;
import com.mivaro.aivoice.database.dao.SpeechParamsDao;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.network.InvokeInfoUploader;
import com.mivaro.aivoice.network.UrlConfig;
import com.mivaro.aivoice.recognizer.RecognizerListener;
import com.mivaro.aivoice.recognizer.SpeechRecognizer;
import com.mivaro.aivoice.synthesizer.SpeechSynthesizer;
import com.mivaro.aivoice.synthesizer.SynthesizerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import speechserver.SpeechServer;

/**
 * The speech SDK against the local speech server stand-in: synthesis over its socket, recognition
 * of that audio, the synthesis cache, and the invoke-info upload over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechSdkTest {

    private SpeechServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SpeechServer();
        System.setProperty(UrlConfig.SERVER_PROPERTY, server.hostAndPort());
        app = RuntimeEnvironment.getApplication();
        SpeechUtility.createUtility(app, "appid=test-app,appsercetkey=test-secret").setEnv("prd");
    }

    @After
    public void tearDown() throws Exception {
        if (SpeechSynthesizer.sInstance != null) {
            SpeechSynthesizer.sInstance.destroy();
        }
        if (SpeechRecognizer.sInstance != null) {
            SpeechRecognizer.sInstance.destroy();
        }
        SpeechUtility.getUtility().destroy();
        // the helper is a process-wide singleton; each test gets a fresh data directory
        DataBaseOpenHelper.instance.close();
        DataBaseOpenHelper.instance = null;
        System.clearProperty(UrlConfig.SERVER_PROPERTY);
        server.close();
    }

    private static class Completion implements SynthesizerListener {
        final AtomicReference<SpeechError> error = new AtomicReference<>();
        volatile boolean completed;

        public void onSpeakBegin() { }
        public void onBufferProgress(int percent) { }
        public void onSpeakPaused() { }
        public void onSpeakResumed() { }
        public void onSpeakProgress(int percent) { }

        public void onCompleted(SpeechError speechError) {
            error.set(speechError);
            completed = true;
        }
    }

    private static class Recognition implements RecognizerListener {
        volatile String result;
        volatile SpeechError error;

        public void onBeginOfSpeech() { }
        public void onEndOfSpeech() { }
        public void onVolumeChanged(int volume, byte[] data) { }

        public void onResult(String text, int resultCode) {
            if (resultCode == 1) {
                result = text;
            }
        }

        public void onError(SpeechError speechError) {
            error = speechError;
        }
    }

    private String synthesizeToFile(String text) throws Exception {
        File out = new File(app.getCacheDir(), "speech.pcm");
        Completion done = new Completion();
        assertEquals(0, SpeechSynthesizer.getSynthesizer(app).synthesizeToUri(text, out.getAbsolutePath(), done));
        await(() -> done.completed);
        assertNull(done.error.get());
        assertTrue(out.length() > 0);
        return out.getAbsolutePath();
    }

    @Test
    public void synthesizedSpeechIsRecognizedFromFile() throws Exception {
        String path = synthesizeToFile("meeting at ten");

        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer(app);
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_SOURCE, SpeechConstant.AUDIO_SOURCE_FILE);
        recognizer.setParameter(SpeechConstant.ASR_SOURCE_PATH, path);
        Recognition recognition = new Recognition();
        assertEquals(0, recognizer.startListening(recognition));
        await(() -> recognition.result != null || recognition.error != null);

        assertNull(recognition.error);
        assertEquals("meeting at ten", recognition.result);
        assertTrue(!recognizer.isListening());
    }

    @Test
    public void aFileWithAnOddByteCountIsRecognized() throws Exception {
        String path = synthesizeToFile("see you");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path, true)) {
            out.write(0);
        }

        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer(app);
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_SOURCE, SpeechConstant.AUDIO_SOURCE_FILE);
        recognizer.setParameter(SpeechConstant.ASR_SOURCE_PATH, path);
        Recognition recognition = new Recognition();
        assertEquals(0, recognizer.startListening(recognition));
        await(() -> recognition.result != null || recognition.error != null);

        assertNull(recognition.error);
        assertEquals("see you", recognition.result);
    }

    @Test
    public void aSecondRecognitionIsRefusedWhileOneRuns() throws Exception {
        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer(app);
        // audio that the app writes: the session runs until the app stops it
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_SOURCE, SpeechConstant.AUDIO_SOURCE_WRITER);
        assertEquals(0, recognizer.startListening(new Recognition()));
        assertEquals(-2, recognizer.startListening(new Recognition()));
    }

    @Test
    public void unsupportedSampleRateEndsRecognitionWithServerCode() throws Exception {
        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer(app);
        recognizer.setParameter(SpeechConstant.AUDIO_SAMPLE_RATE, "44KHz");
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_SOURCE, SpeechConstant.AUDIO_SOURCE_WRITER);
        Recognition recognition = new Recognition();
        assertEquals(0, recognizer.startListening(recognition));
        await(() -> recognition.error != null);

        assertEquals(SpeechError.UNSUPPORTED_SAMPLE_RATE, recognition.error.getErrorCode());
        assertTrue(!recognizer.isListening());
    }

    @Test
    public void spokenTextIsCachedAndReplayedWithoutTheServer() throws Exception {
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer(app);
        assertEquals(-3, synthesizer.startSpeaking("", new Completion()));

        Completion first = new Completion();
        assertEquals(0, synthesizer.startSpeaking("good morning", first));
        await(() -> first.completed);
        assertNull(first.error.get());
        CacheInfoDao cache = new CacheInfoDao(app);
        await(() -> cache.queryFilePathByText("good morning", "test-app") != null);
        assertEquals(1, server.ttsTasks.get());

        Completion second = new Completion();
        assertEquals(0, synthesizer.startSpeaking("good morning", second));
        await(() -> second.completed);
        assertNull(second.error.get());
        assertEquals(1, server.ttsTasks.get());
        InvokeInfo today = new InvokeInfoDao(app).queryInvokeInfo("test-app",
                com.mivaro.aivoice.util.DateUtil.getCurrentDate());
        assertNotNull(today);
    }

    @Test
    public void aCacheHitWhileSynthesizingKeepsTheNewEntrysPath() throws Exception {
        File cached = new File(app.getFilesDir(), "hello.pcm");
        assertTrue(cached.createNewFile());
        CacheInfoDao cache = new CacheInfoDao(app);
        cache.insertCacheData(new CacheInfo("hello", cached.getAbsolutePath(), 1L, "test-app"));

        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer(app);
        assertEquals(0, synthesizer.startSpeaking("good morning", new Completion()));
        assertEquals(0, synthesizer.startSpeaking("hello", new Completion()));
        await(() -> cache.queryFilePathByText("good morning", "test-app") != null);

        assertTrue(new File(cache.queryFilePathByText("good morning", "test-app").getFilePath()).exists());
    }

    @Test
    public void earlierInvokeCountsAreUploadedAndANewEngineDropsTheCache() throws Exception {
        InvokeInfoDao invokeInfoDao = new InvokeInfoDao(app);
        invokeInfoDao.insertInvokeData(new InvokeInfo("test-app", "2000-01-01", 3));
        new SpeechParamsDao(app).insertSpeechData(new SpeechParamsInfo("8KHz", "16bits", "pcm", "50", "50", "50",
                "1", "1", "1", "1", "1", "1.0.0", "test-app"));
        File cached = new File(app.getFilesDir(), "cached.pcm");
        assertTrue(cached.createNewFile());
        CacheInfoDao cache = new CacheInfoDao(app);
        cache.insertCacheData(new CacheInfo("hello", cached.getAbsolutePath(), 1L, "test-app"));
        server.engineVersion = "2.5.0";

        new InvokeInfoUploader(app).upload("test-app");
        await(() -> "2.5.0".equals(new SpeechParamsDao(app).queryEnginVersion("test-app")));

        assertEquals(1, server.uploads.get());
        assertTrue(server.lastUpload.contains("\"ttsCount\":3"));
        assertTrue(invokeInfoDao.queryInvokeInfoByAppId("test-app").isEmpty());
        assertNull(cache.queryDataByAppId("test-app"));
        assertTrue(!cached.exists());
    }
}
