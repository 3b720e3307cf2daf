/*
 * Runs a live camera push inside the activity's own process: the serialized stream builder from
 * the intent configures a full-screen preview, and a non-empty stream URL starts pushing after a
 * two-second delay. initView must run before initData, because the preview view and status views
 * are used when the source is built. The streamer reports back through StreamListener: status
 * updates refresh the elapsed-time and bitrate labels, and a camera-open failure ends the session.
 * Closing, back presses and that failure all lead to showEndPage, which destroys the streamer and
 * overlays the end fragment. A side control dialog switches the camera, toggles mute and toggles a
 * watermark.
 */
package com.mivaro.live.pusher.camera_pusher.readme;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selterel.authority.utils.PermissionCheck;
import com.selterel.base.androidcomponent.base.BaseActivity;
import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.sn_stream.SuningStreamView;
import com.selterel.sn_stream.SuningStreamer;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.core.StreamListener;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.ScreenUtil;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.camera_pusher.endpage.EndLiveFragment;
import com.mivaro.live.pusher.controller.ControlSets;
import com.mivaro.live.pusher.controller.LiveControlDialog;
import com.mivaro.live.pusher.controller.LiveControlListener;
import com.mivaro.live.pusher.utils.PusherUtil;

/**
 * 纯进程内推流
 */
public class OriginStreamerActivity extends BaseActivity implements StreamListener {

    /**
     * Shown only when the stream URL is non-empty, so a preview-only session hides the live status
     * row.
     */
    public View liveStatusView;
    public TextView liveTimeView;
    public TextView liveBytesView;
    public SuningStreamView streamView;
    public SuningStreamer suningStreamer;
    public LiveControlDialog controlDialog;
    public StreamSource streamSource;

    /**
     * Holds the beginTime last reported by the streamer; it feeds the elapsed-time label and is
     * passed to the end page.
     */
    public long startTime = 0;

    /**
     * Main-thread handler that schedules the delayed auto-start; onDestroy clears it so a pending
     * start cannot run after teardown.
     */
    private final Handler startHandler = new Handler();

    @Override
    public void initData(Bundle savedInstanceState) {
        // Stays null when the extra is missing or cannot be cast, and the null branch below then
        // closes the activity.
        StreamSource.Builder builder = null;
        try {
            if (getIntent().hasExtra("STREAM_DATA")) {
                builder = (StreamSource.Builder) getIntent().getSerializableExtra("STREAM_DATA");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder != null) {
            // Front camera and zoom are forced on here, whatever the caller put in the builder.
            builder.setFrontCamera(true);
            builder.setZoomEnabled(true);
            setRequestedOrientation(builder.isLandSpace() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Building binds the source to streamView, so initView must already have created it.
            streamSource = builder.build(streamView);
            // A null or empty URL gives a preview-only session: the status row is hidden and
            // initStreamer is told not to auto-start.
            boolean streamUrlValid = !TextUtils.isEmpty(streamSource.getStreamUrl());
            liveStatusView.setVisibility(streamUrlValid ? View.VISIBLE : View.GONE);
            initStreamer(streamUrlValid);
        } else {
            finish();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_clean_push;
    }

    /**
     * @description: 确认关闭
     */
    public final void confirmStopLive() {
        // Only a started streamer gets the confirmation dialog; otherwise the activity just
        // closes.
        boolean isLiving = suningStreamer != null && suningStreamer.isStarted();
        if (isLiving) {
            // The positive button stops streaming and shows the end page with an empty message;
            // the negative button has no listener, so it only dismisses and streaming goes on.
            PusherUtil.showDialog(this, R.layout.pusher_dialog_close, "是否关闭当前直播", "关闭直播", "继续直播", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    suningStreamer.stopStreaming();
                    showEndPage("");
                }
            }, null);
        } else {
            finish();
        }
    }

    @Override
    public void initListener() {
        controlDialog = LiveControlDialog.initDialog(null, new LiveControlListener() {
            @Override
            public boolean doLiveControl(ControlSets controlSet) {
                // Returning true tells the dialog the click is fully handled, so it skips its own
                // switch and its item refresh.
                boolean performed = false;
                switch (controlSet.id) {
                    case 110:
                        if (suningStreamer != null) {
                            suningStreamer.switchCamera();
                        }
                        break;
                    case 111:
                        if (suningStreamer != null) {
                            suningStreamer.mute(controlSet.on);
                        }
                        break;
                    case 120:
                        // Before streaming starts the watermark cannot be set: the dialog has
                        // already flipped the flag, so XOR with true flips it back, and returning
                        // true stops the dialog from redrawing the item as toggled.
                        if (suningStreamer == null || !suningStreamer.isStarted()) {
                            ToastUtil.showToast("开始推流后才可以设置哦");
                            controlSet.on ^= true;
                            performed = true;
                            break;
                        }
                        if (controlSet.on) {
                            // The scaled icon is cached under a fixed key, so later toggles reuse
                            // it instead of decoding and scaling again.
                            Bitmap bitmap = BitmapHelper.getInstance().getBitmapFromMemCache("ic_ad_image_key");
                            if (bitmap == null) {
                                bitmap = BitmapHelper.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_rec_option_h), 50, 50);
                                BitmapHelper.getInstance().addBitmapToMemoryCache("ic_ad_image_key", bitmap);
                            }
                            // In landscape the app width and height are swapped to get the frame's
                            // horizontal and vertical extent. For example, in portrait with a
                            // 1080×1920 app area and a 50 px icon, x = 1080 - 50 - 30 = 1000 and y
                            // = 1920 - 50 - 24 = 1846, near the bottom-right corner.
                            boolean landSpace = streamSource.isLandSpace();
                            int x = (landSpace ? ScreenUtil.getInstance().getAppHeight() : ScreenUtil.getInstance().getAppWidth()) - bitmap.getWidth() - 30;
                            int y = (landSpace ? ScreenUtil.getInstance().getAppWidth() : ScreenUtil.getInstance().getAppHeight()) - bitmap.getHeight() - 24;
                            suningStreamer.updateImage("water_mark", bitmap, x, y, 1);
                        } else {
                            // Passing a null bitmap under the same "water_mark" key takes the
                            // watermark off.
                            suningStreamer.updateImage("water_mark", null, 1);
                        }
                        break;
                }
                return performed;
            }
        }, null);

