package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import java.util.ArrayList;
import java.util.Map;

/**
 * Player events passed to the host: preparation, start, buffering, quality changes, errors and
 * statistics. {@link SimpleIPlayerCallBack} implements every method empty.
 */
public interface IPlayerCallBack {
    void onBoxplaySuccess();

    void onCarrierStatusChanged(ConfirmStatus status);

    void onCompletion(PlaySource playSource);

    void onDownloadVideoPlay();

    void onError(ArrayList<ErrMsg> errMsgs);

    void onFtChanged(int ft);

    void onFtChangedFail();

    void onFtFinalPlay(int ft);

    void onFullBufferComplete();

    void onGotFirstKeyFrame(int costMs, SNStatsStartPlayParams startPlayParams);

    void onGrabDisPlayShot(boolean success);

    void onInfo(int what, int extra);

    void onMaxBufferComplete(int bufferMs);

    void onPlayInfo(BoxPlayInfo boxPlayInfo, PlayInfo playInfo);

    void onPlayRate(float rate);

    void onPlayerStrPrepared(BoxPlayInfo boxPlayInfo, Map<String, String> params, String playStr, long costMs);

    void onPrepareTimeout();

    void onPrepared();

    void onRealBufferDuration(int bufferMs, int cacheMs, int downloadSpeed);

    void onRecordFail(int errorCode);

    void onRecordSuccess();

    void onRequestPlayInfoStart();

    void onSeekComplete();

    void onSkipTitlesOrTrailers(int position, boolean isTitle);

    void onStartAndShowIndeed();

    void onStartIndeed();

    void onStarted(PlaySource playSource, Map<String, String> params);

    void onStateChange(int state);

    void onStatisticInfo(Map<String, String> playParams, Map<String, String> extParams, int type);

    void onVideoLoop();

    void onVideoSizeChanged(int width, int height);

    /** Empty {@link IPlayerCallBack}; override only what is needed. */
    class SimpleIPlayerCallBack implements IPlayerCallBack {
        @Override
        public void onBoxplaySuccess() {
        }

        @Override
        public void onCarrierStatusChanged(ConfirmStatus status) {
        }

        @Override
        public void onCompletion(PlaySource playSource) {
        }

        @Override
        public void onDownloadVideoPlay() {
        }

        @Override
        public void onError(ArrayList<ErrMsg> errMsgs) {
        }

        @Override
        public void onFtChanged(int ft) {
        }

        @Override
        public void onFtChangedFail() {
        }

        @Override
        public void onFtFinalPlay(int ft) {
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
        }

        @Override
        public void onSkipTitlesOrTrailers(int position, boolean isTitle) {
        }

        @Override
        public void onStartAndShowIndeed() {
        }

        @Override
        public void onStartIndeed() {
        }

        @Override
        public void onStarted(PlaySource playSource, Map<String, String> params) {
        }

        @Override
        public void onStateChange(int state) {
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
}
