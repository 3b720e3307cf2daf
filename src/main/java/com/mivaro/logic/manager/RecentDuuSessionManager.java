/*
 * Processes pages of the user's recent duu sessions on a single worker thread, one page task at a
 * time. A shared set of page numbers stops a page from being handled twice and is trimmed again
 * when a step fails, so the page can be retried. Each task syncs missing creator vcards, then,
 * while logged in, sorts the sessions newest update first, fetches unhandled @-me replies, stores
 * replies and sessions and posts events. When pages 1 through the total are all stored, the page
 * timestamp becomes the flushed sync version and the sync flag is released.
 */
package com.mivaro.logic.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.MyDuuSessionsMultiResultEntity;
import com.mivaro.imengine.model.DuuAtReplyBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RecentDuuSessionManager {

	private static final String TAG = "RecentDuuSessionManager";
	public static String getTag() {
		return TAG;
	}
	
	/**
	 * Claimed page numbers; a claim is removed when its page fails, so after each task only stored
	 * pages remain.
	 */
	private final HashSet<Integer> pages = new HashSet<Integer>();
	private final HandlerThread thread = new HandlerThread(TAG);
	private final Handler handler;
	// Set by handleDuuSessions on the worker thread: false when the page was not stored.
	private boolean sessionsStored;
	
	/**
	 * The looper exists once start has run, so every task posted through this handler runs on the
	 * worker thread in order.
	 */
	public RecentDuuSessionManager() {
		thread.start();
		handler = new Handler(thread.getLooper());
	}
	
	public void handleRecentDuuSessionPage(MyDuuSessionsMultiResultEntity page) {
		runOnThread(new DuuSessionPageTask(page));
	}
	
	public void release() {
		quitLooper();
	}
	
	/**
	 * Tasks always end up on the worker thread, which is why sessionsStored needs no lock.
	 */
	private void runOnThread(final Runnable r) {
		if (thread.getThreadId() == Process.myTid()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
	
	/**
	 * getLooper returns null for a thread that is no longer alive; quit discards tasks still
	 * queued.
	 */
	private void quitLooper() {
		Looper looper = thread.getLooper();
		if (looper != null) {
			looper.quit();
		}
	}
	
	private class DuuSessionPageTask implements Runnable {
		private MyDuuSessionsMultiResultEntity page;
		DuuSessionPageTask(MyDuuSessionsMultiResultEntity page) {
			this.page = page;
		}
		@Override
		public void run() {
			LogX.i(RecentDuuSessionManager.getTag(), "MyRunnable begin.");
			int pageNo = page.getPageNo();
			synchronized (pages) {
				// Duplicate delivery of a claimed page is dropped.
				if (pages.contains(pageNo)) {
					return;
				}
				pages.add(pageNo);
			}
			ArrayList<DuuMessageBx> sessions = page.getDuuMessageBxs();
			//获取并保存会话创建者信息
			if (!syncVcardsAndPermissions(sessions)) {
				// Without the creators' vcards the page is not stored; releasing the claim lets a
				// redelivered copy run again.
				synchronized (pages) {
					pages.remove(pageNo);
				}
				return;
			}
			handleDuuSessions(sessions);
			if (!sessionsStored) {
				synchronized (pages) {
					pages.remove(pageNo);
				}
				return;
			}
			//判断是否所有页都已处理完成
			if (ProtocolEngine.getInstance().isAuthenticated()) {
				// Login is read again here, separately from the check made while storing.
				finishSyncIfComplete(page);
			}
			LogX.i(RecentDuuSessionManager.getTag(), "MyRunnable end.");
		}
	}
	
	/**
	 * Returns true when every creator is already flagged as synced; otherwise the unflagged,
	 * deduplicated creators go to syncSmallVcards and its result is returned. Example: creators X,
	 * X, Y with nothing flagged send X and Y once each.
	 */
	private boolean syncVcardsAndPermissions(ArrayList<DuuMessageBx> sessions) {
		LogX.i(TAG, "syncVcardsAndPermissions().");
		UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
		ArrayList<String> vcardsFromServer = new ArrayList<String>();
		HashSet<String> hs = new HashSet<String>();
		for (DuuMessageBx session : sessions) {
			String creator = session.getSession().getCreator();
			if (!hs.contains(creator)) {
				hs.add(creator);
				if (!flags.hasSyncedSmallVcard(creator)) {
					vcardsFromServer.add(creator);
				}
			}
		}
		HashMap<String, SmallStaffBean> vcardsFound = ContactStorage.getSmallStaffMapInJids(vcardsFromServer);
		HashMap<String, Long> vcardsNeedServer = new HashMap<String, Long>();
		for (String jid : vcardsFromServer) {
			SmallStaffBean vcard = vcardsFound.get(jid);
			// -1 marks a creator with no local vcard; otherwise the local version is sent.
			vcardsNeedServer.put(jid, vcard == null ? -1L : vcard.getVersion());
		}
		if (vcardsNeedServer.isEmpty()) {
			return true;
		}
		LogX.i(TAG, "syncVcardsAndPermissions() ---- SyncContactUtils.syncSmallVcards().");
		return SyncContactUtils.syncSmallVcards(vcardsNeedServer);
	}
	
	private void handleDuuSessions(ArrayList<DuuMessageBx> sessions) {
		LogX.i(TAG, "handleDuuSessions().");
		HashList<String, DuuMessageBx> localSessions = RecentDuuMessageCache.getAllDuuMessages();
		ArrayList<DuuAtReplyBean> atmeReplies = new ArrayList<DuuAtReplyBean>();
		ArrayList<DuuReplyEntity> atmeReplyEntities = new ArrayList<DuuReplyEntity>();
		List<DuuMessageBx> newSessions2 = new ArrayList<DuuMessageBx>();
		ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
		// Not logged in: nothing is stored or posted, and the caller releases the page's claim.
		sessionsStored = conn.isAuthenticated();
		if (!sessionsStored) {
			LogX.i(TAG, "handleDuuSessions() ---- Not login.");
			return;
		}
		// Sorts the page's own list in place, newest update first, so the new-session event and
		// the list handed to storage follow that order. Example: update times 5, 9, 7 become 9, 7,
		// 5.
		Collections.sort(sessions, new SessionUpdateTimeComparator());
		for (DuuMessageBx session : sessions) {
			DuuSessionBean newSession = session.getSession();
			String sessionId = newSession.getSessionId();
			//收集未确认的新会话
			if (!localSessions.containsKey(sessionId) && !newSession.isConfirm()) {
				// Every unconfirmed session missing from the local cache is collected, not only
				// the newest, and all go out in one event.
				newSessions2.add(session);
			}
			//拉取@我的回复
			ArrayList<Long> seqs = session.getAtIds();
			if (seqs == null || seqs.isEmpty()) {
				continue;
			} else {
				// The list is checked for emptiness again after this filter, and no server request
				// is made when nothing is left.
				DuuMessageStorage.filterLocalUnHandledDuuAtReplySeq(sessionId, seqs);
				if (seqs.isEmpty()) {
					continue;
				}
			}
			// A null response or reply list skips this session only.
			DuuSessionReplyRspEntity rsp = conn.getDuuAtReplies(sessionId, seqs);
			if (rsp == null) {
				continue;
			}
			ArrayList<DuuReplyEntity> replies = rsp.getReplies();
			if (replies == null) {
				continue;
			}
			for (DuuReplyEntity reply : replies) {
				DuuAtReplyBean beanReply = EntityTranslator.getDuuAtMeReply(reply);
				atmeReplies.add(beanReply);
			}
			atmeReplyEntities.addAll(replies);
		}
		//存储新增“@某人”的回复
		if (!atmeReplies.isEmpty()) {
			// Replies are stored before their event is posted.
			DuuMessageStorage.addUnhandledDuuAtReplies(atmeReplies);
		}
		if (!atmeReplyEntities.isEmpty()) {
			EventManager.postEvent(new DuuEvents.NewAtDuuRepliesEvent(atmeReplyEntities));
		}
		//存储通知及确认回复记录
		DuuMessageStorage.addOrUpdateDuuMessages(sessions);
		// All sessions are stored before listeners hear about new ones.
		if (newSessions2.size() > 0) {
			EventManager.postEvent(new DuuEvents.SyncNewDuuSessionNotifyEvent(newSessions2));
		}
	}
	
	/**
	 * Requires exactly totalPages claims covering 1 to totalPages. Example: total 2 with claims 1
	 * and 2 completes; claims 2 and 3 return because 1 is missing.
	 */
	private void finishSyncIfComplete(MyDuuSessionsMultiResultEntity page) {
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
		VersionProvider.getInstance().setVersion("version_provider_my_duu_sessions", page.getTimestamp());
		VersionProvider.getInstance().flush("version_provider_my_duu_sessions");
		UserDataSyncFlags.getInstance().releaseRecentDuuSessionManager();
	}
	
	// 按更新时间倒序排列
	private class SessionUpdateTimeComparator implements Comparator<DuuMessageBx> {

		/**
		 * Orders by update time, descending: a later time returns -1 so it sorts first. A null
		 * holder or session sorts before a non-null one, and two nulls compare equal. Example:
		 * times 9 and 5 give -1, placing 9 first.
		 */
		@Override
		public int compare(DuuMessageBx lhs, DuuMessageBx rhs) {
			if (lhs == rhs) {
				return 0;
			}
			if (lhs == null) {
				return -1;
			}
			if (rhs == null) {
				return 1;
			}
			DuuSessionBean s1 = lhs.getSession();
			DuuSessionBean s2 = rhs.getSession();
			if (s1 == s2) {
				return 0;
			}
			if (s1 == null) {
				return -1;
			}
			if (s2 == null) {
				return 1;
			}
			if (s1.getUpdateTime() == s2.getUpdateTime()) {
				return 0;
			} else if (s1.getUpdateTime() > s2.getUpdateTime()) {
				return -1;
			} else {
				return 1;
			}
		}
	}	
}