        // The dialog has no adapter yet, so this item is queued and appended after the default
        // camera and mute items when the dialog first builds its list.
        controlDialog.addControlData(new ControlSets(120, "取消水印", "动态水印", R.mipmap.switch_on, R.mipmap.switch_off, false));
        findViewById(R.id.moreBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDialog.show(getSupportFragmentManager(), "CONTROLLER");
            }
        });


        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStopLive();
            }
        });
    }

    @Override
    public void initView() {
        liveStatusView = findViewById(R.id.liveStatus);
        liveTimeView = findViewById(R.id.liveTimeTv);
        liveBytesView = findViewById(R.id.liveBytesTv);
        streamView = new SuningStreamView(this);
        ((FrameLayout) findViewById(R.id.frameContainer)).addView(streamView, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * @description: 初始化推流器
     */
    public final void initStreamer(final boolean autoStart) {
        // The listener is attached before preview configuration, so state callbacks from that
        // point on reach this activity.
        suningStreamer = new SuningStreamer(this);
        suningStreamer.setStreamListener(this);
        suningStreamer.initPreviewConfig(streamSource, new StreamAVOptions());

        if (autoStart) {
            // The start waits 2000 ms after preview setup; it uses the same streamSource that
            // configured the preview.
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("开始推流");
                    suningStreamer.startStreaming(streamSource);
                }
            }, 2000);
        }
    }


    public final void showEndPage(String message) {
        // The streamer is released before the end fragment is added, so the camera and any push
        // stop even when this is reached from a state callback.
        if (suningStreamer != null) {
            suningStreamer.destroy();
        }
        EndLiveFragment endLiveFragment = new EndLiveFragment();
        Bundle bundle = new Bundle();
        // The end page receives the reported beginTime under the "totalTime" key.
        bundle.putLong("totalTime", startTime);
        bundle.putString("message", message);
        endLiveFragment.setArguments(bundle);
        FragmentManager sfManager = getSupportFragmentManager();
        FragmentTransaction sfTransaction = sfManager.beginTransaction();
        sfTransaction.add(R.id.rl_content, endLiveFragment, EndLiveFragment.class.getSimpleName());
        // State loss is allowed so the end page can be added from dialog or streamer callbacks
        // even after the activity state is saved.
        sfTransaction.commitAllowingStateLoss();
    }

    @Override
    public CustomVideoSource onTextureCustomProcess(CustomVideoSource customVideoSource) {
        return customVideoSource;
    }

    @Override
    public void onVideoFrame(byte[] data, int width, int height, int orientation) {

    }

    @Override
    public void onVideoFrame(int texture, int width, int height, float[] matrix) {

    }


    @Override
    public void notifyStreamAVStatus(final StreamAVOptions status) {
        //直播状态发生变化，主动回调
        //更新界面上推流的状态
        if (startTime != status.beginTime) {
            startTime = status.beginTime;
        }
        final String timeText = PusherUtil.getFormatTime(startTime, true);
        // The callback may come off the main thread, so view updates are posted to the UI thread;
        // null checks cover calls made after the views are gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveTimeView != null) {
                    liveTimeView.setText(timeText);
                }
                if (liveBytesView != null) {
                    liveBytesView.setText(status.avBytesPs + "/s");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this and the flags come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-start if the activity dies within the 2 s delay.
        startHandler.removeCallbacksAndMessages(null);
        if (suningStreamer != null) {
            suningStreamer.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (suningStreamer != null) {
            // The streamer follows the activity lifecycle: it pauses here and resumes in onResume.
            suningStreamer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (suningStreamer != null) {
            suningStreamer.resume();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Once the end page is visible, back gets the default handling; before that it goes
        // through the stop confirmation and is consumed.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(EndLiveFragment.class.getSimpleName());
            boolean sfLive = fragment != null && fragment.isVisible();
            if (sfLive) {
                return super.onKeyUp(keyCode, event);
            } else {
                confirmStopLive();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStateChanged(StreamState streamState, StreamAVOptions streamAVOptions) {
        // Only a camera-open failure is acted on, ending the session with a message; the reconnect
        // and streaming states are ignored.
        if (streamState == StreamState.OPEN_CAMERA_FAIL) {
            showEndPage("摄像头打开失败，直播结束");
        } else if (streamState == StreamState.RECONNECT) {

        } else if (streamState == StreamState.STREAMING) {

        }
    }


    @Override
    public String[] requiredPermissions() {
        return PermissionCheck.authorityList;
    }


}
