/*
 * Removes a roster entry by jid on the server and, when the server returns code 0, deletes the
 * matching local contact and sends 432 with the jid. A status code of 999 short-circuits to 674.
 * Being logged out, getting a null response or getting a non-zero code sends 433.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveRosterRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mJid;

    public RemoveRosterRunnable(Handler handler, String jid){
        this.mHandler = handler;
        this.mJid = jid;
    }

	/**
	 * Uses the cached contact's group id to locate the row. A cache miss skips the local delete
	 * silently, and the result of removeContact is not checked, so 432 is still sent.
	 */
	private void deleteFriendFromDb() {
        SmallStaffBean bean = SmallStaffCache.get(mJid);
        if (bean == null) {
            return;
        }
        String groupId = bean.getGroupId();
        ContactStorage.removeContact(mJid, groupId);
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(433);
            return;
        }
        Message msg = new Message();
        RemoveRosterItemEntity removeFriendEntity = HttpExecutorManager.removeRosterItem(mJid);
        if(removeFriendEntity != null && removeFriendEntity.getStatusCode() == 999) {
        	mHandler.sendEmptyMessage(674);
        	return;
        }
        if (removeFriendEntity == null) {
            msg.what = 433;
        } else {
        	if(removeFriendEntity.getCode() == 0) {
        		deleteFriendFromDb();
                msg.what = 432;
                msg.obj = mJid;
        	}
        	else {
        		msg.what = 433;
        	}
        }
        mHandler.sendMessage(msg);
    }

}
