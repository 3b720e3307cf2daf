/*
 * Runs as a bound Android service that owns one CapturePusher and forwards its stream callbacks to
 * whichever ICaptureActView is attached. A client binds and receives a CaptureBinder. Its
 * startCapture posts the notification, marks ScreenLiveSettings as living, opens the floating
 * MainControlWindow and starts pushing to the source's stream URL. Its stopCapture removes the
 * notification, stops the push, releases the settings and reports EXIT_SERVICE. The pusher is
 * built only by initPusher, which this class calls from onStartCommand, so the service must have
 * been started before startLiveApi or stopStreamingApi dereference it.
 */
package com.mivaro.live.pusher.screen_pusher.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.selterel.base.mvp.bindservice.BaseBindService;
import com.selterel.coreviews.dialog.ToastUtil;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.constant.PusherConstant;
import com.mivaro.live.pusher.manager.LzPreLoadManager;
import com.mivaro.live.pusher.manager.LzReconnectManager;
import com.mivaro.live.pusher.manager.LzStreamPushApi;
import com.mivaro.live.pusher.manager.LzWeakNetManager;
import com.mivaro.live.pusher.screen_pusher.CapturePusher;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;
import com.mivaro.live.pusher.screen_pusher.window.MainControlWindow;

/**
 * 精简录屏service
 * <p>
 * 处理capture推流相关功能
 */
public class CleanCaptureService extends BaseBindService<ICaptureView<ICaptureActView>, ICaptureActView> implements
        ComStreamListener {
    public final String bizId = "10000204";
    /**
     * Receives forwarded stream callbacks while a client is attached; onUnbind clears it, so every
     * forward checks for null first.
     */
    public ICaptureActView captureView = null;
    public CapturePusher pusher;

    /**
     * Privacy callback with an empty body; startCapture stores it in ScreenLiveSettings, and the
     * privacy button of MainControlWindow calls switchPrivacy on it.
     */
    public ScreenLiveSettings.IWinControl winControl = new ScreenLiveSettings.IWinControl() {
        @Override
        public void switchPrivacy(boolean isPrivacy) {
        }
    };

    public void initPusher() {
        // The null check keeps a single pusher across repeated onStartCommand calls.
        if (pusher == null) {
            pusher = new CapturePusher(this);
            // The listener is registered before any streaming starts, so every state change
            // reaches this service.
            pusher.setStreamListener(this);
            pusher.initPreviewConfig(ScreenLiveSettings.instance().source);
            // The proxy supplies the four managers the pusher uses, and only the push API receives
            // this service.
            pusher.streamProxy(new LzStreamProxy() {
                @Override
                public IPreLoadManager createPreLoadManager() {
                    return new LzPreLoadManager();
                }

                @Override
                public IReconnectManager createReconnectManager() {
                    return new LzReconnectManager();
                }

                @Override
                public IStreamPushApi createStreamPushApi() {
                    return new LzStreamPushApi(CleanCaptureService.this);
                }

                @Override
                public IWeakNetManager createWeakNetManager() {
                    return new LzWeakNetManager();
                }
            });
        }
    }

    @Override
    public ICaptureView createBinder(Intent intent) {
        return new CaptureBinder();
    }

    @Override
    public void onVideoFrame(byte[] bytes, int width, int height, int type) {

    }

    @Override
    public void onVideoFrame(int type, int texWidth, int texHeight, float[] matrix) {

    }

    @Override
    public void notifyStreamAVStatus(StreamAVOptions options) {
        if (captureView != null) {
            captureView.notifyStreamAVStatus(options);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class handles the command first, then the pusher is created; the base return
        // value is passed through unchanged.
        int ret = super.onStartCommand(intent, flags, startId);
        initPusher();
        return ret;
    }

    @Override
    public void onStateChanged(StreamState state, StreamAVOptions options) {
        if (captureView != null) {
            captureView.onStateChanged(state, options);
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the view stops callbacks that arrive after unbinding from reaching the departed
        // client.
        captureView = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pusher != null) {
            pusher.destroy();
        }
        // The settings singleton is released even when no pusher was ever created.
        ScreenLiveSettings.release();
        PluLog.e(">>>Service-----onDestroy!!!");
    }


    /**
     * 开始直播
     */
    public void startLiveApi() {
        ToastUtil.showToast("开启直播");
        // A new control window is created on every start and published in ScreenLiveSettings,
        // where other windows can reach it.
        MainControlWindow mainControlWindow = new MainControlWindow(getApplicationContext());
        mainControlWindow.createWindow(true);
        ScreenLiveSettings.instance().controlWindow = mainControlWindow;
        // Needs both pusher and ScreenLiveSettings.source to be non-null at this point.
        pusher.startStreaming(ScreenLiveSettings.instance().source.getStreamUrl());
    }

    /**
     * 停止直播
     */
    public void stopStreamingApi() {
        pusher.stopStreaming();
        ScreenLiveSettings.release();
        if (captureView != null) {
            // Options are passed as null with EXIT_SERVICE, so the view must accept null for this
            // state.
            captureView.onStateChanged(StreamState.EXIT_SERVICE, null);
        }
    }

    public class CaptureBinder extends BaseBinder implements ICaptureView<ICaptureActView> {

        @Override
        public void startCapture() {
            Intent noticeIntent = new Intent(PusherConstant.ACTION_START);
            // Because it uses request code 0 with FLAG_UPDATE_CURRENT, repeated starts reuse one
            // PendingIntent that broadcasts ACTION_START.
            PendingIntent notificationIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, noticeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            initNotification(
                    notificationIntent,
                    "苏小拍",
                    "正在录屏推流...",
                    R.mipmap.ic_launcher_round);
            // The living flag and privacy callback are set before the control window is opened in
            // startLiveApi.
            ScreenLiveSettings.isLiving = true;
            ScreenLiveSettings.instance().winControl = winControl;
            startLiveApi();
        }

        @Override
        public void stopCapture() {
            // The notification is removed before streaming stops and settings are released.
            removeNotification();
            stopStreamingApi();
        }
    }
}
