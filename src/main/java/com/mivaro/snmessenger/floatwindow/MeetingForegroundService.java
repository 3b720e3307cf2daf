/*
 * Runs as a foreground service, started by FloatWindowController.show() while a meeting continues
 * outside its own screen. Each start command reads the local meeting type and id from the intent
 * and posts an ongoing notification whose title depends on the type. Tapping the notification
 * reopens the matching meeting activity through getPendingIntent(). When
 * FloatWindowController.hide() stops the service, onDestroy() removes the notification.
 */
package com.mivaro.snmessenger.floatwindow;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.somo.SomoAudioMeetingActivity;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;

/**
 * 会议进行中通过service设置为前台进程
 * @see FloatWindowController#show()
 */

public class MeetingForegroundService extends Service {
    private static final String TAG = MeetingForegroundService.class.getSimpleName();

    /**
     * Both are set by the latest start command and read by getPendingIntent(), so they must be
     * assigned before it is called.
     */
    private int mMeetingLocalType;
    private String mMeetingId;

    /**
     * 根据会议类型获取点击切回会议的intent
     */
    private Intent getPendingIntent(){
        // Follows FloatWindowController.onClick() but has fewer cases. P2P audio gets only the id
        // and the operation extra. Types without a case, such as -1 from a missing extra, get an
        // intent with no target class.
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
        switch (mMeetingLocalType){
            case MeetingTools.LOCAL_MEETING_TYPE_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
                intent.setClass(SnApp.getAppContext(), AudioMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO:
                intent.setClass(SnApp.getAppContext(), SomoAudioMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_VIDEO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO:
                intent.setClass(SnApp.getAppContext(), VideoMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO:
                intent.setClass(SnApp.getAppContext(), LargeVideoMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING:
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                intent.setClass(SnApp.getAppContext(), LiveRoomMainActivity.class);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO:
                intent.setClass(SnApp.getAppContext(), P2PCallMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 2);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SCREEN:
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                intent.setClass(SnApp.getAppContext(), ScreenMeetingActivity.class);
                break;
        }

        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
        // This is always true here, whereas onClick() asks the application whether it is in the
        // background.
        intent.putExtra(EventUtils.EXTRA_IS_BACKGROUND_START, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the foreground state and removes the ongoing notification.
        stopForeground(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, skips setup and posts no
        // notification.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LogX.d(TAG, "onStartCommand()");

        // Defaults to -1 when the extra is missing, which leads to the app-name title below.
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent and
        // replace its extras with those of the newest meeting.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, getPendingIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_alpha_notification : R.drawable.ic_notification;
        int titleResId;
        // Somo audio and P2P video have no case here, so they get the app name as the title.
        switch (mMeetingLocalType){
            case MeetingTools.LOCAL_MEETING_TYPE_AUDIO:
                titleResId = R.string.audio_meeting;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_VIDEO:
                titleResId = R.string.video_meeting;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO:
                titleResId = R.string.video_conference_channel_two;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
                titleResId = R.string.important_voice_conference;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO:
                titleResId = R.string.important_video_conference;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING:
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                titleResId = R.string.meeting_type_live;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO:
                titleResId = R.string.meeting_type_p2p_audio;
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SCREEN:
                titleResId = R.string.screen_meeting;
                break;
            default:
                titleResId = R.string.snim_app_name;
                break;
        }
        Notification notification;
        // From Android 8.0 on, the builder takes a channel id, given here as a fixed string.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notification = new Notification.Builder(this, "SNIM_NOTIFICATION_CHANNEL_ID")
                    .setContentIntent(pIntent)
                    .setContentTitle(getString(titleResId))
                    .setSmallIcon(icon)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .build();

        } else {
            notification = new Notification.Builder(this)
                    .setContentIntent(pIntent)
                    .setContentTitle(getString(titleResId))
                    .setSmallIcon(icon)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }

        // The title resource id also serves as the notification id, so meetings of the same title
        // type share one notification slot.
        startForeground(titleResId, notification);
        // For current targets the base Service returns START_STICKY, so the system may restart the
        // service with a null intent, which the check at the top handles.
        return super.onStartCommand(intent, flags, startId);
    }
}
