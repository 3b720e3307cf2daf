package com.mivaro.mobile.mp.snmodule.record;

import android.media.MediaRecorder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.io.File;

/**
 * The recorder manager (getRecorderManager): one recording at a time, events onRecordStart/onRecordStop.
 */
public class SRecordManagerModule extends SBaseModule {

    public SRecordManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SRecordManagerModule";
    }

    private MediaRecorder recorder;
    private File output;
    private long startTime;

    /**
     * Starts recording into the mini-program's cache folder; format "aac" (default) or "amr".
     */
    @ReactMethod
    public void start(ReadableMap options, Callback success, Callback fail) {
        if (recorder != null) {
            fail.invoke("start:fail recording");
            return;
        }
        File dir = getUserAppCacheFileDir();
        if (dir == null) {
            fail.invoke("start:fail no storage");
            return;
        }
        boolean amr = options != null && options.hasKey("format") && "amr".equals(options.getString("format"));
        output = new File(dir, "record_" + System.currentTimeMillis() + (amr ? ".amr" : ".aac"));
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(amr ? MediaRecorder.OutputFormat.AMR_NB : MediaRecorder.OutputFormat.AAC_ADTS);
            mr.setAudioEncoder(amr ? MediaRecorder.AudioEncoder.AMR_NB : MediaRecorder.AudioEncoder.AAC);
            mr.setOutputFile(output.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            mr.release();
            fail.invoke("start:fail " + e.getMessage());
            return;
        }
        recorder = mr;
        startTime = System.currentTimeMillis();
        sendEventToJs("onRecordStart", null);
        success.invoke("start:ok");
    }

    @ReactMethod
    public void stop(Callback success, Callback fail) {
        if (recorder == null) {
            fail.invoke("stop:fail not recording");
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped too soon: nothing was recorded.
            output.delete();
            recorder.release();
            recorder = null;
            fail.invoke("stop:fail too short");
            return;
        }
        recorder.release();
        recorder = null;
        WritableMap map = Arguments.createMap();
        map.putString("tempFilePath", output.getAbsolutePath());
        map.putDouble("duration", System.currentTimeMillis() - startTime);
        map.putDouble("fileSize", output.length());
        sendEventToJs("onRecordStop", map);
        success.invoke(map);
    }
}
