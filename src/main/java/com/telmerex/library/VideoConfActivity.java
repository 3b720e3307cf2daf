/*
 * Runs the screen for one conference call, either placing a new conference or answering an invite,
 * with all launch parameters carried in one nested Bundle. onCreate checks network and
 * registration, then either starts the conference through VoipService or reads the pending
 * conference task, builds the views and arms a 90-second timeout that refuses the call if it never
 * connects. VoipService callbacks drive the rest: onConfDialConnected starts blank-packet and
 * duration timers and, 500 ms later, attaches the remote and local preview views, while
 * onConfDialFailed and the hang-up paths finish the activity. onPause detaches video and posts an
 * ongoing notification, whose tap broadcast brings the task forward, and onResume rebuilds the
 * views. The static instance field lets running() report whether a conference screen currently
 * exists.
 */
package com.telmerex.library;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.library.adapder.ConferenceAdapder;
import com.telmerex.library.camera.CameraSurfaceView;
import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.SystemUtils;
import com.telmerex.sdk.voip.CallStateListener;
import com.telmerex.sdk.voip.ConfStateListener;
import com.telmerex.sdk.voip.MediaType;
import com.telmerex.sdk.voip.VoipService;
import com.telmerex.sdk.voip.model.HangupInfo;
import com.telmerex.sdk.voip.model.UpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.fenvavia.ngn.media.NgnCameraProducer;
import org.fenvavia.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;

