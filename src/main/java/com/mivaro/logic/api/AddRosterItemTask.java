/*
 * Adds a roster entry on a pool thread. It maps the given jid to a uid, sends the create request
 * over HTTP and stores the response and its code in volatile fields. It then posts
 * AddRosterItemResultNotifier to the main looper so the callback runs there.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class AddRosterItemTask extends BusinessRunnable {
	public volatile CreateRosterItemEntity rosterItem;
	/**
	 * Stays Integer.MIN_VALUE when the user is not logged in, the jid cannot be resolved or no
	 * response arrives; the notifier treats any non-zero value as failure.
	 */
	public volatile int resultCode = Integer.MIN_VALUE;

	public final SnImSdk sdk;
	public final String jid;
	public final String alias;
	public final String remark;
	public final String tag;
	public final SnImSdkCallbacks.RspCallback callback;

	public AddRosterItemTask(SnImSdk sdk, String jid, String alias, String remark, String tag, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.jid = jid;
		this.alias = alias;
		this.remark = remark;
		this.tag = tag;
		this.callback = callback;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public CreateRosterItemEntity getRosterItem() {
		return this.rosterItem;
	}

	@Override
	public void run() {
		String uid = sdk.resolveUid(this.jid);

		if (sdk.isLoginOK() && uid != null) {
			rosterItem = HttpExecutorManager.createRosterItem(this.alias, this.remark, uid, this.tag);
			if (null != rosterItem) {
				resultCode = rosterItem.getCode();
			}
		}

		if (this.callback != null) {
			// Posted even when the request was skipped, so a non-null callback is still answered
			// on every path.
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new AddRosterItemResultNotifier(this));
		}
	}
}
