/*
 * Runs burn-after-reading countdowns for messages identified by session id and sequence number. A
 * map from key to timer is guarded by locking on the map itself, and the map is mirrored into
 * account preferences as a JSON array. On construction, restoreTimers() rebuilds timers from that
 * array, deleting entries whose time is up. Each timer counts down on the main looper with its own
 * Handler, calling the registered Callback about once a second. When a timer expires,
 * deleteBurnMessage() removes it from the map, saves the map, deletes the stored message and sends
 * a receipt for its sequence number. Callers attach and detach callbacks as message views appear
 * and disappear, without stopping the countdown.
 */
package com.mivaro.logic.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.sender.ReceiptSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焚单管理器
 */

public class BurnMessageManager {

    public static final String LOG_TAG = "BurnMessageManager";

    /**
     * Holds one timer per key. Every read and write synchronizes on this map object, which also
     * serializes saveTimers().
     */
    public final HashMap<BurnMessageKey, BurnMessageTimer> countDownTimers =
            new HashMap<>();

    /**
     * Runs each timer's start() on the main thread. clear() flushes its pending posts.
     */
    public Handler mainHandler;

    /**
     * True while restoreTimers() is rebuilding the map, so deletions do not store a partial map.
     */
    private boolean restoring;

    /**
     * Null until first use. clear() stops everything and nulls it, so the next access restores
     * from preferences again.
     */
    public static BurnMessageManager instance;

    /**
     * 获取单例对象
     *
     * @return BurnMessageManager
     */
    public static BurnMessageManager getInstance() {
        synchronized (BurnMessageManager.class) {
            if (instance == null) {
                instance = new BurnMessageManager();
            }
            return instance;
        }
    }

    /**
     * 清除静态数据
     */
    public static void clear() {
        // Pending start runnables are removed before timers are cancelled, so no timer queued to
        // start can begin counting after clear().
        synchronized (BurnMessageManager.class) {
            if (instance != null) {
                instance.mainHandler.removeCallbacksAndMessages(null);
                instance.cancelAllTimers();
                instance = null;
            }
        }
    }

    /**
     * 添加焚单
     *
     * @param sessionId        群名
     * @param seq              消息序号
     * @param burnLimitMillis  焚单限制时间
     * @param burnMessCallback 焚单回调
     */
    public static void addBurnMessageTimer(String sessionId, long seq, long burnLimitMillis,
                                           Callback burnMessCallback) {
        // For a new key this starts the countdown; for an existing key it only swaps the callback
        // and ignores the new limit.
        getInstance().startBurnMessageTimer(sessionId, seq, burnLimitMillis, burnMessCallback);
    }

    /**
     * 查看消息的焚单记录
     *
     * @param sessionId 群名
     * @param seq       消息序号
     * @return true 表示没有该消息的焚单记录
     */
    public static boolean hasBurnMessageTimerStarted(String sessionId, long seq) {
        // Returns isTimerAbsent(), so true means no timer is recorded for the key.
        return getInstance().isTimerAbsent(sessionId, seq);
    }

    /**
     * 消息从界面删除后需要移除callback
     *
     * @param sessionId 群名
     * @param seq       消息序号
     */
    public static void removeBurnMessageCallback(String sessionId, long seq) {
        getInstance().clearTimerCallback(sessionId, seq);
    }

    /**
     * 设置焚单回调
     *
     * @param sessionId   群名
     * @param seq         消息序号
     * @param minInterval 焚单回调
     */
    public static void setBurnMessageTimerCallback(String sessionId, long seq, Callback minInterval) {
        getInstance().setTimerCallback(sessionId, seq, minInterval);
    }

    /**
     * 构造方法
     */
    public BurnMessageManager() {
        // The handler is created before restoreTimers(), because restoring posts start runnables
        // through it.
        mainHandler = new Handler(Looper.getMainLooper());
        restoreTimers();
    }

