/*
 * Sends a read receipt for followed sessions, either for one session id or for all of them via the
 * "ALL" marker. When the server answers code 0, it clears the matching local state through
 * AttentionManager. The handler may be null, and every send checks for that. Results are 100 when
 * logged out, 1016 on a null response or a non-zero code, and 1017 on success.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.AttentionSessionReceiptEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class AttentionSessionReceiptRunnable extends BusinessRunnable {
    /**
     * The same value is sent to the server and compared locally to choose clearing all sessions or
     * one.
     */
    private static final String SESSION_ID_ALL = "ALL";
    private Handler mHandler;
    private String mSessionId;

    public AttentionSessionReceiptRunnable(Handler handler) {
        mHandler = handler;
        mSessionId = SESSION_ID_ALL;
    }

    public AttentionSessionReceiptRunnable(Handler handler, String sessionId) {
        mHandler = handler;
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(100);
            }
            return;
        }
        AttentionSessionReceiptEntity entity = HttpExecutorManager.attentionSessionReceipt(
                mSessionId);
        if (entity == null) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1016);
            }
        } else {
            if (entity.getCode() == 0) {
                // Comparison is by content, so a real session id equal to "ALL" is handled as
                // clear-all.
                if (TextUtils.equals(mSessionId, SESSION_ID_ALL)) {// 所有关注会话
                    AttentionManager.updateAllAttentionSession(null);
                } else {// 会话id
                    // removeAttentionSession takes a list, so the single id is wrapped in a
                    // one-element list.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(mSessionId);
                    AttentionManager.removeAttentionSession(list);
                }
                if (null != mHandler) {
                    // 1017 carries no obj; when no handler was given, the local update still
                    // happens.
                    Message message = mHandler.obtainMessage();
                    message.what = 1017;
                    mHandler.sendMessage(message);
                }
            } else {
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(1016);
                }
            }
        }
    }
}
