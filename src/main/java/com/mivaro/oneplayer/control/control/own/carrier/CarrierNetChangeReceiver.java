/*
 * Reacts to network broadcasts while a video is playing and drives the carrier check that may
 * pause and later restart playback. When the network goes from unavailable to available during
 * playback, onReceive either tells player callbacks that a downloaded video is playing or starts a
 * carrier session. That session is given a CarrierOutPlayerControl whose main-video callback stops
 * a playing ad, closes the last stream, refreshes the vvid and calls startMainVideo. netAvailable
 * holds the last observed network state, and registered keeps the receiver from being registered
 * twice.
 */
package com.mivaro.oneplayer.control.control.own.carrier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

/**
 * description: 运营商网络变化接收器
 */
public class CarrierNetChangeReceiver extends BroadcastReceiver {
    /**
     * Shared core from which the flow state, ad controls, play info and player manager are read on
     * every event.
     */
    public final ControlCore controlCore;
    public final CarrierManager carrierManager;
    // 运营商状态改变回调模块
    public final CarrierOutPlayerControl carrierOutPlayerControl;
    /**
     * Last observed availability; onReceive acts only on a change from false to true, and regist
     * seeds it so the first broadcast is compared against the real state.
     */
    public boolean netAvailable;
    /**
     * Set only after registerReceiver succeeds and cleared by unRegist even if unregistering
     * throws.
     */
    public boolean registered;

    public CarrierNetChangeReceiver(ControlCore controlCore) {
        this.controlCore = controlCore;
        this.carrierManager = controlCore.getCarrierManager();
        // Main-video callback run by the carrier control; it returns early when there is no flow,
        // when the main video is already current, or when playback was stopped for a reason other
        // than the carrier stop.
        carrierOutPlayerControl = new CarrierOutPlayerControl(controlCore, serialNum -> {
            FlowManage flowManage = controlCore.getFlowManage();
            if (flowManage == null) {
                return;
            }
            if (flowManage.isCurrentPlayMainVideo()) {
                return;
            }
            if (flowManage.isCurrentStop() && !flowManage.isCurrentCarrierStop()) {
                return;
            }
            // 未停止时先停掉正在播放的广告
            if (!flowManage.isCurrentStop()) {
                // Stopping a pre-roll ad falls through to restart the main video below, while
                // stopping a mid-roll or end ad returns without restarting it.
                if (controlCore.getPreAdControl() != null && controlCore.getPreAdControl().isAvailable()) {
                    controlCore.getPreAdControl().stop(AdErrorEnum.SWITCH_CARRIER.val());
                } else {
                    if (controlCore.getMidAdControl() != null && controlCore.getMidAdControl().isAvailable()) {
                        controlCore.getMidAdControl().stop(AdErrorEnum.SWITCH_CARRIER.val());
                        return;
                    }
                    if (controlCore.getEndAdControl() != null && controlCore.getEndAdControl().isAvailable()) {
                        controlCore.getEndAdControl().stop(AdErrorEnum.SWITCH_CARRIER.val());
                        return;
                    }
                }
            }
            // The old stream is closed and the vvid refreshed before the main video is restarted.
            PlayHelper.closeLastStream(controlCore, false);
            controlCore.getPlayInfo().updateVvid();
            startMainVideo();
        });
    }

    public boolean isRegisted() {
        return registered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Example: the stored value is false and this broadcast reports true, so the carrier check
        // runs; true followed by true, or any change to false, only updates the stored value.
        boolean netAvailable1 = NetworkUtils.isNetAvailable(context);
        if (!netAvailable && netAvailable1) {
            if (controlCore.isPlaying()) {
                LogUtils.error("CarrierNetChangeReceiver onReceive()" + "网络切成4g调用运营商，片子还在播放的过程中");
                if (carrierManager != null && controlCore.getBoxPlayInfo() != null) {
                    // 切换到4g，如果当前处于边下边播的情况不调用运营商判断
                    if (controlCore.getPlayerManager() != null && controlCore.getPlayerManager().
                            isDownloadVideoPlaying() && controlCore.getPlayerCallBacks() != null) {
                        for (IPlayerCallBack playerCallback :
                                controlCore.getPlayerCallBacks()) {
                            playerCallback.onDownloadVideoPlay();
                        }
                    } else {
                        // The carrier control built in the constructor is passed as the callback,
                        // so its carrierComplete, playCarrierFt or stop decides what playback does
                        // next.
                        carrierManager.carrierSession(controlCore.getContext(), controlCore.getBoxPlayInfo().getFts(),
                                controlCore.getPlayInfo(), controlCore.getCarrierCallBack(), false,
                                carrierOutPlayerControl, PlayHelper.getCarrierSourceType(controlCore));
                    }
                }
            }
        }
        // Stored after every broadcast, so the next one is compared against this state.
        netAvailable = netAvailable1;
    }

    public void regist() {
        if (controlCore == null) {
            return;
        }
        // Refreshed on every call, even when already registered, so a later broadcast is compared
        // against the current state.
        netAvailable = NetworkUtils.isNetAvailable(controlCore.getContext());
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            this.controlCore.getContext().registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unRegist() {
        // unregisterReceiver throws if the receiver is not registered with this context, so the
        // exception is caught.
        try {
            if (controlCore != null && registered) {
                controlCore.getContext().unregisterReceiver(this);
            }
        } catch (Exception e) {
            // recevier 可能未注册
        }
        registered = false;
    }

    /**
     * Restarts the main video: it returns if the app provider forbids playback or there is no
     * flow, makes sure the receiver is registered, and then requests the stream before preparing
     * the player.
     */
    public final void startMainVideo() {
        LogUtils.error("control startPlay() " + "继续播放正片");
        if (controlCore.getAppInfoProvider() != null && !controlCore.getAppInfoProvider().videoCanPlay()) {
            return;
        }
        final FlowManage flowManage = controlCore.getFlowManage();
        if (flowManage == null) {
            return;
        }
        regist();
        //如果之前是暂停的话，准备之后不自动开始播放
        final boolean isPause = flowManage.isCurrentPause();
        flowManage.setAndGoPlayMainVideo();
        PlayHelper.callStreamForPlayInfo(controlCore, boxPlayInfo -> PlayHelper.getPlayerStrFromStream(controlCore, controlCore.getPlayInfo().getFt(),
                (playerStr, startTime) -> {
                    // Prepares at the core's stop position, which CarrierPauseCommond saves before
                    // it stops the player; for example, a stop at 125000 resumes from there.
                    controlCore.getPlayerManager().prepare(controlCore.getPlayInfo().getPlayStr(), controlCore.getStopPosition());
                    if (!isPause) {
                        controlCore.getPlayerManager().start();
                    }
                }));
    }
}
