/*
 * Deletes a contact on the server and then removes it from the local contact table, reporting 4001
 * with the JID or 4002 to the handler. run only touches the local store after the server call
 * returns true. Any exception from either step is logged and, if a handler is set, reported as
 * 4002.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.DeleteContact;
import com.mivaro.snmessenger.util.MessageTools;

/**
 * <p>
 * 线程任务:删除好友</p>
 */
public class DeleteFriendRunnable extends BusinessRunnable {
	/** 日志输出标志 */
	private static final String TAG = DeleteFriendRunnable.class.getSimpleName();

	/** 要删除的好友JID */
	private String mJid;

	/**
	 * 构造方法<p>
	 * 用于删除好友</p>
	 * 
	 * @param jid
	 *            好友jid
	 * @param handler
	 *            好友操作执行结果处理器
	 */
	public DeleteFriendRunnable(Handler handler, String jid) {
		super(handler);
		mJid = jid;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#run()
	 */
	@Override
	public void run() {
		// Starts false so a refused server delete falls through to the 4002 branch.
		boolean isDbSuccess = false;
		try {
			DeleteContact deleteContact = new DeleteContact();
			if (deleteContact.deleteContact(mJid)) {
				isDbSuccess = deleteFriendFromDb();
			}
			
			if (mHandler != null) {
				LogX.d(TAG, "run() ---- " + isDbSuccess);
				Message msg;
				if (isDbSuccess) {
					msg = mHandler.obtainMessage(4001);
					msg.obj = mJid;
					mHandler.sendMessage(msg);
				} else {
					msg = mHandler.obtainMessage(4002);
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(4002);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * <p>
	 * 从本地数据库删除好友</p>
	 * 
	 * @return true: 删除成功 false: 删除失败
	 * @throws Exception
	 *             ex
	 */
	private boolean deleteFriendFromDb() throws MessageTools.ImageMessageException, RemoteException {
		// The group id needed for removal comes from the small-staff cache. A JID missing from the
		// cache is left alone and still counts as success, because the method returns true
		// whenever it returns normally.
		SmallStaffBean fridBean = SmallStaffCache.get(mJid);
		if (null != fridBean) {
			ContactUtils.removeContact(mJid, fridBean.getGroupId());
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#release()
	 */
	@Override
	public void release() {
		mJid = null;
		mHandler = null;
	}
}
