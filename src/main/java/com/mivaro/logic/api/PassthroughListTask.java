/*
 * Sends one passthrough message to several recipients on a pool thread. The jid list is mapped to
 * uids in one lookup, and ids that fail to map are dropped. The connection's response is stored
 * for PassthroughListResultNotifier, which is posted to the main looper.
 */
package com.mivaro.logic.api;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;
import java.util.HashMap;

public class PassthroughListTask extends BusinessRunnable {
	public volatile PassthroughMessageRspEntity response = null;

	public final SnImSdk sdk;
	public final ArrayList list;
	public final int type;
	public final String message;
	public final SnImSdkCallbacks.RspCallback callback;

	public PassthroughListTask(SnImSdk sdk, ArrayList list, int type, String message, SnImSdkCallbacks.RspCallback callback) {
		this.sdk = sdk;
		this.list = list;
		this.type = type;
		this.message = message;
		this.callback = callback;
	}

	public PassthroughMessageRspEntity getResponse() {
		return this.response;
	}

	@Override
	public void run() {
		// resolveUids returns null for a null or empty list, or when uncached ids could not be
		// fetched, and a null map skips the send.
		HashMap<String, String> map = sdk.resolveUids(this.list);
		if (sdk.isLoginOK() && null != map) {
			ArrayList<String> uidList = new ArrayList<>();
			ArrayList<String> jidList = this.list;
			for (String jid : jidList) {
				// Ids absent from the map are skipped, so for [a, b] where only a maps, the
				// message goes to a's uid alone.
				if (!map.containsKey(jid)) {
					continue;
				}

				String uid = map.get(jid);
				uidList.add(uid);
			}

			response = ProtocolEngine.getInstance().getConnection().sendPassthroughMessage(uidList, this.type, this.message);
		}

		if (this.callback != null) {
			Handler handler = new Handler(sdk.context.getMainLooper());
			handler.post(new PassthroughListResultNotifier(this));
		}
	}
}
