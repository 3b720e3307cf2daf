/*
 * Holds an emoji's id and name plus its packet's id and name and, when run, hands all four to
 * HttpExecutorManager.submitSendEmojiPacketEmojiLog. The same PDE and login gate as the other log
 * runnables decides whether anything is sent.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SubmitSendEmojiPacketEmojiLogRunnable extends BusinessRunnable {
    private String mEmojiId;
    private String mEmojiName;
    private String mEmojiPacketId;
    private String mEmojiPacketName;

    public SubmitSendEmojiPacketEmojiLogRunnable(String emojiId, String emojiName, String emojiPacketId, String emojiPacketName) {
        mEmojiId = emojiId;
        mEmojiName = emojiName;
        mEmojiPacketId = emojiPacketId;
        mEmojiPacketName = emojiPacketName;
    }

    @Override
    public void run() {
        // When the gate fails, the runnable ends with no retry and no result to report.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE
                || !SnApp.getApplication().isLoginOK()) {
            return;
        }
        HttpExecutorManager.submitSendEmojiPacketEmojiLog(mEmojiId, mEmojiName, mEmojiPacketId, mEmojiPacketName);
    }
}
