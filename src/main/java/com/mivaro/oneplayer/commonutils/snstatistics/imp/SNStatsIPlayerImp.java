package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import java.util.ArrayList;
import java.util.Map;

/** Player events as statistics: completion, seeking, quality switches and the playing state. */
public class SNStatsIPlayerImp extends SNStatsAbs implements IPlayerCallBack {

    public void resetData() {
        if (statsBase != null) {
            statsBase.isPlayComplete = false;
            statsBase.isSeek = false;
            statsBase.isChangeFt = false;
        }
    }

    @Override
    public void onBoxplaySuccess() {
    }

    @Override
    public void onCarrierStatusChanged(ConfirmStatus status) {
    }

    @Override
    public void onCompletion(PlaySource playSource) {
        if (statsBase != null) {
            statsBase.isPlayComplete = true;
        }
    }

    @Override
    public void onDownloadVideoPlay() {
    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
    }

    @Override
    public void onFtChanged(int ft) {
        if (statsBase != null) {
            statsBase.isChangeFt = true;
        }
        SNStatsHeartBeat.onEvent(HeartBeatAction.HB_BITSWITCH_START, statsParams);
    }

    @Override
    public void onFtChangedFail() {
    }

    @Override
    public void onFtFinalPlay(int ft) {
        if (statsBase != null) {
            statsBase.isChangeFt = false;
        }
    }

    @Override
    public void onFullBufferComplete() {
    }

    @Override
    public void onGotFirstKeyFrame(int costMs, SNStatsStartPlayParams startPlayParams) {
    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onMaxBufferComplete(int bufferMs) {
    }

    @Override
    public void onPlayInfo(BoxPlayInfo boxPlayInfo, PlayInfo playInfo) {
    }

    @Override
    public void onPlayRate(float rate) {
    }

    @Override
    public void onPlayerStrPrepared(BoxPlayInfo boxPlayInfo, Map<String, String> params, String playStr, long costMs) {
    }

    @Override
    public void onPrepareTimeout() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRealBufferDuration(int bufferMs, int cacheMs, int downloadSpeed) {
    }

    @Override
    public void onRecordFail(int errorCode) {
    }

    @Override
    public void onRecordSuccess() {
    }

    @Override
    public void onRequestPlayInfoStart() {
    }

    @Override
    public void onSeekComplete() {
        if (statsBase != null) {
            statsBase.isSeek = false;
        }
    }

    @Override
    public void onSkipTitlesOrTrailers(int position, boolean isTitle) {
    }

    @Override
    public void onStartAndShowIndeed() {
    }

    @Override
    public void onStartIndeed() {
        if (statsBase != null) {
            statsBase.isPlaying = true;
        }
    }

    @Override
    public void onStarted(PlaySource playSource, Map<String, String> params) {
    }

    @Override
    public void onStateChange(int state) {
        if (statsBase != null) {
            statsBase.isPlaying = state == 3;
        }
    }

    @Override
    public void onStatisticInfo(Map<String, String> playParams, Map<String, String> extParams, int type) {
    }

    @Override
    public void onVideoLoop() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }
}
