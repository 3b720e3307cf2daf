/*
 * Public entry point of the messaging SDK: each API call wraps its arguments in a task and runs it
 * on ThreadPoolManager, and the task posts a notifier that invokes the caller's callback on the
 * main looper. The static helpers sendMessageToSession and queryMessagesImpl do the connection
 * work for the send and query tasks. Tasks share this object's state: resolveUids uses uidCache
 * and the channel that loginByToken stores, and login status comes from ProtocolEngine. Builder
 * creates the instance, setting the context and initialising the cookie manager and protocol
 * engine before any task runs.
 */
package com.mivaro.logic.api;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.http.BindUsersInfoEntity;
import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.entity.http.GetBindUsersInfoEntity;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.entity.http.VerifyTokenEntity;
import com.mivaro.imengine.entity.tcp.MessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.tcp.PacketPrinter;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class SnImSdk implements ISnImSdk {

	/**
	 * Stamps a message and sends it to a session, returning true only when the server answers with
	 * a receipt. Before sending, seq is -1, the sender is the logged-in account's uid, the
	 * timestamp is local time and the direction is 1. The result then rewrites seq: for example,
	 * an error with code 223 leaves seq at -4.
	 */
	public static boolean sendMessageToSession(String sessionId, MessageBean message) {
		if (TextUtils.isEmpty(sessionId) || null == message) {
			return false;
		}

		String senderJid = LoginAccountManager.getAccount().getUid();
		// The session id is converted back to a jid, which becomes the service code only when
		// ProtocolUtils recognises it as a service chat code.
		String srvCode = ProtocolUtils.getJidBySessionId(sessionId);
		if (ProtocolUtils.isServiceChatCode(srvCode)) {
			message.setSrvCode(srvCode);
		}

		message.setSeq(-1L);
		message.setSenderJid(senderJid);
		message.setTimestamp(System.currentTimeMillis());
		message.setDirection(1);
		// Messages for VRoom sessions get a generated id from MessageBean.getFakeId before
		// sending.
		if (ProtocolUtils.isVRoomSession(sessionId)) {
			message.setId(MessageBean.getFakeId());
		}

		boolean ret = false;
		ProtocolEntity result = ProtocolEngine.getInstance().getConnection().sendMessage(sessionId, ProtocolUtils.getSessionTypeBySessionId(sessionId), message);
		// A null result means no answer, so seq stays -1 and false is returned; a receipt also
		// replaces the local timestamp with the server's.
		if (result != null) {
			if (result instanceof ReceiptEntity) {
				ReceiptEntity receipt = (ReceiptEntity) result;
				ret = true;
				message.setTimestamp(receipt.getTimestamp());
				message.setSeq(Long.valueOf(receipt.getSeqRegion()));
			} else if (result instanceof ErrorEntity) {
				ErrorEntity error = (ErrorEntity) result;
				// the server error code selects which failure sequence value is stored
				if (error.getCode() == 1201) {
					message.setSeq(-3L);
				} else if (error.getCode() == 223) {
					message.setSeq(-4L);
				} else {
					message.setSeq(-2L);
				}
			}
		}

		return ret;
	}

	/**
	 * Fetches one page of messages for a session with a paging token. It returns null for a blank
	 * session id or token, a missing response, no entities or an empty translated list, so callers
	 * never receive an empty list.
	 */
	public static List<MessageBean> queryMessagesImpl(String sessionId, String pagingToken) {
		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pagingToken)) {
			return null;
		}

		MessageQueryRspEntity rsp = ProtocolEngine.getInstance().getConnection().queryMessages(sessionId, pagingToken);
		if (null == rsp) {
			return null;
		}
		List<ProtocolEntity> protocolEntityList = rsp.getEntities();
		if (null == protocolEntityList || protocolEntityList.isEmpty()) {
			return null;
		}
		List<MessageBean> messages = EntityTranslator.getMessages(protocolEntityList);
		if (null == messages || messages.isEmpty()) {
			return null;
		}

		return messages;
	}

	/**
	 * Registered with the default EventBus after login and unregistered by stopEventSubscription;
	 * it declares no members.
	 */
	public class EventSubscriber {

	}

	public Context context;

	/**
	 * Caches jid-to-uid answers from the server so repeated lookups skip the network; resolveUids
	 * both reads and fills it.
	 */
	public HashMap<String, String> uidCache = new HashMap<>();
	public SdkDaemon daemon;
	public EventSubscriber eventSubscriber;
	public boolean debugEnabled;
	public String appKey;
	public BuildProperties.ServerType environment;
	/**
	 * Set by loginByToken from the token check; resolveUids refuses network lookups while it is
	 * empty.
	 */
	public String channel;

	/**
	 * Read and written only through the synchronized accessors, and true while loginByToken is
	 * between its two setConnecting calls.
	 */
	public boolean connecting;
	/**
	 * Returned by getImConnectionStatus; volatile so that reads see values written on other
	 * threads.
	 */
	public volatile int connectionStatus = 0;

	/**
	 * Verifies the token over HTTP, stores the account ids and channel, then logs the connection
	 * in. On failure, cookies are cleared and the passport is marked expired. On success, a new
	 * SdkDaemon is started and the event subscription is set up. ConnectTask calls this on a pool
	 * thread, and it blocks for both network calls.
	 */
	public final boolean loginByToken(String token) {
		boolean ret = false;

		setConnecting(true);

		// A null reply or a non-zero code skips the login, so ret stays false.
		VerifyTokenEntity vte = HttpExecutorManager.verifyToken(token);
		if (vte != null && vte.getCode() == 0) {
			ProtocolEngine.getInstance().setPassportExpired(false);
			LoginAccountManager.saveAccountUid(vte.getUid());
			LoginAccountManager.saveAccountAppUid(vte.getAppUid());

			channel = vte.getChannel();

			ret = ProtocolEngine.getInstance().getConnection()
					.login(true);
		}

		// Cleared before the outcome branches, so the flag is reset on both the failure and
		// success paths.
		setConnecting(false);

		if (!ret) {
			CookieManagerWrapper.removeAllCookies();
			ProtocolEngine.getInstance().setPassportExpired(true);
			return false;
		}

		// A fresh daemon replaces the field; connect stops the previous one before scheduling this
		// login.
		daemon = new SdkDaemon(this);
		daemon.startImpl();

		startEventSubscription();

		return ret;
	}

	/**
	 * Looks up one jid through resolveUids; returns null for a blank jid, a failed lookup, or a
	 * jid the server did not return.
	 */
	public final String resolveUid(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return null;
		}

		ArrayList<String> idList = new ArrayList<>();
		idList.add(jid);
		HashMap<String, String> map = resolveUids(idList);
		if (null == map || map.isEmpty()) {
			return null;
		}

		return map.get(jid);
	}

	/**
	 * Maps each jid to its uid, taking cached answers first and sending one server request for the
	 * rest. Returns null for a null or empty list. It also returns null when a request is needed
	 * and the user is not logged in, the channel is empty, or the response is missing or non-zero;
	 * a failed request discards the cached hits too. Example: for [a, b] with only a cached, the
	 * request carries [b], and the map holds both only if the server lists b.
	 */
	public final HashMap<String, String> resolveUids(ArrayList<String> jidList) {
		HashMap<String, String> map = new HashMap<>();
		if (null == jidList || jidList.isEmpty()) {
			return null;
		}

		// cached ids are answered locally, the rest are fetched from the server
		ArrayList<String> idList = new ArrayList<>();
		for (String jid : jidList) {
			String uid = uidCache.get(jid);
			if (null == uid) {
				idList.add(jid);
			} else {
				map.put(jid, uid);
			}
		}

		// All ids came from the cache, so neither login nor channel is required.
		if (idList.isEmpty()) {
			return map;
		}

		if (!isLoginOK()) {
			return null;
		}

		if (TextUtils.isEmpty(this.channel)) {
			return null;
		}

		GetBindUsersInfoEntity response = HttpExecutorManager.getBindUsersInfo(this.channel, idList);
		if (null == response || response.getCode() != 0) {
			return null;
		}

		List<BindUsersInfoEntity> bindUsersInfoEntities = response.getBindUsersInfoEntities();
		// Each returned entry is cached and added under its getAppUid value, so a jid appears in
		// the result only if the server echoes it back as an app uid.
		for (BindUsersInfoEntity item : bindUsersInfoEntities) {
			uidCache.put(item.getAppUid(), item.getUid());
			map.put(item.getAppUid(), item.getUid());
		}

		return map;
	}

	/**
	 * Leaves context null; Builder.build sets it, and every task needs it to reach the main
	 * looper.
	 */
	public SnImSdk() {

	}

	/**
	 * Returns early while a subscriber exists; if registration throws, the field is reset to null
	 * so a later call tries again.
	 */
	public final void startEventSubscription() {
		if (null != eventSubscriber) {
			return;
		}

		eventSubscriber = new EventSubscriber();
		try {
			EventBus.getDefault().register(eventSubscriber);
		} catch (EventBusException e) {
			// The subscriber declares no @Subscribe methods, so nothing is registered.
			eventSubscriber = null;
		}
	}

	/**
	 * Does nothing when no subscriber is registered, and clears the field so
	 * startEventSubscription can register again.
	 */
	public final void stopEventSubscription() {
		if (null != eventSubscriber) {
			EventBus.getDefault().unregister(eventSubscriber);
			eventSubscriber = null;
		}
	}

	@Override
	public void addRosterItem(String alias, String remark, String jid, String tag, SnImSdkCallbacks.RspCallback<CreateRosterItemEntity> callback) {
		// Returns at once; the task resolves the jid and sends the request off the caller's
		// thread, like the other API methods below.
		AddRosterItemTask task = new AddRosterItemTask(this, jid, alias, remark, tag, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void connect(String token, SnImSdkCallbacks.ConnectCallback callback) {
		// A blank token returns without scheduling anything, so the callback is never called.
		if (TextUtils.isEmpty(token)) {
			return;
		}

		// Stops the running daemon before a new login, because a successful loginByToken creates
		// another one.
		if (null != daemon) {
			daemon.stop();
		}
		ConnectTask task = new ConnectTask(this, token, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void disconnect() {
		// Marks the passport expired and clears cookies before dropping the connection, then stops
		// the thread pool, transfers, packet printing, the daemon and the event subscription.
		ProtocolEngine.getInstance().setPassportExpired(true);
		CookieManagerWrapper.removeAllCookies();
		ProtocolEngine.getInstance().disconnect();

		ThreadPoolManager.shutdown();
		UploadManager.cancelAll();
		DownloadManager.cancelAll();

		PacketPrinter.stop();

		if (null != daemon) {
			daemon.stop();
		}
		stopEventSubscription();
	}

	@Override
	public int getImConnectionStatus() {
		return this.connectionStatus;
	}

	@Override
	public void getRoster(SnImSdkCallbacks.RspCallback<GetRosterEntity> callback) {
		GetRosterTask task = new GetRosterTask(this, callback);
		ThreadPoolManager.execute(task);
	}

	public synchronized boolean isConnecting() {
		return this.connecting;
	}

	@Override
	public boolean isLoginOK() {
		// Login state is read from ProtocolEngine, not from any field of this object.
		return ProtocolEngine.getInstance().isAuthenticated();
	}

	@Override
	public void queryMessages(String jid, String cursor, SnImSdkCallbacks.RspCallback<List<MessageBean>> callback) {
		QueryMessagesTask task = new QueryMessagesTask(this, jid, cursor, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void removeRosterItem(String jid, SnImSdkCallbacks.RspCallback<RemoveRosterItemEntity> callback) {
		RemoveRosterItemTask task = new RemoveRosterItemTask(this, jid, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void sendMessage(String jid, MessageBean message, SnImSdkCallbacks.SendMessageCallback callback) {
		SendMessageTask task = new SendMessageTask(this, jid, message, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void sendPassthroughMessage(ArrayList<String> jidList, int action, String content, SnImSdkCallbacks.RspCallback<PassthroughMessageRspEntity> callback) {
		PassthroughListTask task = new PassthroughListTask(this, jidList, action, content, callback);
		ThreadPoolManager.execute(task);
	}

	@Override
	public void sendPassthroughMessage(String jid, int action, String content, SnImSdkCallbacks.RspCallback<PassthroughMessageRspEntity> callback) {
		// The jid argument fills the task's uid field, which the task then resolves.
		PassthroughTask task = new PassthroughTask(this, jid, action, content, callback);
		ThreadPoolManager.execute(task);
	}

	public synchronized void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	@Override
	public void updateRosterItem(String jid, String remark, SnImSdkCallbacks.RspCallback<UpdateRosterItemEntity> callback) {
		// The remark argument becomes the task's alias, the value sent in the update request.
		UpdateRosterItemTask task = new UpdateRosterItemTask(this, jid, remark, callback);
		ThreadPoolManager.execute(task);
	}

	/**
	 * Collects settings for a new SDK instance; the setters return the builder for chaining.
	 */
	public static class Builder {
		public boolean debugEnabled;
		public String appKey;
		public BuildProperties.ServerType environment;
		public Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call creates a new SnImSdk and calls CookieManagerWrapper.initCookieManager and
		 * ProtocolEngine.createInstance with the builder's context. channel is left empty until a
		 * login succeeds.
		 */
		public ISnImSdk build() {
			SnImSdk sdk = new SnImSdk();
			sdk.context = this.context;
			sdk.appKey = this.appKey;
			sdk.environment = this.environment;
			sdk.debugEnabled = this.debugEnabled;

			CookieManagerWrapper.initCookieManager(this.context);
			ProtocolEngine.createInstance(this.context);
			ProtocolEngine.setDebugEnable(this.debugEnabled);

			return sdk;
		}

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setDebugEnable(boolean enabled) {
			this.debugEnabled = enabled;
			return this;
		}

		public Builder setEnvironment(BuildProperties.ServerType environment) {
			this.environment = environment;
			return this;
		}
	}
}
