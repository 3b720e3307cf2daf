/*
 * Runs a full-screen camera push page. initView places a LzStreamerLayout into the frame
 * container, and initData reads a StreamSource.Builder from the "STREAM_DATA" intent extra, builds
 * the source on that layout's view and creates a CameraPusher, which previews and, when a push URL
 * is set, starts streaming two seconds later. The activity is the pusher's ComStreamListener, so
 * status callbacks update the time and byte-rate text, and failure states cover the page with an
 * EndLiveFragment. A control dialog toggles a dynamic watermark, back or close asks for
 * confirmation while a stream is active, and lifecycle methods forward pause, resume and destroy
 * to the pusher.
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
import android.view.ViewGroup;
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
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;
import com.selterel.streamproxy.widget.LzStreamerLayout;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.ScreenUtil;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.camera_pusher.CameraPusher;
import com.mivaro.live.pusher.camera_pusher.endpage.EndLiveFragment;
import com.mivaro.live.pusher.controller.ControlSets;
import com.mivaro.live.pusher.controller.LiveControlDialog;
import com.mivaro.live.pusher.controller.LiveControlListener;
import com.mivaro.live.pusher.manager.LzPreLoadManager;
import com.mivaro.live.pusher.manager.LzWeakNetManager;
import com.mivaro.live.pusher.utils.PusherUtil;

/**
 * 界面简单的推流页面
 */

public class CleanPusherActivity extends BaseActivity implements ComStreamListener {

    public TextView liveTimeText;
    public TextView liveBytesText;
    public View liveStatusView;

    public LzStreamerLayout streamerLayout;

    public CameraPusher cameraPusher;

    /**
     * Start timestamp last reported by notifyStreamAVStatus. It stays 0 until the first report and
     * is handed to the end page as "totalTime", where 0 renders as " 0秒".
     */
    public long liveBeginTime = 0;

    public StreamSource streamSource;

    public LiveControlDialog controlDialog;