public class VideoConfActivity extends Activity implements View.OnClickListener,
        CallStateListener, ConfStateListener {

    /**
     * Key of the Bundle extra that holds every other launch parameter; both static launchers write
     * it, and onCreate reads it without a null check, so a launch without it fails.
     */
    private static final String INTENT_BUNDLE_PARAM = "bundle";
    private static final String INTENT_CONF_ID_PARAM = "confId";
    private static final String INTENT_MEMBER_PARAM = "members";
    private static final String INTENT_TOPIC_PARAM = "topic";
    private static final String INTENT_PARAMS_IS_OUTGOING = "isOutGoing";
    private static final String INTENT_IS_VIDEO_PARAM = "isVideo";
    /**
     * Marks the remote video buffer as ready; the flag it sets decides whether onPause strips the
     * video containers and which layout reloadView builds.
     */
    private static final String BUFFERISOKACTION = "video_consumer_gl_buffer_ok";
    /**
     * Broadcast action fired by the ongoing notification's PendingIntent and handled by
     * moveToTaskReceiver; the intent is limited to this package with setPackage.
     */
    private static final String MOVETOTASKFILTER = "com.telmerex.video.conf.intent.movetotask";
    private static final String TAG = VideoConfActivity.class.getSimpleName();
    /**
     * Formats durations under one hour, e.g. an elapsed 75,000 ms becomes 01:15; longer calls go
     * through formatCallTime instead.
     */
    private static final SimpleDateFormat sDurationTimerFormat = new SimpleDateFormat(
            "mm:ss", Locale.CHINA);
    static {
        // UTC keeps an elapsed-millis Date from being shifted by the local offset; a zone such as
        // +05:30 would otherwise add 30 to the minutes field.
        sDurationTimerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private NotificationManager notificationManager;
    private RemoteViews mRemoteViews;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * True for a conference this device places and false for an accepted invite; chooses the start
     * or incoming layout, whether makeConfCall is issued, and whether the timeout posts a
     * missed-conference notification.
     */
    private boolean Originator = true;
    private  String members;
    /**
     * Only set on the incoming path and passed unchanged to receiveConfInvite when the user
     * accepts.
     */
    private String confId;
    private String topic;
    private boolean isVideo;
    /**
     * Call id of the current conference task and the key for every VoipService media call here
     * (mute, camera, rotation, previews); read in onCreate and again in onConfDialConnected if it
     * is still empty.
     */
    private String videoConfId;
    private String confOriginator;
    /**
     * Captured once in initData; loadVideoView sizes the remote view from these, so a later
     * rotation does not change them.
     */
    private  int displaywidth;
    private  int displayheight;
    private TextView mTopic;
    private TextView mAddMembers;
    private TextView mTime;
    private CheckBox mSpeaker, mMute;
    private CheckBox mTurnCamera;
    /**
     * Layout params of the camera surface taken in initData, kept so onResume can reattach the
     * surface after a removeAllViews detached it.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * 会议成员
     */
    private ConferenceAdapder adapder;
    private ImageView acceptConf;
    private ImageView mHangup;
    private ImageView connectedHangup;
    private ImageView inComingHangup;
    // Camera orientation
    private int mLastRotation, mLastOrientation;
    private OrientationEventListener mListener;
    /**
     * Read once from VoipService; when false, orientation changes still rotate the camera but are
     * not sent to the conference.
     */
    private boolean mSendDeviceInfo;
    private CameraSurfaceView cameraSurfaceView;

    private NotificationCompat.Builder callingNotification;
    private LinearLayout videoStartLayout;
    private LinearLayout videoConnectedLayout, videoIncomingLayout;
    private RelativeLayout videoLayout;
    private FrameLayout smallLayout;
    private TextView videoLoading;
    private NotificationCompat.Builder missedCallNotification;
    /**
     * Static and shared by all instances; incremented before each missed-conference notification
     * and used as both notification id and PendingIntent request code, so the first id is 2 and
     * never clashes with the ongoing notification's id 0.
     */
    private static int notifCount = 1;
    private IntentFilter intentFilter, moveToTaskFilter, netIntentFilter;
    /**
     * Static, so it outlives an instance; onCreate resets it to false before any broadcast can set
     * it.
     */
    private static boolean videoBufferIsOk = false;
    /**
     * elapsedRealtime at connection, the base for the on-screen duration and the notification
     * chronometer.
     */
    private long startTime;
    private Bitmap notifiIcon = null;
    /**
     * Counts resumes; onStop keeps the lock-screen window flags only while the count is exactly 1.
     */
    private int onResumeCounter = 0;

    /**
     * Set by every onPause so that the following onResume clears and rebuilds both video
     * containers, then resets it.
     */
    private boolean isVideoNotification = false;
    /**
     * True while the conference is live; onPause posts the ongoing notification only while it
     * holds, and every path that ends the call clears it first.
     */
    private boolean isActive = false;
    /**
     * Set on accept or connect; the 90-second timeout refuses the conference only while this is
     * still false.
     */
    private boolean confCallIsConnected = false;

    private Toast mToast;

    private TelephonyManager tm;
    /**
     * Set in the constructor and cleared in onDestroy only when it still points at this object, so
     * destroying an older instance does not clear a newer one.
     */
    public static VideoConfActivity instance;

    public VideoConfActivity() {
        instance = this;
    }

    /**
     * Handles the ongoing notification's tap by bringing this activity's task forward.
     */
    private BroadcastReceiver moveToTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moveTaskToFront();
        }
    };

    /**
     * Registered in onCreate for three actions: buffer-ready sets the static flag, first-data
     * hides the loading label, and a new system outgoing call leaves the conference and finishes.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(BUFFERISOKACTION)) {
                    videoBufferIsOk = true;
                } else if (action
                        .equals("video_consumer_gl_first_data")) {
                    print("收到视频流");
                    videoLoading.setVisibility(View.GONE);
                }
                // A separate check rather than an else branch; the three actions are distinct, so
                // at most one branch runs per broadcast.
                if (intent.getAction().equals(
                        Intent.ACTION_NEW_OUTGOING_CALL)) {
                    VoipService.getInstance().setICE(true);
                    VoipService.getInstance().outConference();
                    finish();

                }
            }
        }
    };

    /**
     * Mute passes the checked state through; the camera toggle ignores isChecked, so each change
     * in either direction switches the camera once.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.conf_mute) {
                VoipService.getInstance().setConfOnMute(videoConfId,
                        isChecked);
            } else if (id == R.id.conf_camera_turn) {
                VoipService.getInstance().toggleConfCamera(
                        videoConfId);
            }
        }
    };

    /**
     * Only logs a ringing system call; registered in initData and unregistered in onDestroy with
     * LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    print("系统来电....");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receivers and VoipService listeners are registered before the network and login checks, so
     * onDestroy can unregister them even when onCreate finishes early, before any views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_conference);
        isActive = true;
        videoBufferIsOk = false;
        // Dismisses the lock screen only when it is showing; onStop and onDestroy re-enable it
        // through the same lock.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock(TAG);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            mKeyguardLock.disableKeyguard();
        }
        // Turn screen on
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Created once and not acquired here; onResume acquires it and onPause releases it only
        // when held.
        final PowerManager powerManager = LinkApplication.getPowerManager();
        if (powerManager != null && mWakeLock == null) {
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_remoteview);
        // The receiver stays registered until onDestroy, so buffer and first-data events are seen
        // even while paused.
        intentFilter = new IntentFilter();
        intentFilter.addAction(BUFFERISOKACTION);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction("video_consumer_gl_first_data");
        registerReceiver(videoReceiver, intentFilter);

        moveToTaskFilter = new IntentFilter();
        moveToTaskFilter.addAction(MOVETOTASKFILTER);
        registerReceiver(moveToTaskReceiver, moveToTaskFilter);
        netIntentFilter = new IntentFilter();
        netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, netIntentFilter);


        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE_PARAM);

        members = bundle.getString(INTENT_MEMBER_PARAM);
        Originator = bundle.getBoolean(INTENT_PARAMS_IS_OUTGOING);
        isVideo = bundle.getBoolean(INTENT_IS_VIDEO_PARAM);
        VoipService.getInstance().addCallStateListener(this);
        VoipService.getInstance().addConfStateListener(this);


        // Either failure finishes before initView runs, leaving all view fields null, which is why
        // onDestroy and onPause guard them.
        if (!SystemUtils.isNetworkAvailable(this)) {
            showMsg(getString(R.string.av_network_not_working), true);
            finish();
        } else if (!Connection.getInstance().isRegistered()) {
            print(getString(R.string.av_not_logged_on));
            finish();
        } else {
            // Outgoing: topic comes from the bundle and this user is the originator; incoming:
            // topic and compere come from the conference task VoipService already holds.
            if (Originator) {
                print("发起会议请求");
                topic = bundle.getString(INTENT_TOPIC_PARAM);
                confOriginator = LinkApplication.getUsername();
                VoipService.getInstance().makeConfCall(topic, members,
                        confOriginator, isVideo);
            } else {
                confId = bundle.getString(INTENT_CONF_ID_PARAM);
                topic = VoipService.getInstance().getConferenceTask()
                        .getTopic();
                confOriginator = VoipService.getInstance().getConferenceTask()
                        .getCompere();
            }
            // Read after both branches; if still empty, onConfDialConnected reads it again before
            // applying rotation.
            videoConfId = VoipService.getInstance().getConferenceTask()
                    .getCallId();
            if (adapder == null) {
                adapder = new ConferenceAdapder(this,
                        VoipService.getInstance().getConferenceTask().getMembers());
            }
            initView();
            mLastRotation = -1;
            mLastOrientation = -1;
            mSendDeviceInfo = VoipService.getInstance().canSendDeviceInfo();
            // Volume keys control the voice-call stream while this screen is up; onDestroy passes
            // Integer.MIN_VALUE, which is AudioManager.USE_DEFAULT_STREAM_TYPE, to restore the
            // default.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // Stopped again on accept, connect, refuse, dial failure and destroy.
            VoipService.getInstance().startPlay();
            LinkApplication.getAudioManager().setSpeakerphoneOn(true);
            // Timeout of 90,000 ms: if neither accept nor connect has set confCallIsConnected and
            // the activity is not already finishing, the conference is refused, and an unanswered
            // invite also leaves a missed-conference notification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!confCallIsConnected && !isFinishing()) {
                        refuseConf();
                        if (!Originator) {
                            showMissConf();
                        }
                    }
                }
            }, 90 * 1000);
        }
    }

    /**
     * Hides all three action layouts first, then shows the incoming layout for an invite; initData
     * shows the start layout for the originator.
     */
    private void initView() {
        videoStartLayout = (LinearLayout) findViewById(R.id.conf_actions_video);
        videoStartLayout.setVisibility(View.GONE);
        videoConnectedLayout = (LinearLayout) findViewById(R.id.ll_video_conf_connected);
        videoConnectedLayout.setVisibility(View.GONE);
        videoIncomingLayout = (LinearLayout) findViewById(R.id.ll_video_conf_incoming);
        videoIncomingLayout.setVisibility(View.GONE);
        videoLayout = (RelativeLayout) findViewById(R.id.conf_big_layout);
        if (!Originator) {
            videoIncomingLayout.setVisibility(View.VISIBLE);
            videoConnectedLayout.setVisibility(View.GONE);
        }
        smallLayout = (FrameLayout) findViewById(R.id.av_call_small_layout);
        mTopic = (TextView) findViewById(R.id.video_conf_title);
        mTime = (TextView) findViewById(R.id.conf_time);
        videoLoading = (TextView) findViewById(R.id.av_call_video_loading);
        mAddMembers = (TextView) findViewById(R.id.add_confmember);
        acceptConf = (ImageView) findViewById(R.id.av_call_actions_incoming_accept);
        mHangup = (ImageView) findViewById(R.id.conf_actions_video_handup);
        connectedHangup = (ImageView) findViewById(R.id.conf_connected_handup);
        inComingHangup = (ImageView) findViewById(R.id.conf_incoming_handup);
        mSpeaker = (CheckBox) findViewById(R.id.conf_audio_speaker);
        mTurnCamera = (CheckBox) findViewById(R.id.conf_camera_turn);
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.av_call_camera_surfaceview);
        acceptConf.setOnClickListener(this);
        mHangup.setOnClickListener(this);
        connectedHangup.setOnClickListener(this);
        inComingHangup.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mMute = (CheckBox) findViewById(R.id.conf_mute);
        mAddMembers.setOnClickListener(this);
        mTurnCamera.setOnCheckedChangeListener(onCheckedChangeListener);
        mMute.setOnCheckedChangeListener(onCheckedChangeListener);
        // Reacts only within 15 degrees of 0, 90, 180 or 270, e.g. 80 or 350 react while 50 is
        // ignored; the camera rotation is applied only when it differs from the last applied one,
        // and exceptions are swallowed so a sensor event cannot crash the screen.
        mListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {
            public void onOrientationChanged(int orient) {
                if (orient > (360 - 15) || orient < 15
                        || (orient > (90 - 15) && orient < (90 + 15))
                        || (orient > (180 - 15) && orient < (180 + 15))
                        || (orient > (270 - 15) && orient < (270 + 15))) {
                    try {
                        int rot = VoipService.getInstance().getCamRotation(
                                videoConfId);
                        if (rot != mLastRotation) {
                            applyCamRotation(rot);
                            if (mSendDeviceInfo) {
                                Configuration conf = getResources()
                                        .getConfiguration();
                                // Sends orientation only when the configuration orientation itself
                                // changed, not on every camera rotation change.
                                if (conf.orientation != mLastOrientation) {
                                    mLastOrientation = conf.orientation;
                                    VoipService.getInstance()
                                            .sendOrientationInfo(videoConfId,
                                                    mLastOrientation);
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
     * Runs once from initView; it also starts listening for system call state, which onDestroy
     * stops.
     */
    private void initData() {
        if (Originator) {
            showMsg("正在为您发起会议邀请,请稍候...", true);
            videoStartLayout.setVisibility(View.VISIBLE);
        }
        // Only sets the box; the speaker itself was turned on in onCreate, and later clicks go
        // through onClick.
        mSpeaker.setChecked(true);
        if (!TextUtils.isEmpty(topic)) {
            mTopic.setText(topic);
        } else {
            mTopic.setText("视频会议");
        }
        WindowManager wm = getWindowManager();
        displaywidth = wm.getDefaultDisplay().getWidth();
        displayheight = wm.getDefaultDisplay().getHeight();
        cameraSurfaceView.getHolder().setSizeFromLayout();
        params = (RelativeLayout.LayoutParams) cameraSurfaceView
                .getLayoutParams();
        tm = LinkApplication.getTelephonyManager();
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        if (!SystemUtils.isWifi(this)) {
            Toast.makeText(this, getString(R.string.av_mobile_network_being_flow), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Uses ActivityManager.moveTaskToFront, which needs the REORDER_TASKS permission.
     */
    private void moveTaskToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels the ongoing notification with id 0 posted by onPause, re-enables sensors and the
     * wake lock, and reattaches the camera surface if a removeAllViews detached it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResumeCounter++;
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        if (mListener != null && mListener.canDetectOrientation()) {
            mListener.enable();
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        if (cameraSurfaceView.getParent() == null && params != null) {
            videoLayout.addView(cameraSurfaceView, params);
        }
        // After any pause both containers are emptied and rebuilt from fresh previews, since
        // onPause may have removed them.
        if (isVideoNotification) {
            smallLayout.removeAllViews();
            videoLayout.removeAllViews();
            reloadView();
            isVideoNotification = false;
        }
    }

    /**
     * Video views are stripped only once the remote buffer is ready; before that they stay
     * attached across the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mListener != null && mListener.canDetectOrientation()) {
            mListener.disable();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (videoLayout != null && videoBufferIsOk == true) {
            if (videoLayout != null) {
                videoLayout.removeAllViews();
            }
            if (smallLayout != null) {
                smallLayout.removeAllViews();
            }
        }
        if (isActive) {
            showCallInNotification();
        }
        // Set on every pause regardless of the branches above, so each resume rebuilds the views.
        isVideoNotification = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The count is 1 only while the activity has resumed once; in that case the lock-screen
        // flags stay, and any other stop clears them, keeps the screen on, and re-enables the
        // keyguard.
        if (onResumeCounter != 1) {
            getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // reactive lock screen
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
            }

        }

    }

    /**
     * Undoes onCreate and onConfDialConnected: cancels the ongoing notification, unregisters all
     * three receivers, restores the volume stream, stops call-state listening, frees views and
     * camera, cancels both timers and re-enables the keyguard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callingNotification != null) {
            notificationManager.cancel(0);
        }
        if (moveToTaskReceiver != null) {
            unregisterReceiver(moveToTaskReceiver);
        }
        unregisterReceiver(videoReceiver);
        unregisterReceiver(networkReceiver);
        setVolumeControlStream(Integer.MIN_VALUE);
        VoipService.getInstance().stopPlay();
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }
        // views are missing when onCreate finished before initView
        if (cameraSurfaceView != null && cameraSurfaceView.getParent() != null) {
            videoLayout.removeAllViews();
            NgnCameraProducer.releaseCamera();
        } else if (videoLayout != null) {
            videoLayout.removeAllViews();
        }
        if (smallLayout != null) {
            smallLayout.removeAllViews();
            smallLayout = null;
        }
        VoipService.getInstance().removeCallStateListener(this);
        // Both timers are fields created with the object, so they are never null here, and
        // Timer.cancel can be called more than once.
        mTimerInCall.cancel();
        mTimerBlankData.cancel();
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        if (instance == this) {
            instance = null;
        }
        System.gc();
    }

    /**
     * Reports whether an instance exists that has not yet been destroyed.
     */
    public static boolean running() {
        print("running:" + (instance != null));
        return instance != null;
    }


    @Override
    public void onClick(View v) {

        // The connected-state hang-up asks for confirmation; the start and incoming hang-up
        // buttons below leave at once.
        if (v.getId() == R.id.conf_connected_handup) {
            outConference();
        } else if (v.getId() == R.id.add_confmember) {
            // send invite
            final EditText inputStr = new EditText(this);
            inputStr.setHint("输入与会人员的号码，号码之间用逗号隔开");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("添加与会人员")
                    .setIcon(android.R.drawable.ic_dialog_info).setView(inputStr)
                    .setNegativeButton("Cancel", null);
            builder.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String numberStr = inputStr.getText().toString();
                    Connection.getInstance().print(TAG, "numberStr:" + numberStr);
                    if (TextUtils.isEmpty(numberStr)) {
                        showMsg("请输入与会人员的号码", true);
                    } else {
                        // Splits on an ASCII or a full-width comma, e.g. "1001,1002，1003" gives
                        // three numbers; String.split drops trailing empty pieces but keeps inner
                        // ones, so "1001,,1002" yields three entries including an empty one.
                        String[] numbers = numberStr.split(",|，");
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < numbers.length; i++) {
                            jsonArray.put(numbers[i]);
                        }
                        try {
                            // Members are saved to the task before the invite is sent; a
                            // JSONException is only logged and the invite still goes out.
                            VoipService.getInstance().getConferenceTask().saveMembers(jsonArray, false);
                        } catch (JSONException e) {
                            print("JSONException" + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                        VoipService.getInstance().inviteConf(jsonArray.toString());
                        updateConfUI(LinkApplication.getUsername(), jsonArray);
                    }
                }
            });
            // AlertDialog.Builder keeps only the last negative button set, so this one replaces
            // the earlier Cancel button.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else if (v.getId() == R.id.av_call_actions_incoming_accept) {
            print("收到会议邀请");
            acceptConf();
        } else if (v.getId() == R.id.bt_refuse_conf) {
            refuseConf();
        } else if (v.getId() == R.id.conf_audio_speaker) {
            VoipService.getInstance().setSpeakerOn(mSpeaker.isChecked(), videoConfId);
        } else if (v.getId() == R.id.conf_actions_video_handup || v.getId() == R.id.conf_incoming_handup) {
            isActive = false;
            VoipService.getInstance().setICE(true);
            VoipService.getInstance().outConference();
            finish();
        }
    }

    /**
     * Clears isActive before finish so the following onPause does not post an ongoing
     * notification.
     */
    private void refuseConf() {
        isActive = false;
        VoipService.getInstance().stopPlay();
        VoipService.getInstance().refuseConference();
        finish();
    }

    /**
     * Marks the call connected at once so the 90-second timeout no longer refuses it, then swaps
     * the incoming layout for the connected one.
     */
    private void acceptConf() {
        confCallIsConnected = true;
        VoipService.getInstance().stopPlay();
        videoIncomingLayout.setVisibility(View.GONE);
        videoConnectedLayout.setVisibility(View.VISIBLE);
        VoipService.getInstance().receiveConfInvite(confId, isVideo);
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context must be one that can start an activity
     * without it, such as an Activity.
     */
    public static void makeConferenceCall(Context context, String topic,
                                          String members, boolean isVideo) {
        Intent intent = new Intent(context, VideoConfActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, true);
        bundle.putString(INTENT_TOPIC_PARAM, topic);
        bundle.putString(INTENT_MEMBER_PARAM, members);
        bundle.putBoolean(INTENT_IS_VIDEO_PARAM, isVideo);
        intent.putExtra(INTENT_BUNDLE_PARAM, bundle);
        context.startActivity(intent);
    }

    private void outConference() {
        print("主动退出会议");
        showOutConfDialog();
    }

    /**
     * On confirm the activity finishes whether or not outConference reports success; the toast
     * only shows on success.
     */
    private void showOutConfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要退出吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        boolean result = VoipService.getInstance()
                                .outConference();
                        if (result) {
                            Toast.makeText(VideoConfActivity.this, "您已退出会议",
                                    Toast.LENGTH_SHORT).show();
                        }
                        isActive = false;
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setSpeakerphoneOn(boolean on) {
        LinkApplication.getAudioManager().setSpeakerphoneOn(on);
    }

    private static void print(String msg) {
        Connection.getInstance().print("VideoConfActivity", msg);
    }

    /**
     * Cancels the whole Timer, not only the task, so mTimerBlankData cannot schedule anything
     * afterwards.
     */
    private void cancelBlankPacket() {
        if (mTimerBlankData != null) {
            mTimerBlankData.cancel();
            mCountBlankPacket = 0;
        }
    }


    /**
     * Runs 500 ms after connection; stops blank packets and starts the duration task at once and
     * then every 1000 ms.
     */
    private void loadViewConnected() {
        print("loadViewConnected:");
        loadVideoView();
        cancelBlankPacket();

        mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
    }

    /**
     * With the remote buffer ready, remote video fills the big layout and local video sits on top
     * in the small frame; otherwise the local preview alone fills the big layout.
     */
    private void reloadView() {
        if (videoBufferIsOk) {
            View remoteView = getRemoteView();
            videoLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            View localView = getLocalView();
            if (localView instanceof SurfaceView) {
                ((SurfaceView) localView).setZOrderOnTop(true);
            }

            smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        } else {
            View localView = getLocalView();
            videoLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * Sizes the remote view to keep a 288:352 width-to-height ratio while covering the screen,
     * cropping the overflow evenly with negative margins.
     */
    private void loadVideoView() {
        videoConnectedLayout.setVisibility(View.VISIBLE);
        videoStartLayout.setVisibility(View.GONE);
        VoipService.getInstance().setSendingVideo(true, videoConfId);
        View remoteView = getRemoteView();
        View localView = getLocalView();
        if (localView instanceof SurfaceView) {
            ((SurfaceView) localView).setZOrderOnTop(true);
        }
         // Load Remote video view
        RelativeLayout.LayoutParams layoutParams;
        int width = displaywidth;
        int height = displayheight;
        print("displaywidth:" + displaywidth + "displayheight:" + displayheight);
        layoutParams = new RelativeLayout.LayoutParams(width, height);
        // E.g. a 1080x1920 screen: 1920*288 exceeds 1080*352, so width = 1920*288/352 = 1570 and
        // each side margin is -(1570-1080)/2 = -245.
        if (displayheight * 288 > displaywidth * 352) {
            width = displayheight * 288 / 352;
            layoutParams.width = width;
            layoutParams.leftMargin = 0 - (width - displaywidth) / 2;
            layoutParams.rightMargin = 0 - (width - displaywidth) / 2;
        } else {
            height = displaywidth * 352 / 288;
            layoutParams.height = height;
            layoutParams.topMargin = 0 - (height - displayheight) / 2;
            layoutParams.bottomMargin = 0 - (height - displayheight) / 2;
        }
        print("width:" + layoutParams.width + "     height:"
                + layoutParams.height);
        print("margin:(" + layoutParams.leftMargin + ", "
                + layoutParams.topMargin + ", " + layoutParams.rightMargin
                + ", " + layoutParams.bottomMargin);
        // -1 is RelativeLayout.TRUE, centring the oversized view so both sides are cropped
        // equally.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        remoteView.setLayoutParams(layoutParams);

        videoLayout.addView(remoteView, 0, layoutParams);
        smallLayout.addView(localView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * The preview may still belong to an old container; a View can have only one parent and
     * addView throws IllegalStateException otherwise, so it is detached first.
     */
    private View getRemoteView() {
        View remotePreview = VoipService.getInstance().startConfVideoConsumerPreview(
                videoConfId);
        if (remotePreview != null) {
            ViewParent parent = remotePreview.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(remotePreview);
            }
        }
        return remotePreview;
    }

    /**
     * Same detach step for the local preview, which reloadView and loadVideoView add to a new
     * container.
     */
    private View getLocalView() {
        View localPreview = VoipService.getInstance().startConfVideoProducerPreview(
                videoConfId);
        if (localPreview != null) {
            ViewParent parent = localPreview.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(localPreview);
            }
        }
        return localPreview;
    }

    /**
     * Back is ignored, so the call can be left only through the hang-up buttons, dial failure,
     * network loss or the timeout.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }


    /**
     * Counts blank packets sent since connection; reset whenever the sending stops.
     */
    private int mCountBlankPacket;
    /**
     * Scheduled every 250 ms from connection: it sends at most three blank packets, then cancels
     * itself on the next run unless loadViewConnected cancels the timer first at about 500 ms.
     */
    private final TimerTask mTimerTaskBlankPacket = new TimerTask() {

        @Override
        public void run() {
            print("Resending Blank Packet "
                    + String.valueOf(mCountBlankPacket));
            if (mCountBlankPacket < 3) {
                VoipService.getInstance().pushBlankPacket(
                        videoConfId);
                ++mCountBlankPacket;
            } else {
                cancel();
                mCountBlankPacket = 0;
            }
        }
    };
    /**
     * Finishes the call as soon as no active network is reported; regaining another network does
     * not close it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            print("网络发什么变化");
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (netInfo == null) {
                    isActive = false;
                    print("网络断开，关闭通话页面");
                    VideoConfActivity.this.finish();
                }
            }
        }
    };

    /**
     * Runs on the Timer thread and posts to the UI thread, since TextView may only be touched
     * there; e.g. 3,725,000 ms elapsed exceeds one hour and shows 01:02:05.
     */
    private final TimerTask mTimerTaskInCall = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.print(TAG, "计时开始");
                    if (!isFinishing()) {
                        try {
                            long nowTime = SystemClock.elapsedRealtime();
                            long nowlong = nowTime - startTime;
                            Date date = new Date(nowlong);
                            if (nowlong < 60 * 60 * 1000)
                                mTime.setText(sDurationTimerFormat.format(date));
                            else {
                                mTime.setText(formatCallTime(nowlong));
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    };
    /**
     * Both timers live for the activity; a cancelled Timer cannot take new tasks, so each can be
     * started only once per instance.
     */
    private Timer mTimerBlankData = new Timer();
    private Timer mTimerInCall = new Timer();

    @Override
    public void onIncomingCall(String from, String callId, MediaType mediaType) {
        //do nothing.
    }

    @Override
    public void onHangUp(String callId, HangUpTag tag, HangupInfo info) {
        //do nothing.
    }

    @Override
    public void onDialFailed(String reason, String callId, int errorCode) {
        //do nothing.
    }

    /**
     * Clears the conference task and isActive before finish so no notification is left for a
     * conference that never started.
     */
    @Override
    public void onConfDialFailed(String reason, int errorCode) {
        isActive = false;
        VoipService.getInstance().stopPlay();
        VoipService.getInstance().setICE(true);
        Toast.makeText(this, "会议发起失败", Toast.LENGTH_SHORT).show();
        VoipService.getInstance().clearConfTask();
        finish();
    }

    @Override
    public void onDialConnected(String callId) {
        //do nothing.
    }

    /**
     * Order matters: the loading label shows, timing starts, blank packets begin, rotation is
     * applied once because the orientation listener reacts only to changes, and the previews load
     * 500 ms later.
     */
    @Override
    public void onConfDialConnected() {
        print("onConfDialConnected");
        VoipService.getInstance().stopPlay();
        videoLayout.removeAllViews();
        videoLoading.setVisibility(View.VISIBLE);
        startTime = SystemClock.elapsedRealtime();
        confCallIsConnected = true;
        // Chronometer base uses the same elapsedRealtime clock, so the notification shows the same
        // duration as mTime.
        mRemoteViews.setChronometer(R.id.call_timer, startTime, null, true);
        mTimerBlankData.schedule(mTimerTaskBlankPacket, 0, 250);
        if (TextUtils.isEmpty(videoConfId)) {
            videoConfId = VoipService.getInstance().getConferenceTask()
                    .getCallId();
        }
        applyCamRotation(VoipService.getInstance().getCamRotation(videoConfId));
        Toast.makeText(this, "您已进入会议室", Toast.LENGTH_SHORT).show();
        // startTime is set again here, so the duration task counts from this point.
        startTime = SystemClock.elapsedRealtime();
        setSpeakerphoneOn(true);
        videoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadViewConnected();
            }
        }, 500);
    }

    @Override
    public void onMediaChanged(UpdateInfo updateInfo) {
        //do nothing.
    }

    @Override
    public void onInComingConfCall(String confId, MediaType mediaType) {
        //do nothing.
    }
    /**
     * Three cases: the compere going offline; another member, not compere and not this user,
     * coming online; such a member going offline. The compere joining and this user's own events
     * show nothing.
     */
    @Override
    public void updateConfUI(String number, boolean isOnline) {
        if (VoipService.getInstance().getConferenceTask().getCompere()
                .equals(number) && !isOnline) {
            showMsg("会议发起人" + number + "已退出会议室", true);
        } else if (!VoipService.getInstance().getConferenceTask().getCompere()
                .equals(number)
                && isOnline
                && !LinkApplication.getUsername().equals(number)) {
            showMsg(number + "已进入会议室", true);
        } else if (!VoipService.getInstance().getConferenceTask().getCompere()
                .equals(number)
                && !isOnline
                && !LinkApplication.getUsername().equals(number)) {
            showMsg(number + "已退出会议室", true);
        }
    }

    /**
     * Number is the inviter and the count is the array length, e.g. three numbers entered gives a
     * count of 3.
     */
    @Override
    public void updateConfUI(String number, JSONArray jsonArray) {
        if (number.equals(LinkApplication.getUsername())) {
            showMsg("您邀请了" + jsonArray.length() + "个新成员加入会议", true);
        } else {
            showMsg(number + "邀请了" + jsonArray.length() + "个新成员加入会议", true);
        }
    }

    /**
     * Ignored while videoConfId is empty, and mLastRotation is then left unchanged, so the
     * orientation listener tries again on its next reading.
     */
    private void applyCamRotation(int rotation) {
        if (!TextUtils.isEmpty(videoConfId)) {
            mLastRotation = rotation;
            VoipService.getInstance().setConfRotation(rotation, videoConfId);
        }
    }

    /**
     * Reuses one Toast; its duration is fixed when first created, so b only matters on the first
     * call and later calls just change the text.
     */
    protected void showMsg(String msg, boolean b) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, b ? Toast.LENGTH_SHORT
                    : Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    protected void showMsg(int id, boolean b) {
        String msg = getString(id);
        showMsg(msg, b);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so it can be started from a non-Activity context; the call is
     * video only when mediaType is MediaType.video.
     */
    public static void receiveConferenceCall(String confId,
                                             MediaType mediaType, Context context) {
        Intent callIntent = new Intent(context, VideoConfActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_PARAMS_IS_OUTGOING, false);
        bundle.putString(INTENT_CONF_ID_PARAM, confId);
        bundle.putBoolean(INTENT_IS_VIDEO_PARAM, mediaType == MediaType.video);
        callIntent.putExtra(INTENT_BUNDLE_PARAM, bundle);
        context.startActivity(callIntent);

    }

    /**
     * HH:mm:ss 转换
     */
    public String formatCallTime(long ms) {
        // Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits,
        // e.g. 3,725,000 ms gives 01:02:05; hours of 100 or more print three digits.
        long hour = ms / (60 * 60 * 1000);
        long minute = (ms - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (ms - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        String hourString, minuteString, secondString;
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }
        Log.d("calltime", hourString + ":" + minuteString + ":" + secondString);
        return hourString + ":" + minuteString + ":" + secondString;
    }

    /**
     * Posts or replaces the notification with id 0, reusing one builder; onResume and onDestroy
     * cancel that same id.
     */
    public void showCallInNotification() {
        long when = System.currentTimeMillis();
        int iconId = getResources().getIdentifier(
                "ic_foresight_logo_notification", "drawable", getPackageName());
        if (callingNotification == null) {
            callingNotification = new NotificationCompat.Builder(this);
        }
        callingNotification.setTicker(getString(R.string.conf_video_chat));
        callingNotification.setWhen(when);
        callingNotification.setOnlyAlertOnce(true);
        callingNotification.setAutoCancel(true);
        callingNotification.setDefaults(Notification.DEFAULT_ALL);

        if (notifiIcon != null) {
            mRemoteViews.setImageViewBitmap(
                    R.id.big_icon, notifiIcon);
        } else {
            mRemoteViews.setImageViewResource(R.id.big_icon,
                    R.drawable.ic_foresight_portrait);
        }
        mRemoteViews.setTextViewText(
                R.id.notify_titile, VoipService.getInstance()
                        .getConferenceTask().getCompere());
        mRemoteViews.setTextViewText(
                R.id.notify_content,
                getString(R.string.conf_video_chat));
        callingNotification.setContent(mRemoteViews);
        Intent intent = new Intent();
        intent.setAction(MOVETOTASKFILTER);
        intent.setPackage(this.getPackageName());
        // Tapping sends MOVETOTASKFILTER only to this package, which moveToTaskReceiver turns into
        // bringing the task forward.
        PendingIntent pi = PendingIntent.getBroadcast(VideoConfActivity.this, 0, intent, 0);
        callingNotification.setContentIntent(pi);
        Notification notif = callingNotification.build();
        // Assigning flags replaces every flag the builder set, including auto-cancel, leaving only
        // the ongoing flag.
        notif.flags = Notification.FLAG_ONGOING_EVENT;
        notif.icon = iconId;
        notificationManager.notify(0, notif);
    }

    private void showMissConf() {
        long when = System.currentTimeMillis();
        int iconId = getResources().getIdentifier(
                "ic_foresight_logo_notification", "drawable", getPackageName());
        // Builder and large icon are set up on the first call and reused; only title, text and
        // intent are refreshed on later calls.
        if (missedCallNotification == null) {
            missedCallNotification = new NotificationCompat.Builder(this);
            if (notifiIcon == null) {
                int rId = getResources().getIdentifier(
                        "ic_foresight_portrait", "drawable",
                        getPackageName());
                if (rId > 0) {
                    notifiIcon = BitmapFactory.decodeResource(
                            getResources(), rId);
                }
            }
            if (notifiIcon != null) {
                missedCallNotification.setLargeIcon(notifiIcon);
            }
            missedCallNotification.setSmallIcon(iconId);
            missedCallNotification
                    .setTicker(getString(R.string.av_one_missed_audio_conf));
            missedCallNotification.setWhen(when);
            missedCallNotification.setOnlyAlertOnce(true);
            missedCallNotification.setAutoCancel(true);
            missedCallNotification.setDefaults(Notification.DEFAULT_ALL);
        }

        missedCallNotification.setContentTitle("视频会议");
        missedCallNotification
                .setContentText(getString(R.string.av_one_missed_audio_conf));
        // A new id per call keeps earlier missed-conference notifications, and the distinct
        // request code keeps each FLAG_ONE_SHOT PendingIntent separate.
        notifCount++;
        Intent intent = new Intent(
                "com.mivaro.android.intent.action.VOIP_CONF_CALL");
        intent.setPackage(VideoConfActivity.this.getPackageName());
        intent.putExtra("type", 10086);
        intent.putExtra("number",
                VoipService.getInstance().getConferenceTask().getCompere());
        intent.putExtra("isVideo", isVideo);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                notifCount, intent, PendingIntent.FLAG_ONE_SHOT);
        missedCallNotification.setContentIntent(pendingIntent);
        Notification notif = missedCallNotification.build();
        notif.icon = iconId;
        notificationManager.notify(notifCount, notif);
    }
}
