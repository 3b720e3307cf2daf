/*
 * Applies a pin or do-not-disturb change to one session. run checks the login state and the
 * session id, asks the server through HttpExecutorManager, and on success writes the change into
 * SessionStorage before notifying the caller's Handler. Update type 0 answers with 449 on success
 * and 450 on failure. Type 1 answers with 447 and 448. Any other type returns without sending a
 * message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.SetSessionSettingEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：设置会话设置（置顶、免打扰）
 */
public class SetSettingRunnable extends BusinessRunnable {
    /**
     * Receives only empty messages, so the what code alone tells the receiver the result.
     */
    private Handler mHandler;
    private String mSessionId;
    private int mUpdateType;
    private boolean mUpdateValue;

    public SetSettingRunnable(final Handler handler, final String sessionId, final int updateType,
            final boolean updateValue) {
        this.mHandler = handler;
        this.mSessionId = sessionId;
        this.mUpdateType = updateType;
        this.mUpdateValue = updateValue;
    }

    @Override
    public void run() {
        // 更新类型：0 置顶，1 消息提醒
        if (!SnApp.getApplication().isLoginOK() || TextUtils.isEmpty(mSessionId)) {
            if (mUpdateType != 0) {
                if (mUpdateType == 1) {
                    mHandler.sendEmptyMessage(448);
                }
            } else {
                mHandler.sendEmptyMessage(450);
            }
            return;
        }

        // A null result is treated like a non-success reply and sends the failure code for the
        // update type.
        SetSessionSettingEntity entity = HttpExecutorManager.setSessionSetting(mSessionId,
                mUpdateType, mUpdateValue);

        if (entity == null) {
            if (mUpdateType != 0) {
                if (mUpdateType == 1) {
                    mHandler.sendEmptyMessage(448);
                }
            } else {
                mHandler.sendEmptyMessage(450);
            }
        } else {
            if (entity.isSuccess()) {
                // 设置成功同时需要更新本地数据库的设置
                if (mUpdateType != 0) {
                    if (mUpdateType == 1) {
                        // The local notify record receives the inverse of mUpdateValue, while the
                        // top flag below is stored as given. Storage is written before the handler
                        // hears of success, so a receiver that reads storage on 447 or 449 sees
                        // the new value.
                        SessionStorage.addOrUpdateSessionNotify(mSessionId, !mUpdateValue);
                        mHandler.sendEmptyMessage(447);
                    }
                } else {
                    SessionStorage.setTopSession(mSessionId, mUpdateValue);
                    mHandler.sendEmptyMessage(449);
                }
            } else {
                if (mUpdateType != 0) {
                    if (mUpdateType == 1) {
                        mHandler.sendEmptyMessage(448);
                    }
                } else {
                    mHandler.sendEmptyMessage(450);
                }
            }
        }
    }
}
