/*
 * Runs the screen for one audio or video call through the VoIP service. It starts an outgoing call
 * or takes up an incoming one from its launch intent, then moves through CONNECTING, CONNECTED and
 * TERMINATED as the service reports events through CallStateListener, and it moves the local and
 * remote preview views between the big and small containers. After connecting, a one-second timer
 * updates the duration, falls back to audio when video never arrives, sends a heartbeat every 15 s
 * and ends the call after 64 s without one. Hang-up and failure callbacks end in finishActivity,
 * which tears the screen down and finishes 2.5 s later; onDestroy stores the call history and
 * restores audio mode, keyguard and listeners. While the screen is paused mid-call, a floating
 * overlay and an ongoing notification both lead back to the task.
 */
package com.telmerex.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.library.camera.CameraInterface;
import com.telmerex.library.camera.CameraSurfaceView;
import com.telmerex.library.model.CallHistory;
import com.telmerex.library.model.CallStatus;
import com.telmerex.library.utils.ImageUtils;
import com.telmerex.library.utils.SoundService;
import com.telmerex.library.utils.Utils;
import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;
import com.telmerex.sdk.voip.CallStateListener;
import com.telmerex.sdk.voip.MediaType;
import com.telmerex.sdk.voip.VoipService;
import com.telmerex.sdk.voip.model.HangupInfo;
import com.telmerex.sdk.voip.model.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.fenvavia.ngn.media.NgnCameraProducer;

/**
 * Holds one call per instance: every service callback first checks that the callId matches
 * this.callId, and the flags hanguping, localHangup and callState decide which handler still acts
 * once a hang-up has begun.
 */
