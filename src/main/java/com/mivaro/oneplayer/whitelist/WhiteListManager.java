/*
 * Asks a server whether this client should upload feedback, and schedules that upload. startCheck
 * starts a Timer that runs WhiteListCheckTask at once and then every checkIntervalMinutes; each
 * run calls needUploadLogs, which sends a GET with user and device values and reads the JSON
 * reply. The reply can reschedule the check timer, and it can start, restart or cancel a second
 * Timer whose WhiteListUploadTask calls uploadFeedBack. The timer fields are shared by caller
 * threads and both timer threads; startCheck, stopCheck and the reply handling hold the manager's
 * lock while changing them.
 */
package com.mivaro.oneplayer.whitelist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.oneplayer.feedback.FeedBackManager;
import com.mivaro.oneplayer.feedback.IFeedBackFilterListener;
import com.mivaro.oneplayer.feedback.IFeedBackInfoListener;
import com.mivaro.oneplayer.feedback.IFeedBackListener;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListManager {
    /**
     * The server's ci value replaces this through updateCheckTimer; startCheck sets it back to 10
     * on every start.
     */
    public int checkIntervalMinutes = 10;          //检测时间间隔，10分钟
    /**
     * The server's ui value replaces this; startUpload does nothing while it is zero or below, and
     * startCheck resets such values to 30.
     */
    public int uploadIntervalMinutes = 30;         //上传时间间隔，30分钟
    public Timer checkTimer = null;            //定时查询定时器
    public Timer uploadTimer = null;           //定时上传定时器
    /**
     * Kept so stopCheck and updateCheckTimer can cancel the scheduled task.
     */
    public WhiteListCheckTask checkTask;
    /**
     * Kept so stopUpload can run it one last time.
     */
    public WhiteListUploadTask uploadTask;
    /**
     * Supplies the URL, user values and feedback fields; while it is null, needUploadLogs and
     * uploadFeedBack send nothing.
     */
    public IWhiteListInfoListener whiteListInfoListener;
    public IFeedBackInfoListener feedBackInfoListener;
    public IFeedBackFilterListener feedBackFilterListener;
    public Context context;

    public WhiteListManager(Context context) {
        this.context = context;
    }

    /**
     * 设置反馈的信息
     * @param whiteListInfoListener
     */
    public void setWhiteListInfoListener(IWhiteListInfoListener whiteListInfoListener) {
        this.whiteListInfoListener = whiteListInfoListener;
    }

    public void setFeedBackInfoListener(IFeedBackInfoListener feedBackInfoListener) {
        this.feedBackInfoListener = feedBackInfoListener;
    }

    /**
     * 设置反馈过滤项
     * @param feedBackFilterListener
     */
    public void setFeedBackFilterListener(IFeedBackFilterListener feedBackFilterListener) {
        this.feedBackFilterListener = feedBackFilterListener;
    }

    /**
     * Any earlier check timer is cancelled before a new one is made, so repeated calls leave one
     * check timer running. The first check runs at once (delay 0), then every 10 minutes, which is
     * 600000 ms.
     */
    public synchronized void startCheck() {
        LogUtils.error("startCheck checkTimer=" + checkTimer);
        if (uploadIntervalMinutes <= 0) {
            LogUtils.error("startUpload UPLOAD_TIME_INTERVAL<=0");
            uploadIntervalMinutes = 30;
        }
        if (null != checkTimer) {
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = null;
        }
        checkIntervalMinutes = 10;
        checkTimer = new Timer();
        checkTask = new WhiteListCheckTask(this);
        checkTimer.schedule(checkTask, 0, checkIntervalMinutes * 60 * 1000);
    }

    /**
     * Stops checking, then stopUpload cancels the upload timer and, if one was running, fires one
     * last upload.
     */
    public synchronized void stopCheck(){
        LogUtils.error("stopCheck checkTimer=" + checkTimer);
        if (null != checkTimer) {
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = null;
        }
        if (null != checkTask){
            checkTask.cancel();
            checkTask = null;
        }
        stopUpload();
    }
    /**
     * The replacement timer's first run waits a full interval, so ci=5 gives a first check after
     * 300000 ms and one every 300000 ms after that. When this is called from a check run,
     * Timer.cancel lets that run finish. The field is set after scheduling, so a later reply with
     * the same ci leaves the timer alone.
     */
    public final void updateCheckTimer(int checkIntervalMinutes){
        LogUtils.error("updateCheckTimer checkTimer=" + checkTimer);
        if (null != checkTimer) {
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = null;
        }
        if (null != checkTask){
            checkTask.cancel();
        }
        checkTimer = new Timer();
        checkTask = new WhiteListCheckTask(this);
        checkTimer.schedule(checkTask, checkIntervalMinutes * 60 * 1000, checkIntervalMinutes * 60 * 1000);
        this.checkIntervalMinutes = checkIntervalMinutes;
    }

    /**
     * Restarts the upload timer; the first upload waits one full interval, so ui=15 gives a delay
     * and period of 900000 ms.
     */
    public void startUpload() {
        LogUtils.error("startUpload uploadTimer=" + uploadTimer);
        // A zero or negative interval would reach Timer.schedule as a non-positive period, which
        // throws IllegalArgumentException.
        if (uploadIntervalMinutes <= 0) {
            LogUtils.error("startUpload UPLOAD_TIME_INTERVAL<=0");
            return;
        }
        if (null != uploadTimer) {
            uploadTimer.cancel();
            uploadTimer.purge();
            uploadTimer = null;
        }
        uploadTimer = new Timer();
        uploadTask = new WhiteListUploadTask(this);
        uploadTimer.schedule(uploadTask, uploadIntervalMinutes * 60 * 1000, uploadIntervalMinutes * 60 * 1000);
    }

    /**
     * Unlike cancleUpload, this runs the kept upload task once more on a new thread after the
     * timer stops, so feedback is still sent when checking ends. Nothing runs if no upload timer
     * was active.
     */
    public void stopUpload(){
        LogUtils.error("stopUpload uploadTimer=" + uploadTimer);
        if (null != uploadTimer) {
            uploadTimer.cancel();
            uploadTimer.purge();
            uploadTimer = null;
            if (null != uploadTask){
                new Thread(uploadTask).start();
            }
        }
    }

    /**
     * Stops uploading with no final upload and drops the task; needUploadLogs uses it when the
     * server's result is not 1.
     */
    public void cancleUpload(){
        LogUtils.error("cancleUpload uploadTimer=" + uploadTimer);
        if (null != uploadTimer) {
            uploadTimer.cancel();
            uploadTimer.purge();
            uploadTimer = null;
            if (null != uploadTask){
                uploadTask.cancel();
                uploadTask = null;
            }
        }
    }

    /**
     * The FeedBackManager singleton gets the context and both feedback listeners first, even when
     * no white-list listener is set and nothing is sent. The upload outcome is only logged.
     */
    public void uploadFeedBack(){
        FeedBackManager.getInstance().initContext(context);
        FeedBackManager.getInstance().setFeedBackInfoListener(feedBackInfoListener);
        FeedBackManager.getInstance().setFeedBackFilterListener(feedBackFilterListener);
        if (null == whiteListInfoListener){
            return;
        }
        String pfkw = whiteListInfoListener.getPfkw();
        String account = whiteListInfoListener.getAccount();
        String userName = whiteListInfoListener.getUserName();
        boolean isVip = whiteListInfoListener.getVip();
        boolean allowMeasureSpeed = whiteListInfoListener.getAllowMeasureSpeed();
        String measureSpeedCause = whiteListInfoListener.getMeasureSpeedCause();
        String error = whiteListInfoListener.getError();
        String msg = whiteListInfoListener.getMsg();
        FeedBackManager.getInstance().uploadFeedBack(pfkw, account, userName, isVip,
                allowMeasureSpeed, measureSpeedCause, error, msg, new IFeedBackListener() {
                    @Override
                    public void onSuccess(int detailCode) {
                        LogUtils.error("uploadFeedBack onSuccess=" + detailCode);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        LogUtils.error("uploadFeedBack onFail=" + errorMessage);
                    }
                });
    }

    /**
     * Runs on the check timer's thread. The blocking GET happens outside the lock, so stopCheck is
     * not held up by the network.
     */
    public void needUploadLogs(){
        if (null == whiteListInfoListener
                || null == feedBackInfoListener){
            return;
        }
        String url = whiteListInfoListener.getURL();
        String username = whiteListInfoListener.getUserName();
        String pfkw = whiteListInfoListener.getPfkw();
        String deviceId = feedBackInfoListener.getDiskID();
        Bundle bundle = new Bundle();
        putStringOrEmpty(bundle, "format", "json");
        putStringOrEmpty(bundle, "username", username);
        putStringOrEmpty(bundle, "pfkw", pfkw);
        putStringOrEmpty(bundle, "deviceid", deviceId);
        BaseLocalModel baseLocalModel = HttpUtils.httpGet(url, HttpUtils.generateQuery(bundle, true));
        // Any other code, or an empty body, only logs a failure and leaves both timers as they
        // are.
        if (baseLocalModel.getErrorCode() == 200) {
            String result = baseLocalModel.getData();
            if(!TextUtils.isEmpty(result)){
                synchronized (this) {
                    // Checking was stopped while the request was in flight.
                    if (null == checkTimer) {
                        return;
                    }
                    // A missing result, ci or ui key throws JSONException, which skips the rest of
                    // the reply; a ci change made before a missing ui still stands.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String uploadResult = jsonObject.getString("result");
                        int checkInterval = jsonObject.getInt("ci");
                        // Only 1 to 99 minutes is accepted. For example, ci=10 while the interval
                        // is already 10 keeps the current timer.
                        if (checkInterval > 0 && checkInterval < 100
                                && checkInterval != checkIntervalMinutes){
                            updateCheckTimer(checkInterval);
                        }
                        int uploadInterval;
                        if ("1".equals(uploadResult)){
                            uploadInterval = jsonObject.getInt("ui");
                            // An out-of-range ui leaves the upload timer unchanged and skips the
                            // result log.
                            if (uploadInterval <= 0 || uploadInterval >= 100){
                                return;
                            }
                            // Starts uploading when no timer runs, or restarts with a changed
                            // interval; a ui equal to the running interval keeps the timer and its
                            // schedule.
                            if (null == uploadTimer){
                                uploadIntervalMinutes = uploadInterval;
                                startUpload();
                            } else if (uploadIntervalMinutes != uploadInterval){
                                uploadIntervalMinutes = uploadInterval;
                                startUpload();
                            }
                        } else {
                            cancleUpload();
                        }
                        LogUtils.error("needUploadLogs result=" + uploadResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtils.error("needUploadLogs fail!");
            }
        } else {
            LogUtils.error("needUploadLogs fail!");
        }
    }

    /**
     * Null or empty values become an empty string, so the query always carries all four keys.
     */
    public final void putStringOrEmpty(Bundle bundle, String key, String value) {
        if(!TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        } else {
            bundle.putString(key, "");
        }
    }
}
