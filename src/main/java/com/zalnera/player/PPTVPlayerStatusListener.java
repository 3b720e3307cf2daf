package com.zalnera.player;

import com.zalnera.sdk.PPTVPlayInfo;
import com.zalnera.sdk.PPTVSdkError;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.bean.BoxPlay;
import java.util.List;

/** {@link BasePlayerStatusListener} with richer error, quality and recording events. */
public abstract class PPTVPlayerStatusListener extends BasePlayerStatusListener {
    public void onError(int err, PPTVSdkError playerError, PPTVSdkError p2pError) {
    }

    public void onPlayInfoErrorCode(PPTVSdkError error, PPTVPlayInfo playInfo) {
    }

    public void onPlayerStartTimeout(int code, String msg, PPTVPlayInfo playInfo) {
    }

    public void onGetFirstKeyFrame(int isSuccess, int downloadSize, int downloadTimeMs) {
    }

    public void onGetFtList(int code, List<BoxPlay.Channel.Item> ftList, long duration) {
    }

    public void onChangFtSeamlessStart(Integer fromFt, int toFt) {
    }

    public void onChangFtSeamlessEnd(Integer ft, int errorCode) {
    }

    public void onFullBufferComplete() {
    }

    public void onMaxBufferComplete() {
    }

    public void onRecordSuccess() {
    }

    public void onRecordFail(int code) {
    }

    public void onAdClick(String url, String deepLink, int adStyle) {
    }
}
