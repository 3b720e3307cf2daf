/*
 * Loads one page of messages for a conversation on a pool thread. It turns the resolved id into a
 * session id, calls SnImSdk.queryMessagesImpl with the cursor and then posts
 * QueryMessagesResultNotifier.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.List;

public class QueryMessagesTask extends BusinessRunnable {
	public volatile List<MessageBean> messages = null;

	public final SnImSdk sdk;
	public final String jid;
	public final String cursor;
	public final SnImSdkCallbacks.RspCallback callback;

	public QueryMessagesTask(SnImSdk sdk, String jid, String cursor, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.jid = jid;
		this.cursor = cursor;
		this.callback = callback;
	}

	public List<MessageBean> getMessages() {
		return this.messages;
	}

	@Override
	public void run() {
		String senderJid = this.sdk.resolveUid(this.jid);

		if (sdk.isLoginOK() && senderJid != null) {
			String sessionId = ProtocolUtils.getSessionIdByJid(senderJid);
			// queryMessagesImpl returns null rather than an empty list, so an empty page or a
			// blank cursor reaches the callback as error -1.
			messages = SnImSdk.queryMessagesImpl(sessionId, this.cursor);
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new QueryMessagesResultNotifier(this));
		}
	}
}
