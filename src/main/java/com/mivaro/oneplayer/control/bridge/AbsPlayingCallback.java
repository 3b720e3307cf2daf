/*
 * Gives IPlayingCallback a default for every playback event, so a listener can extend this class
 * and override only the events it cares about. Most bodies are empty. onGrabDisPlayShot,
 * onSkipTitlesOrTrailers, onVideoSizeChanged and onGotPlayerUrl instead write a line through
 * LogUtils.error, so leaving them un-overridden still leaves a trace in the log.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Declared abstract, so callers must subclass it, even anonymously, to get an instance.
 */
public abstract class AbsPlayingCallback implements IPlayingCallback {
    @Override
    public void onFtChanged(int requestFt) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onStartPlay(PlayCallBackInfo playCallBackinfo) {

    }

    @Override
    public void onStartAndShowIndeed() {

    }

    @Override
    public void onStartIndeed() {

    }

    @Override
    public void onFirstFramePrepare(int time, SNStatsStartPlayParams infoData) {

    }

    @Override
    public void onGrabDisPlayShot(boolean grabState) {
        // Logs the grab result at error level whether grabState is true or false.
        LogUtils.error("AbsPlayingCallback onGrabDisPlayShot: " + grabState);
    }

    @Override
    public void onCompletion(PlayCallBackInfo playCallBackinfo) {

    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgList) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onSeekComplete() {

    }

    public void onSkipTitlesOrTrailers(int ft, boolean isTitleSkip) {
        // Only the method name is logged; ft and isTitleSkip are left out, so a subclass must
        // override this to see which skip happened.
        LogUtils.error("AbsPlayingCallback onSkipTitlesOrTrailers() ");
    }

    @Override
    public void onFtFinalPlay(int ft) {

    }

    @Override
    public void onStreamingDataUpdate(BaseStreamData baseStreamData) {

    }

    public void onPrepareTimeout() {

    }

    public void onVideoSizeChanged(int width, int height) {
        // As with skip events, width and height are not part of the logged text.
        LogUtils.error("AbsPlayingCallback onVideoSizeChanged");
    }

    public void onGotPlayerUrl(String playUrl, long playBack) {
        // The playBack argument is printed under the label serialNum.
        LogUtils.error("AbsPlayingCallback onGotPlayerUrl" + ":" + playUrl + ",serialNum:" + playBack);
    }

    public void onStatisticInfo(Map<String, String> params, Map<String, String> header, int type) {

    }

    public void onVideoLoop() {

    }

    public void onRealBufferDuration(long netSpeed, long realTimeSpeed, long costTime) {

    }

    public void onDownloadVideoPlay() {

    }

    public void onFullBufferComplete() {

    }

    public void onMaxBufferComplete(int costTime) {

    }

    public void onBoxplaySuccess() {

    }

    public void onRecordSuccess() {

    }

    public void onRecordFail(int reason) {

    }
}
