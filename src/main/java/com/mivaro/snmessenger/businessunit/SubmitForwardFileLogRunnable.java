/*
 * Reports a forwarded file's request id, name, size, type and session id to the server. It skips
 * the request when the build targets the PDE server or when the user is logged out, checked in
 * that order. Whatever the call returns is ignored, so there is no Handler and no result for a
 * caller.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：提交转发文件日志
 */
public class SubmitForwardFileLogRunnable extends BusinessRunnable {
    private String mRequestId;
    private String mFileName;
    private long mFileSize;
    private String mFileType;
    private String mSessionId;

    public SubmitForwardFileLogRunnable(final String requestId, final String fileName, final long fileSize, final String fileType, final String sessionId) {
        this.mRequestId = requestId;
        this.mFileName = fileName;
        this.mFileSize = fileSize;
        this.mFileType = fileType;
        this.mSessionId = sessionId;
    }

    @Override
    public void run() {
        // PDE环境不提交相关数据
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            return;
        }

        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        // The outcome of this request is neither checked nor passed on.
        HttpExecutorManager.submitForwardFileLog(mRequestId, mFileName, mFileSize, mFileType, mSessionId);
    }

}
