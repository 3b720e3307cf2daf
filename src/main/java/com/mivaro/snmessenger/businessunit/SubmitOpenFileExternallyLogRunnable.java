/*
 * Holds a request id, file name, file size and file type and, when run, passes them unchanged to
 * HttpExecutorManager.submitOpenFileExternallyLog. The upload happens only when the build's server
 * type is not PDE and the application reports a successful login.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SubmitOpenFileExternallyLogRunnable extends BusinessRunnable {
    private String mRequestId;
    private String mFileName;
    private long mFileSize;
    private String mFileType;

    public SubmitOpenFileExternallyLogRunnable(String requestId, String fileName, long fileSize, String fileType) {
        mRequestId = requestId;
        mFileName = fileName;
        mFileSize = fileSize;
        mFileType = fileType;
    }

    @Override
    public void run() {
        // Either condition makes run return silently. The fields are kept but never sent, and no
        // caller is told.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE
                || !SnApp.getApplication().isLoginOK()) {
            return;
        }
        HttpExecutorManager.submitOpenFileExternallyLog(mRequestId, mFileName, mFileSize, mFileType);
    }
}
