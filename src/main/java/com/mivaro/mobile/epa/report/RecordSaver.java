/*
 * Buffers report records as lines appended to a current file in the record directory. The file's
 * name, record count and first-record time are kept in shared preferences so a restart resumes the
 * same file. When the count reaches the configured maximum, the file name is added to the
 * comma-separated list of files ready for upload, and a fresh UUID-named file takes over. Each
 * write then asks UploadManager to upload pending files. The public entry points hand their work
 * to ExecutorUtil, so the file and preference work runs off the calling thread.
 */
package com.mivaro.mobile.epa.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.epa.device.ITrackData;
import com.mivaro.mobile.epa.device.Tracker;
import com.mivaro.mobile.epa.report.model.SystemInfo;
import com.mivaro.mobile.epa.report.util.ExecutorUtil;
import com.mivaro.mobile.epa.report.util.SNLog;
import com.mivaro.mobile.epa.report.util.SPUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class RecordSaver {

    public Context context;
    public String currentFileName;
    /**
     * -1 means the current file holds no records yet. It is set when the first record lands in a
     * file and reset on rotation.
     */
    public long firstRecordTime = -1L;
    public int recordCount = 0;
    public boolean saving;

    public SystemInfo systemInfo;

    public static final Object lock = new Object();
    public static RecordSaver instance;

    public ITrackData trackData;


    /**
     * The first call creates the instance, and its context and trackData are kept. Arguments
     * passed on later calls are ignored.
     */
    public static RecordSaver getInstance(Context context, ITrackData trackData) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordSaver(context, trackData);
                }
            }
        }
        return instance;
    }

    public RecordSaver(Context context, ITrackData trackData) {
        this.context = context;
        this.trackData = trackData;
        this.systemInfo = new SystemInfo(context);

        SharedPreferences preferences = SPUtils.getSNAgentSP(context);
        // If a current file name was saved, the constructor resumes that file's name, count and
        // first-record time. Otherwise it starts a new file name with count 0 and time -1, and
        // commits them at once.
        if (preferences.contains("CUR_RECORD_FILE_NAME")) {
            this.firstRecordTime = preferences.getLong(
                    "CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP", -1L);
            this.currentFileName = preferences.getString("CUR_RECORD_FILE_NAME", "");
            this.recordCount = preferences.getInt("CUR_RECORD_FILE_RECORD_COUNT", 0);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            this.currentFileName = generateFileName();
            editor.putString("CUR_RECORD_FILE_NAME", this.currentFileName);
            editor.putLong("CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP", -1L);
            editor.putInt("CUR_RECORD_FILE_RECORD_COUNT", 0);
            editor.commit();
        }
    }


    public void save(JSONObject object, long delta) {
        // Every record from this path uses action type 0, the only type the file store and
        // uploader map to the record directory.
        addRecordAsync(0, object.toString());
    }

    public final void addRecordAsync(final int actionType, final String content) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                addRecord(actionType, content);
            }
        });
    }

    public final void addRecord(int actionType, String content) {
        SNLog.v("SNReport", "addRecord: " + content);
        // The regex replacement turns each single quote into the literal text \x27. For example,
        // it's becomes it\x27s.
        content = content.replaceAll("'", "\\\\x27");
        File file = new File(ReportFileStore.getRecordDir(context), currentFileName);

        // A new file first receives the system data as its header line, which writeSystemData can
        // later rewrite in place.
        if (!file.exists()) {
            ReportFileStore.appendLine(trackData.getSystemData().toString(), file);
        }
        ReportFileStore.appendLine(content, file);
        recordCount++;
        if (recordCount == 1) {
            firstRecordTime = System.currentTimeMillis();
        }
        // Both branches end by requesting an upload. Rotation also resets the counters and saves
        // them, so the counters are not saved twice.
        if (isBatchFull()) {
            rotateRecordFile();
        } else {
            persistStateAndUpload();
        }
    }

    public final boolean isBatchFull() {
        int maxCount = Tracker.Companion.baseData().getMaxCount();
        // The comparison uses >=, so with a maximum of 50 the file rotates right after its 50th
        // record.
        return recordCount >= maxCount;
    }

    public final void rotateRecordFile() {
        SharedPreferences preferences = SPUtils.getSNAgentSP(context);
        String curReportFiles;
        String oldReportFiles = preferences.getString("CAN_REPORT_FILES", "");
        // For example, a list "a" plus current file "b" becomes "a,b". An empty list becomes just
        // "b" with no leading comma.
        if (TextUtils.isEmpty(oldReportFiles)) {
            curReportFiles = oldReportFiles + currentFileName;
        } else {
            curReportFiles = oldReportFiles + "," + currentFileName;
        }

        //rotate the new file

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("CAN_REPORT_FILES", curReportFiles);
        recordCount = 0;
        firstRecordTime = -1L;
        // The old name must already be in curReportFiles before a new one is generated. The list
        // and the new file's state are committed together before the upload, so readFileList sees
        // the finished file.
        currentFileName = generateFileName();
        editor.putLong("CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP", firstRecordTime);
        editor.putInt("CUR_RECORD_FILE_RECORD_COUNT", 0);
        editor.putString("CUR_RECORD_FILE_NAME", currentFileName);
        editor.commit();
        UploadManager.getInstance(context).uploadRecordsIfNeeded();
    }

    public final String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Closes the current file and queues it for upload whatever its record count.
     */
    public void finishAndUpload() {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                rotateRecordFile();
            }
        });
    }

    public final void persistStateAndUpload() {
        SharedPreferences.Editor editor = SPUtils.getEditor(context);
        // The file name is unchanged here, so only the count and the first-record time are saved.
        editor.putLong("CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP", firstRecordTime);
        editor.putInt("CUR_RECORD_FILE_RECORD_COUNT", recordCount);
        editor.commit();
        UploadManager.getInstance(context).uploadRecordsIfNeeded();
    }


    public void updateCurRecordSystemData() {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                writeSystemData();
            }
        });
    }

    public final void writeSystemData() {
        // Returns early while a header rewrite is already running, so two rewrites do not overlap
        // on the same file.
        if (saving) {
            return;
        }
        saving = true;
        File recordFile = new File(ReportFileStore.getRecordDir(context), currentFileName);
        // Replaces the first line of the current file with fresh system data and keeps the records
        // below it.
        ReportFileStore.writeWithHeader(recordFile, trackData.getSystemData().toString());
        saving = false;

    }
}
