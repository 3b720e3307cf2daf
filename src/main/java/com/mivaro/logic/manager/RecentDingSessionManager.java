/*
 * Processes pages of the user's recent ding sessions on one dedicated worker thread, so page tasks
 * never overlap. Each page is claimed by number in a shared set. The task syncs missing creator
 * vcards, then, while logged in, fetches unhandled @-me replies, stores replies and sessions and
 * posts events. A failed step drops the claim so a redelivered page is processed again, and once
 * pages 1 to the total are all stored the page timestamp is saved as the sync version.
 */
package com.mivaro.logic.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DingSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.MyDingSessionsMultiResultEntity;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RecentDingSessionManager {

	private static final String TAG = "RecentDingSessionManager";
	public static String getTag() {
		return TAG;
	}
	
	/**
	 * A number is added before a page is processed and removed if processing fails, so between
	 * tasks the set holds only stored pages.
	 */
	private final HashSet<Integer> pages = new HashSet<Integer>();
	private final HandlerThread thread = new HandlerThread(TAG);
	private final Handler handler;
	// Set by handleDingSessions on the worker thread: false when the page was not stored.
	private boolean sessionsStored;
	
	/**
	 * start creates the looper, so the handler is bound to the worker thread and runs posted tasks
	 * there in posting order.
	 */
	public RecentDingSessionManager() {
		thread.start();
		handler = new Handler(thread.getLooper());
	}
	
	public void handleRecentDingSessionPage(MyDingSessionsMultiResultEntity page) {
		runOnThread(new DingSessionPageTask(page));
	}
	
	public void release() {
		quitLooper();
	}
	
	/**
	 * Either branch runs the task on the worker thread, one at a time, so sessionsStored is
	 * written and read on that thread only.
	 */
	private void runOnThread(final Runnable r) {
		if (thread.getThreadId() == Process.myTid()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
	
	/**
	 * getLooper gives null once the thread is no longer alive; after quit, queued and later posted
	 * tasks are not run.
	 */
	private void quitLooper() {
		Looper looper = thread.getLooper();
		if (looper != null) {
			looper.quit();
		}
	}
	
	private class DingSessionPageTask implements Runnable {
		private MyDingSessionsMultiResultEntity page;
		DingSessionPageTask(MyDingSessionsMultiResultEntity page) {
			this.page = page;
		}

		@Override
		public void run() {
			LogX.i(RecentDingSessionManager.getTag(), "MyRunnable begin.");
			int pageNo = page.getPageNo();
			synchronized (pages) {
				// A page already claimed, whether done or failed-and-not-released, is ignored, so
				// a second delivery of page 2 does nothing.
				if (pages.contains(pageNo)) {
					return;
				}
				pages.add(pageNo);
			}
			ArrayList<DingMessageBx> sessions = page.getDingMessageBxs();
			/*
			 * 获取并保存会话创建者信息
			 */
			if (!syncVcardsAndPermissions(sessions)) {
				// The vcard sync failed, so no session of the page is stored and the claim is
				// released for a retry.
				synchronized (pages) {
					pages.remove(pageNo);
				}
				return;
			}
			handleDingSessions(sessions);
			if (!sessionsStored) {
				synchronized (pages) {
					pages.remove(pageNo);
				}
				return;
			}
			/*
			 * 判断是否所有页都已处理完成
			 */
			if (ProtocolEngine.getInstance().isAuthenticated()) {
				finishSyncIfComplete(page);
			}
			LogX.i(RecentDingSessionManager.getTag(), "MyRunnable end.");
		}
	}
	
	/**
	 * Returns true when no creator needs a server sync, otherwise the result of syncSmallVcards.
	 * Creators are deduplicated, and each not yet flagged as synced is sent with its local vcard
	 * version, or -1 when none is stored. Example: creators A, B, A with only B flagged send just
	 * A.
	 */
	private boolean syncVcardsAndPermissions(ArrayList<DingMessageBx> sessions) {
		LogX.i(TAG, "syncVcardsAndPermissions().");
		/*
		 * 找出需要同步名片的会话创建者。
		 */
		UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
		ArrayList<String> vcardsFromServer = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		for (DingMessageBx session : sessions) {
			String groupOwnerJid = session.getSession().getCreator();
			if (!hs.contains(groupOwnerJid)) {
				hs.add(groupOwnerJid);
				if (!flags.hasSyncedSmallVcard(groupOwnerJid)) {
					vcardsFromServer.add(groupOwnerJid);
				}
			}
		}
		HashMap<String, SmallStaffBean> vcardsFound = ContactStorage.getSmallStaffMapInJids(vcardsFromServer);
		HashMap<String, Long> vcardsNeedServer = new HashMap<String, Long>();
		for (String jid : vcardsFromServer) {
			SmallStaffBean vcard = vcardsFound.get(jid);
			vcardsNeedServer.put(jid, vcard == null ? -1L : vcard.getVersion());
		}
		if (vcardsNeedServer.isEmpty()) {
			return true;
		}
		LogX.i(TAG, "syncVcardsAndPermissions() ---- SyncContactUtils.syncSmallVcards().");
		return SyncContactUtils.syncSmallVcards(vcardsNeedServer);
	}
	
	private void handleDingSessions(ArrayList<DingMessageBx> sessions) {
		LogX.i(TAG, "handleDingSessions().");
		HashList<String, DingMessageBx> localSessions = RecentDingMessageCache.getAllDingMessages();
		ArrayList<DingAtReplyBean> atmeReplies = new ArrayList<DingAtReplyBean>();
		ArrayList<DingReplyEntity> atmeReplyEntities = new ArrayList<DingReplyEntity>();
		DingSessionBean newDing = null;
		long maxTime = 0;
		ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
		// When not logged in, nothing is stored and no event is posted, and the caller releases
		// the page's claim.
		sessionsStored = conn.isAuthenticated();
		if (!sessionsStored) {
			LogX.i(TAG, "handleDingSessions() ---- Not login.");
			return;
		}
		for (DingMessageBx session : sessions) {
			DingSessionBean newSession = session.getSession();
			String sessionId = newSession.getSessionId();
			/*
			 * 找出最新创建的未确认新会话
			 */
			if (!localSessions.containsKey(sessionId) && !newSession.isConfirm()) {
				// maxTime starts at 0 and the comparison is strict, so create times of 0 or less
				// are never picked and the first of equal times wins. Example: times 100, 300, 300
				// pick the first 300.
				if (maxTime < newSession.getCreateTime()) {
					maxTime = newSession.getCreateTime();
					newDing = newSession;
				}
			}
			/*
			 * 拉取@我的回复
			 */
			ArrayList<Long> seqs = session.getAtIds();
			// The server is asked only for ids still left after filtering against local unhandled
			// replies, so the list is checked again after the filter.
			if (seqs == null || seqs.isEmpty()) {
				continue;
			} else {
				/*
				 * 过滤出服务器更新的消息seq
				 */
				DingMessageStorage.filterLocalUnHandledDingAtReplySeq(sessionId, seqs);
				if (seqs.isEmpty()) {
					continue;
				}
			}
			// A null response or reply list skips only this session.
			DingSessionReplyRspEntity rsp = conn.getDingAtReplies(sessionId, seqs);
			if (rsp == null) {
				continue;
			}
			ArrayList<DingReplyEntity> replies = rsp.getReplies();
			if (replies == null) {
				continue;
			}
			for (DingReplyEntity reply : replies) {
				DingAtReplyBean beanReply = EntityTranslator.getDingAtMeReply(reply);
				atmeReplies.add(beanReply);
			}
			atmeReplyEntities.addAll(replies);
		}
		/*
		 * 存储新增“@某人”的回复
		 */
		if (!atmeReplies.isEmpty()) {
			// Replies are stored before the event announcing them is posted.
			DingMessageStorage.addUnhandledDingAtReplies(atmeReplies);
		}
		if (!atmeReplyEntities.isEmpty()) {
			EventManager.postEvent(new DingEvents.NewAtDingRepliesEvent(atmeReplyEntities));
		}
		/*
		 * 存储通知及确认回复记录
		 */
		DingMessageStorage.addOrUpdateDingMessages(sessions);
		// Every session of the page is stored before the new-session event, even those whose reply
		// fetch returned nothing.
		if (newDing != null) {
			EventManager.postEvent(new DingEvents.NewDingSessionNotifyBaseEvent(newDing));
		}
	}
	
	/**
	 * Completes only when the set holds exactly totalPages numbers and each of 1 to totalPages, so
	 * page numbers are 1-based. Example: totalPages 3 with 1, 2, 3 commits; 0, 1, 2 returns since
	 * 3 is missing.
	 */
	private void finishSyncIfComplete(MyDingSessionsMultiResultEntity page) {
		int totalPages = page.getTotalPages();
		synchronized (pages) {
			if (pages.size() != totalPages) {
				return;
			}
			for (int i = totalPages; i > 0; --i) {
				if (!pages.contains(i)) {
					return;
				}
			}
		}
		VersionProvider.getInstance().setVersion("version_provider_my_ding_sessions", page.getTimestamp());
		VersionProvider.getInstance().flush("version_provider_my_ding_sessions");
		UserDataSyncFlags.getInstance().releaseRecentDingSessionManager();
	}
}
