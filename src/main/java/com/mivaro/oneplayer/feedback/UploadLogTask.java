/*
 * Runs as a thread that zips the regular files directly inside logDir into one archive at zipPath,
 * then uploads that archive with the feedback id and table name to uploadUrl. The listener hears
 * the outcome. zipLogs reads the filter list from filterListener, so setFeedBackFilterListener has
 * to be called before start. zipLogs and run share the zipFailed flag: zipLogs sets it when the
 * archive cannot be written, and run then skips the upload.
 */
package com.mivaro.oneplayer.feedback;

import android.text.TextUtils;

import com.mivaro.oneplayer.utils.basemode.BaseModel;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩并上传日志任务
 */
public class UploadLogTask extends Thread {

    public String uploadUrl;

    public String logDir;

    public String zipPath;

    public int feedbackId;

    public FeedbackDetail feedbackDetail;

    public IFeedBackFilterListener filterListener;

    public IFeedBackListener listener;

    /**
     * Set only in zipLogs' catch block; run returns on it before doing any upload.
     */
    private boolean zipFailed;

    public UploadLogTask(String url, String logDir, String zipPath, int feedbackId, FeedbackDetail detail, IFeedBackListener listener) {
        this.uploadUrl = url;
        this.logDir = logDir;
        this.zipPath = zipPath;
        this.feedbackId = feedbackId;
        this.feedbackDetail = detail;
        this.listener = listener;
    }

    /**
     * 关闭io流
     */
    public final void closeQuietly(Closeable closeable) {
        // Accepts null and swallows any exception from close, so the calls between entries and in
        // zipLogs' finally block cannot throw.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * @param logdir  日志存放的文件夹
     * @param zipPath zip文件路径
     */
    public final void zipLogs(String logdir, String zipPath) {
        // A missing directory or a null listing returns without writing a zip and without setting
        // zipFailed, so run goes on to check whether a file already exists at zipPath.
        File file = new File(logdir);
        if (!file.exists()) {
            LogUtils.error("log file not exists!");
            return;
        }
        File[] zipFile = file.listFiles();
        if (zipFile == null) {
            return;
        }
        String message = "zipFile length=";

        LogUtils.error(message + zipFile.length);
        // A null list means every regular file is zipped. Otherwise only exact name matches are
        // zipped: with the list ["a.log"] and files a.log and b.log, only a.log is added.
        List<String> filterFileNames = filterListener.fileFilter();
        FileInputStream fis = null;
        ZipOutputStream zipOutputStream = null;
        try {
            byte[] buffer = new byte[1024];
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));
            int length = zipFile.length;
            for (int i = 0; i < length; i++) {
                File temp = zipFile[i];
                // Subdirectories are skipped, not recursed into, and each entry is stored under
                // its bare file name.
                if (temp != null && temp.exists() && !temp.isDirectory()) {
                    if (filterFileNames == null || filterFileNames.contains(temp.getName())) {
                        // Closes the previous file's stream before the next one is opened; the
                        // last stream is closed in finally.
                        closeQuietly(fis);
                        fis = new FileInputStream(temp);
                        zipOutputStream.putNextEntry(new ZipEntry(temp.getName()));
                        int len;
                        // Copies through the 1024-byte buffer and writes only the len bytes each
                        // read returned.
                        while ((len = fis.read(buffer)) != -1) {
                            zipOutputStream.write(buffer, 0, len);
                        }
                        zipOutputStream.closeEntry();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            zipFailed = true;
            message = "logpath zip fail!";

            LogUtils.error(message + e.getMessage());
            // The failure is reported here, and run then returns on zipFailed, so it is reported
            // only once.
            if (listener != null) {
                listener.onFail("logpath zip error");
            }
        } finally {
            // Closing the zip stream finishes the archive; it runs before the input stream is
            // closed.
            closeQuietly(zipOutputStream);
            closeQuietly(fis);

        }
    }

    @Override
    public void run() {
        String message = "";
        // A null or empty zipPath ends the thread without any listener callback.
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }

        zipLogs(logDir, zipPath);
        if (zipFailed) {
            return;
        }
        File zipFile = new File(zipPath);
        // The upload happens only when zipLogs reported no failure and a file exists at zipPath.
        if (zipFile.exists()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(feedbackId));
            params.put("pfkw", feedbackDetail.getPfkwTableName());

            // Sends the archive as the part named "annex", together with the id and pfkw form
            // values.
            BaseModel baseModel = HttpUtils.httpUpload(uploadUrl, "annex", zipFile, params);
            // Success needs a non-null model with errorCode 200. The readable local zip is then
            // deleted before onSuccess(200) is called. On any other result the file is kept.
            if (baseModel != null && baseModel.getErrorCode() == 200) {
                if (zipFile.exists() && zipFile.canRead()) {
                    zipFile.delete();
                }

                listener.onSuccess(200);
            } else {

                listener.onFail("upload log fail!");
            }
        } else {
            message = "upload log fail!";

            listener.onFail(message);
        }

    }

    /**
     * 上传日志前，将不用上传的日志文件不压缩后上传
     */
    public void setFeedBackFilterListener(IFeedBackFilterListener filterListener) {
        this.filterListener = filterListener;
    }
}
