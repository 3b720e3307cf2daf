/*
 * Sends a passthrough message to one recipient on a pool thread. The stored uid field is looked up
 * through resolveUid, and the result is wrapped in a one-element list and sent over the
 * connection. The response is handed to PassthroughResultNotifier on the main looper.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class PassthroughTask extends BusinessRunnable {
	public volatile PassthroughMessageRspEntity response = null;

	public final SnImSdk sdk;
	public final String uid;
	public final int type;
	public final String message;
	public final SnImSdkCallbacks.RspCallback callback;

	public PassthroughTask(SnImSdk sdk, String uid, int type, String message, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.uid = uid;
		this.type = type;
		this.message = message;
		this.callback = callback;
	}

	public PassthroughMessageRspEntity getResponse() {
		return this.response;
	}

	@Override
	public void run() {
		String jid = this.sdk.resolveUid(uid);
		if (sdk.isLoginOK() && jid != null) {
			// The connection call takes a list, so the single looked-up id is wrapped here.
			ArrayList<String> list = new ArrayList<>();
			list.add(jid);

			response = ProtocolEngine.getInstance().getConnection().sendPassthroughMessage(list, this.type, this.message);
		}

		if (this.callback != null) {
			Handler handler = new Handler(this.sdk.context.getMainLooper());
			handler.post(new PassthroughResultNotifier(this));
		}
	}
}
