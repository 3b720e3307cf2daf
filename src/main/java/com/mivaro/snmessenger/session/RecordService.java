/*
 * Records microphone audio to an AMR-NB file while the service is started, and reports the result
 * by broadcast. onStartCommand stores the session id from the intent, takes a wake lock and starts
 * a recording, stopping any previous one first. Starting also schedules an alarm broadcast 5
 * seconds before the 60-second total is reached. A stop, whether from a new start or from
 * onDestroy, broadcasts the file name, the whole-second duration and the session id. The static
 * powerOnScreen helper holds the application wake lock for a given time through a main-looper
 * handler shared by all callers.
 */
package com.mivaro.snmessenger.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;

public class RecordService extends Service {
    
    private static final String TAG = "RecordService";

    private static final int RECORD_CUT_DOWN_TIME = 5 * 1000; // 定时广播相对总时长的提前量

    private static final int RECORD_TOTAL_TIME = 60 * 1000; // 录音总时长
    
    private static final int MSG_WAKE_AUTO_SLEEP = 1;

    /**
     * Non-null only while a recorder is set up; every failure path and every stop resets, releases
     * and sets it back to null.
     */
    private MediaRecorder mediaRecorder = null;

    private GetRecordTimeAndDirectory recordTimeHelper;

    private String path; // 音频文件路径

    private String time; // 音频文件名称

    private Long startTime;// 录音开始时间

    private Long endTime; // 录音结束时间
    
    private int duration; // 录音时长
    
    private String mSessionId; // 当前会话ID
    
    /**
     * Static and created lazily on the main looper, so delayed release messages outlive any single
     * service instance.
     */
    private static Handler sHandler;
    
    /**
     * 初始化Handler
     */
    private static void initHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only the auto-sleep message is handled; it releases the application's wake
                    // lock.
                    if (msg.what == MSG_WAKE_AUTO_SLEEP) {
                        SnApp.getApplication().releaseWakeLock();
                    }
                }
            };
        }
    }
    
    /**
     * 点亮屏幕
     * 
     * @param duration 保持亮屏的时长（毫秒）
     */
    public static void powerOnScreen(long duration) {
        // initHandler
        if (sHandler == null) {
            initHandler();
        }

        // 	点亮屏幕
        if (sHandler.hasMessages(MSG_WAKE_AUTO_SLEEP)) {
            sHandler.removeMessages(MSG_WAKE_AUTO_SLEEP);
        } else {
            SnApp.getApplication().acquireWakeLock();
        }
        
        sHandler.sendEmptyMessageDelayed(MSG_WAKE_AUTO_SLEEP, duration);
    }
    
    /**
     * 初始化当前会话ID
     */
    private void initSessionID(Intent intent){
        // A missing extra keeps the previously stored session id rather than clearing it.
        String sid = intent.getStringExtra("sid");
        if (sid != null) 
        {
          mSessionId = sid;
        }
    }
    
    /**
     * 开始录音
     */
    private void localStartRecording(){
        // Any recording already running is stopped and reported first, so back-to-back starts each
        // yield their own file and broadcast.
        localStopRecording();
        recordTimeHelper = new GetRecordTimeAndDirectory();
        time = recordTimeHelper.currenttime();
        // Recording proceeds only when recordDri() returns true and FileUtil supplies a file named
        // with the current time plus .amr; otherwise nothing starts and no alarm is set.
        if (recordTimeHelper.recordDri()) {
            File file;
            if ((file = FileUtil.newAudioFile(time + ".amr")) != null) {
                mediaRecorder = new MediaRecorder();
                try {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mediaRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    LogX.d(TAG, "file.getAbsolutePath = "
                            + file.getAbsolutePath());
                    // A failure while configuring or preparing releases the recorder and returns
                    // before any alarm is set or any start time is recorded.
                    mediaRecorder.prepare();

                } catch (Exception e) {
                    LogX.e(TAG, "localStartRecording() ---- "
                                    + e.toString(), e);
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    return;
                }
                try
                {    
                   mediaRecorder.start();

                   // 设置定时广播
                   Intent itd = new Intent(EventUtils.ACTION_RECORD_CLOCK);
                   // Concatenating with an empty string turns a null session id into the text
                   // "null" rather than a null extra.
                   itd.putExtra("sid", "" + mSessionId);

                   // Request code 0 with no flags; AlarmManager.set on an equal PendingIntent
                   // replaces any earlier alarm for it.
                   PendingIntent recordPendingIntent = PendingIntent.getBroadcast(
                           this, 0, itd, 0);
                   AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                   // RTC uses wall-clock time and does not wake the device. The broadcast fires
                   // 60000 - 5000 = 55000 ms after start.
                   alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
                           + RECORD_TOTAL_TIME - RECORD_CUT_DOWN_TIME,
                           recordPendingIntent);

                   // elapsedRealtime is a monotonic clock unaffected by wall-clock changes, and
                   // the start time is set only after start() succeeds.
                   startTime = android.os.SystemClock.elapsedRealtime(); // 记录开始录音的时间

                } catch (RuntimeException ex) {
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
    }
    
    /**
     * 停止录音
     */
    private void localStopRecording() {
        if (mediaRecorder != null) {

            try {
                endTime = android.os.SystemClock.elapsedRealtime();

                mediaRecorder.stop();

                // The elapsed milliseconds are cast to int and then divided, which truncates: 4500
                // ms gives 4 seconds, and 900 ms gives 0.
                duration = (int) (endTime - startTime) / 1000;

                // The file name goes under EXTRA_RECORD_DURATION and the seconds under
                // EXTRA_DURATION_TIME. The broadcast is sent only when stop() and the duration
                // computation succeed.
                Intent intentDuration = new Intent(
                        EventUtils.ACTION_RECORD_TIME);
                intentDuration.putExtra(EventUtils.EXTRA_RECORD_DURATION,
                        time + ".amr");
                intentDuration.putExtra(EventUtils.EXTRA_DURATION_TIME,
                        duration);
                intentDuration.putExtra("sid", ""
                        + mSessionId);
                sendBroadcast(intentDuration);

            } catch (Exception e) {
                // 停止失败时忽略，继续释放录音器
            }

            // Release runs even when stopping failed, so the recorder is not kept between
            // recordings.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }

    }
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogX.d(TAG, "onBind");                
        // Binding only records the session id; returning null means clients get no interface to
        // call.
        if (intent != null) 
        {
          initSessionID(intent);
        }
        return null;
    }   
    
    @Override
    public void onCreate() {
        LogX.d(TAG, "onCreate");                
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogX.d(TAG, "onDestroy");                
        localStopRecording();
        // Stops and reports any recording, then releases the wake lock taken in onStartCommand.
        SnApp.getApplication().releaseWakeLock();
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogX.d(TAG, "onStartCommand");             
        // A null intent, as on a system restart of the service, skips both the wake lock and the
        // recording.
        if (intent != null) 
        {    
          initSessionID(intent);
          
          SnApp.getApplication().acquireWakeLock();
          
          localStartRecording();
        }     
        
        return super.onStartCommand(intent, flags, startId);
    }
}
