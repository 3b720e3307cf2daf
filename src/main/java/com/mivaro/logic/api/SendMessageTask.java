/*
 * Sends a chat message on a pool thread. The jid is resolved, turned into a session id and passed
 * to SnImSdk.sendMessageToSession, and the boolean outcome is posted to the main looper through
 * SendMessageResultNotifier.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class SendMessageTask extends BusinessRunnable {
	public volatile boolean sent = false;

	public final SnImSdk sdk;
	public final String jid;
	public final MessageBean message;
	public final SnImSdkCallbacks.SendMessageCallback callback;

	public SendMessageTask(SnImSdk sdk, String jid, MessageBean message, SnImSdkCallbacks.SendMessageCallback callback) {
		this.sdk = sdk;
		this.jid = jid;
		this.message = message;
		this.callback = callback;
	}

	public boolean isSent() {
		return this.sent;
	}

	@Override
	public void run() {
		String senderJid = this.sdk.resolveUid(this.jid);
		if (sdk.isLoginOK() && senderJid != null) {
			String sessionId = ProtocolUtils.getSessionIdByJid(senderJid);
			// On this path sendMessageToSession rewrites the message's seq, timestamp and sender,
			// so the callback sees the updated object.
			sent = SnImSdk.sendMessageToSession(sessionId, message);
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new SendMessageResultNotifier(this));
		}
	}
}
