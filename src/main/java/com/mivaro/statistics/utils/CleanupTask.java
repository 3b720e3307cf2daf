package com.mivaro.statistics.utils;

import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.log.LogFileManager;

/**
 * Periodic write of the buffered log lines and trimming of old log archives.
 */
public class CleanupTask extends SafeRunnable {
    @Override
    public void doWork() {
        LogFileManager.flushBuffer();
        LogFileManager.trimZipFiles();
    }
}
