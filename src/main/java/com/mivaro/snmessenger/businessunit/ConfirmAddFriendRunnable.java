/*
 * Accepts a friend request or blacklists its sender, then updates the local request message to
 * match. The request id comes from the parsed jex, while the stored message bean supplies the
 * session to update. Each known server code maps to its own Handler message. Failures are further
 * split by whether the user was accepting or blacklisting.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.ConfirmAddFriendEntity;
import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 确认添加好友请求
 * 
 */
public class ConfirmAddFriendRunnable extends BusinessRunnable {
    private static final String TAG = ConfirmAddFriendRunnable.class.getSimpleName();

    /** 正常通过 */
    public static final int CONFIRM_STATUS_PASS = 0;
    /** 点击“加入黑名单”。 */
    public static final int CONFIRM_STATUS_ADD_BLACK = 1;

    private FriendAddMessageJex mJex;
    private MessageBean mMessageBean;
    private int mStatus;
    private Handler mHandler;

    /**
     * @param bean 待处理的添加好友系统消息
     * @param status 处理方式，CONFIRM_STATUS_PASS 或 CONFIRM_STATUS_ADD_BLACK
     */
    public ConfirmAddFriendRunnable(Handler handler, MessageBean bean, FriendAddMessageJex jex, int status) {
        mHandler = handler;
        mMessageBean = bean;
        mJex = jex;
        mStatus = status;
    }

    @Override
    public void run() {
        // Unlike the failures below, the not-logged-in case always sends 378, even when
        // blacklisting.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(378);
            return;
        }

        ConfirmAddFriendEntity entity = HttpExecutorManager.confirmAddFriend(mJex.getReqId(),
                mStatus);
        if (entity == null) {
            // Status 0 is CONFIRM_STATUS_PASS. 378 reports a failed accept and 411 a failed
            // blacklist.
            if (mStatus == 0) {
                mHandler.sendEmptyMessage(378);
            } else {
                mHandler.sendEmptyMessage(411);
            }
            return;
        }
        // 0：成功
        // 6：签名无效
        // 7：已经是好友，或者已经加入黑名单
        // 11：无权处理该请求
        // 12：对方加入了黑名单
        switch (entity.getCode()) {
            // Codes 6, 7, 11 and 12 only notify the handler. The request message is left as it
            // was.
            case 6:
                mHandler.sendEmptyMessage(391);
                break;
            case 7:
                mHandler.sendEmptyMessage(393);
                break;
            case 11:
                mHandler.sendEmptyMessage(392);
                break;
            case 12:
                mHandler.sendEmptyMessage(394);
                break;
            case 0:
                // Accepting sets handling status 1 and adds a success notice, with the nickname,
                // to the session derived from the requester's uid. Any other status counts as
                // blacklisting, which sets status 2 and sends 410.
                if (mStatus == CONFIRM_STATUS_PASS) {
                    // 本地操作
                    mMessageBean.setHandlingStatus(1);
                    // 存一条本地消息
                    MessageBean msg = MessageResolver.getFakeSystemMessage(SnApp.getAppContext()
                            .getString(R.string.add_friend_success_notify_format, mJex.getNickname()));
                    MessageStorage.addOrUpdateMessage(
                            ProtocolUtils.getSessionIdByJid(mJex.getUid()), msg);
                    mHandler.sendEmptyMessage(377);
                } else {
                   mMessageBean.setHandlingStatus(2);
                    mHandler.sendEmptyMessage(410);
                }
                // 更新本地的消息状态，系统消息处于单聊中
                MessageStorage.updateMessage(ProtocolUtils.getSessionIdByJid(mMessageBean.getSenderJid()),
                        mMessageBean);
                break;
            // An unlisted code fails in the same status-dependent way as a missing response.
            default:
                if (mStatus == CONFIRM_STATUS_PASS) {
                    mHandler.sendEmptyMessage(378);
                } else {
                    mHandler.sendEmptyMessage(411);
                }
                break;
        }
    }
}
