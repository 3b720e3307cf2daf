package com.zalnera.videoplayer;

import java.util.Map;

/**
 * Events of {@link PPTVView} for the host. Every method is empty so that a listener overrides
 * only what it needs.
 */
public abstract class BasePlayerStatusListener {
    public void onProgressUpdate(int current, int duration) {
    }

    public void onLoading(boolean loading) {
    }

    public void onPrepared() {
    }

    public void onStarted() {
    }

    public void onStatus(int status) {
    }

    public void onPaused() {
    }

    public void onStoped() {
    }

    public void onBufferStart() {
    }

    public void onBufferEnd() {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onCompletion() {
    }

    public void onVideoLoop() {
    }

    /** err 1 = network problem; what/extra of the first error message. */
    public void onError(int err, int what, int extra) {
    }

    public void onSeekStartFromUser() {
    }

    public void onSeekComplete(int currentTime, int duration) {
    }

    public void onSizeChanged(int width, int height) {
    }

    public void onResolutionChanged(int ft) {
    }

    public void changFtStart(Integer ft) {
    }

    public void changFtEnd(int ft) {
    }

    /** 1 = first key frame arrived, 2 = failed. */
    public void onGetFirstKeyFrame(int isSuccess) {
    }

    public void onPlayInfoErrorCode(String errorCode, String msg) {
    }

    public void onStatisticInfo(Map<String, String> detailMap, Map<String, String> baseMap, int type) {
    }

    public void onSubmitPeerLog(String log) {
    }

    public void onAdStarted() {
    }

    public void onAdCountDown(int time) {
    }

    public void onAdLoading() {
    }

    public void onAdError(int what, int extra) {
    }

    public void onAdFinished() {
    }

    public void onAdClick(String url, int adStyle) {
    }

    public void onAdSizeChanged(int width, int height) {
    }

    public void onPauseAdFinished() {
    }

    public void onPauseAdView() {
    }

    public void onAdWebViewVisibleChanged(int visibility) {
    }
}
