/*
 * Carries one anonymous log record and submits it through HttpExecutorManager, choosing the
 * overload by logType. Each constructor fills a different set of fields, and run() reads only the
 * fields that belong to the branch for its logType.
 */
package com.mivaro.facedetectmanager.business;

import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;

public class SubmitLogAnonymousRunnable extends BusinessRunnable {
    public int logType;
    public String sessionId;
    public int resultCode;
    public String message;
    public String detail;
    public String name;
    public int errorCode;
    public String extra;
    public String extra2;
    public String traceId;
    public long durationMillis;
    public int sourceCode;

    /**
     * Fills the fields for logType 1: result code, error code and message.
     */
    public SubmitLogAnonymousRunnable(int logType, String sessionId, int resultCode, int errorCode, String message, String traceId) {
        this.logType = logType;
        this.sessionId = sessionId;
        this.resultCode = resultCode;
        this.errorCode = errorCode;
        this.message = message;
        this.traceId = traceId;
    }


    /**
     * Fills the fields for logType 9: a result code and a duration in milliseconds.
     */
    public SubmitLogAnonymousRunnable(int logType, String sessionId, int resultCode, long durationMillis, String traceId) {
        this.logType = logType;
        this.sessionId = sessionId;
        this.resultCode = resultCode;
        this.durationMillis = durationMillis;
        this.traceId = traceId;
    }

    /**
     * Fills the fields for logType 7: a source code, a name, a detail and two extras.
     */
    public SubmitLogAnonymousRunnable(int logType, String sessionId, int sourceCode, String name,
                                      String detail, String traceId,
                                      String extra, String extra2) {
        this.logType = logType;
        this.sessionId = sessionId;
        this.sourceCode = sourceCode;
        this.name = name;
        this.detail = detail;
        this.traceId = traceId;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public void run() {
        // The logType must match the constructor used. For example, logType 1 built with the
        // duration constructor would send errorCode 0 and a null message. Any logType other than
        // 1, 9 or 7 submits nothing.
        if (logType == 1) {
            HttpExecutorManager.submitLogAnonymous(logType, sessionId, resultCode, errorCode, message, traceId);
        } else if (logType == 9) {
            HttpExecutorManager.submitLogAnonymous(logType, sessionId, resultCode, durationMillis, traceId);
        } else if (logType == 7) {
            HttpExecutorManager.submitLogAnonymous(logType, sessionId, sourceCode, name, detail,
                    traceId, extra, extra2);
        }
    }
}
