/*
 * Uploads the record files that RecordSaver has listed as ready, one HTTP POST per file, in list
 * order. Each file's lines are joined, gzip-compressed, AES-encrypted to hex with the configured
 * key, and sent as the form field "data". A file is removed from the list and deleted only when
 * the response's first line shows success. RecordSaver calls uploadRecordsIfNeeded after each
 * write, and the uploading flag makes calls that arrive during a pass return without starting
 * another pass.
 */
package com.mivaro.mobile.epa.report;

import android.content.Context;

import com.mivaro.mobile.epa.device.Tracker;
import com.mivaro.mobile.epa.device.common.TrackConfig;
import com.mivaro.mobile.epa.device.util.DeviceUtil;
import com.mivaro.mobile.epa.report.util.AESUtil;
import com.mivaro.mobile.epa.report.util.NetworkChecker;
import com.mivaro.mobile.epa.report.util.SNLog;
import com.mivaro.mobile.epa.report.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class UploadManager {

    public Context context;

    /**
     * uploadPendingFiles sets this to true before uploadFiles runs, and uploadFiles clears it
     * after its loop ends.
     */
    public boolean uploading;
    public static final Object lock = new Object();

    public static volatile UploadManager instance;

    public UploadManager(Context context) {
        this.context = context;
    }

    /**
     * The first call's context is kept. Later calls return the same instance whatever context they
     * pass.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }


    public final void uploadFiles(int actionType, List<String> filenames) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedReader br = null;
        OutputStreamWriter osw = null;
        int length = filenames.size();
        for (int i = 0; i < length; i++) {
            File file = new File(ReportFileStore.getRecordDir(context), filenames.get(i));
            // Uses break, not continue, so one missing file ends the whole pass. The files after
            // it wait for the next call.
            if (!file.exists() || !file.isFile()) {
                break;
            }
            // limit file to be no more than 1 MB
            if (file.length() > 1048576L) {
                ReportFileStore.removeReportFile(context, actionType, filenames.get(i));
                break;
            }

            URL url = null;
            try {
                url = new URL(TrackConfig.INSTANCE.getUrlUpload());
                if (actionType == 0) {
                    url = new URL(TrackConfig.INSTANCE.getUrlUpload());
                }

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Allows 10 seconds to connect but only 1 second to read the reply.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(1000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("terminalType", "EPP_ANDROID");
                conn.setRequestProperty("appId", Tracker.Companion.baseData().getAppKey());
                conn.setRequestProperty("eppVersion", DeviceUtil.INSTANCE.getAppVersionName(context));
                conn.setRequestProperty("deviceId", DeviceUtil.INSTANCE.getDeviceId(context));
                os = new BufferedOutputStream(conn.getOutputStream());
                osw = new OutputStreamWriter(os);

                String lastElement = filenames.get(i);
                writeRecord(osw, actionType, lastElement);
                osw.flush();
                os.flush();
                // The output is closed before getResponseCode, so the request body is complete
                // when the reply is read.
                osw.close();
                os.close();
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String remoteIP = br.readLine();
                    // Success means a non-null first reply line that does not contain "no gzip" in
                    // any case. Any other reply keeps the file listed for a later pass.
                    if (remoteIP != null && !remoteIP.toLowerCase().contains("no gzip")) {
                        SNLog.d("SNReport", "upload success");
                        ReportFileStore.removeReportFile(context, actionType, filenames.get(i));
                    } else {
                        SNLog.d("SNReport", "upload fail no gzip");
                    }
                } else {
                    String msg = "upload fail:" + conn.getResponseCode();
                    SNLog.w("SNReport", msg);
                }
                // Pauses 500 ms between files. An exception earlier in the try skips the pause and
                // moves on to the next file.
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                Utils.closeQuietly(osw);
                Utils.closeQuietly(br);
                Utils.closeQuietly(os);
            }
        }
        uploading = false;
    }

    public final void writeEncryptedData(OutputStreamWriter osw, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        try {
            String line;
            String source = "";
            // readLine drops the line breaks, so the records are joined back to back. For example,
            // "h#@#" and "r#@#" become "h#@#r#@#", and the "#@#" markers still separate them.
            while ((line = br.readLine()) != null) {
                source += line;
            }
            source = Utils.compressForGzip(source);
            String data = AESUtil.encryptHex(TrackConfig.INSTANCE.getAesPublickKey(), source);
            osw.write("data=" + URLEncoder.encode(data));
        } finally {
            br.close();
            fis.close();
        }
    }



    public final void writeRecord(OutputStreamWriter osw, int actionType, String lastFile) throws IOException {
        File file = null;

        // Only action type 0 maps to a file in the record directory. Any other type leaves file
        // null, so writeEncryptedData throws and uploadFiles catches it.
        switch (actionType) {
            case 0:
                file = new File(ReportFileStore.getRecordDir(context), lastFile);
                break;
            default:
                break;
        }

        writeEncryptedData(osw, file);
    }

    public void uploadRecordsIfNeeded() {
        uploadPendingFiles(0);
    }

    public final void uploadPendingFiles(int actionType) {

        // Three guards stop the pass early: an upload already in progress, no network, or no
        // existing listed files.
        if (uploading) {
            return;
        }

        // 检测网络是否可用
        if (NetworkChecker.isOffline(context)) {
            return;
        }

        List<String> filenames = ReportFileStore.getExistingFiles(context, actionType);
        if (filenames.size() == 0) {
            return;
        }
        // The flag is set before the synchronous upload, so writes that arrive during the upload
        // skip it. The flag is cleared only when uploadFiles finishes.
        uploading = true;
        uploadFiles(actionType, filenames);

    }
}
