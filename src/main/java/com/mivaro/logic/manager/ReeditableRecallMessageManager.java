/*
 * Tracks, for each recalled message identified by session id and sequence number, a five-minute
 * window during which it counts as re-editable. A singleton holds one timer per key in a locked
 * map and mirrors the map as a JSON array of session id, sequence and wall-clock start time in the
 * account's shared preferences. On creation the stored entries are rescheduled with their
 * remaining time or expired at once. Timers tick on the main looper; when a window ends the key is
 * dropped, the map resaved and the stored message amended.
 */
package com.mivaro.logic.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.util.LogicUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤回消息可重新编辑计时管理类
 */

public class ReeditableRecallMessageManager {
	
	private static final String TAG = "ReeditableRecallMessageManager";
	private static ReeditableRecallMessageManager instance;

	/**
	 * Building the instance loads persisted timers, so the first call may read preferences and
	 * expire overdue messages.
	 */
	public static synchronized ReeditableRecallMessageManager getInstance() {
		if (instance == null) {
			instance = new ReeditableRecallMessageManager();
		}
		return instance;
	}
	
	/**
	 * 5分钟可编辑时长
	 */
	private final static long REEDIT_RECALL_MESRSSAGE_TIMEOUT = 5 * 60
			* 1000;

	/**
	 * Keys compare by value, so a fresh key with the same session id and seq finds an existing
	 * timer; all access locks this map.
	 */
	private final HashMap<ReeditableRecallMessageKey, RecallTimer> timers = new HashMap<ReeditableRecallMessageKey, RecallTimer>();

	// 加载期间延迟保存，避免只写入部分已加载的定时器
	private volatile boolean loadingTimers;
	/**
	 * Set when a save is asked for during loading; loadTimers then saves once at its end.
	 */
	private volatile boolean saveDeferred;

	/**
	 * Field initializers run before the constructor body, so handler is already set when
	 * loadTimers posts to it.
	 */
	private ReeditableRecallMessageManager() {
		loadTimers();
	}

	/**
	 * Removes pending ticks of every timer and drops the instance; the next getInstance reloads
	 * from preferences. Stored entries are left in place.
	 */
	public static void clear() {
		synchronized (ReeditableRecallMessageManager.class) {
			if (instance != null) {
				instance.cancelAllTimers();
				instance = null;
			}
		}
	}

	/**
	 * 启动该消息的可重新编辑计时器。
	 * 
	 * @param sessionId
	 *            会话ID
	 * @param seq
	 *            消息编号
	 */
	public static void addReeditableRecallMessageTimer(String sessionId,
			long seq) {
		getInstance().startTimer(sessionId, seq);
	}
	
	/**
	 * 查询该消息的定时器
	 * @param sessionId	会话id
	 * @param seq	消息序列号
	 * @return 没有该消息的定时器时返回true
	 */
	public static boolean hasReeditableRecallMessageTimerStarted(
			String sessionId, long seq) {
		return getInstance().isTimerStarted(sessionId, seq);
	}

	/**
	 * An existing timer keeps its original start time. Otherwise the window starts now, and a
	 * window scheduleTimer reports as over is not added.
	 */
	private void startTimer(String sessionId, long seq) {
		ReeditableRecallMessageKey key = new ReeditableRecallMessageKey();
		key.sessionId = sessionId;
		key.seq = seq;
		synchronized (timers) {
			RecallTimer timer = timers.get(key);
			if (timer != null) {
				return;
			}
			timer = this.scheduleTimer(key, System.currentTimeMillis());
			if (timer == null) {
				return;
			}
			timers.put(key, timer);
			saveTimers();
		}
	}

	private void cancelAllTimers() {
		synchronized (timers) {
			Set<Map.Entry<ReeditableRecallMessageKey, RecallTimer>> entrySet = timers
					.entrySet();
			for (Map.Entry<ReeditableRecallMessageKey, RecallTimer> entry : entrySet) {
				entry.getValue().cancelPending();
			}
		}
	}