@SuppressLint("Wakelock")
public class AVCallActivity extends Activity implements CallStateListener, View.OnClickListener,
        CameraInterface.CamOpenOverCallback {

    /**
     * Set in the constructor and cleared at the end of onDestroy, so hangup(int) and running() see
     * only a live screen.
     */
    public static AVCallActivity instance;

    private static final String TAG = AVCallActivity.class.getSimpleName();

    private static final String INTENT_PARAMS_IS_OUTGOING = "isOutgoing";
    private static final String INTENT_PARAM_CALL_ID = "callid";
    private static final String INTENT_PARAM_PHONE = "phone_number";
    private static final String INTENT_PARAM_IS_VIDEO = "isVideo";
    private static final String INTENT_PARAM_MY_NICKNAME = "mynickname";

    /**
     * Broadcast action that sets videoBufferIsOk; the in-call timer reads that flag to decide
     * whether video arrived in time.
     */
    private static final String BUFFERISOKACTION = "video_consumer_gl_buffer_ok";

    /**
     * Action of the ongoing call notification's PendingIntent; moveToTaskReceiver listens for it
     * and brings this task back to the front.
     */
    private static final String MOVETOTASKFILTER = "com.glink.intent.movetotask";

    /**
     * Defaults to true and is replaced in onCreate by the intent extra; it chooses ringback or
     * ringtone handling and which peer message onHangUp shows.
     */
    private boolean isOutgoing = true;

    /**
     * Formats call durations under one hour by turning the elapsed milliseconds into a Date; the
     * UTC zone set below stops a local offset from shifting the result, so 75000 ms shows as
     * "01:15".
     */
    private static final SimpleDateFormat sDurationTimerFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    /**
     * Used only to log the last heartbeat time and the current time when the heartbeat timeout
     * fires.
     */
    private static final SimpleDateFormat sDurationTimerFormat1 = new SimpleDateFormat("hh:mm:ss", Locale.CHINA);

    static {
        sDurationTimerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private TextView nameTextView;
    private TextView timeTextView;
    private TextView time2TextView;
    private TextView videoLoading;
    private TextView audioToVideo;
    private CameraSurfaceView cameraSurfaceView;
    private RelativeLayout bigLayout;
    private FrameLayout smallLayout;
    private CheckBox speaker;
    private CheckBox mute;
    private CheckBox turn;
    private Button audioHangup;
    private Button videoHangup;
    private Button incomingHangup;
    private Button accept;
    private View videoToAudio;
    private LinearLayout receiveCallLayout;
    private LinearLayout audioLayout;
    private LinearLayout videoLayout;

    private ImageView avatar;

    private Drawable bgDrawable;

    private View rootView;
    private View proxyView;
    /**
     * Elapsed-realtime value taken in onDialConnected; the duration display and the
     * under-one-second check in onHangUp both measure from it.
     */
    private long startTime;

    private String callId;
    /**
     * Whether this side sends video. It starts from the intent, is switched by toAudio,
     * audioToVideo and "audio" media updates, and decides where getLocalView's preview is placed.
     */
    private boolean localIsVideo;
    /**
     * Whether the peer sends video. It starts equal to localIsVideo and changes on audioToVideo,
     * videoToAudio and audio media updates; loadViewConnected uses it to pick the video or audio
     * layout.
     */
    private boolean remoteIsVideo;
    private String callNumber;
    private String myNickName;

    /**
     * Screen size read in initData; loadVideoView sizes the remote view from it and the portrait
     * task scales the blurred background to it.
     */
    private int displaywidth;
    private int displayheight;
    /**
     * Passed to doStartPreview when the camera reports it has opened.
     */
    private float previewRate;

    /**
     * Layout params of the camera preview, kept in initData for video calls so onResume can re-add
     * the preview to bigLayout with the same geometry while the call is still connecting.
     */
    RelativeLayout.LayoutParams params;

    /**
     * Interval between outgoing heartbeats, checked on every one-second tick of the in-call timer.
     */
    private final long HEART_PERIOD = 15 * 1000;
    /**
     * Silence limit: when the last received heartbeat is this old, the timer treats the peer as
     * gone and ends the call through onHangUp with HEART_HANGUP.
     */
    private final long HEART_TIMEOUT = 64 * 1000;

    // 记录最后一次收到通话心跳的时间
    private long lastHeartTimeReceived = 0;
    // 记录最后一次发送通话心跳的时间
    private long lastHeartTimeSend = 0;
    /**
     * False while the remote view fills bigLayout and the local view sits in smallLayout; each tap
     * on the small layout swaps the two views and flips this flag.
     */
    private boolean localRemoteChange = false;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder callingNotification, missedCallNotification;

    private PowerManager.WakeLock mWakeLock;

    private KeyguardManager.KeyguardLock mKeyguardLock;

    private WindowManager.LayoutParams wmParams;

    private KeyguardManager keyguardManager;

    /**
     * Audio mode captured in onCreate before the call changes it; onDestroy writes it back.
     */
    private int mode;

    /**
     * One toast reused by showMsg so that a new message replaces the text on screen instead of
     * queueing behind the old one.
     */
    private Toast mToast;

    private CallState callState = CallState.NONE;

    /**
     * Set when this side starts the hang-up; onHangUp then skips the peer-busy text and the
     * missed-call notification in its default branch.
     */
    private boolean localHangup = false;

    private Bitmap notifiIcon = null;

    /**
     * Static so it keeps counting across calls; showMissCall increments it and uses it as both
     * notification id and PendingIntent request code, which keeps every missed call separate from
     * the ongoing notification's id 0.
     */
    private static int notifCount = 1;

    /**
     * Counts onResume calls; onStop restores the lock-screen window flags and the keyguard only
     * when this count is not exactly 1.
     */
    private int onResumeCounter = 0;

    /**
     * Static flags shared with the receiver and the timer; onCreate resets both because static
     * state outlives the previous call's instance.
     */
    private static boolean videoBufferIsOk = false;
    private static boolean firstIsOk = true;

    private IntentFilter intentFilter;

    private BroadcastReceiver videoToAudioReceiver = new BroadcastReceiver() {

        // Handles the video-buffer and first-frame broadcasts, and ends this call when the user
        // dials a system call.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(BUFFERISOKACTION)) {
                    videoBufferIsOk = true;
                } else if (action.equals("video_consumer_gl_first_data")) {
                    videoLoading.setVisibility(View.GONE);
                }
                // An outgoing system call ends this one: alert code 4 goes to the peer, whose
                // onHangUp shows its "busy" text for code 4. The send runs on a worker thread
                // because it goes over the network.
                if (intent.getAction().equals(
                        Intent.ACTION_NEW_OUTGOING_CALL)) {
                    localHangup = true;
                    hanguping = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            sendHandupMsg(4);
                        }
                    }).start();

                    // Passing true makes the delayed runnable in finishActivity also tell the
                    // service to hang up before finishing.
                    finishActivity(true);
                }
            }
        }
    };

    private IntentFilter moveToTaskFilter;

    private BroadcastReceiver moveToTaskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped once hang-up has begun or the activity is finishing, so a late tap on the
            // notification cannot bring a closing screen back.
            if (!hanguping && !isFinishing()) {
                moveTaskToFront();
            }
        }
    };


    private OrientationEventListener mListener;
    private int mLastRotation, mLastOrientation;
    private boolean mSendDeviceInfo;

    private AudioManager mAudioManager;

    /**
     * A permanent loss of audio focus ends the call locally with alert code 0; transient losses
     * and gains are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    print("AudioManager.AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    print("AudioManager.AUDIOFOCUS_LOSS, 长时间失去媒体焦点, 挂断");
                    hangUpCall(false, 0);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    print("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    print("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    break;
            }
        }
    };

    private View floatView;

    private WindowManager mWindowManager;

    private boolean floatViewShowing = false;

    /**
     * Mute reaches the service only while CONNECTED; a state chosen earlier is applied in
     * onDialConnected from mute.isChecked(). Any change of the camera box switches cameras,
     * whichever state it moves to.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.av_call_actions_audio_mute) {
                if (callState == CallState.CONNECTED) {
                    VoipService.getInstance().setOnMute(callId, isChecked);
                }
            } else if (id == R.id.av_call_actions_video_turn) {
                VoipService.getInstance().toggleCamera(callId);
            }
        }
    };
    private TelephonyManager tm;
    /**
     * A ringing system call ends this call as if this side hung up: the flags are set first so
     * other handlers stand down, the overlay is removed, alert code 4 is sent off the UI thread,
     * and finishActivity(true) hangs up at the service after the delay.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://系统来电
                    AVCallActivity.print("系统来电....");
                    if (!hanguping) {
                        AVCallActivity.print("挂断");
                        localHangup = true;
                        hanguping = true;
                        Toast.makeText(AVCallActivity.this, getString(R.string.av_foreighest_call_finished), Toast.LENGTH_SHORT).show();
                        if (floatViewShowing && floatView != null) {
                            floatViewShowing = false;
                            mWindowManager.removeView(floatView);
                        }
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                VoipService.getInstance().sendHandupMsg(callNumber, myNickName, callId, 4);
                            }
                        }).start();
                        finishActivity(true);
                    }
                    break;
            }
        }
    };

    /**
     * Scheduled every 250 ms by onDialConnected. It pushes a blank packet while the count is below
     * 3, so ticks 0, 1 and 2 send and the fourth tick cancels the task and resets the count: three
     * packets in about half a second.
     */
    private TimerTask mTimerTaskBlankPacket = new TimerTask() {
        @Override
        public void run() {
            AVCallActivity.print("Resending Blank Packet " + String.valueOf(mCountBlankPacket));
            if (mCountBlankPacket < 3) {
                VoipService.getInstance().pushBlankPacket(callId);
                mCountBlankPacket++;
            } else {
                this.cancel();
                mCountBlankPacket = 0;
            }
        }
    };

    /**
     * Also cancelled by cancelBlankPacket when the connected views load and by onHangUp, so it may
     * stop before all three packets have gone out.
     */
    private Timer mTimerBlankPacket = new Timer();

    private int mCountBlankPacket;
    private String nickName;
    private boolean isToastAudioNotReady = false;

    /**
     * Scheduled once per second by loadViewConnected. It posts its work to the UI thread because
     * it changes views and shows toasts.
     */
    private TimerTask mTimerTaskInCall = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ticks after a hang-up has begun do nothing, which stops late duration
                    // updates and keeps the heartbeat check from ending the call a second time.
                    if (!hanguping)
                        try {
                            long currentTime = SystemClock.elapsedRealtime();
                            long timeLong = currentTime - startTime;
                            Date date = new Date(timeLong);
                            // Below one hour the mm:ss format is enough; at or above it
                            // formatCallTime is used, because mm:ss would wrap back to 00:00 at
                            // the hour.
                            if (timeLong < 3600000) {
                                timeTextView.setText(sDurationTimerFormat.format(date));
                                time2TextView.setText(sDurationTimerFormat.format(date));
                            } else {
                                timeTextView.setText(formatCallTime(timeLong));
                                time2TextView.setText(formatCallTime(timeLong));
                            }

                            // Only the first 16 seconds are checked for video arrival; later ticks
                            // skip this block.
                            if (timeLong < 16000) {
                                long getTimeLong = 0L;
                                // getTimeLong is local and resets to 0 each tick, so it is
                                // non-zero only on the tick where the buffer is first seen ok, and
                                // firstIsOk makes that happen once.
                                if (videoBufferIsOk && firstIsOk) {
                                    getTimeLong = timeLong;
                                    firstIsOk = false;
                                }
                                // Warns that video may switch to audio only when the buffer first
                                // became ok between 8 and 15 seconds into the call.
                                if (videoBufferIsOk && getTimeLong >= 8000 && getTimeLong <= 15000) {
                                    showMsg(R.string.will_video_to_audio_msg, true);
                                }
                                // Falls back to audio if this side sends video and no buffer
                                // arrived by 15 s; the window is 500 ms wide and ticks are 1000 ms
                                // apart, so at most one tick matches.
                                if (localIsVideo && !videoBufferIsOk && timeLong >= 15000 && timeLong <= 15500) {
                                    showMsg(R.string.video_to_audio_msg, true);
                                    toAudio();
                                    speaker.setVisibility(View.VISIBLE);
                                    mute.setVisibility(View.VISIBLE);
                                }
                            }
                            long second = timeLong / 1000;
                            // Shown once: isToastAudioNotReady is set the first time audio has not
                            // started playing between 30 and 33 seconds.
                            if (second >= 30 && second <= 33
                                    && !VoipService.getInstance().isPlaying(callId) && !isToastAudioNotReady) {
                                print("second:" + second + "  playing:" + VoipService.getInstance().isPlaying(callId));
                                showMsg(R.string.av_call_audio_is_not_ready, true);
                                isToastAudioNotReady = true;
                            }

                            // While the loading text is still showing on a local video call, this
                            // warning repeats every second from 8 s until it is hidden.
                            if (localIsVideo && videoLoading.getVisibility() == View.VISIBLE && second >= 8) {
                                showMsg(R.string.will_video_to_audio_msg, true);
                            }

                            // Hiding videoLoading here also ends the 8-second warning above, since
                            // that check needs it VISIBLE.
                            if (localIsVideo && videoLoading.getVisibility() == View.VISIBLE && second >= 15) {
                                videoLoading.setVisibility(View.GONE);
                                speaker.setVisibility(View.VISIBLE);
                                mute.setVisibility(View.VISIBLE);
                                showMsg(R.string.video_to_audio_msg, true);
                                toAudio();
                            }


                            // loadViewConnected sets lastHeartTimeReceived to the connect time, so
                            // without a heartbeat from the peer the call ends about 64 s after the
                            // connected views load.
                            if (currentTime - lastHeartTimeReceived >= HEART_TIMEOUT) {

                                print(currentTime + " / " + lastHeartTimeReceived);
                                Date date1 = new Date(lastHeartTimeReceived);
                                Date date2 = new Date(currentTime);
                                print(sDurationTimerFormat1.format(date1) + " / " + sDurationTimerFormat1.format(date2));
                                HangupInfo info = new HangupInfo(callId);

                                // Goes through the same onHangUp path as a service event, so the
                                // heartbeat timeout gets the same guard and teardown.
                                onHangUp(callId, HangUpTag.HEART_HANGUP, info);
                            } else {

                                // loadViewConnected backdates lastHeartTimeSend by 10 s, so the
                                // first heartbeat goes out about 5 s after connecting and every 15
                                // s after that.
                                if (currentTime - lastHeartTimeSend >= HEART_PERIOD) {
                                    print(">>>通话心跳" + callNumber);
                                    lastHeartTimeSend = currentTime;
                                    VoipService.getInstance().sendHeart(callId, callNumber);
                                }
                            }
                        } catch (Exception e) {
                        }
                }

            });
        }
    };

    /**
     * Set by every hang-up path before teardown; most handlers, receivers and timer ticks check it
     * so that the call is ended only once.
     */
    private boolean hanguping = false;

    private Timer mTimerInCall = new Timer();

    /**
     * Records the newest instance in the static field as soon as the framework creates the
     * activity.
     */
    public AVCallActivity() {
        instance = this;
    }

    /**
     * Runs the immediate teardown now and defers finish() by 2500 ms. callState becomes TERMINATED
     * only in the deferred runnable, and only delayHangup = true makes that runnable tell the
     * service to hang up. It must run before clear(), because it posts through smallLayout.
     */
    private void finishActivity(final boolean delayHangup) {
        if (mCallHistory != null)
            mCallHistory.setEndTime(new java.util.Date().getTime());
        smallLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callState = CallState.TERMINATED;
                if (delayHangup) {
                    VoipService.getInstance().handUp(callId);
                }
                finish();
            }
        }, 2500);

        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        // The camera is released only when its preview is still attached; otherwise the big
        // container is just emptied.
        if (cameraSurfaceView.getParent() != null) {
            bigLayout.removeAllViews();
            NgnCameraProducer.releaseCamera();
        } else {
            bigLayout.removeAllViews();
        }
        smallLayout.removeAllViews();
        mTimerInCall.cancel();
        // Clicks on every control are disabled so nothing can start a second action during the 2.5
        // s before finish.
        audioToVideo.setClickable(false);
        turn.setClickable(false);
        audioHangup.setClickable(false);
        incomingHangup.setClickable(false);
        videoHangup.setClickable(false);
        accept.setClickable(false);
        videoToAudio.setClickable(false);
        speaker.setClickable(false);
        mute.setClickable(false);
        SoundService.getInstance().stopPlay();
    }

    private RemoteViews mRemoteViews;


    /**
     * lengthShort counts only when the toast is first created; later calls change the text and
     * show it again with the first duration.
     */
    protected void showMsg(String msg, boolean lengthShort) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, lengthShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    protected void showMsg(int resId, boolean lengthShort) {
        showMsg(getString(resId), lengthShort);
    }

    /**
     * Sets up the window, wake lock, receivers and audio focus before validating the call, so
     * onDestroy can undo all of them even when onCreate calls finish() early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flags carry over from a previous call's instance, so they are reset for this one.
        videoBufferIsOk = false;
        firstIsOk = true;
        // Sets the shared calling flag and broadcasts the calling state as true; onDestroy clears
        // the flag and broadcasts false.
        VoipUtil.isCalling = 1;
        Intent in = new Intent();
        in.setAction("com.glink.library.IS_CALLING");
        in.putExtra("isCalling", true);
        sendBroadcast(in);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock(TAG);
        // The keyguard is disabled only when the device is locked; onStop and onDestroy re-enable
        // it.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            mKeyguardLock.disableKeyguard();
        }
        getWindow().setFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.av_call_outgoing_connecting);
        callNumber = getIntent().getStringExtra(INTENT_PARAM_PHONE);
        // Registered before validation; onDestroy removes it, and early finish() calls also reach
        // onDestroy.
        VoipService.getInstance().addCallStateListener(this);
        final PowerManager pm = LinkApplication.getPowerManager();
        // Created once with the flags that wake the screen; onResume acquires it and onPause
        // releases it.
        if (pm != null && mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_remoteview);
        intentFilter = new IntentFilter();
        intentFilter.addAction(BUFFERISOKACTION);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction("video_consumer_gl_first_data");
        registerReceiver(videoToAudioReceiver, intentFilter);
        moveToTaskFilter = new IntentFilter();
        moveToTaskFilter.addAction(MOVETOTASKFILTER);
        registerReceiver(moveToTaskReceiver, moveToTaskFilter);
        mAudioManager = LinkApplication.getAudioManager();
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Checks run in order (empty number, calling one's own number, no network, not registered)
        // and each one finishes at once, before initView, so no view fields are bound on those
        // paths.
        if (TextUtils.isEmpty(callNumber)) {
            print("号码为空");
            VoipManager.getInstance().callError("被叫id为空");
            finish();
        } else if (callNumber.equals(Connection.getInstance().getPhonenumber())) {
            showMsg(getString(R.string.av_can_not_call_self), true);
            finish();
        } else if (!SystemUtils.isNetworkAvailable(this)) {
            showMsg(getString(R.string.av_network_not_working), true);
            finish();
        } else {
            print("AVCallActivity--oncreate检验登录情况");
            if (!Connection.getInstance().isRegistered()) {
                print(getString(R.string.av_not_logged_on));
                finish();
            } else {
                isOutgoing = getIntent().getBooleanExtra(INTENT_PARAMS_IS_OUTGOING, true);

                callState = CallState.CONNECTING;

                // Both sides start with the requested media; later media updates can change them
                // separately.
                boolean isVideo = getIntent().getBooleanExtra(INTENT_PARAM_IS_VIDEO, false);
                localIsVideo = isVideo;
                remoteIsVideo = isVideo;

                // Runs after isOutgoing and localIsVideo are set, because initData reads both to
                // pick the initial layout and speaker state.
                initView();
                myNickName = getMyNickName();
                if (isOutgoing) {
                    print("发起通话请求");
                    // The service returns the new call id, and every later callback is matched
                    // against it; the last argument is the negation of the video flag.
                    callId = VoipService.getInstance().makeCall(callNumber, myNickName, !remoteIsVideo);
                } else {
                    print("收到通话邀请" + callNumber);
                    callId = getIntent().getStringExtra(INTENT_PARAM_CALL_ID);
                    // An incoming launch without a call id finishes before mCallHistory is
                    // created, so onDestroy logs that the history is null and stores nothing.
                    if (TextUtils.isEmpty(callId)) {
                        Toast.makeText(this, getString(R.string.av_call_failed), Toast.LENGTH_SHORT).show();
                        callState = CallState.NONE;
                        finish();
                        VoipManager.getInstance().callError("收到通话邀请, 但是通话id为空");
                        return;
                    }
                }
                mCallHistory = new CallHistory();
                mCallHistory.setMediaType(isVideo ? MediaType.video : MediaType.audio);
                mCallHistory.setStartTime(new java.util.Date().getTime());
                mCallHistory.setNumber(callNumber);
                mCallHistory.setOutgoing(isOutgoing);
                // Set to -1 so the first orientation reading always differs and gets applied.
                mLastRotation = -1;
                mLastOrientation = -1;
                mSendDeviceInfo = VoipService
                        .getInstance().canSendDeviceInfo();
                // Saved so onDestroy can restore the audio mode that was in effect before the call.
                mode = LinkApplication.getAudioManager().getMode();

                int ringerMode = LinkApplication.getAudioManager()
                        .getRingerMode();
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        print("AudioManager.RINGER_MODE_NORMAL");
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        print("AudioManager.RINGER_MODE_SILENT");
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        print("AudioManager.RINGER_MODE_VIBRATE");
                        break;
                    default:
                        break;
                }
                print("mode:" + mode);
                // Chooses ringback or ringtone routing. Video calls play on the speaker when
                // outgoing or when the ringer is normal. Outgoing audio calls switch to in-call
                // mode on the earpiece. Incoming audio calls ring on the speaker only with a
                // normal ringer, so silent and vibrate modes stay quiet.
                if (localIsVideo) {
                    if (isOutgoing || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        LinkApplication.getAudioManager().setSpeakerphoneOn(true);
                        SoundService.getInstance().startPlay(true);
                    }
                } else {
                    if (isOutgoing) {
                        LinkApplication.getAudioManager().setMode(AudioManager.MODE_IN_CALL);
                        LinkApplication.getAudioManager().setSpeakerphoneOn(false);
                        SoundService.getInstance().startPlay(false);
                    } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        LinkApplication.getAudioManager().setSpeakerphoneOn(true);
                        SoundService.getInstance().startPlay(true);
                    }
                }
            }
        }
    }

    private CallHistory mCallHistory;

    /**
     * Binds the views and listeners, builds the orientation listener, then calls initData, which
     * fills in the content. The speaker box uses a click listener, so the programmatic setChecked
     * in setSpeakerphoneOn does not call back into onClick; mute and turn react to any checked
     * change.
     */
    private void initView() {
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.av_call_camera_surfaceview);
        rootView = findViewById(R.id.av_call_root);
        proxyView = findViewById(R.id.av_call_proxy_view);
        nameTextView = (TextView) findViewById(R.id.av_call_name);
        avatar = (ImageView) findViewById(R.id.av_call_avatar);
        timeTextView = (TextView) findViewById(R.id.av_call_state);
        time2TextView = (TextView) findViewById(R.id.av_call_video_time);
        bigLayout = (RelativeLayout) findViewById(R.id.av_call_big_layout);
        smallLayout = (FrameLayout) findViewById(R.id.av_call_small_layout);
        videoLoading = (TextView) findViewById(R.id.av_call_video_loading);

        audioLayout = (LinearLayout) findViewById(R.id.av_call_actions_audio);
        receiveCallLayout = (LinearLayout) findViewById(R.id.av_call_actions_incalling);
        videoLayout = (LinearLayout) findViewById(R.id.av_call_actions_video);
        speaker = (CheckBox) findViewById(R.id.av_call_actions_audio_speaker);
        speaker.setOnClickListener(this);
        mute = (CheckBox) findViewById(R.id.av_call_actions_audio_mute);
        mute.setOnCheckedChangeListener(onCheckedChangeListener);

        turn = (CheckBox) findViewById(R.id.av_call_actions_video_turn);
        turn.setOnCheckedChangeListener(onCheckedChangeListener);


        audioHangup = (Button) findViewById(R.id.av_call_actions_audio_handup);
        audioHangup.setOnClickListener(this);

        incomingHangup = (Button) findViewById(R.id.av_call_actions_incoming_handup);
        incomingHangup.setOnClickListener(this);

        accept = (Button) findViewById(R.id.av_call_actions_incoming_accept);
        accept.setOnClickListener(this);

        videoHangup = (Button) findViewById(R.id.av_call_actions_video_handup);
        videoHangup.setOnClickListener(this);

        videoToAudio = findViewById(R.id.av_call_video_to_audio);
        videoToAudio.setOnClickListener(this);

        audioToVideo = (TextView) findViewById(R.id.av_call_audio_to_video);
        audioToVideo.setOnClickListener(this);
        mListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orient) {

                // Acts only within 15 degrees of the four cardinal angles: 80 falls in the 75–105
                // band and is handled, while 50 and 120 are ignored, so tilts between the bands
                // cause no rotation calls.
                if (orient > 345 || orient < 15 || (orient > 75 && orient < 105) || (orient > 165 && orient < 195) || (orient > 255 && orient < 285)) {

                    try {
                        int rotation = VoipService.getInstance().compensCamRotation(
                                callId);
                        // applyCamRotation updates mLastRotation only once connected, so before
                        // that every matching reading retries the rotation.
                        if (rotation != mLastRotation) {
                            applyCamRotation(rotation);

                            if (mSendDeviceInfo) {
                                Configuration conf = getResources().getConfiguration();

                                // Orientation info goes to the peer only when the service allows
                                // device info and the configuration orientation really changed.
                                if (conf.orientation != mLastOrientation) {
                                    mLastOrientation = conf.orientation;

                                    VoipService.getInstance().sendOrientationInfo(
                                            callId, mLastOrientation);
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        initData();
    }

    /**
     * Camera callback: starts the preview on the camera surface's holder with the stored preview
     * rate.
     */
    @Override
    public void cameraHasOpened() {
        SurfaceHolder surface = cameraSurfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surface, previewRate);
    }

    /**
     * This callback may come off the UI thread, so the view changes and the toast are posted to
     * it; the empty big container and the stopped camera leave the call without a camera preview.
     */
    @Override
    public void openFailed() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(AVCallActivity.this, getString(R.string.av_camera_open_failed), Toast.LENGTH_SHORT).show();
                bigLayout.removeAllViews();
                CameraInterface.getInstance().doStopCamera();
            }
        });
    }

    /**
     * The proximity sensor wrapper is created once, and not at all on devices the application
     * reports as having a buggy proximity sensor.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "onStart()");

        if (mProxSensor == null && !LinkApplication.isBuggyProximitySensor()) {
            mProxSensor = new MyProxSensor(this);
        }
    }

    /**
     * Undoes what onPause set up: it cancels the ongoing notification, removes the overlay, and,
     * when connected, rebuilds the call views 300 ms later because onPause removed them. It also
     * re-adds the camera preview while connecting and restarts the sensor listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResumeCounter++;
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        if (floatViewShowing && floatView != null) {
            floatViewShowing = false;
            print("移除悬浮窗");
            mWindowManager.removeView(floatView);
            if (callState == CallState.CONNECTED)
                bigLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadView();
                    }
                }, 300);
        }
        // The camera preview returns only while still connecting; once connected, reloadView
        // supplies the video views instead.
        if (cameraSurfaceView.getParent() == null && params != null) {
            if (callState == CallState.CONNECTING)
                bigLayout.addView(cameraSurfaceView, params);
        }

        if (mProxSensor != null) {
            mProxSensor.start();
        }

        if (mListener != null && mListener.canDetectOrientation()) {
            mListener.enable();
        }

        // During connecting, speaker and mute stay hidden on every resume, even if they were shown
        // before the pause.
        if (callState == CallState.CONNECTING) {
            speaker.setVisibility(View.INVISIBLE);
            mute.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For a live call that is not hanging up, it removes the call views and shows the overlay and
     * the ongoing notification. bigLayout is cleared only when connected, so the camera preview
     * stays attached while connecting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mProxSensor != null) {
            mProxSensor.stop();
        }
        if (mListener != null && mListener.canDetectOrientation()) {
            mListener.disable();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        print("onPause");
        if (callState != CallState.TERMINATED && callState != CallState.NONE && !hanguping) {
            if (bigLayout != null && callState == CallState.CONNECTED)
                bigLayout.removeAllViews();

            if (smallLayout != null)
                smallLayout.removeAllViews();

            showFloatView();
            showCallInNotification();
        }
    }

    /**
     * Lazily creates the window manager and the overlay params: a phone-type window that takes no
     * focus, anchored top-left at (0,0) with full width. The height is set by showFloatView each
     * time.
     */
    private WindowManager getWindowManagerObj() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getApplication()
                    .getSystemService(Context.WINDOW_SERVICE);
            wmParams = new WindowManager.LayoutParams();
            wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
            wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明

            wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;

            wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
            // 以屏幕左上角为原点，设置x.y初始值
            wmParams.x = 0;
            wmParams.y = 0;
            // 设置悬浮窗口宽度
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        return mWindowManager;
    }

    /**
     * Inflates the overlay once and reuses it, then adds it to the window on every call.
     * floatViewShowing pairs each add with one remove in onResume, onDestroy or the system-call
     * handler, which stops the same view from being added twice.
     */
    @SuppressLint("InflateParams")
    private void showFloatView() {
        floatViewShowing = true;
        getWindowManagerObj();
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (floatView == null) {
            LayoutInflater layoutInflater = getLayoutInflater();
            floatView = layoutInflater.inflate(R.layout.av_call_top_state, null);
            floatView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the overlay brings the task back unless the call is already ending.
                    if (!hanguping && !isFinishing())
                        moveTaskToFront();
                }
            });
        }
        print("显示悬浮窗");
        mWindowManager.addView(floatView, wmParams);
    }

    /**
     * On any stop except one after exactly one resume, it drops the lock-screen flags but keeps
     * the screen on, and re-enables the keyguard.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (onResumeCounter != 1) {
            getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
            }
        }
    }

    /**
     * Undoes onCreate and the call: it broadcasts the calling state as false, unregisters both
     * receivers, gives up audio focus and stores the history record. It also restores the saved
     * audio mode and keyguard, stops both timers and the phone listener, removes the overlay and
     * detaches from the service. clear() and the nulling of instance come last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoipUtil.isCalling = 0;
        Intent in = new Intent();
        in.setAction("com.glink.library.IS_CALLING");
        in.putExtra("isCalling", false);
        sendBroadcast(in);
        // Both receivers are registered before any early finish in onCreate, so unregistering here
        // always has a matching registration.
        unregisterReceiver(videoToAudioReceiver);
        unregisterReceiver(moveToTaskReceiver);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        if (mCallHistory != null) {
            print("mCallHistory  " + mCallHistory.getCallStatus().toString() + "  " + mCallHistory.getNumber() + "  " + mCallHistory.getMediaType());
            VoipManager.getInstance().addCallHistory(mCallHistory);
        } else {
            print("mCallHistory is null");
        }
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        LinkApplication.getAudioManager().setMode(mode);
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        cancelBlankPacket();
        mTimerInCall.cancel();
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }
        dismissProxView();
        if (floatViewShowing && floatView != null) {
            floatViewShowing = false;
            mWindowManager.removeView(floatView);
            floatView = null;
        }
        mWindowManager = null;
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        VoipService.getInstance().removeCallStateListener(this);
        SoundService.getInstance().stopPlay();
        clear();
        instance = null;
        System.gc();
    }

    /**
     * Static entry for ending the current call from outside; code is forwarded as the alert code
     * sent to the peer, and nothing happens when no screen is live.
     */
    public static void hangup(int code) {
        print("instance:" + instance);
        if (instance != null) {
            instance.hangUpCall(false, code);
        }
    }

    /**
     * Rebuilds the layout from the media flags after the overlay is dismissed. With remote video,
     * remote fills big and any local preview sits on top in small. With only local video, the
     * local preview fills big. Otherwise the audio layout is shown.
     */
    private void reloadView() {
        if (remoteIsVideo) {
            audioToVideo.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            time2TextView.setVisibility(View.VISIBLE);

            View remoteView = getRemoteView();
            bigLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            if (localIsVideo) {
                View localView = getLocalView();
                if (localView instanceof SurfaceView) {
                    ((SurfaceView) localView).setZOrderOnTop(true);
                }
                smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else if (localIsVideo) {
            audioToVideo.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            time2TextView.setVisibility(View.VISIBLE);

            View localView = getLocalView();
            bigLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            audioToVideo.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            time2TextView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cover view only on a connected audio call that is not hanging up; the proximity
     * sensor calls this when something is near.
     */
    private void showProxView() {
        if (!localIsVideo && callState == CallState.CONNECTED && !hanguping && proxyView != null) {
            proxyView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProxView() {
        if (proxyView != null) {
            proxyView.setVisibility(View.GONE);
        }
    }

    /**
     * Empties and nulls both containers; anything that touches bigLayout or smallLayout after this
     * finds them null, so onDestroy calls it last.
     */
    public void clear() {
        if (bigLayout != null) {
            bigLayout.removeAllViews();
            bigLayout = null;
        }
        if (smallLayout != null) {
            smallLayout.removeAllViews();
            smallLayout = null;
        }
    }

    private void moveTaskToFront() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Hang-up buttons send alert codes that the peer's onHangUp reads: 3 rejects an incoming call,
     * 2 cancels while connecting, 1 ends a connected call.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_call_actions_incoming_handup) {
            hangUpCall(false, 3);
        } else if (id == R.id.av_call_actions_audio_handup
                || id == R.id.av_call_actions_video_handup) {
            if (callState == CallState.CONNECTING) {
                hangUpCall(false, 2);// 取消呼叫
            } else {
                hangUpCall(false, 1);
            }
        } else if (id == R.id.av_call_actions_incoming_accept) {
            acceptCall();
        } else if (id == R.id.av_call_video_to_audio) {
            if (localIsVideo) {
                toAudio();
                speaker.setVisibility(View.VISIBLE);
                mute.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.av_call_audio_to_video) {
            audioToVideo();
        } else if (id == R.id.av_call_small_layout) {
            // The swap works only when both sides send video. localRemoteChange true means local
            // is currently big, so the views go back to remote-big. The view placed in the small
            // layout is drawn over the big surface with Z-order on top.
            if (localIsVideo && remoteIsVideo) {
                bigLayout.removeAllViews();
                smallLayout.removeAllViews();
                View remoteView = getRemoteView();
                View localView = getLocalView();
                if (localRemoteChange) {
                    if (localView instanceof SurfaceView) {
                        ((SurfaceView) localView).setZOrderOnTop(true);
                    }
                    smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    bigLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    if (remoteView instanceof SurfaceView) {
                        ((SurfaceView) remoteView).setZOrderOnTop(true);
                    }
                    smallLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    bigLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                smallLayout.bringToFront();
                localRemoteChange = !localRemoteChange;
            }
        } else if (id == R.id.av_call_actions_audio_speaker) {// 免提
            // Speaker changes reach the service only while connected; before that, onDialConnected
            // pushes speaker.isChecked() once the call connects.
            if (callState == CallState.CONNECTED) {
                VoipService.getInstance().setSpeakerphoneOn(speaker.isChecked(),
                        callId);
            }
        }
    }

    /**
     * All logging goes through the connection's logger under this class's tag.
     */
    private static void print(String msg) {
        Connection.getInstance().print("AVCallActivity", msg);
    }

    private void setHeaderIcon(String callNumber) {
        new AsyncLoadPortrait().execute(new String[]{callNumber});
    }

    // 读取拨打的用户信息
    private void initData() {
        // Video calls start with the speaker checked and hidden, audio calls with it off. The
        // number is shown first and replaced by the user-info callback's nickname when one exists;
        // nickName falls back to the number and is used as the notification title.
        String username = callNumber;
        if (localIsVideo) {
            speaker.setChecked(true);
            speaker.setVisibility(View.INVISIBLE);
            mute.setVisibility(View.INVISIBLE);
        } else {
            speaker.setChecked(false);
        }
        if (TextUtils.isEmpty(username)) {
            nameTextView.setText(callNumber);
        } else {
            nameTextView.setText(username);
        }
        final WindowManager wm = (WindowManager) getWindowManager();

        displaywidth = wm.getDefaultDisplay().getWidth();
        displayheight = wm.getDefaultDisplay().getHeight();
        VoipManager.UserInfoCallback infoCallback = VoipUtil.getUserInfoCallback();
        String name = "";
        if (infoCallback != null)
            name = infoCallback.getNickName(callNumber);

        if (!TextUtils.isEmpty(name)) {
            nickName = name;
            nameTextView.setText(name);
        } else {
            nickName = callNumber;
        }
        setHeaderIcon(callNumber);
        if (isOutgoing) {
            timeTextView.setText(R.string.av_call_connecting_state_outgoing);
        } else {
            // Incoming calls swap the audio and video action bars for the accept/reject bar until
            // the call connects.
            if (remoteIsVideo) {// 来电
                timeTextView
                        .setText(R.string.av_call_connecting_state_incoming_video);
            } else {
                timeTextView.setText(R.string.av_call_connecting_state_incoming);
            }
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            receiveCallLayout.setVisibility(View.VISIBLE);
        }

        // Video calls keep the camera preview and save its params for onResume; audio calls empty
        // the big container so no camera preview is shown.
        if (localIsVideo) {
            cameraSurfaceView.getHolder().setSizeFromLayout();
            params = (RelativeLayout.LayoutParams) cameraSurfaceView.getLayoutParams();
        } else {
            bigLayout.removeAllViews();
        }
        // Starts listening for system call states; onDestroy stops it and clears tm.
        tm = LinkApplication.getTelephonyManager();
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        if (!SystemUtils.isWifi(this)) {
            Toast.makeText(this,
                    getString(R.string.av_mobile_network_being_flow),
                    Toast.LENGTH_LONG).show();
        }
        print("initData end");
    }

    /**
     * Keeps the checkbox and the service in step; setChecked here does not fire the speaker's
     * click listener.
     */
    private void setSpeakerphoneOn(boolean on) {
        speaker.setChecked(on);
        VoipService.getInstance().setSpeakerphoneOn(on, callId);
    }

    /**
     * Applies a peer's media update on the UI thread, and only when both the call id and the
     * sender match this call. Handled types: the peer turning video on or off, the whole call
     * switching to audio, a bad-network notice, and a heartbeat.
     */
    public void mediaChange(final UpdateInfo info) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                print("onEventMainThread:" + info.callId + "/" + callId);
                if (!isFinishing()
                        && info.callId.equals(callId)
                        && info.fromUserName.equals(callNumber)) {
                    if (info.type.equals("audioToVideo")) {// 音频转视频
                        if (!remoteIsVideo) {
                            print("对方语音转视频");
                            remoteIsVideo = true;
                            View remoteView = getRemoteView();
                            // With local video already on, the remote view takes big and the local
                            // preview moves to small. Otherwise the speaker is turned on, the
                            // video action bar is shown, remote fills big, and the local preview
                            // is started in a hidden small container and detached after one
                            // second.
                            if (localIsVideo) {

                                bigLayout.removeAllViews();
                                smallLayout.removeAllViews();
                                View localView = getLocalView();
                                if (localView instanceof SurfaceView) {
                                    ((SurfaceView) localView).setZOrderOnTop(true);
                                }
                                bigLayout.addView(remoteView, 0,
                                        new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT));
                                smallLayout
                                        .addView(
                                                localView,
                                                0,
                                                new FrameLayout.LayoutParams(
                                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                                        FrameLayout.LayoutParams.MATCH_PARENT));

                            } else {
                                setSpeakerphoneOn(true);
                                resetActionViews();
                                bigLayout.addView(remoteView, 0,
                                        new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT));

                                View localView = getLocalView();
                                smallLayout.setVisibility(View.INVISIBLE);

                                smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                                smallLayout.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        smallLayout.removeAllViews();
                                    }
                                }, 1000);
                            }
                        }
                    } else if (info.type.equals("videoToAudio")) {// 视频转语音
                        // With local video, the local preview fills big; otherwise the speaker is
                        // turned off and the audio action bar returns.
                        if (remoteIsVideo && bigLayout != null) {
                            remoteIsVideo = false;

                            if (videoLoading.getVisibility() == View.VISIBLE) {
                                videoLoading.setVisibility(View.GONE);
                            }

                            print("对方视频转语音");
                            if (localIsVideo) {
                                print("本地为视频");
                                smallLayout.removeAllViews();
                                bigLayout.removeAllViews();
                                View localView = getLocalView();
                                if (localView == null) {
                                    print("提取本地视频surfaceview失败");
                                } else {
                                    bigLayout.addView(localView, 0,
                                            new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.MATCH_PARENT));
                                }
                            } else {
                                print("本地为语音");
                                setSpeakerphoneOn(false);
                                bigLayout.removeAllViews();
                                resetActionViews();
                            }
                        }
                    } else if (info.type.equals("audio")) {// 视频转语音
                        // Both sides drop to audio: the flags and speaker are reset, both
                        // containers cleared, and the blurred portrait background restored if it
                        // has loaded.
                        if (remoteIsVideo || localIsVideo) {
                            remoteIsVideo = false;
                            localIsVideo = false;

                            if (videoLoading.getVisibility() == View.VISIBLE) {
                                videoLoading.setVisibility(View.GONE);
                            }
                            setSpeakerphoneOn(false);
                            smallLayout.removeAllViews();
                            bigLayout.removeAllViews();
                            showMsg(R.string.av_changge_voice, true);
                            if (bgDrawable != null) {
                                rootView.setBackgroundDrawable(bgDrawable);
                            }

                            resetActionViews();
                        }
                    } else if (info.type.equals("badNetwork")) {
                        print("当前网络不稳定, 努力连接中...");
                        Toast toast = Toast.makeText(AVCallActivity.this,
                                getString(R.string.av_connecting_network),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (info.type.equals("heart")) {
                        print("<<<通话心跳");
                        // The in-call timer compares this value with HEART_TIMEOUT; each peer
                        // heartbeat pushes the timeout back to 64 s.
                        lastHeartTimeReceived = SystemClock.elapsedRealtime();
                    }
                }
            }
        });
    }

    // 视频转语音
    private void toAudio() {

        // Local switch to audio for both directions: the flags are cleared before the service call
        // and the layout reset, so resetActionViews picks the audio bar.
        localIsVideo = false;
        remoteIsVideo = false;

        if (videoLoading.getVisibility() == View.VISIBLE) {
            videoLoading.setVisibility(View.GONE);
        }
        VoipService.getInstance().toAudio(callId,callNumber);
        setSpeakerphoneOn(false);
        bigLayout.removeAllViews();
        smallLayout.removeAllViews();
        if (bgDrawable != null) {
            rootView.setBackgroundDrawable(bgDrawable);
        }
        resetActionViews();
    }

    // 语音转视频
    private void audioToVideo() {

        // Turns on local video and gets the local preview. If the peer already sends video, the
        // preview goes over it in small; otherwise it fills big with the speaker on.
        localIsVideo = true;
        VoipService.getInstance().audioToVideo(callId, callNumber);
        View localView = getLocalView();

        if (remoteIsVideo) {
            smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            if (localView instanceof SurfaceView) {
                ((SurfaceView) localView).setZOrderOnTop(true);
            }
        } else {
            setSpeakerphoneOn(true);
            resetActionViews();
            bigLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Picks the audio bar with avatar, name and status when neither side sends video, and the
     * video bar with the small timer otherwise; the incoming accept bar is always hidden.
     */
    private void resetActionViews() {
        receiveCallLayout.setVisibility(View.GONE);
        if (!localIsVideo && !remoteIsVideo) {
            videoLayout.setVisibility(View.GONE);
            time2TextView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            audioToVideo.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            if (speaker.getVisibility() != View.VISIBLE) {
                speaker.setVisibility(View.VISIBLE);
            }
            if (mute.getVisibility() != View.VISIBLE) {
                mute.setVisibility(View.VISIBLE);
            }

        } else {
            audioToVideo.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            time2TextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A failed accept shows the service's error and ends the call with alert code 0; on success,
     * the connected state comes later through onDialConnected.
     */
    private boolean acceptCall() {
        BaseInfo result = VoipService.getInstance().acceptCall(callId);
        if (!result.isSuccess()) {
            print("接听失败");
            showMsg(result.getError(), true);
            hangUpCall(false, 0);
        }
        return result.isSuccess();
    }

    /**
     * With msgHangup true only the service is told to hang up. A local hang-up sets the flags,
     * marks a never-connected call with no status as canceled, hangs up, and sends alertMsg to the
     * peer off the UI thread when registered. Both paths finish without a delayed service hang-up.
     */
    private void hangUpCall(boolean msgHangup, final int alertMsg) {
        print("hangUpCall    msgHangup:" + msgHangup + "    alertMsg:"
                + alertMsg);
        if (!hanguping && !isFinishing()) {
            if (msgHangup) {
                print("对方发来的挂断消息");
                VoipService.getInstance().handUp(callId);
            } else {
                print("本地挂断");
                localHangup = true;
                hanguping = true;
                Toast.makeText(this, getString(R.string.av_finish_call), Toast.LENGTH_SHORT).show();
                if (callState != CallState.CONNECTED && mCallHistory.getCallStatus() == CallStatus.NONE) {
                    mCallHistory.setCallStatus(CallStatus.CALL_CANCELED);
                }
                VoipService.getInstance().handUp(callId);
                if (Connection.getInstance().isRegistered()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            sendHandupMsg(alertMsg);
                        }
                    }).start();
                }
            }
            finishActivity(false);
        }
    }

    /**
     * Empty so the back key cannot leave the call screen; it closes only through a hang-up path.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Applied only while connected with a call id; mLastRotation changes only here, so the
     * orientation listener retries until then.
     */
    private void applyCamRotation(int rotation) {
        if (callState == CallState.CONNECTED && !TextUtils.isEmpty(callId)) {
            mLastRotation = rotation;
            VoipService.getInstance().setRotation(rotation, callId);
        }
    }

    /**
     * Static launcher for outgoing calls; it does nothing when not registered. A context that is
     * not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void makeCall(Context context, String phone, String nickName, boolean isVideo) {
        if (context != null) {
            if (!Connection.getInstance().isRegistered()) {
                Log.i(TAG, "未登录");
            } else {
                Intent intent = new Intent(context, AVCallActivity.class);
                if (!(context instanceof Activity))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(INTENT_PARAMS_IS_OUTGOING, true);
                intent.putExtra(INTENT_PARAM_PHONE, phone);
                intent.putExtra(INTENT_PARAM_IS_VIDEO, isVideo);
                intent.putExtra(INTENT_PARAM_MY_NICKNAME, nickName);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Static launcher for incoming calls, always in a new task; only MediaType.video counts as
     * video.
     */
    public static void receiveCall(String number, String callId, MediaType mediaType, Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AVCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(INTENT_PARAMS_IS_OUTGOING, false);
            intent.putExtra(INTENT_PARAM_CALL_ID, callId);
            intent.putExtra(INTENT_PARAM_PHONE, number);
            intent.putExtra(INTENT_PARAM_IS_VIDEO, (mediaType == MediaType.video ? true : false));
            context.startActivity(intent);
        }
    }

    /**
     * Runs 500 ms after connecting. It shows video or audio views by remoteIsVideo, stops the
     * blank-packet timer, primes the heartbeat times, and starts the one-second in-call timer.
     */
    private void loadViewConnected() {
        print("loadViewConnected:" + remoteIsVideo);
        if (remoteIsVideo) {
            smallLayout.setVisibility(View.VISIBLE);
            bigLayout.setVisibility(View.VISIBLE);
            loadVideoView();
        } else {
            videoLayout.setVisibility(View.GONE);
            receiveCallLayout.setVisibility(View.GONE);
            if (avatar.getVisibility() != View.VISIBLE) {
                avatar.setVisibility(View.VISIBLE);
            }
            audioToVideo.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            if (!localIsVideo) {
                if (speaker.getVisibility() != View.VISIBLE) {
                    speaker.setVisibility(View.VISIBLE);
                }
                if (mute.getVisibility() != View.VISIBLE) {
                    mute.setVisibility(View.VISIBLE);
                }

            }
        }
        // 心跳
        cancelBlankPacket();
        // Backdated by 10 s so the first heartbeat goes out about 5 s after this point, not a full
        // period later.
        lastHeartTimeSend = SystemClock.elapsedRealtime() - 10000;
        lastHeartTimeReceived = SystemClock.elapsedRealtime();
        mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
    }

    /**
     * Sizes the remote view to fill the screen at a height:width ratio of 352:288, cropping the
     * overflow evenly with negative margins. For a 1080×1920 screen, 1920×288 > 1080×352, so width
     * becomes 1570 with margins of −245 on each side. For 1200×1200, height becomes 1466 with
     * margins of −133 top and bottom.
     */
    private void loadVideoView() {

        VoipService.getInstance().setSendingVideo(true, callId);
        avatar.setVisibility(View.GONE);
        timeTextView.setVisibility(View.GONE);
        audioToVideo.setVisibility(View.GONE);
        time2TextView.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.GONE);

        audioLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        receiveCallLayout.setVisibility(View.GONE);

        View remoteView = getRemoteView();
        View localView = getLocalView();
        if (localView instanceof SurfaceView) {
            ((SurfaceView) localView).setZOrderOnTop(true);
        }
        int width = displaywidth;
        int height = displayheight;
        print("displaywidth:" + displaywidth + "     displayheight:"
                + displayheight);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(width, height);
        if (displayheight * 288 > displaywidth * 352) {
            width = displayheight * 288 / 352;
            videoParams.width = width;
            videoParams.leftMargin = 0 - (width - displaywidth) / 2;
            videoParams.rightMargin = 0 - (width - displaywidth) / 2;
        } else {
            height = displaywidth * 352 / 288;
            videoParams.height = height;
            videoParams.topMargin = 0 - (height - displayheight) / 2;
            videoParams.bottomMargin = 0 - (height - displayheight) / 2;
        }
        print("width:" + videoParams.width + "     height:"
                + videoParams.height);
        print("margin:(" + videoParams.leftMargin + ", "
                + videoParams.topMargin + ", " + videoParams.rightMargin + ", "
                + videoParams.bottomMargin);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);// 加居中
        if (remoteView != null) {
            remoteView.setLayoutParams(videoParams);
            bigLayout.addView(remoteView, 0,
                    videoParams);
        }
        if (localView != null)
            smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Detaches the returned preview from any previous container, because adding a view that still
     * has a parent throws.
     */
    private View getRemoteView() {
        View remotePreview = VoipService.getInstance().startVideoConsumerPreview(callId);
        if (remotePreview != null) {
            ViewParent parent = remotePreview.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(remotePreview);
            }
        }
        return remotePreview;
    }

    /**
     * Same detaching as getRemoteView, for the local producer preview.
     */
    private View getLocalView() {
        View localPreview = VoipService.getInstance().startVideoProducerPreview(callId);
        if (localPreview != null) {
            ViewParent parent = localPreview.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(localPreview);
            }
        }
        return localPreview;
    }

    /**
     * Cancels the whole timer, not just the task, and resets the packet count.
     */
    private void cancelBlankPacket() {
        if (mTimerBlankPacket != null) {
            mTimerBlankPacket.cancel();
            mCountBlankPacket = 0;
        }
    }

    /**
     * Ignores other call ids. It marks the call connected and records the time, switches to
     * communication audio mode and the voice-call volume stream, and stops the ringtone. It also
     * clears the camera preview, starts the duration base and notification chronometer, begins
     * blank packets, applies rotation, speaker and mute, and loads the connected views 500 ms
     * later if the call is still live.
     */
    @Override
    public void onDialConnected(String callId) {
        if (callId != null && this.callId.equals(callId)) {
            callState = CallState.CONNECTED;
            if (mCallHistory != null) {
                mCallHistory.setConnectedTime(new java.util.Date().getTime());
                mCallHistory.setCallStatus(CallStatus.CONNECTED);
            }
            LinkApplication.getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            SoundService.getInstance().stopPlay();
            bigLayout.removeAllViews();
            startTime = SystemClock.elapsedRealtime();
            mRemoteViews.setChronometer(R.id.call_timer, startTime, null, true);
            mTimerBlankPacket.schedule(mTimerTaskBlankPacket, 0, 250);
            applyCamRotation(VoipService.getInstance().compensCamRotation(callId));
            VoipService.getInstance().setSpeakerphoneOn(speaker.isChecked(), callId);
            VoipService.getInstance().setOnMute(callId, mute.isChecked());
            if (localIsVideo) {
                videoLoading.setVisibility(View.VISIBLE);
            }
            bigLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !hanguping)
                        loadViewConnected();
                }
            }, 500);
        }
    }

    private void setCallStatus(CallStatus mCallStatus) {
        if (mCallHistory != null) {
            mCallHistory.setCallStatus(mCallStatus);
        }
    }

    /**
     * Records CALL_FAILED, then lets the specific codes replace the status with timeout,
     * failed-timeout or busy and pick a message; unknown codes show the service's reason. Code
     * 12001 also sends cancel code 2 to the peer. All cases finish without a delayed service
     * hang-up.
     */
    @Override
    public void onDialFailed(String reason, String callId, int code) {
        if (callId != null && this.callId.equals(callId)) {
            print("onDialFailed  reason:" + reason + "   callId:" + callId);
            setCallStatus(CallStatus.CALL_FAILED);
            switch (code) {
                case 431:
                    print("onDialFailed NOT_VOIP_USER");
                    showMsg(R.string.voice_call_failed_not_voip, true);
                    break;
                case 432:
                case 433:
                    showMsg(R.string.av_call_call_offline, true);
                    break;
                case 10099:
                    print("onDialFailed NOBODY_RESPONSE");
                    setCallStatus(CallStatus.CALL_TIMEOUT);
                    showMsg(R.string.av_call_no_response, true);
                    break;
                case 12001:
                    print("onDialFailed CALL_FAILED_TIMEOUT");
                    setCallStatus(CallStatus.CALL_FAILED_TIMEOUT);
                    showMsg(reason, true);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            sendHandupMsg(2);
                        }
                    }).start();
                    break;
                case 12002:
                    showMsg(R.string.opposide_not_online_or_busying, true);
                    break;
                case 12003:
                    setCallStatus(CallStatus.CALL_FAILED_BUSY);
                    showMsg(R.string.user_is_calling, true);
                    break;
                case 12000:
                    showMsg(R.string.call_failed, true);
                    break;
                default:
                    showMsg(reason, true);
            }
            finishActivity(false);
        }
    }

    /**
     * Acts once per call: the id must match and hanguping must be clear, and it is set at once. A
     * call that never connected and has no status is recorded as NOT_CONNECTED before the tag
     * picks the message.
     */
    @Override
    public void onHangUp(String callId, HangUpTag tag, HangupInfo info) {
        print(tag + "---onHangUp:" + callId + "/" + this.callId);
        if (this.callId != null && callId != null && this.callId.equals(callId) && !isFinishing() && !hanguping) {
            hanguping = true;
            if (mCallHistory != null) {
                mCallHistory.setEndTime(new java.util.Date().getTime());
                if (callState != CallState.CONNECTED && mCallHistory.getCallStatus() == CallStatus.NONE) {
                    mCallHistory.setCallStatus(CallStatus.NOT_CONNECTED);
                }
            }
            switch (tag) {
                case CALL_CANCELED:
                    print("CALL_CANCELED");
                    if (isOutgoing) {
                        showMsg(getString(R.string.av_opposide_is_busying), true);
                    } else {
                        showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                        showMissCall();
                    }
                    break;
                // Used by the heartbeat timeout; it counts as a local hang-up, so later events
                // show no peer-busy text.
                case HEART_HANGUP:
                    localHangup = true;
                    showMsg(getString(R.string.av_opposide_netwok_disconnected), true);
                    VoipService.getInstance().handUp(callId);
                    finishActivity(false);
                    break;
                case MSG_HANDUP:
                    if (info != null) {
                        // Alert codes from the peer match the ones this screen sends: 3 reject, 2
                        // cancel (a missed call when incoming and not connected), 1 hang-up while
                        // connected, 4 a system call on the peer's side. Unknown codes fall back
                        // on the call state.
                        switch (info.alertMsgId) {
                            case 3:
                                print("被叫拒接");
                                showMsg(getString(R.string.av_opposide_is_busying), true);
                                break;
                            case 2:
                                print("主叫取消呼叫");
                                showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                                if (callState != CallState.CONNECTED && !isOutgoing) {
                                    showMissCall();
                                }
                                break;
                            case 1:
                                print("通话过程中对方挂断");
                                showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                                break;
                            case 4:
                                print("对方有系统来电");
                                showMsg(R.string.av_call_connecting_busy, false);
                                break;
                            case 611:
                                print("账号在别处登录导致挂断");
                                showMsg(getString(R.string.av_call_finished), true);
                                break;
                            default:
                                if (callState == CallState.CONNECTED) {
                                    showMsg(getString(R.string.av_call_finished), true);
                                } else if (isOutgoing) {
                                    showMsg(getString(R.string.av_opposide_is_busying), true);
                                } else {
                                    showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                                    showMissCall();
                                }
                                break;
                        }
                    } else {
                        if (callState == CallState.CONNECTED) {
                            showMsg(getString(R.string.av_call_finished), true);
                        } else if (isOutgoing) {
                            showMsg(getString(R.string.av_opposide_is_busying), true);
                        } else {
                            showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                            showMissCall();
                        }
                    }
                    VoipService.getInstance().handUp(callId);
                    hangUpCall(true, 0);
                    break;
                default:
                    // A call that was connected for less than one second is handled like one that
                    // never connected: outgoing shows the busy text, incoming shows canceled plus
                    // a missed call. A local hang-up skips both. For example, a start at 10000 ms
                    // and an event at 10600 ms gives 600 ms and takes this branch.
                    if (callState == CallState.CONNECTED) {
                        long time = SystemClock.elapsedRealtime();
                        if (time - startTime < 1000) {
                            callState = CallState.TERMINATED;
                            if (localHangup)
                                break;
                            if (isOutgoing) {
                                showMsg(getString(R.string.av_opposide_is_busying), true);
                            } else {
                                showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                                showMissCall();
                            }
                        } else {
                            showMsg(getString(R.string.av_call_finished), true);
                        }
                    } else {
                        if (isOutgoing) {
                            if (!localHangup)
                                showMsg(getString(R.string.av_opposide_is_busying), true);
                        } else {
                            showMsg(getString(R.string.av_opposide_call_is_canceled), true);
                            if (!localHangup)
                                showMissCall();
                        }
                    }
                    break;
            }
            mTimerBlankPacket.cancel();
            finishActivity(false);
        }
    }

    /**
     * New incoming-call events are ignored by this screen.
     */
    @Override
    public void onIncomingCall(String number, String callId, MediaType mediaType) {

    }

    /**
     * True only between construction and the end of onDestroy.
     */
    public static boolean running() {
        print("running:" + (instance != null));
        return (instance != null);
    }

    @Override
    public void onMediaChanged(UpdateInfo info) {
        mediaChange(info);
    }

    /**
     * Asks the user-info callback for this account's nickname and falls back to the account
     * number; the result is sent with call and hang-up messages.
     */
    private String getMyNickName() {
        VoipManager.UserInfoCallback infoCallback = VoipUtil.getUserInfoCallback();
        String myJid = Connection.getInstance().getPhonenumber();
        String myNickName = "";
        if (infoCallback != null)
            myNickName = infoCallback.getNickName(myJid);
        if (TextUtils.isEmpty(myNickName)) {
            myNickName = myJid;
        }
        return myNickName;
    }

    /**
     * The builder and large icon are created once per screen, while the title and text are set on
     * each call. notifCount gives each missed call its own notification id and request code, so
     * FLAG_ONE_SHOT intents do not replace one another. The tap broadcast stays inside this
     * package.
     */
    public void showMissCall() {

        long when = System.currentTimeMillis();
        int resId = getResources().getIdentifier(
                "ic_foresight_logo_notification", "drawable",
                getPackageName());
        if (missedCallNotification == null) {
            missedCallNotification = new NotificationCompat.Builder(this);
            if (notifiIcon == null) {
                int id = getResources().getIdentifier(
                        "ic_foresight_portrait", "drawable",
                        getPackageName());
                // getIdentifier returns 0 when the drawable does not exist, so the large icon is
                // loaded only for a positive id.
                if (id > 0) {
                    notifiIcon = BitmapFactory.decodeResource(
                            getResources(), id);
                }
            }
            if (notifiIcon != null) {

                missedCallNotification.setLargeIcon(notifiIcon);
            }
            missedCallNotification.setSmallIcon(resId);
            missedCallNotification.setTicker(getString(R.string.av_one_missed_call));
            missedCallNotification.setWhen(when);
            missedCallNotification.setOnlyAlertOnce(true);
            missedCallNotification.setAutoCancel(true);
            missedCallNotification.setDefaults(Notification.DEFAULT_ALL);
        }

        if (TextUtils.isEmpty(nickName)) {
            missedCallNotification.setContentTitle(callNumber);
        } else {
            missedCallNotification.setContentTitle(nickName);
        }
        missedCallNotification
                .setContentText(getString(R.string.av_missed_call)
                        + (localIsVideo ? getString(R.string.av_video_call)
                        : getString(R.string.av_voice_call)));
        notifCount++;
        Intent intent = new Intent("com.mivaro.android.intent.action.VOIP_CALL");// 点击广播的接收器
        if (!TextUtils.isEmpty(myNickName))
            intent.putExtra("nickname", myNickName);
        intent.putExtra("type", 1002);
        intent.putExtra("number", callNumber);
        intent.putExtra("isVideo", localIsVideo);
        intent.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AVCallActivity.this, notifCount,
                intent, PendingIntent.FLAG_ONE_SHOT);
        missedCallNotification.setContentIntent(pendingIntent);
        Notification notif = missedCallNotification.build();
        notif.icon = resId;
        notificationManager.notify(notifCount, notif);
    }

    /**
     * Created in onStart, started in onResume and stopped in onPause.
     */
    private MyProxSensor mProxSensor;

    /**
     * Wraps the proximity sensor. A reading below the sensor's maximum range counts as near and
     * shows the cover view; any other reading hides it. The log text aside, these calls only
     * toggle that view.
     */
    static class MyProxSensor implements SensorEventListener {
        private Sensor mSensor;
        private final SensorManager mSensorManager;
        private float mMaxRange;
        private AVCallActivity mAvCallActivity;

        MyProxSensor(AVCallActivity avCallActivity) {
            mAvCallActivity = avCallActivity;
            mSensorManager = LinkApplication.getSensorManager();
        }

        /**
         * Registers at most once: a non-null mSensor means it is already listening, and stop()
         * clears it so a later start registers again.
         */
        void start() {
            if (mSensorManager != null && mSensor == null) {
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

                if (mSensor != null) {
                    mMaxRange = mSensor.getMaximumRange();
                    // MI-4c: replace an oversized maximum range with a fixed value
                    if (Build.MODEL.toLowerCase().equalsIgnoreCase("mi-4c")) {
                        // The range is replaced only when it is above 100, so a normal range on
                        // that model is left alone.
                        if (mMaxRange > 100) {
                            mMaxRange = 5;
                        }
                    }

                    mSensorManager.registerListener(this, mSensor,
                            SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        void stop() {
            if (mSensorManager != null && mSensor != null) {
                mSensorManager.unregisterListener(this);
                mSensor = null;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.values != null && event.values.length > 0) {

                // Near when the value is below the max range; with a max of 5, a reading of 0
                // shows the cover and 5 hides it.
                if (event.values[0] < mMaxRange) {
                    Log.d(TAG, "reenableKeyguard()");
                    mAvCallActivity.showProxView();
                } else {
                    Log.d(TAG, "disableKeyguard()");
                    mAvCallActivity.dismissProxView();
                }
            }
        }
    }


    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. 3725000 ms gives hour 1,
     * minute (3725000−3600000)/60000 = 2, second (125000−120000)/1000 = 5, so "01:02:05"; hours of
     * 10 and above are not padded.
     */
    public String formatCallTime(long time) {
        long hour = time / 3600000;
        long minute = (time - hour * 60 * 60 * 1000) / 60000;
        long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000)
                / 1000;
        String hourString;
        String minuteString;
        String secondString;
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = hour + "";
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = minute + "";
        }
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = second + "";
        }
        Log.d("calltimer", hourString + ":" + minuteString + ":" + secondString);
        return hourString + ":" + minuteString + ":" + secondString;
    }

    /**
     * Posts the ongoing call notification under id 0, which onResume, finishActivity and onDestroy
     * cancel. Its custom view shows the portrait or the default, the nickname or number, and the
     * call type; a tap sends the in-package move-to-task broadcast. setDefaults(-1) enables every
     * default.
     */
    public void showCallInNotification() {
        long when = System.currentTimeMillis();
        int resId = getResources().getIdentifier(
                "ic_foresight_logo_notification", "drawable",
                getPackageName());

        if (callingNotification == null) {
            callingNotification = new NotificationCompat.Builder(this);
        }
        callingNotification
                .setTicker(((localIsVideo ? getString(R.string.av_video_calling)
                        : getString(R.string.av_voice_calling))) + getString(R.string.av_calling_tips));
        callingNotification.setWhen(when);
        callingNotification.setOnlyAlertOnce(true);
        callingNotification.setAutoCancel(true);
        callingNotification.setDefaults(-1);
        if (notifiIcon != null) {
            mRemoteViews.setImageViewBitmap(R.id.big_icon, notifiIcon);
        } else {
            mRemoteViews.setImageViewResource(R.id.big_icon,
                    R.drawable.ic_foresight_portrait);
        }
        if (nickName == null) {
            mRemoteViews.setTextViewText(R.id.notify_titile, callNumber);
        } else {
            mRemoteViews.setTextViewText(R.id.notify_titile, nickName);
        }
        mRemoteViews.setTextViewText(
                R.id.notify_content,
                (localIsVideo ? (getString(R.string.av_video_calling))
                        : (getString(R.string.av_voice_calling))) + getString(R.string.av_calling_tips));
        callingNotification.setContent(mRemoteViews);

        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction(MOVETOTASKFILTER);
        PendingIntent pi = PendingIntent.getBroadcast(AVCallActivity.this, 0, intent, 0);
        callingNotification.setContentIntent(pi);
        Notification notif = callingNotification.build();
        notif.flags = Notification.FLAG_ONGOING_EVENT;
        notif.icon = resId;
        notificationManager.notify(0, notif);
    }

    /**
     * Sends the hang-up message with the given alert code to the peer, which onHangUp on that side
     * reads from HangupInfo.alertMsgId; it is called from worker threads.
     */
    private void sendHandupMsg(int alertMsg) {
        VoipService.getInstance().sendHandupMsg(callNumber, myNickName, callId, alertMsg);
    }

    /**
     * NONE before setup and after an incoming launch without an id; CONNECTING once the checks
     * pass; CONNECTED from onDialConnected; TERMINATED in finishActivity's delayed runnable or on
     * a hang-up under one second.
     */
    private enum CallState {
        NONE, CONNECTING, CONNECTED, TERMINATED
    }

    /**
     * Conference callbacks from the listener interface have no effect on this screen.
     */
    @Override
    public void onConfDialConnected() {

    }

    @Override
    public void onConfDialFailed(String reason, int code) {

    }

    @Override
    public void onInComingConfCall(String number, MediaType mediaType) {

    }


    /**
     * Loads the caller's portrait from the user-info callback on a background thread and falls
     * back to the default drawable. On the UI thread it sets the avatar, a 42 dp notification icon
     * and a blurred full-screen background.
     */
    private class AsyncLoadPortrait extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String jid = params[0];
            Bitmap portrait = null;
            VoipManager.UserInfoCallback callback = VoipUtil.getUserInfoCallback();
            if (callback != null) {
                portrait = callback.getUserPortrait(jid);
            }
            if (portrait == null) {
                int resId = R.drawable.portrait_default;
                portrait = BitmapFactory.decodeResource(getResources(), resId);
            }
            return portrait;
        }

        @Override
        protected void onPostExecute(Bitmap loadedImage) {
            super.onPostExecute(loadedImage);
            // The transformed bitmap feeds both the avatar and the notification icon, so they
            // match; the blur is taken from the original image.
            Bitmap iconBitmap = ImageUtils.transform(loadedImage);
            Drawable drawable = new BitmapDrawable(getResources(), iconBitmap);
            avatar.setBackgroundDrawable(drawable);
            int side = Utils.dip2px(AVCallActivity.this, 42);
            notifiIcon = ImageUtils.small(iconBitmap, side);
            Bitmap blur = ImageUtils.convertToBlur(loadedImage, 10, 10, 3);
            blur = ImageUtils.transform2(blur, displaywidth, displayheight);
            Drawable draw = new BitmapDrawable(getResources(), blur);
            bgDrawable = draw.mutate();
            // 204 of 255 leaves the background about 80% opaque; mutate() gives this drawable its
            // own state so the alpha change does not spread to other drawables that share it.
            bgDrawable.setAlpha(204);
            // Applied only on audio calls; video calls cover the root with previews, and toAudio
            // or an "audio" update apply it later.
            if (!localIsVideo) {
                rootView.setBackgroundDrawable(bgDrawable);
            }
        }
    }
}
