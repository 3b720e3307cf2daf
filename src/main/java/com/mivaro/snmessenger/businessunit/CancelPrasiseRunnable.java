/*
 * Withdraws the current user's praise on a dynamic state through a server request. If that
 * succeeds, it mirrors the change in the in-memory item and the local database before reporting
 * 10023 with the Boolean result.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.logic.db.manager.utils.DynamicStateUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.CancelPraiseDynamicState;

import java.util.ArrayList;

public class CancelPrasiseRunnable extends BusinessRunnable {

	private DynamicStateBx mDynamicStateItem;
	private String mCurrentUserJid;
	
	public CancelPrasiseRunnable(Handler handler, String currentUserJid, DynamicStateBx dynamicStateItem) {
		super(handler);
		mDynamicStateItem = dynamicStateItem;
		mCurrentUserJid = currentUserJid;
	}
	@Override
	public void run() {
		DynamicStateBean dynamicStateBean = mDynamicStateItem
				.getDynamicStateBean();
		// Without a state bean nothing is requested and no message is sent.
		if (null != dynamicStateBean) {
			long statusId = dynamicStateBean.getStateId();
			String publishUid = dynamicStateBean.getUid();
			ArrayList<DynamicStatePraiseBean> dynPraises = mDynamicStateItem.getPraises();
			CancelPraiseDynamicState cRequest = new CancelPraiseDynamicState(statusId, publishUid);
			boolean result = cRequest.cancelPraise();
			if (result) {
				// 网络请求取消点赞成功，去除本地点赞数据
				dynamicStateBean.setHasPraised(false);
				// The count drops by one per successful cancel, for example 5 becomes 4, whether
				// or not the user's entry is found in the praise list.
				dynamicStateBean
						.setCountPraise(dynamicStateBean.getCountPraise() - 1);
				String uid = "";
				// Only the first praise whose JID matches the current user is removed, from both
				// the database and the list. The loop stops right after removing it, so the
				// shifted indexes are never visited.
				for (int i = 0; i < dynPraises.size(); i++) {
					uid = dynPraises.get(i).getJid();
					if (mCurrentUserJid.equals(uid)) {
						DynamicStateUtils.removePraise(mCurrentUserJid, statusId, true);
						dynPraises.remove(i);
						break;
					}
				}
				mDynamicStateItem.setDynamicStateBean(dynamicStateBean);
				mDynamicStateItem.setPraises(dynPraises);
			}
			// Sent for both outcomes; obj is the autoboxed result.
			Message msg = mHandler.obtainMessage(10023);
            msg.obj = result;
            mHandler.sendMessage(msg);
		}
	}

	@Override
	public void release() {
		mDynamicStateItem = null;
		mCurrentUserJid = null;
		mHandler = null;
	}

}