    /**
     * 开始焚单，添加焚单timer
     *
     * @param sessionId  群名
     * @param seq        消息序号
     * @param limitMills 焚单限制时间
     * @param callback   焚单回调
     */
    public final void startBurnMessageTimer(String sessionId, long seq, long limitMills,
                                            Callback callback) {
        // A fresh key is built for lookup; equality uses only session id and seq.
        BurnMessageKey key = new BurnMessageKey();
        key.sessionId = sessionId;
        key.seq = seq;
        synchronized (countDownTimers) {
            BurnMessageTimer timer = countDownTimers.get(key);
            if (timer == null) // this is the first count down
            {
                // The start time is wall-clock, because it is persisted and compared again after
                // restarts.
                long startMills = System.currentTimeMillis();
                timer = createTimer(key, startMills, limitMills);
                if (timer == null) {
                    // createTimer returns null only when the computed countdown is out of range.
                    // It has already deleted the message, so no callback is attached.
                    return;
                }
                countDownTimers.put(key, timer);
                // Saves right away so the new entry survives a restart.
                saveTimers();
            }
            // Runs for both new and existing timers, replacing any earlier callback.
            timer.setCallback(callback);
        }
    }

    public final void cancelAllTimers() {
        synchronized (countDownTimers) {
            for (Map.Entry<BurnMessageKey, BurnMessageTimer> entry : countDownTimers
                    .entrySet()) {
                // cancel() only removes each timer's pending check messages; entries stay in the
                // map and in preferences.
                entry.getValue().cancel();
            }
        }
    }

    /**
     * 查看消息的焚单记录（正常情况下消息不存在则会删除焚单记录）
     *
     * @param sessionId 群名
     * @param seq       消息序号
     * @return true 表示没有该消息的焚单记录
     */
    public final boolean isTimerAbsent(String sessionId, long seq) {
        BurnMessageKey key = new BurnMessageKey();
        key.sessionId = sessionId;
        key.seq = seq;
        synchronized (countDownTimers) {
            return countDownTimers.get(key) == null;
        }
    }

