/*
 * Buffers log lines in memory, writes them on a single-thread pool into rolling .log files under
 * ct_log, zips each finished file together with packageInfo.json into ct_log_zips, and uploads and
 * deletes the zips when uploads are enabled. initLogPath must run before paths are used; appendLog
 * and setUploadEnabled trigger it lazily. The buffer is guarded by its own monitor. zipFiles and
 * totalSize are guarded by the ".zip" string literal, which is one shared interned object across
 * this class. The zip folder is held under about 10 MiB, and files older than the cutoff are
 * dropped.
 */
package com.mivaro.statistics.log;

import android.content.Context;
import android.util.Log;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.executor.ThreadPools;
import com.mivaro.statistics.http.HttpClient2;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.DataUtils;
import com.mivaro.statistics.utils.FileUtils2;
import com.mivaro.statistics.utils.StringUtils2;
import com.mivaro.statistics.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class LogFileManager {

    /**
     * Holds formatted lines that are not yet written; submitWrite empties it once its contents are
     * handed to the writer thread.
     */
    public static final StringBuffer buffer = new StringBuffer();
    public static String cacheDir;
    public static File currentLogFile;
    /**
     * Timestamps older than this are treated as expired, both for .log names in zipLogFile and for
     * zip names in isExpired.
     */
    public static long cutoffTime;
    public static boolean initialized = false;
    public static boolean needPackageInfo = true;
    public static String logDir;
    /**
     * Null means no status has been received yet, which isUploadEnabled treats as disabled.
     */
    public static Boolean uploadEnabled;

    /**
     * Tracked zip files, oldest first when loaded from disk, with totalSize as their combined byte
     * count.
     */
    public static List<File> zipFiles = new ArrayList<>();
    public static long totalSize;
    public static String zipDir;

    /**
     * Once the buffer reaches 204800 characters it is handed to the writer in one piece; smaller
     * amounts wait for a later append or flushBuffer.
     */
    public static void appendLog(String log) {
        if (!initialized) {
            Context context = StatisticsService2.getContext();
            initLogPath(context);
        }
        synchronized (buffer) {
            buffer.append(formatLogLine(log));
            if (buffer.length() >= 204800) {
                String logs = buffer.toString();
                submitWrite(logs, false);
            }
        }
    }

    public static synchronized void initLogPath(Context context) {
        if (context != null && !initialized) {
            // Set before the try, so a failed setup is not retried.
            initialized = true;
            try {
                // Files are kept for 3 days: the cutoff is the corrected time minus 3 * 86400000 =
                // 259200000.
                int storageDays = Math.min(3, 7);
                cutoffTime = TimeUtils.getCorrectedTime() - (storageDays * 86400000L);
                File dir = FileUtils2.getExternalDirectory(context, null);
                cacheDir = dir.getAbsolutePath();
                LogFileManager.logDir = cacheDir + File.separator + "ct_log";
                LogFileManager.zipDir = cacheDir + File.separator + "ct_log_zips";
                // Trimming runs first, then leftover .log files from earlier runs are zipped,
                // which may add to the folder and trim it again.
                trimZipFiles();
                cleanLogDir();
            } catch (Throwable throwable) {
                CloudyLogger.errorWithTag("mobileClientLog", "initLogPath failed: " + Log
                        .getStackTraceString(throwable));
            }
        }
    }

    public static void deleteLogFile(File log) {
        removeFile(log, true);
    }

    /**
     * totalSize is lowered before the delete. exclusive also drops the file from zipFiles;
     * trimZipFiles passes false because it removes entries through its own iterator.
     */
    public static void removeFile(File args, boolean exclusive) {
        if (args != null && args.exists() && args.isFile()) {
            synchronized (".zip") {
                totalSize -= args.length();
            }
            if (exclusive) {
                synchronized (".zip") {
                    zipFiles.remove(args);
                }
            }
            FileUtils2.deleteFile(args);
        }
    }

    public static void writeLog(String log, boolean forceUpload) {
        File parent;
        try {
            parent = new File(logDir);
            if (!parent.exists() && !parent.mkdirs()) {
                CloudyLogger.errorWithTag("mobileClientLog", "无法创建日志文件路径");
                return;
            }
            parent = currentLogFile;
            File log1;
            // A new file named by the corrected time plus ".log" is started when there is no
            // current file, it is gone or unwritable, or it has reached 1048576 bytes (1 MiB).
            if (parent == null || !parent.exists() || !currentLogFile.canWrite() || currentLogFile
                    .length() >= 1048576L) {
                log1 = new File(logDir, TimeUtils.getCorrectedTime() + ".log");
                currentLogFile = log1;
                parent = log1;
            } else {
                parent = currentLogFile;
            }
            if (parent == null) {
                return;
            }
            FileUtils2.writeStringToFile(log, parent, true);
            // A file that has reached the size limit, or a forced write, is zipped and handed to
            // upload right away; uploadLogFile does nothing if zipping returned null.
            if (parent.length() >= 1048576L || forceUpload) {
                File zipped = zipLogFile(parent);
                uploadLogFile(zipped);
            }
        } catch (Throwable throwable) {
            CloudyLogger.errorWithTag("mobileClientLog", "write to File failure: " + Log
                    .getStackTraceString(throwable));
        }
    }

    public static File zipLogFile(File logFile) {
        File mFile = null;
        try {
            // Only .log files are zipped; anything else, including the .json files passed by
            // cleanLogDir, returns null untouched. A name that does not parse as a number also
            // ends here with null.
            if (logFile == null || !logFile.exists() || !logFile.getName().endsWith(".log")) {
                return null;
            }
            long time = StringUtils2.toLongValue(logFile.getName().replace(".log", ""));
            if (time < cutoffTime) {
                CloudyLogger.verboseWithTag("mobileClientLog", "日志文件不符合要求，进行删除");
                FileUtils2.deleteFile(logFile);
                return null;
            }
        } catch (Throwable ignored) {
            return mFile;
        }
        try {
            File sys_info = new File(cacheDir + "/packageInfo.json");
            // packageInfo.json is rewritten the first time per process, or whenever it is missing,
            // so every zip carries current system info.
            if (!sys_info.exists() || LogFileManager.needPackageInfo) {
                LogFileManager.needPackageInfo = false;
                StatisticsService2.getInstance();
                String infoStr = DataUtils.toJsonString(StatisticsService2.getSysInfo().toMap());
                FileUtils2.writeStringToFile(infoStr, sys_info, false);
            }
            //list包含packageInfo和当前log日志文件
            List<File> mList = new Vector<>();
            mList.add(sys_info);
            mList.add(logFile);
            String zipFileDir = LogFileManager.zipDir;
            StatisticsService2.getInstance();
            String zipFileName = StatisticsService2.buildZipFileName();
            File zipFile = FileUtils2.createFileInDir(zipFileDir, zipFileName);
            ZipUtils.compress(Collections.list(((Vector<File>) mList).elements()), zipFile);
            CloudyLogger.verboseWithTag("zipFile", "zipFile name:" + zipFile
                    .getAbsolutePath());
            // An empty zip is treated as a failure: the .log is kept and null is returned.
            if (zipFile.length() != 0) {
                //压缩文件完成后，立即删除当前log
                FileUtils2.deleteFile(logFile);
                if (zipFile.exists() && zipFile.isFile()) {
                    synchronized (".zip") {
                        totalSize += zipFile.length();
                        zipFiles.add(zipFile);
                    }
                    trimZipFiles();
                }
                mFile = zipFile;
            }
        } catch (Throwable throwable) {
            CloudyLogger.errorWithTag("mobileClientLog", "文件压缩失败: " + Log.getStackTraceString
                    (throwable));
        }
        return mFile;
    }

    /**
     * Cuts lines longer than 4000 characters, replaces newlines with " | " so each entry stays on
     * one line, and adds a time prefix and a tab. If anything throws, as a null line would, it
     * returns "" and nothing is added.
     */
    public static String formatLogLine(String line) {
        String data = "";
        try {

            int maxLength = 4000;
            if (line.length() > maxLength) {
                line = line.substring(0, maxLength) + "...";
                CloudyLogger.warnWithTag("mobileClientLog", "字符过长截断(单条字符长度上限: " +
                        maxLength + ")");
            }
            if (line.contains("\n")) {
                line = line.replace("\n", " | ");
                CloudyLogger.warnWithTag("mobileClientLog", "字符串存在换行符以' |" +
                        " '替换整合在一行中进行上传");
            }
            data = String.format("%s\t%s\n", TimeUtils.getCurrentTimeString(), line);
        } catch (Throwable throwable) {
            CloudyLogger.logExceptionWithTag("mobileClientLog", throwable);

        }
        return data;
    }

    public static void cleanLogDir() {
        if (StringUtils2.isEmpty(logDir)) {
            return;
        }
        File logDirFile = new File(logDir);
        if (!logDirFile.exists() || logDirFile.isFile()) {
            return;
        }
        File[] files = logDirFile.listFiles();
        if (files == null) {
            CloudyLogger.error("文件路径异常");
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            // Files that are neither .log nor .json are deleted; .log files are zipped or, when
            // expired, deleted by zipLogFile.
            if (!fileName.endsWith(".log") && !fileName.endsWith(".json")) {
                FileUtils2.deleteFile(file);
            } else {
                zipLogFile(file);
            }
        }
    }

    /**
     * The buffer is cleared before the task is queued; the caller's string is then the only copy
     * of those lines. onError runs writeLog again with the same text and flag.
     */
    public static void submitWrite(final String content, final boolean need) {
        final String contents = content;
        buffer.setLength(0);
        ThreadPools.getSinglePool().execute(new SafeRunnable() {

            @Override
            public final void doWork() {
                writeLog(content, need);
            }

            @Override
            public final void onError() {
                writeLog(contents, need);
            }
        });
    }

    public static void trimZipFiles() {
        if (!StringUtils2.isEmpty(zipDir)) {
            synchronized (".zip") {
                // A total of zero or below is taken to mean unknown, and the size is read again
                // from the folder.
                if (totalSize <= 0) {
                    File dir = new File(zipDir);
                    totalSize = FileUtils2.getFileSize(dir);
                }
                // zip文件列表为空时从目录中读取
                if (zipFiles.size() <= 0) {
                    zipFiles = FileUtils2.listFilesRecursive(zipDir, new ArrayList<File>());
                    if (zipFiles.size() > 0) {
                        Collections.sort(zipFiles, new LogFileComparator());
                    }
                }
                Iterator<File> iterator = zipFiles.iterator();
                // Files are removed from the oldest while the total is at least 10485760 bytes or
                // the file is expired, stopping at the first that is neither. For example, at 12
                // MiB an unexpired oldest zip of 3 MiB is removed, and at 9 MiB the next unexpired
                // one stops the loop.
                while (iterator.hasNext()) {
                    File next = iterator.next();
                    if (totalSize < 10485760L && !isExpired(next)) {
                        break;
                    }
                    removeFile(next, false);
                    iterator.remove();
                }
            }
        }
    }

    public static void uploadLogFile(final File uploadFile) {
        if (uploadFile != null && uploadFile.exists() && isUploadEnabled()) {
            ThreadPools.getHttpPool().execute(new SafeRunnable() {

                @Override
                public final void doWork() {
                    // Non-zip files are deleted without upload. A failed zip upload returns early,
                    // so the file stays on disk and in zipFiles for a later setUploadEnabled.
                    if (uploadFile.getName().endsWith(".zip")) {
                        StatisticsService2.getInstance().getHttpClient();
                        if (!HttpClient2.upload(uploadFile)) {
                            return;
                        }
                    }
                    deleteLogFile(uploadFile);
                }
            });
        }
    }

    public static boolean isUploadEnabled() {
        return null != uploadEnabled && uploadEnabled;
    }

    public static boolean isExpired(File target) {
        try {
            // The cutoff is turned into a 17-digit yyyyMMddHHmmssSSS number and compared with the
            // numeric name prefix before "_". A name that does not parse counts as not expired, so
            // only the size cap can remove it.
            long cutoff = Long.parseLong(TimeUtils.formatTime("yyyyMMddHHmmssSSS",
                    cutoffTime));
            long fileTime = Long.parseLong(target.getName().substring(0, target.getName()
                    .indexOf("_")));
            return fileTime - cutoff < 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void flushBuffer() {
        synchronized (buffer) {
            if (buffer.length() > 0) {
                String writing = buffer.toString();
                // The pending lines are written and, when uploads are enabled, zipped and uploaded
                // at once instead of waiting for the size limit.
                submitWrite(writing, isUploadEnabled());
            }
        }
    }

    public static void setUploadEnabled(int status) {
        // Status 2 and -1 always overwrite the setting. Any other value only fills it the first
        // time, giving true for 1 and false otherwise.
        switch (status) {
            case 2:
                uploadEnabled = true;
                break;
            case -1:
                uploadEnabled = false;
                break;
            default:
                if (uploadEnabled == null) {
                    uploadEnabled = status == 1;
                }
                break;
        }
        if (!initialized) {
            Context context = StatisticsService2.getContext();
            initLogPath(context);
        }
        if (isUploadEnabled() && !zipFiles.isEmpty()) {
            synchronized (".zip") {
                // Uploads go over a copy of the list, because finished upload tasks remove entries
                // from zipFiles on another thread.
                List<File> targets = new ArrayList<>(zipFiles);
                for (File mFile : targets) {
                    uploadLogFile(mFile);
                }
            }
        }
    }
}