	private boolean isTimerStarted(String sessionId, long seq) {
		ReeditableRecallMessageKey key = new ReeditableRecallMessageKey();
		key.sessionId = sessionId;
		key.seq = seq;
		synchronized (timers) {
			return timers.get(key) == null;
		}
	}

	/**
	 * Without stored text nothing loads and loadingTimers is never set. A malformed entry ends the
	 * loop there: earlier entries stay scheduled, later ones are skipped, and the flag is still
	 * reset after the catch.
	 */
	private void loadTimers() {
		SharedPreferences sp = SharedPreferencesManager
				.getAccountSharedPreferences(ProtocolEngine.getContext());
		String sharedString = sp.getString("reeditable_recall_messages", null);
		if (TextUtils.isEmpty(sharedString)) {
			return;
		}
		loadingTimers = true;
		try {
			JSONArray intent = new JSONArray(sharedString);
			int count = intent.length();
			ReeditableRecallMessageKey key;
			
			for (int i = 0; i < count; ++i) {
				JSONObject update = intent.getJSONObject(i);
				key = new ReeditableRecallMessageKey();
				key.sessionId = update.getString("SESSION_ID");
				key.seq = update.getLong("SEQ");
				long time = update.getLong("START_TIME");
				// scheduleTimer adds the timer to the map itself, or expires an overdue key, whose
				// save the flag defers.
				scheduleTimer(key, time);
			}
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}
		loadingTimers = false;
		if (saveDeferred) {
			saveDeferred = false;
			saveTimers();
		}
	}

	/**
	 * Runs on the main thread when reached from a tick, or on the caller's thread when
	 * scheduleTimer finds the window over. The message is changed only if storage still has it.
	 */
	private void expireRecallMessage(ReeditableRecallMessageKey key) {
		synchronized (timers) {
			timers.remove(key);
		}
		saveTimers();
		MessageBean message = MessageStorage.getMessageBySeq(key.sessionId,
				key.seq);
		if (message != null) {
			LogicUtils.amendRecallMessage(message, false, key.sessionId);
			MessageStorage.updateMessage(key.sessionId, message);
		}
	}

	/**
	 * Main-looper handler used to call schedule on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// 在主线程执行
	private void postToMain(Runnable action) {
		handler.post(action);
	}

	// 修改撤回消息定时器更新存储
	private void saveTimers() {
		// Each save writes the whole map, so expired keys vanish from preferences.
		if (loadingTimers) {
			saveDeferred = true;
			return;
		}

		String json;
		try {
			JSONArray e = new JSONArray();
			// The JSON is built and written under the lock, with apply, which saves
			// asynchronously.
			synchronized (timers) {
				Set<Map.Entry<ReeditableRecallMessageKey, RecallTimer>> entrySet = timers
						.entrySet();
				for (Map.Entry<ReeditableRecallMessageKey, RecallTimer> entry : entrySet) {

					JSONObject update = new JSONObject();
					ReeditableRecallMessageKey key = entry.getKey();
					update.put("SESSION_ID", key.sessionId);
					update.put("SEQ", key.seq);
					update.put("START_TIME", entry.getValue().getStartTime());
					e.put(update);
				}
				json = e.toString();
				SharedPreferences sp = SharedPreferencesManager
						.getAccountSharedPreferences(ProtocolEngine.getContext());
				sp.edit().putString("reeditable_recall_messages", json).apply();
			}
		} catch (JSONException ex) {
			LogX.e(TAG, ex);
			return;
		}
	}

	/**
	 * remaining = 300000 - (now - startTime). Example: started 120000 ms ago gives 180000 and a
	 * timer; 400000 ms ago gives -100000, immediate expiry and null. A start time later than now
	 * exceeds 300000 and is expired too. schedule is posted, so ticking starts after this returns.
	 */
	private RecallTimer scheduleTimer(final ReeditableRecallMessageKey key,
			final long startTime) {
		long period = REEDIT_RECALL_MESRSSAGE_TIMEOUT
				- (System.currentTimeMillis() - startTime);
		if (period > 0L && period <= REEDIT_RECALL_MESRSSAGE_TIMEOUT) {
			final RecallTimer timer = new RecallTimer(key, startTime, period);
			postToMain(new Runnable() {

				@Override
				public void run() {
					timer.schedule();

				}
			});
			synchronized (timers) {
				timers.put(key, timer);
			}
			return timer;
		} else {
			this.expireRecallMessage(key);
			return null;
		}
	}
	
