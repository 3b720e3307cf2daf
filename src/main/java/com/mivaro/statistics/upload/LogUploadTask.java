package com.mivaro.statistics.upload;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener.UploadLogFileResult;
import com.mivaro.statistics.beans.LogFileBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.http.HttpClient2;
import com.mivaro.statistics.utils.FileUtils2;
import com.mivaro.statistics.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Zips a log file (or every file of a log folder) with its package info and uploads it; the
 * listener is told the outcome code.
 */
public class LogUploadTask extends SafeRunnable {

    public static final long MAX_ZIP_SIZE = 10L * 1024 * 1024;

    public final LogFileBean logFile;
    public final CloudytraceLogFileUploadListener callback;

    public LogUploadTask(LogFileBean logFile, CloudytraceLogFileUploadListener callback) {
        this.logFile = logFile;
        this.callback = callback;
    }

    private void result(UploadLogFileResult result) {
        if (callback != null) {
            callback.getUploadLogFileResult(result.getCode());
        }
    }

    @Override
    public void doWork() {
        File source = new File(logFile.logPath);
        if (!source.exists()) {
            result(UploadLogFileResult.FILE_NO_EXIST);
            return;
        }
        ArrayList<File> files = new ArrayList<File>();
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null || children.length == 0) {
                result(UploadLogFileResult.EMPTY_DIRECTORY);
                return;
            }
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        } else {
            files.add(source);
        }
        File dir = source.isDirectory() ? source : source.getParentFile();
        File info = new File(dir, "packageInfo.txt");
        if (FileUtils2.writeStringToFile(logFile.packageInfo != null && logFile.packageInfo.length() > 0 ? logFile.packageInfo : "-", info, false) == null) {
            result(UploadLogFileResult.PACKAGE_WRITE_FAILED);
            return;
        }
        files.add(info);
        File zip = new File(dir, logFile.logTime + ".zip");
        try {
            ZipUtils.compress(files, zip);
        } catch (Exception e) {
            info.delete();
            result(UploadLogFileResult.ZIP_FAILED);
            return;
        }
        info.delete();
        logFile.logZipPath = zip.getAbsolutePath();
        if (zip.length() > MAX_ZIP_SIZE) {
            zip.delete();
            result(UploadLogFileResult.ZIP_TOO_LARGE);
            return;
        }
        result(UploadLogFileResult.ZIP_SUCCESS);
        if (!logFile.isSendImmediately || !HttpClient2.canSend("uploadLog")) {
            result(UploadLogFileResult.UPLOAD_IT_LATER);
            return;
        }
        if (HttpClient2.upload(zip)) {
            zip.delete();
            if (logFile.isDeleteLogSourceFile) {
                for (File f : files) {
                    f.delete();
                }
            }
            result(UploadLogFileResult.SUCCESS);
        } else {
            result(UploadLogFileResult.UPLOAD_IT_LATER);
        }
    }
}
