/*
 * Asks the server to place a session into a workgroup, records the outcome as fake system messages
 * in that session, and then signals the handler. Not being logged in writes a network notice and
 * posts 221. Otherwise a notice naming the chosen workgroup is written before the request. Error
 * replies map to 222 through 226, with most writing a matching notice, or fall back to 221.
 * Success writes the optional welcome text, may record a waiting entry and state 1 in AgentCache,
 * and posts 220 with the reply.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupRspEntity;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class EnterWorkgroupRunnable extends BusinessRunnable {

	private Handler mHandler;
	private String mSessionId;
	private WorkgroupBean mWorkgroupBean;

	public EnterWorkgroupRunnable(Handler handler, String sessionId, WorkgroupBean workgroupBean) {
		mHandler = handler;
		mSessionId = sessionId;
		mWorkgroupBean = workgroupBean;
	}

	@Override
	public void run() {
		// The application context is needed to resolve the string resources used for every notice
		// below.
		Context context = SnApp.getAppContext();
		if (!SnApp.getApplication().isLoginOK()) {
			MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeSystemMessage(context.getString(R.string.network_exception_check_network_connection)));
			mHandler.sendEmptyMessage(221);
			return;
		}
		ConnectionWrapper connectionWrapper = ProtocolEngine.getInstance().getConnection();
		// This is written before the request, so the selection notice comes ahead of any result
		// notice in the session.
		MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeSystemMessage(context.getString(R.string.workgroup_selection, mWorkgroupBean.getName())));
		ProtocolEntity workgroupRspEntity = connectionWrapper.enterWorkgroup(mSessionId, mWorkgroupBean.getWorkgroupId());
		if (workgroupRspEntity == null) {
			mHandler.sendEmptyMessage(221);
		} else if (workgroupRspEntity instanceof ErrorEntity) {
			ErrorEntity errorEntity = (ErrorEntity) workgroupRspEntity;
			int errNo = errorEntity.getCode();
			String errMsg = errorEntity.getMessage();
			// 221 is the default, so an error code not listed below posts 221 and writes no
			// notice. Code 505 also changes only the message code.
			int what = 221;
			if (errNo == 501) {
				what = 222;
				MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeSystemMessage(context.getString(R.string.workgroup_req_failure_not_available)));
			} else if (errNo == 502) {
				what = 223;
				MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeSystemMessage(context.getString(R.string.workgroup_req_failure_waiting_full)));
			} else if (errNo == 503) {
				what = 224;
				// For 503, the server's own message is preferred, with the local string used only
				// when errMsg is null or empty. The notice is written as a chat-style system
				// message rather than the plain system style.
				String text = TextUtils.isEmpty(errMsg) ? context.getString(R.string.workgroup_req_failure_no_agent) : errMsg;
				MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeChatSystemMessage(text));
			} else if (errNo == 505) {
				what = 225;
			} else if (errNo == 508) {
				what = 226;
				MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeSystemMessage(context.getString(R.string.enter_workgroup_fail_yourself_are_agent)));
			}
			mHandler.sendEmptyMessage(what);
		} else {
			// A null or empty welcome text writes nothing.
			if (!TextUtils.isEmpty(mWorkgroupBean.getWelcome())) {
				MessageStorage.addOrUpdateMessage(mSessionId, MessageResolver.getFakeChatSystemMessage(mWorkgroupBean.getWelcome()));
			}
			// State 2 skips the waiting bookkeeping entirely, and any other state may record a
			// waiting entry.
			int agentSessionState = AgentCache.getAgentSessionState(mSessionId);
			if (agentSessionState != 2) {
				int waitingNum = ((WorkgroupRspEntity) workgroupRspEntity).getWaiting();
				WaitingSessionEntity waitingSessionEntity = AgentCache.getAgentSessionWaitingEntity(mSessionId);
				// A fresh entry replaces the cached one when none exists or when the cached count
				// is greater than or equal to the reply's. For example, cached 5 and reply 3 gives
				// a new entry with 3. Cached 2 and reply 4 keeps the old entry and leaves the
				// state unchanged.
				if (waitingSessionEntity == null || waitingSessionEntity.getWaiting() >= waitingNum) {
					waitingSessionEntity = new WaitingSessionEntity();
					waitingSessionEntity.setSessionId(mSessionId);
					// The entry is keyed by the local mSessionId, but its channel id is derived
					// from the session id returned in the reply.
					String sessionId = ((WorkgroupRspEntity) workgroupRspEntity).getSessionId();
					String channelId = ProtocolUtils.getJidBySessionId(sessionId);
					waitingSessionEntity.setChannelId(channelId);
					waitingSessionEntity.setWorkgroupId(((WorkgroupRspEntity) workgroupRspEntity).getWorkgroupId());
					waitingSessionEntity.setWaiting(waitingNum);
					AgentCache.setAgentSessionWaitingEntity(mSessionId, waitingSessionEntity);
					// State 1 is set only together with a replaced entry.
					AgentCache.setAgentSessionState(mSessionId, 1);
				}
			}
			Message message = mHandler.obtainMessage();
			message.what = 220;
			// The raw reply goes in obj, so the receiver can read the workgroup response fields
			// itself.
			message.obj = workgroupRspEntity;
			mHandler.sendMessage(message);
		}
	}
}