    private final Handler startHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // requestWindowFeature has to run before any content is added to the window, so it and the
        // window flags come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏等FLAG设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    public String[] requiredPermissions() {
        return PermissionCheck.authorityList;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_clean_push;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StreamSource.Builder builder = null;
        // A missing extra, or one that is not a StreamSource.Builder, leaves builder null, and the
        // activity then finishes instead of pushing.
        try {
            if (getIntent().hasExtra("STREAM_DATA")) {
                builder = (StreamSource.Builder) getIntent().getSerializableExtra("STREAM_DATA");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (builder != null) {
            // Front camera and zoom are forced on, whatever the caller put in the builder.
            builder.setFrontCamera(true)
                    .setZoomEnabled(true);
            //设置横竖屏
            setRequestedOrientation(builder.isLandSpace() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // streamerLayout is created in initView, so initView must have run before this point
            // or the build call fails on a null layout.
            streamSource = builder.build(streamerLayout.getLzStreamView());
            //如果填写了推流地址上来就直接推流
            boolean canStartStream = !TextUtils.isEmpty(streamSource.getStreamUrl());
            //填写了推流地址显示相应布局
            liveStatusView.setVisibility(canStartStream ? View.VISIBLE : View.GONE);
            // Even with an empty URL a pusher is created, so the camera preview still shows; only
            // the delayed start is skipped.
            startStreamPush(canStartStream);
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        liveStatusView = findViewById(R.id.liveStatus);
        liveTimeText = (TextView) findViewById(R.id.liveTimeTv);
        liveBytesText = (TextView) findViewById(R.id.liveBytesTv);

        streamerLayout = new LzStreamerLayout<>(this);
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.frameContainer);
        contentContainer.addView(streamerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void initListener() {

        //推流控制菜单
        controlDialog = LiveControlDialog.initDialog(null, new LiveControlListener() {
            @Override
            public boolean doLiveControl(ControlSets controlSets) {
                // 120 matches the single ControlSets entry added below, the watermark switch.
                // Before recording starts, the switch is flipped back and true is returned; every
                // other path returns false.
                if (controlSets.id == 120) {//对应推流设置中的id
                    if (cameraPusher == null || !cameraPusher.isRecordStarted()) {
                        ToastUtil.showToast("开始推流后才可以设置哦");
                        //还原开关状态
                        controlSets.on = !controlSets.on;
                        return true;
                    }

                    //动态水印,添加水印
                    if (controlSets.on) {
                        //缓存一下
                        Bitmap bitmap = BitmapHelper.getInstance().getBitmapFromMemCache("ic_ad_image_key");
                        // The scaled 50x50 image is cached under "ic_ad_image_key", so later
                        // toggles reuse it instead of decoding the resource again.
                        if (bitmap == null) {
                            bitmap = BitmapHelper.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_rec_option_h), 50, 50);
                            BitmapHelper.getInstance().addBitmapToMemoryCache("ic_ad_image_key", bitmap);
                        }
                        // The watermark sits near the bottom-right corner, and landscape swaps the
                        // two screen dimensions. In portrait with a 1080x1920 app area and a 50x50
                        // bitmap, x = 1080 - (50 + 30) = 1000 and y = 1920 - (50 + 24) = 1846.
                        int x = streamSource.isLandSpace() ? ScreenUtil.getInstance().getAppHeight() : ScreenUtil.getInstance().getAppWidth();
                        x -= bitmap.getWidth() + 30;
                        int y = streamSource.isLandSpace() ? ScreenUtil.getInstance().getAppWidth() : ScreenUtil.getInstance().getAppHeight();
                        y -= (bitmap.getHeight() + 24);

                        //添加指定动态水印,为了方便后续添加删除,这里使用标记ID
                        cameraPusher.updateImage("water_mark", bitmap, x, y, 1);
                    } else {
                        //移除指定水印
                        cameraPusher.updateImage("water_mark", null, 1);
                    }
                }

                return false;
            }
        }, null)
                .addControlData(new ControlSets(120, "取消水印", "动态水印",
                        R.mipmap.switch_on, R.mipmap.switch_off, false));

        findViewById(R.id.moreBtn).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    controlDialog.show(getSupportFragmentManager(), "CONTROLLER");
                }
            }
        );

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
    }

    /**
     * 开始推流
     *
     * @param startNow 是否延迟后直接开始推流
     */
    public final void startStreamPush(boolean startNow) {

        // All of these are set on the new pusher before any start is scheduled: the listener, the
        // preview config and the stream proxy. Each call replaces the cameraPusher field, and
        // initData calls this once.
        cameraPusher = new CameraPusher(this);
        //设置推流监听
        cameraPusher.setStreamListener(this);
        //初始化预览配置
        cameraPusher.initPreviewConfig(streamSource);

        //设置推流代理
        cameraPusher.streamProxy(new LzStreamProxy() {

            @Override
            public IPreLoadManager createPreLoadManager() {
                //设置自己的预加载管理
                return new LzPreLoadManager();
            }

            @Override
            public IWeakNetManager createWeakNetManager() {
                //设置自己的弱网管理
                return new LzWeakNetManager();
            }

            @Override
            public IReconnectManager createReconnectManager() {
                return null;
            }

            @Override
            public IStreamPushApi createStreamPushApi() {
                return null;
            }
        });

        //延迟2秒后开始推流
        if (startNow) {
            // The Handler is bound to the thread that created the activity, and startStreaming
            // runs 2000 ms later. With startNow false the pusher only previews.
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("开始推流");
                    cameraPusher.startStreaming(null);
                }
            }, 2000);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. If the fragment tagged with EndLiveFragment's simple name is
        // visible, the default behaviour runs; otherwise confirmExit decides and the event is
        // consumed.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            //优先判断endfragment是否显示，如果显示了，则交给默认处理
            Fragment endLiveFragment = getSupportFragmentManager().findFragmentByTag(EndLiveFragment.class.getSimpleName());
            if (endLiveFragment != null && endLiveFragment.isVisible()) {
                return super.onKeyUp(keyCode, event);
            } else {
                confirmExit();
                return true;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cameraPusher is null until startStreamPush creates it, and pause and resume are skipped
        // in that case.
        if (cameraPusher != null) {
            cameraPusher.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraPusher != null) {
            cameraPusher.resume();
        }
    }

    /**
     * 退出操作
     */
    public final void confirmExit() {
        // Confirmation is asked only while the pusher reports its API or recording as started.
        // Otherwise, including when no pusher exists, the activity finishes at once. Choosing 关闭直播
        // stops streaming and shows the end page with an empty message, which the fragment
        // displays as 直播结束.
        if (cameraPusher != null && (cameraPusher.isApiStarted() || cameraPusher.isRecordStarted())) {
            PusherUtil.showDialog(CleanPusherActivity.this, R.layout.pusher_dialog_close, "是否关闭当前直播", "关闭直播", "继续直播", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cameraPusher.stopStreaming();
                    showEndPage("");
                }
            }, null);
        } else {
            finish();
        }
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks drops a start that has not fired yet, so startStreaming is
        // not called on the pusher destroyed just below.
        startHandler.removeCallbacksAndMessages(null);
        if (cameraPusher != null) {
            cameraPusher.destroy();
        }
    }

    /**
     * 开播结束
     */
    public final void showEndPage(String message) {

        // Streaming resources are released before the end page is added over rl_content.
        if (cameraPusher != null) {
            cameraPusher.destroy();
        }

        //显示结束页
        EndLiveFragment fragment = new EndLiveFragment();
        Bundle bundle = new Bundle();
        // Both keys are always set, so the fragment always shows a duration line. liveBeginTime is
        // a start timestamp that the fragment measures against the current time.
        bundle.putLong("totalTime", liveBeginTime);
        bundle.putString("message", message);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rl_content, fragment);
        // commitAllowingStateLoss lets the transaction commit even after the activity state has
        // been saved, such as when a failure callback arrives while the activity is paused.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void notifyStreamAVStatus(final StreamAVOptions options) {
        // The latest beginTime is kept for the end page. The text is formatted here and the views
        // are set through runOnUiThread, so they change on the UI thread whichever thread delivers
        // the callback.
        if (liveBeginTime != options.beginTime) {
            liveBeginTime = options.beginTime;
        }
        final String formattedTime = PusherUtil.getFormatTime(liveBeginTime, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveTimeText != null) {
                    liveTimeText.setText(formattedTime);
                }
                if (liveBytesText != null) {
                    liveBytesText.setText(options.avBytesPs + "/s");
                }
            }
        });
    }

    /**
     * Only reconnect failure and camera-open failure end the live page. The start of a
     * weak-network period only shows a toast, and other states change nothing.
     */
    @Override
    public void onStateChanged(StreamState state, StreamAVOptions streamAVOptions) {
        //直播事件回调
        if (state == StreamState.RECONNECT_FAIL) {
            //重连失败
            showEndPage("重连失败，直播结束");
        } else if (state == StreamState.OPEN_CAMERA_FAIL) {
            showEndPage("摄像头打开失败，直播结束");
        } else if (state == StreamState.WEAK_NETWORK_BEGIN) {
            // The toast wording depends on frame loss: with fpsLostTimes 9 it reads 网络故障，当前无法进行直播,
            // and with 8 or fewer it asks the user to change networks.
            if (streamAVOptions.netWeakTimes >= 0) {
                ToastUtil.showToast(streamAVOptions.fpsLostTimes > 8
                        ? "网络故障，当前无法进行直播" : "当前网络环境较差，请立即更换网络");
            }
        } else if (state == StreamState.STREAMING) {
        }
    }

    @Override
    public void onVideoFrame(int id, int width, int height, float[] mtx) {
        //监听回调,如果有需要添加自己的动态水印或其他可以使用
    }

    /**
     * Raw byte frames are ignored here.
     */
    @Override
    public void onVideoFrame(byte[] data, int width, int height, int channel) {

    }
}