	// 定时器类
	private class RecallTimer {
		/**
		 * Set in schedule from elapsedRealtime, so unlike the stored wall-clock startTime it
		 * ignores system clock changes.
		 */
		private long deadline;
		private final long remainingMs;
		/**
		 * Tick period: the deadline is rechecked about once per second.
		 */
		private final long intervalMs;
		private ReeditableRecallMessageKey key;
		private long startTime;

		public long getStartTime() {
			return startTime;
		}

		public RecallTimer(ReeditableRecallMessageKey key, long startTime,
				long remaining) {
			this.remainingMs = remaining;
			this.intervalMs = 1000L;
			this.key = key;
			this.startTime = startTime;
		}

		/**
		 * Removes only queued ticks of what 1, not a schedule call still waiting in the manager's
		 * handler.
		 */
		private final void cancelPending() {
			this.handler.removeMessages(1);
		}

		// 定期检查是否已到截止时间
		private Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Same monitor as schedule, so deadline is set before a tick reads it.
				synchronized (RecallTimer.this) {
					// 距截止时间的剩余毫秒数
					long millisLeft = RecallTimer.this.deadline
							- SystemClock.elapsedRealtime();
					// Example: 2500 ms left ticks after about 1000, then 1000, then the remaining
					// 500 ms, when onExpired runs.
					if (millisLeft <= 0L) {
						onExpired();
					} else if (millisLeft < RecallTimer.this.intervalMs) {
						this.sendMessageDelayed(this.obtainMessage(1),
								millisLeft);
					} else {
						// Two clock reads around the interval give an offset of at most 1000 ms,
						// normally exactly 1000; the loop adds intervals back if the reads were
						// over a second apart.
						long offset = SystemClock.elapsedRealtime()
								+ RecallTimer.this.intervalMs
								- SystemClock.elapsedRealtime();
						while (offset < 0L) {
							offset += RecallTimer.this.intervalMs;
						}
						this.sendMessageDelayed(this.obtainMessage(1), offset);
					}
				}
			}
		};

		public void onExpired() {
			expireRecallMessage(this.key);
		}

		/**
		 * Called on the main thread through scheduleTimer's post; the first tick is sent at once
		 * and measures from the new deadline.
		 */
		public final synchronized RecallTimer schedule() {
			if (this.remainingMs <= 0L) {
				this.onExpired();
				return this;
			} else {
				this.deadline = SystemClock.elapsedRealtime()
						+ this.remainingMs;
				this.handler.sendMessage(this.handler.obtainMessage(1));
				return this;
			}
		}
	}

	// 定时器的键：会话ID与消息序列号
	private static final class ReeditableRecallMessageKey {
		public String sessionId;
		public long seq;

		/**
		 * Keys match when seq is equal and both session ids are equal text or both null.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ReeditableRecallMessageKey)) {
				return false;
			}
			ReeditableRecallMessageKey key = (ReeditableRecallMessageKey) obj;
			return this.seq == key.seq
					&& TextUtils.equals(this.sessionId, key.sessionId);
		}

		@Override
		public int hashCode() {
			// Folds seq as seq ^ (seq >>> 32), since >>> binds tighter than ^, then mixes it with
			// the session id hash; keys equal by equals hash alike.
			int result = 17;
			result = 31 * result
					+ (this.sessionId == null ? 0 : this.sessionId.hashCode());
			result = 31 * result + (int) (this.seq ^ this.seq >>> 32);
			return result;
		}
	}
}
