/*
 * Sends a suggestion made of six text fields to the server and may report the result to a Handler.
 * The handler can be null, which the six-argument constructor always passes. With a null handler
 * the request still goes out when logged in, but no message is sent. With a handler, logged out
 * gives 795, code 0 gives 796, and a null response or any other code gives 797.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AddSuggestEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddSuggestRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mFunction;
    private String mExtensionInfo;
    private String mEvaluate;
    private String mLogId;
    private String mContent;
    private String mOtherProblem;

    public AddSuggestRunnable(String function, String extensionInfo, String evaluate, String logId, String content,
            String otherProblem) {
        // Fire-and-forget form: the request is sent, but nothing reports back.
        this(null, function, extensionInfo, evaluate, logId, content, otherProblem);
    }

    public AddSuggestRunnable(Handler handler, String function, String extensionInfo, String evaluate,
            String logId, String content,
            String otherProblem) {
        mHandler = handler;
        mFunction = function;
        mExtensionInfo = extensionInfo;
        mEvaluate = evaluate;
        mLogId = logId;
        mContent = content;
        mOtherProblem = otherProblem;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Without a handler a logged-out call just ends, and nothing is sent.
            if (null == mHandler) {
                return;
            }
            mHandler.sendEmptyMessage(795);
            return;
        }

        AddSuggestEntity entity = HttpExecutorManager.addSuggest(mFunction, mExtensionInfo,
                mEvaluate, mLogId, mContent, mOtherProblem);
        // This check comes after the request, so a null handler still submits the suggestion.
        if (null == mHandler) {
            return;
        }

        // A null response and a non-zero code both end as 797.
        if (entity == null) {
            mHandler.sendEmptyMessage(797);
            return;
        }
        if (entity != null && entity.getCode() == 0) {
            mHandler.sendEmptyMessage(796);
        } else {
            mHandler.sendEmptyMessage(797);
        }
    }
}
