/*
 * Brings session state, messages, channels and agent-session status from the server into local
 * storage and caches. Each entry point checks for a non-empty argument and an authenticated
 * connection, makes one request, translates protocol entities into beans and writes them to the
 * matching storage class. Message queries also apply the locally stored recall region: matching
 * messages are amended and dropped from the at-me list. Agent-session state lives in AgentCache,
 * which syncUserAgentSessions rebuilds and closeAgentSession updates.
 */
package com.mivaro.logic.sync;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
import com.mivaro.imengine.entity.tcp.ChannelRspEntity;
import com.mivaro.imengine.entity.tcp.MessageHistoryQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MySessionEntity;
import com.mivaro.imengine.entity.tcp.MySessionItem;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveRspEntity;
import com.mivaro.imengine.entity.tcp.TopicMessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.UserAgentSessionRspEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.ext.ChannelBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p> 会话数据操作类. </p>
 */
public final class SyncSessionUtils {
	
	public static final String TAG = "SyncSessionUtils";

	/**
	 * Fetches one session from the server, then updates local session status and then the room
	 * notice from the same item, returning that item or null if any step of the fetch fails.
	 */
	public static MySessionItem syncMySession(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return null;
		}
		
		LogX.d(TAG, String.format("syncMySession() ----- sessionId=%s", sessionId));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncMySession() ---- Not login.");
			return null;
		}
		
		MySessionEntity entity = connection.getMySession(sessionId);
		if (null == entity) {
			return null;
		}
		MySessionItem sessionItem = entity.getSessionItem();
		if (null == sessionItem) {
			return null;
		}

		syncSessionStatus(sessionItem);
		syncRoomNotice(sessionItem);
		
		return sessionItem;
	}
	
	/**
	 * Merges a server session into SessionStorage: a new session is added as received, while an
	 * existing one keeps its local fields, and the server read region is then merged for the
	 * logged-in user.
	 */
	public static void syncSessionStatus(MySessionItem item) {
		if (null == item) {
			return;
		}
		
		LogX.i(TAG, "syncSessionStatus()");
		
		// The uid is read before the null check on the bean, so a logged-in account is needed even
		// when the item carries no session.
		String uid = LoginAccountManager.getAccount().getUid();
		SessionBean sessionBean = item.getSessionBean();
		if (null == sessionBean) {
			return;
		}
		String sessionId = sessionBean.getSessionId();
		SessionBean existedBean = SessionStorage.getSession(sessionId);
		if (null == existedBean) {
			SessionStorage.addSession(sessionBean);
		} else {
			// Local region, hidden region, pinned flag and mode come from the stored bean and
			// override the server values; all other fields take the server values when the row is
			// updated.
			sessionBean.setLocalRegion(existedBean.getLocalRegion());
			sessionBean.setHiddenRegion(existedBean.getHiddenRegion());
			sessionBean.setSetTop(existedBean.isSetTop());
			sessionBean.setMode(existedBean.getMode());
			SessionStorage.updateSession(sessionBean);
		}
		// Runs for both new and existing sessions, after the session row is written.
		LogicUtils.mergeServerReadRegionToDb(sessionId, uid, item.getReadRegion());
	}
	
	
	/**
	 * Refreshes the room notice attached to a session item through SyncRoomUtils and replaces the
	 * stored notice with the first result; a missing notice or empty result leaves storage
	 * untouched.
	 */
	public static void syncRoomNotice(MySessionItem item) {
		if (null == item) {
			return;
		}
		
		LogX.i(TAG, "syncRoomNotice()");
		
		RoomNoticeBean notice = item.getRoomNoticeBean();
		if (null == notice) {
			return;
		}
		
		ArrayList<RoomNoticeBean> notices = new ArrayList<>();
		notices.add(notice);
		ArrayList<RoomNoticeBean> result = SyncRoomUtils.syncRoomNotices(notices);
		if (null == result || result.isEmpty()) {
			return;
		}
		
		RoomStorage.replaceRoomNotice(result.get(0));
	}
	
	/**
	 * Returns null for an empty id, a sequence or page size of zero or less, no login, or any
	 * empty step of the response; the messages are returned but not written to message storage
	 * here.
	 */
	public static List<MessageBean> queryHistoryMessages(String sessionId, long startSequence, String filterRegion, int pageSize) {
		if (TextUtils.isEmpty(sessionId) || (startSequence <= 0) || (pageSize <= 0)) {
			return null;
		}
		
		LogX.d(TAG, String.format("queryHistoryMessages() ----- sessionId=%s, seq=%d, deleteRegion=%s, size=%d",
				sessionId, startSequence, filterRegion, pageSize));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "queryHistoryMessages() ---- Not login.");
			return null;
		}
		
		MessageHistoryQueryRspEntity entity = connection.queryHistoryMessages(sessionId, startSequence, filterRegion, pageSize);
		if (null == entity) {
			return null;
		}
		
		List<ProtocolEntity> entities = entity.getEntities();
		if (null == entities || entities.isEmpty()) {
			return null;
		}
		
		List<MessageBean> messages = EntityTranslator.getMessages(entities);
		if (null == messages || messages.isEmpty()) {
			return null;
		}
		
		// The recall region comes from the locally stored session; with no session or an empty
		// region, messages are returned unchanged.
		SessionBean sessionBean = SessionStorage.getSession(sessionId);
		String recallRegion = (null == sessionBean) ? null : sessionBean.getRecallRegion();
		if (!TextUtils.isEmpty(recallRegion)) {
			ArrayList<MessageBean> atMessages = new ArrayList<MessageBean>();
			for (MessageBean message : messages) {
				// A message whose sequence falls inside the recall region is amended in place as
				// recalled, so the returned list holds the amended beans, and it is also collected
				// for removal from the at-me messages.
				if (SequenceRegion.regionContains(recallRegion, message.getSeq())) {
					LogicUtils.amendRecallMessage(message, false, sessionId);
					atMessages.add(message);
				}
			}
			MessageStorage.batchRemoveAtMeMessages(sessionId, atMessages);
		}
		
		return messages;
	}
	
	/**
	 * Same flow as queryHistoryMessages, but it asks for an explicit sequence region instead of a
	 * start sequence and page size.
	 */
	public static List<MessageBean> queryMessages(String sessionId, String queryRegion) {
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(queryRegion)) {
			return null;
		}
		
		LogX.d(TAG, String.format("queryMessages() ----- sessionId=%s, region=%s",
				sessionId, queryRegion));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "queryMessages() ---- Not login.");
			return null;
		}
		
		MessageQueryRspEntity entity = connection.queryMessages(sessionId, queryRegion);
		if (null == entity) {
			return null;
		}
		
		List<ProtocolEntity> entities = entity.getEntities();
		if (null == entities || entities.isEmpty()) {
			return null;
		}
		
		List<MessageBean> messages = EntityTranslator.getMessages(entities);
		if (null == messages || messages.isEmpty()) {
			return null;
		}
		
		SessionBean sessionBean = SessionStorage.getSession(sessionId);
		String recallRegion = (null == sessionBean) ? null : sessionBean.getRecallRegion();
		if (!TextUtils.isEmpty(recallRegion)) {
			ArrayList<MessageBean> atMessages = new ArrayList<MessageBean>();
			for (MessageBean message : messages) {
				if (SequenceRegion.regionContains(recallRegion, message.getSeq())) {
					LogicUtils.amendRecallMessage(message, false, sessionId);
					atMessages.add(message);
				}
			}
			MessageStorage.batchRemoveAtMeMessages(sessionId, atMessages);
		}
		
		return messages;
	}
	
	/**
	 * Same result rules as the history query; forward is passed to the server as the paging
	 * direction.
	 */
	public static List<MessageBean> queryTopicMessages(String groupJid, String topicId, long startSequence, int pageSize, boolean forward) {
		if (TextUtils.isEmpty(groupJid) || TextUtils.isEmpty(topicId) || (startSequence <= 0) || (pageSize <= 0)) {
			return null;
		}
		
		LogX.d(TAG, String.format("queryTopicMessages() ----- roomId=%s, topicId=%s, seq=%d, pageSize=%d, forward=%b",
				groupJid, topicId,
				startSequence, pageSize, forward));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "queryTopicMessages() ---- Not login.");
			return null;
		}
		
		TopicMessageQueryRspEntity entity = connection.queryTopicMessages(groupJid, topicId, startSequence, pageSize, forward);
		if (null == entity) {
			return null;
		}
		
		List<ProtocolEntity> entities = entity.getEntities();
		if (null == entities || entities.isEmpty()) {
			return null;
		}
		
		List<MessageBean> messages = EntityTranslator.getMessages(entities);
		if (null == messages || messages.isEmpty()) {
			return null;
		}
		// The recall region is looked up with the group jid used as the session id, but the at-me
		// removal below uses the session id derived from that jid.
		SessionBean sessionBean = SessionStorage.getSession(groupJid);
		String recallRegion = (null == sessionBean) ? null : sessionBean.getRecallRegion();
		if (!TextUtils.isEmpty(recallRegion)) {
			ArrayList<MessageBean> atMessages = new ArrayList<MessageBean>();
			for (MessageBean message : messages) {
				if (SequenceRegion.regionContains(recallRegion, message.getSeq())) {
					LogicUtils.amendRecallMessage(message, false, groupJid);
					atMessages.add(message);
				}
			}
			MessageStorage.batchRemoveAtMeMessages(ProtocolUtils.getSessionIdByJid(groupJid), atMessages);
		}
		
		return messages;
	}

	/**
	 * Asks the server to close an agent session, stores the closing message it returns, and then
	 * sets the cached agent state to 0.
	 */
	public static void closeAgentSession(String sessionId) {
		if (TextUtils.isEmpty(sessionId)) {
			return;
		}
		
		LogX.d(TAG, String.format("closeAgentSession() ----- sessionId=%s", sessionId));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "closeAgentSession() ---- Not login.");
			return;
		}
		
		AgentSessionCloseMessageEntity messageEntity = connection.closeAgentSession(sessionId);
		// A null response returns before the cache update, so the cached state is only reset when
		// the server answers.
		if (null == messageEntity) {
			return;
		}
		
		MessageBean message = EntityTranslator.getMessage(messageEntity);
		if (null != message) {
			MessageStorage.addOrUpdateMessage(sessionId, message);
		}
		
		AgentCache.setAgentSessionState(sessionId, 0);
	}

	/**
	 * Fetches red-packet receive notices for a group, stores them as messages under the group jid,
	 * and then tells the server to clear them up to the response timestamp.
	 */
	public static List<MessageBean> syncRedPacketReceiveMessages(String groupJid) {
		if (TextUtils.isEmpty(groupJid)) {
			return null;
		}
		
		LogX.d(TAG, String.format("syncRedPacketReceiveMessages() ----- sessionId=%s", groupJid));
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncRedPacketReceiveMessages() ---- Not login.");
			return null;
		}
		
		RedPacketReceiveRspEntity entity = connection.queryRedPacketReceiveMessages(groupJid);
		if (null == entity) {
			return null;
		}
		
		ArrayList<RedPacketReceiveNotifyEntity> receiveNotifyEntities = entity.getRedPacketReceiveNotifyEntities();
		if (null == receiveNotifyEntities || receiveNotifyEntities.isEmpty()) {
			return null;
		}
		
		// The notices are copied into a list of the base entity type because the translator takes
		// ProtocolEntity items.
		List<ProtocolEntity> entities = new ArrayList<ProtocolEntity>();
		entities.addAll(receiveNotifyEntities);
		List<MessageBean> messages = EntityTranslator.getMessages(entities);
		if (null == messages || messages.isEmpty()) {
			return null;
		}
		
		MessageStorage.addOrUpdateMessages(groupJid, messages);
		
		// The clear request is sent only after the messages are stored, and any earlier return
		// (empty notices or nothing translated) skips it, so the server keeps those entries.
		connection.clearRedPacketReceiveMessages(groupJid, entity.getTimestamp());
		
		return messages;
	}
	
	/**
	 * Keys are channel ids and values their times, passed as-is to the server; returns null on
	 * failure, the empty list when the server has nothing, and the stored list otherwise.
	 */
	public static ArrayList<ChannelBx> syncChannels(Map<String, Long> channels) {
		if (null == channels || channels.isEmpty()) {
			return null;
		}
		
		LogX.d(TAG, "syncChannels() ----- channelIds=" + channels);
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		boolean authenticated = connection.isAuthenticated();
		if (!authenticated) {
			LogX.i(TAG, "syncChannels() ---- Not login.");
			return null;
		}
		
		ChannelRspEntity entity = connection.getChannels(channels);
		if (null == entity) {
			LogX.i(TAG, "syncChannels() ---- entity is null");
			return null;
		}
		
		ArrayList<ChannelBx> bxs = entity.getChannelBxs();
		if (null == bxs) {
			LogX.i(TAG, "syncChannels() ---- bxs is null");
			return null;
		}
		
		if (bxs.isEmpty()) {
			LogX.i(TAG, "syncChannels() ---- bxs is null");
			return bxs;
		}
		
		ServiceStorage.addOrUpdateChannelBxs(bxs);
		
		return bxs;
	}
	
	/**
	 * Rebuilds AgentCache from the server's list of the user's agent sessions, with working
	 * sessions set to state 2 and waiting sessions to state 1.
	 */
	public static void syncUserAgentSessions() {
		LogX.d(TAG, "syncUserAgentSessions().");
		
		ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		if (!connection.isAuthenticated()) {
			LogX.i(TAG, "syncUserAgentSessions() ---- Not login.");
			return;
		}
		
		UserAgentSessionRspEntity rspEntity = connection.getUserAgentSessions();
		if (null == rspEntity) {
			return;
		}
		
		// The cache is cleared only once a response has arrived, so a failed request keeps the
		// previous entries, and a response with no sessions leaves the cache empty.
		AgentCache.clear();
		ArrayList<AgentSessionEntity> agentSessionEntities = rspEntity.getSessions();
		if (null != agentSessionEntities && !agentSessionEntities.isEmpty()) {
			for (AgentSessionEntity entity : agentSessionEntities) {
				final String sessionId = entity.getSessionId();
				AgentCache.setAgentSessionWorkingEntity(sessionId, entity);
				AgentCache.setAgentSessionState(sessionId, 2);
			}
		}
		
		// Waiting sessions are applied after working ones, so a session id found in both lists
		// ends up with state 1 in the cache.
		ArrayList<WaitingSessionEntity> waitingSessionEntities = rspEntity.getWaitings();
		if (null != waitingSessionEntities && !waitingSessionEntities.isEmpty()) {
			for (WaitingSessionEntity entity : waitingSessionEntities) {
				final String sessionId = entity.getSessionId();
				AgentCache.setAgentSessionWaitingEntity(sessionId, entity);
				AgentCache.setAgentSessionState(sessionId, 1);
			}
		}
	}
}
