/*
 * Reports one voice-to-text outcome (request id, success flag, content and type) through
 * HttpExecutorManager.submitVoiceToTextLog. The fields are final and set once in the constructor.
 * The success flag is a boxed Boolean and is passed on as it is, null included.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SubmitVoiceToTextLogRunnable extends BusinessRunnable {
    private final String mRequestId;
    private final Boolean mIsSuccess;
    private final String mContent;
    private final String mType;

    public SubmitVoiceToTextLogRunnable(String requestId, Boolean isSuccess, String content, String type) {
        mRequestId = requestId;
        mIsSuccess = isSuccess;
        mContent = content;
        mType = type;
    }

    @Override
    public void run() {
        // Only login is checked here, with no server-type test, so this log is sent on PDE builds
        // as well.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        HttpExecutorManager.submitVoiceToTextLog(mRequestId, mIsSuccess, mContent, mType);
    }
}
