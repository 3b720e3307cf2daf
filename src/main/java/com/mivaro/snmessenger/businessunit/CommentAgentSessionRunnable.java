/*
 * Submits a rating for a customer-service session. When the server accepts it, the outcome is
 * recorded locally: a system notice in the chat, a rating message that can no longer be clicked,
 * and a cached rated flag. The Handler receives 236 on success or 237 on any failure. On failure,
 * arg1 carries the server code, or Integer.MIN_VALUE when there is no server answer. Storage
 * writes finish before the message is sent, so the receiver sees the updated state.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CommentAgentSessionEntity;
import com.mivaro.imengine.entity.tcp.ext.AgentSessionCloseMessageJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价客服会话
 *
 */
public class CommentAgentSessionRunnable extends BusinessRunnable {
    private static final String TAG = CommentAgentSessionRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mAgentSessionId;
    private int mCommentValue;
    private int mNegativeType;
    private String mNegativeReason;
    private MessageBean mMessageBean;
    private String mSessionId;

    /**
     * @param handler
     * @param agentSessionId 客服会话id
     * @param sessionId 会话id
     * @param commentValue 评价等级
     * @param negativeType 评价客服类型
     * @param messageBean 待更新的消息
     * @param negativeReason 不满意原因
     */
    public CommentAgentSessionRunnable(Handler handler, String agentSessionId, String sessionId,
            int commentValue, int negativeType, MessageBean messageBean, String negativeReason) {
        mHandler = handler;
        mAgentSessionId = agentSessionId;
        mSessionId = sessionId;
        mCommentValue = commentValue;
        mNegativeType = negativeType;
        mMessageBean = messageBean;
        mNegativeReason = negativeReason;
    }

    /**
     * 设置消息不可点击
     */
    private void setMessageUnclickable() {
        // A null bean skips the whole update. Otherwise its body must parse to
        // AgentSessionCloseMessageJex, because the result is cast without a check.
        if (mMessageBean != null) {
            // 更新本地消息
            AgentSessionCloseMessageJex jex = (AgentSessionCloseMessageJex) MessageResolver
                    .parseMessageJexFromMessageBean(mMessageBean);
            // 设置不可点击
            jex.setClickable(false);
            mMessageBean.setMsgBody(jex.toJsonBody());

            ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
            messageBeans.add(mMessageBean);

            // The single changed bean is wrapped in a list because the save goes through a batch
            // update keyed by mSessionId.
            MessageStorage.batchUpdateMessages(mSessionId, messageBeans);
        }
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            msg.what = 237;
            // Integer.MIN_VALUE marks a local failure with no server code, which keeps it apart
            // from real codes such as 1, 5 or 6 in arg1.
            msg.arg1 = Integer.MIN_VALUE;
            mHandler.sendMessage(msg);
            return;
        }

        CommentAgentSessionEntity entity = HttpExecutorManager.commentAgentSession(mAgentSessionId,
                mCommentValue, mNegativeType, mNegativeReason);
        if (entity == null) {
            msg.what = 237;
            msg.arg1 = Integer.MIN_VALUE;
            mHandler.sendMessage(msg);
            return;
        }
        Context context = SnApp.getAppContext();
        switch (entity.getCode()) {
            case 0:
                // Only a rating value of 1 counts as satisfied. Every other value produces the
                // unsatisfied notice.
                if (mCommentValue == 1) {
                    // 满意，添加本地系统消息
                    MessageStorage.addOrUpdateMessage(mSessionId,
                            MessageResolver.getFakeSystemMessage(context
                                    .getString(R.string.satisfied_agent_session)));
                } else {
                    // 不满意，添加本地系统消息
                    MessageStorage.addOrUpdateMessage(mSessionId,
                            MessageResolver.getFakeSystemMessage(context
                                    .getString(R.string.unsatisfied_agent_session)));
                }
                // 设置消息为不可点击状态，并存库
                setMessageUnclickable();
                // 设置为已评价状态
                AgentCache.setAgentSessionCommentState(mAgentSessionId, true);
                msg.what = 236;
                break;
            // Codes 6 and 5 still report failure with the code in arg1, but the rating prompt is
            // also disabled and saved. The AgentCache rated flag stays unset.
            case 6:
            case 5:
                // 设置消息为不可点击状态，并存库
                setMessageUnclickable();
                msg.what = 237;
                msg.arg1 = entity.getCode();
                break;
            // Code 1 and any unlisted code report failure and leave local data untouched.
            case 1:
            default:
                msg.what = 237;
                msg.arg1 = entity.getCode();
                break;
        }
        mHandler.sendMessage(msg);
    }

}
