/*
 * Sends an employee's agree or disagree decision on an approval request over HTTP and mirrors the
 * outcome into the stored message. The request id comes from mJex and the decision from mStatus.
 * Server code 0 sets the message's handling status to 1 or 2, according to the decision, and gives
 * 582. Code 2 sets it to 3 and gives 584. A logged-out client, a null response or any other code
 * leaves the message unchanged and gives 583.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.ServiceConfirmApplyEntity;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 员工确认审批申请消息
 */
public class ServiceConfirmApplyRunnable extends BusinessRunnable {
    private static final String TAG = ServiceConfirmApplyRunnable.class.getSimpleName();

    /**
     * Values for mStatus; when the result is recorded, any value other than AGREE is treated as a
     * refusal.
     */
    public static final int SERVICE_CONFIRM_STATUS_AGREE = 1;
    public static final int SERVICE_CONFIRM_STATUS_DISAGREED = 2;

    private Handler mHandler;
    private ConfirmApplyServiceMessageSubJex mJex;
    private int mStatus;
    private MessageBean mMessageBean;

    public ServiceConfirmApplyRunnable(Handler handler, MessageBean messageBean, ConfirmApplyServiceMessageSubJex jex, int status) {
        mHandler = handler;
        mMessageBean = messageBean;
        mJex = jex;
        mStatus = status;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(583);
            return;
        }
        ServiceConfirmApplyEntity entity = HttpExecutorManager.serviceConfirmApply(mJex.getRequestId(), mStatus);
        if (entity == null) {
            mHandler.sendEmptyMessage(583);
            return;
        }
        int code = entity.getCode();
        switch (code) {
            case 0:
                // Example: status 1 with code 0 stores handling status 1; status 2, or any other
                // status, stores 2.
                if (mStatus == SERVICE_CONFIRM_STATUS_AGREE) {
                    // 同意
                    mMessageBean.setHandlingStatus(1);
                } else {
                    // 拒绝
                    mMessageBean.setHandlingStatus(2);
                }
                // The session id comes from the sender's jid, so the update goes to the
                // conversation with that sender; mMessageBean is modified in place before it is
                // saved.
                MessageStorage.updateMessage(ProtocolUtils.getSessionIdByJid(mMessageBean.getSenderJid()), mMessageBean);
                mHandler.sendEmptyMessage(582);
                break;
            case 2:
                mMessageBean.setHandlingStatus(3);
                MessageStorage.updateMessage(ProtocolUtils.getSessionIdByJid(mMessageBean.getSenderJid()), mMessageBean);
                mHandler.sendEmptyMessage(584);
                break;
            default:
                mHandler.sendEmptyMessage(583);
                break;
        }

    }

}
