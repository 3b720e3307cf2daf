/*
 * Approves or rejects an application to join a group. It uses the request id from the parsed jex
 * and the seq of the stored system message. When the server answers 0 or 1, the message's handling
 * status is changed and saved into the session derived from the sender JID before the Handler is
 * notified. Any other result leaves the message unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ConfirmApplyEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 同意/拒绝加群申请
 * 
 */
public class ConfirmApplyRunnable extends BusinessRunnable {
    private static final String TAG = ConfirmApplyRunnable.class.getSimpleName();

    /** 同意 */
    public static final int CONFIRM_STATUS_AGREE = 0;
    /** 拒绝 */
    public static final int CONFIRM_STATUS_DISAGREED = 1;

    private ApprovalSystemMessageSubJex mJex;
    private MessageBean mMessageBean;
    private int mStatus;
    private Handler mHandler;

    /**
     * @param bean 待处理的系统消息
     * @param status 处理方式，CONFIRM_STATUS_AGREE 或 CONFIRM_STATUS_DISAGREED
     */
    public ConfirmApplyRunnable(Handler handler, MessageBean bean, ApprovalSystemMessageSubJex jex, int status) {
        mHandler = handler;
        mMessageBean = bean;
        mJex = jex;
        mStatus = status;
    }

    @Override
    public void run() {
        // Not being logged in and a missing response both produce 509, the same code as any
        // unlisted server result.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(509);
            return;
        }

        ConfirmApplyEntity entity = HttpExecutorManager.confirmApply(mJex.getReqId(), mMessageBean.getSeq(),
                mStatus);
        // 0：用户允许加群
        // 1：其他错误代码，如已发送申请等
        if (entity == null) {
            mHandler.sendEmptyMessage(509);
            return;
        }
        switch (entity.getCode()) {
            case 0:
                // Agreeing stores handling status 0 and disagreeing stores 1. For example,
                // rejecting and getting code 0 saves status 1 and posts 508 with the updated bean
                // as obj.
                if (mStatus == CONFIRM_STATUS_AGREE) {
                    mMessageBean.setHandlingStatus(0);
                } else {
                    mMessageBean.setHandlingStatus(1);
                }
                // 更新本地的消息状态，系统消息处于单聊中
                MessageStorage.updateMessage(ProtocolUtils.getSessionIdByJid(mMessageBean.getSenderJid()),
                        mMessageBean);
                Message msg = new Message();
                msg.what = 508;
                msg.obj = mMessageBean;
                mHandler.sendMessage(msg);
                break;
            case 1:
                // Even though code 1 is a server-side error, the message is saved with status 3,
                // and the handler gets an empty 510.
                mMessageBean.setHandlingStatus(3);
                MessageStorage.updateMessage(ProtocolUtils.getSessionIdByJid(mMessageBean.getSenderJid()),
                        mMessageBean);
                mHandler.sendEmptyMessage(510);
                break;
            default:
                mHandler.sendEmptyMessage(509);
                break;
        }
    }
}
