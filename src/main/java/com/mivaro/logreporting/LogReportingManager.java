/*
 * Records click events as JSON rows in a per-user SQLite database and uploads them to the server
 * in batches of up to 100 through HttpExecutorManager. init opens the database and subscribes to
 * EventBus. start makes an immediate upload attempt and arms a main-thread timer that repeats
 * every five minutes, and stop undoes both. Recording and scheduled uploads are queued on one
 * single-thread executor, so those tasks run one at a time. An upload is skipped while 30 minutes
 * or less have passed since the last accepted batch, and uploadLogs deletes rows only for batches
 * the server accepted.
 */
package com.mivaro.logreporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ClickLogEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logreporting.db.DatabaseManager;
import com.mivaro.logreporting.db.ToReportLogStorage;
import com.mivaro.logreporting.db.model.ToReportLogBean;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReportingManager {
    public static final String TAG = LogReportingManager.class.getSimpleName();

    public static final int MSG_CODE_LOG_REPORTING_CLICK_EVENT = 1;
    /**
     * Throttle window for reportStoredLogs: 30 * 60 * 1000 = 1,800,000 ms. It is separate from the
     * 300000 ms (five minute) timer period used below.
     */
    private static final int UPLOAD_CLICK_EVENT_INTERVAL_MILLIS = 30 * 60 * 1000;

    /**
     * Main-looper timer: each MSG_CODE_LOG_REPORTING_CLICK_EVENT message tries an upload and then
     * re-posts itself, so the cycle ends once stop clears initialized and removes pending
     * messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE_LOG_REPORTING_CLICK_EVENT) {
                // 事件上报日志
                reportStoredLogs();

                synchronized (LogReportingManager.this) {
                    if (initialized) {
                        // The flag is checked under the same lock that stop uses, so a message
                        // handled after stop does not re-arm the timer.
                        this.sendEmptyMessageDelayed(MSG_CODE_LOG_REPORTING_CLICK_EVENT, 300000L);
                    }
                }
            }
        }
    };

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LogReportingManager instance;

    public Context context;

    public ExecutorService executor;

    /**
     * Read and written only while holding this instance's monitor, which is the same lock the
     * handler takes via LogReportingManager.this.
     */
    public boolean initialized = false;

    public LogReportingManager() {
        this.context = ProtocolEngine.getContext();
        // One worker thread keeps inserts, reads and deletes from recording and scheduled uploads
        // in submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    public static LogReportingManager getInstance() {
        if (instance == null) {
            synchronized (LogReportingManager.class) {
                if (instance == null) {
                    instance = new LogReportingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blank user ids are ignored, and a repeat call while initialized does nothing. The database
     * is opened before EventBus registration, so subscribers never run without storage.
     */
    public void init(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        synchronized (this) {
            if (initialized) {
                return;
            }
            // One database file per user, e.g. user "42" gives "toReportLog_42" followed by
            // IMConstants.DATA_FILE_SUFFIX and ".db".
            String fileName = String.format("toReportLog_%s%s.db", userId, IMConstants.DATA_FILE_SUFFIX);
            DatabaseManager.openDatabase(context, fileName);

            EventBus.getDefault().register(this);

            this.initialized = true;
        }
    }

    /**
     * Does not check initialized itself. reportStoredLogs returns early when not initialized, and
     * the handler stops re-posting in that case.
     */
    public void start() {
        reportStoredLogs();

        handler.sendEmptyMessageDelayed(MSG_CODE_LOG_REPORTING_CLICK_EVENT, 300000L);
    }

    public void stop() {
        synchronized (this) {
            if (!initialized) {
                return;
            }

            EventBus.getDefault().unregister(this);

            this.initialized = false;
        }

        // Clears any pending timer message. A message already being handled still sees initialized
        // as false and does not re-post.
        handler.removeMessages(MSG_CODE_LOG_REPORTING_CLICK_EVENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
        // Only a connection status of 5 triggers an upload attempt, and that attempt is still
        // subject to the 30 minute throttle.
        if(event.getStatus() == 5){
            reportStoredLogs();
        }
    }

    /**
     * Returns at once; the event is built, stored and possibly uploaded later on the executor
     * thread. Calls before init or after stop are dropped.
     */
    public void setCustomClickEvent(final String mod) {
        LogX.i(TAG, "setCustomClickEvent() ---- mod =" + mod);

        synchronized (this) {
            if (!initialized) {
                return;
            }
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null mod is dropped on the worker thread, after the initialized
                // check.
                if (TextUtils.isEmpty(mod)) {
                    return;
                }

                JSONObject click = new JSONObject();

                long time = System.currentTimeMillis();

                ToReportLogBean bean = new ToReportLogBean();
                try {
                    click.putOpt("time", time);
                    click.putOpt("mod", mod);
                    // Each event carries its own UUID alongside the time and mod fields.
                    click.putOpt("id", CommonUtils.getUUID());

                    bean.setContent(click.toString());
                    bean.setLogType(0);
                    bean.setTime(time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayList<ToReportLogBean> newToReportLogs = new ArrayList<>();
                newToReportLogs.add(bean);

                // Existing rows come back in ascending time order, and the new bean is appended in
                // memory. This gives the upload check a count that includes it without a second
                // query.
                ArrayList<ToReportLogBean> toReportLogs = ToReportLogStorage.getToReportLogs();
                if (toReportLogs != null && !toReportLogs.isEmpty()) {
                    toReportLogs.addAll(newToReportLogs);
                } else {
                    toReportLogs = newToReportLogs;
                }

                // Only the new bean is inserted, because the earlier rows are already in the
                // table.
                ToReportLogStorage.addToReportLogs(newToReportLogs);

                // A forced upload at 100 pending rows bypasses the 30 minute throttle in
                // reportStoredLogs. For example, 99 stored rows plus this one gives 100, so all
                // 100 are sent at once.
                if (toReportLogs.size() >= 100) {
                    uploadLogs(toReportLogs);
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and performs HTTP calls, so callers here invoke it
     * from the executor. Null or empty input does nothing.
     */
    public final void uploadLogs(ArrayList<ToReportLogBean> toReportLogList) {
        if (toReportLogList == null || toReportLogList.size() == 0) {
            return;
        }

        ArrayList<JSONArray> uploads = new ArrayList<>();
        JSONArray rootArray = new JSONArray();
        for (int i = 0; i < toReportLogList.size(); i++) {
            ToReportLogBean bean = toReportLogList.get(i);
            try {
                int logType = bean.getLogType();
                // Only logType 0 rows are sent. Rows of any other type, and rows whose content is
                // not valid JSON, are skipped and stay in the table.
                if (logType == 0) {
                    JSONObject jsonObject = new JSONObject(bean.getContent());
                    rootArray.put(jsonObject);

                    // Splits the logs into arrays of at most 100. For example, 250 click rows
                    // become batches of 100, 100 and 50, and each batch is posted separately.
                    if (rootArray.length() >= 100) {
                        uploads.add(rootArray);
                        rootArray = new JSONArray();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (rootArray.length() > 0) {
            uploads.add(rootArray);
        }

        for (JSONArray upload : uploads) {
            // 将数据转为JSON字符串上传
            String param = upload.toString();
            ClickLogEntity clickLog = HttpExecutorManager.clickLog(param);

            // A batch counts as delivered only when a non-null response has code 0. A failed batch
            // stays stored for a later attempt, while the other batches are still tried.
            if (clickLog != null && clickLog.getCode() == 0) {
                // http上报成功，缓存上报时间，用于防止频繁上报
                SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(context);
                // A successful batch restarts the 30 minute throttle window used by
                // reportStoredLogs.
                preferences.edit().putLong("last_report_log_time", System.currentTimeMillis()).apply();

                try {
                    // Deletes by the inclusive time span from the batch's first to its last
                    // element, relying on ascending time order. Any logType 0 row in that span is
                    // removed, including rows that were inserted after the read.
                    JSONObject start = upload.getJSONObject(0);
                    JSONObject end = upload.getJSONObject(upload.length() - 1);
                    long from = start.getLong("time");
                    long to = end.getLong("time");
                    int logType = 0;

                    ToReportLogStorage.deleteToReportLogsByTime(from, to, logType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the initialized flag and the throttle on the calling thread, then queues a read of
     * all stored rows and their upload on the executor.
     */
    public final void reportStoredLogs() {
        synchronized (LogReportingManager.this) {
            if (!initialized) {
                return;
            }
        }

        SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(context);
        long lastReportLogTime = preferences.getLong("last_report_log_time", 0);
        long now = System.currentTimeMillis();
        // For example, with the last success at T and now at T + 20 min, the difference of
        // 1,200,000 is at most 1,800,000, so the call returns. With no saved time the default 0
        // lets the first attempt run.
        if (now - lastReportLogTime <= UPLOAD_CLICK_EVENT_INTERVAL_MILLIS) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ToReportLogBean> toReportLogs = ToReportLogStorage.getToReportLogs();
                uploadLogs(toReportLogs);
            }
        });
    }
}
