/*
 * Removes a staff member from the blacklist over HTTP and reports the outcome to the caller's
 * Handler. The staff bean from the constructor is both the source of the jid sent and the payload
 * of the success message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveBlackListItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveBlackListItemRunnable extends BusinessRunnable {
    private static final String TAG = RemoveBlackListItemRunnable.class.getSimpleName();
    private Handler mHandler;
    private SmallStaffBean mStaff;
    public RemoveBlackListItemRunnable(Handler handler, SmallStaffBean smallStaffBean) {
        mHandler = handler;
        mStaff = smallStaffBean;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(414);
            return;
        }
        // This guard must stay before the call below, which reads mStaff.getJid().
        if (mStaff == null) {
            mHandler.sendEmptyMessage(414);
            return;
        }

        RemoveBlackListItemEntity removeBlackListItemEntity = HttpExecutorManager.removeBlackListItem(mStaff.getJid());
        if (removeBlackListItemEntity != null) {
            // Code 0 sends 412 with the bean in obj and code 3 sends 413. Any other code, a null
            // reply, a null bean or being logged out sends 414.
            int code = removeBlackListItemEntity.getCode();
            if (code == 0) {
                Message message = new Message();
                message.obj = mStaff;
                message.what = 412;
                mHandler.sendMessage(message);
            } else if (code == 3) {
                mHandler.sendEmptyMessage(413);
            } else {
                mHandler.sendEmptyMessage(414);
            }
        } else {
            mHandler.sendEmptyMessage(414);
        }
    }
}
