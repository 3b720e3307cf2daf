/*
 * Changes a contact's remark name on the server and, once the server reports success, writes the
 * remark, after LoginUtils.patchRemarkname, into local contact storage. Message 432 is sent only
 * when both the server update and the local write succeed. Status 999 yields 674, and every other
 * outcome, offline included, yields 433.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.LoginUtils;

/**
 * 修改好友备注
 */
public class UpdateFriendRemarkRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRemark;
    private String mJid;

    private static final String TAG = UpdateFriendRemarkRunnable.class.getSimpleName();

    public UpdateFriendRemarkRunnable(final Handler handler, final String jid, final String remark) {
        mHandler = handler;
        mJid = jid;
        mRemark = remark;
    }

    /**
     * 将好友备注更新到本地数据库里
     */
    private boolean updateRemarkToDb() {
        // The stored value is the patched one, while the server request used the raw mRemark.
        String saveRemark = LoginUtils.patchRemarkname(mRemark);
        // Returns the storage result, so a failed local write turns the whole task into 433 even
        // though the server already accepted the change.
        return ContactStorage.updateStaffNick(mJid, saveRemark);
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(433);
            return;
        }

        UpdateRosterItemEntity entity = HttpExecutorManager.updateRosterItem(mJid, mRemark);
        // Status 999 is checked before isSuccess and ends the task with 674 without touching local
        // storage.
        if (entity != null && entity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(674);
            return;
        }
        // Short-circuit order means the database is written only after the server call succeeded.
        if (entity != null && entity.isSuccess() && updateRemarkToDb()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(432);
                return;
            }
        }
        mHandler.sendEmptyMessage(433);
    }

}