    /**
     * 从本地恢复焚单
     */
    public final void restoreTimers() {
        final SharedPreferences sp = SharedPreferencesManager
                .getAccountSharedPreferences(ProtocolEngine.getContext());
        final String burnMessages = sp.getString("burn_messages", null);
        // A missing or empty value means there is nothing to restore, and the flag is never
        // raised.
        if (TextUtils.isEmpty(burnMessages)) {
            return;
        }
        // While this is set, deletions of expired entries skip saving, so a partly rebuilt map is
        // not stored over the full list.
        restoring = true;
        try {
            final JSONArray jsonArray = new JSONArray(burnMessages);
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String sessionId = jsonObject.getString("SESSION_ID");
                final long seq = jsonObject.getLong("SEQ");
                final long startMills = jsonObject.getLong("START_TIME");
                final long duration = jsonObject.getLong("DURATION");
                BurnMessageKey key = new BurnMessageKey();
                key.sessionId = sessionId;
                key.seq = seq;
                // Expired entries are deleted inside createTimer; live ones are put into the map
                // and scheduled to start.
                createTimer(key, startMills, duration);
            }
            restoring = false;
            // One save after the loop stores only the live entries, dropping the expired ones from
            // preferences.
            saveTimers();
        } catch (JSONException e) {
            // On a parse error the entries read so far stay in the map, but nothing is saved;
            // finally still lowers the flag.
            LogX.e(LOG_TAG, e);
        } finally {
            restoring = false;
        }
    }

    /**
     * 消息从界面删除后需要移除callback
     *
     * @param sessionId 群名
     * @param seq       消息序号
     */
    public final void clearTimerCallback(String sessionId, long seq) {
        final BurnMessageKey key = new BurnMessageKey();
        key.sessionId = sessionId;
        key.seq = seq;
        synchronized (countDownTimers) {
            BurnMessageTimer timer = countDownTimers.get(key);
            if (timer != null) {
                // Only the callback goes; the countdown continues and still deletes the message
                // when it ends.
                timer.clearCallback();
            }
        }
    }

    /**
     * 删除焚单消息
     *
     * @param key 焚单唯一标识
     */
    public final void deleteBurnMessage(BurnMessageKey key) {
        synchronized (countDownTimers) {
            // Removal happens under the lock, but the storage and receipt calls below run outside
            // the lock unless the caller already holds it.
            countDownTimers.remove(key);
        }
        if (!restoring) {
            saveTimers();
        }
        final String sessionId = key.sessionId;
        final long seq = key.seq;
        // The message is removed from storage after the map update, so callers checking the map
        // already see it as gone.
        MessageStorage.removeMessage(sessionId, seq, true);
        // send ampstatus
        ArrayList<Long> seqs = new ArrayList<>();
        seqs.add(seq);
        // Reports the single burned seq through ReceiptSender.sendSingleAmpStatus with status
        // value 3.
        ReceiptSender.sendSingleAmpStatus(sessionId, seqs, 3);
    }

    /**
     * 在主线程执行任务
     *
     * @param runnable 倒计时任务
     */
    public final void postToMainThread(Runnable runnable) {
        // Posted work runs later on the main looper, so a timer's deadline is fixed when start()
        // runs, not when it is created.
        mainHandler.post(runnable);
    }

    /**
     * 保存焚单信息到本地
     */
    public final void saveTimers() {
        final String burnMessages;
        try {
            final JSONArray jsonArray = new JSONArray();
            // The snapshot is built and written under the lock, and apply() stores
            // asynchronously.
            synchronized (countDownTimers) {
                for (Map.Entry<BurnMessageKey, BurnMessageTimer> entry : countDownTimers
                        .entrySet()) {
                    final JSONObject jsonObject = new JSONObject();
                    {
                        BurnMessageKey key = entry.getKey();
                        jsonObject.put("SESSION_ID", key.sessionId);
                        jsonObject.put("SEQ", key.seq);
                    }
                    {
                        BurnMessageTimer timer = entry.getValue();
                        jsonObject.put("START_TIME", timer.getStartTime());
                        jsonObject.put("DURATION", timer.getDuration());
                    }
                    jsonArray.put(jsonObject);
                }
                burnMessages = jsonArray.toString();
                final SharedPreferences sp = SharedPreferencesManager
                        .getAccountSharedPreferences(ProtocolEngine.getContext());
                sp.edit().putString("burn_messages", burnMessages).apply();
            }
        } catch (JSONException e) {
            LogX.e(LOG_TAG, e);
            return;
        }
    }

    /**
     * 设置焚单回调
     *
     * @param sessionId   群名
     * @param seq         消息序号
     * @param minInterval 焚单回调
     */
    public final void setTimerCallback(String sessionId, long seq, Callback minInterval) {
        BurnMessageKey key = new BurnMessageKey();
        key.sessionId = sessionId;
        key.seq = seq;
        synchronized (countDownTimers) {
            BurnMessageTimer timer = countDownTimers.get(key);
            if (timer != null) {
                // Does nothing when no timer exists, unlike startBurnMessageTimer(), which creates
                // one.
                timer.setCallback(minInterval);
            }
        }
    }

    /**
     * 创建焚单
     *
     * @param key       焚单唯一标识
     * @param startMills 开始时间
     * @param duration  焚单时间
     * @return BurnMessageTimer
     */
    public final BurnMessageTimer createTimer(BurnMessageKey key, long startMills, long duration) {
        // The countdown is 30000 ms plus the duration, minus the time elapsed since the start. For
        // example, a duration of 10000 started 15000 ms ago gives 30000 + 10000 - 15000 = 25000 ms
        // left.
        long currentMills = System.currentTimeMillis(); // count down
        long countDown = 30000L + duration
                - (currentMills - startMills);
        // Zero or less means time is up: started 45000 ms ago with a 10000 duration gives -5000.
        // Above 30000 + duration means the start lies in the future: a start 2000 ms ahead gives
        // 42000 > 40000. Both delete the message.
        if (countDown <= 0 || countDown > 30000L
                + duration) // 时间倒计回来已经是0， 需要删除消息
        {
            deleteBurnMessage(key);
            return null;
        } else {
            final BurnMessageTimer timer = new BurnMessageTimer(key, startMills, duration,
                    countDown);
            // start() is posted rather than called here, so each timer's Handler messages are sent
            // from the main thread.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    timer.start();
                }
            });
            synchronized (countDownTimers) {
                // Putting the timer into the map here lets restoreTimers() register timers without
                // a separate put.
                countDownTimers.put(key, timer);
                return timer;
            }
        }
    }

    /**
     * Map key that relies on sessionId and seq staying unchanged once it is stored, since both
     * feed equals and hashCode.
     */
    public static final class BurnMessageKey {

        public String sessionId;
        public long seq;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof BurnMessageKey) {
                final BurnMessageKey another = (BurnMessageKey) obj;
                // TextUtils.equals is null-safe, so two keys with null session ids and equal seqs
                // match.
                return seq == another.seq
                        && (TextUtils.equals(sessionId, another.sessionId));
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + (sessionId == null ? 0 : sessionId.hashCode());
            // XOR of the upper and lower 32 bits folds the long seq into the int hash, keeping it
            // consistent with equals.
            result = 31 * result + (int) (seq ^ (seq >>> 32));
            return result;
        }
    }

    public interface Callback {

        /**
         * Receives the remaining milliseconds, about once per tick interval, on the main thread.
         */
        void doTick(long millisUntilFinished);

        /**
         * Called after the message has already been deleted and the timer removed from the map.
         */
        void doCountDownFinish(BurnMessageKey key);
    }

    /**
     * Inner class, so it can call the outer deleteBurnMessage() when it finishes.
     */
    public class BurnMessageTimer {

        public BurnMessageKey key;
        public long startTime;
        public long duration;

        /**
         * Remaining time measured from when start() runs, including the 30000 ms added in
         * createTimer.
         */
        public final long timeoutMillis;
        public final long tickIntervalMillis;
        /**
         * Deadline on the elapsedRealtime clock, so wall-clock changes do not shift a running
         * countdown.
         */
        public long deadline;
        public Callback callback;

        public BurnMessageTimer(BurnMessageKey key, long startTime, long duration,
                                long millisInFuture) {
            this.timeoutMillis = millisInFuture; // real count down
            this.tickIntervalMillis = 1000; // count cycle
            this.key = key;
            this.startTime = startTime;
            this.duration = duration;
        }

        public final synchronized BurnMessageTimer start() {
            if (timeoutMillis <= 0) {
                // Finishes at once instead of scheduling checks when nothing is left.
                this.onFinished();
                return this;
            }
            deadline = SystemClock.elapsedRealtime() + timeoutMillis;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECK));
            return this;
        }

        public final void cancel() {
            // Removes only this timer's queued checks; the map entry and stored record remain.
            mHandler.removeMessages(MSG_CHECK);
        }

        public void onFinished() {
            // Deletion comes before the callback, so the callback sees the key already removed
            // from the map.
            deleteBurnMessage(key);
            if (callback != null) {
                callback.doCountDownFinish(key);
            }
        }

        public void onTick(long millisUntilFinished) {
            if (callback != null) {
                callback.doTick(millisUntilFinished);
            }
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * Called when the message view goes away, so ticks stop reaching it while the countdown
         * runs on.
         */
        public void clearCallback() {
            callback = null;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        private static final int MSG_CHECK = 1;

        /**
         * Each timer has its own handler, so cancel() removes only this timer's checks.
         */
        public Handler mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // Locks the timer, matching start(), so deadline is not read while start() is
                // setting it.
                synchronized (BurnMessageTimer.this) {
                    final long millisLeft = deadline - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinished();
                    } else if (millisLeft < tickIntervalMillis) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG_CHECK), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        // The tick start time is taken before onTick, so the next delay can
                        // subtract the callback's own run time.
                        onTick(millisLeft);

                        // take into account user's onTick taking time to
                        // execute
                        long delay = lastTickStart + tickIntervalMillis
                                - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval
                        // to
                        // complete, skip to next interval
                        while (delay < 0) {
                            // Adds whole intervals until the delay is no longer negative. For
                            // example, an onTick of 2300 ms gives -1300, then -300, then 700,
                            // skipping the missed ticks.
                            delay += tickIntervalMillis;
                        }

                        sendMessageDelayed(obtainMessage(MSG_CHECK), delay);
                    }
                }
            }
        };
    }
}
