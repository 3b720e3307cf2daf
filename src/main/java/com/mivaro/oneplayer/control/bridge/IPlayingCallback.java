package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import java.util.ArrayList;

/** Playback events for the host app (start, status, errors, quality, stream data). */
public interface IPlayingCallback {
    void onBufferingUpdate(int percent);

    void onCompletion(PlayCallBackInfo playCallBackinfo);

    void onError(ArrayList<ErrMsg> errMsgList);

    void onFirstFramePrepare(int time, SNStatsStartPlayParams infoData);

    void onFtChanged(int requestFt);

    void onFtFinalPlay(int ft);

    void onGrabDisPlayShot(boolean grabState);

    void onSeekComplete();

    void onStartAndShowIndeed();

    void onStartIndeed();

    void onStartPlay(PlayCallBackInfo playCallBackinfo);

    void onStatusChanged(int status);

    void onStreamingDataUpdate(BaseStreamData baseStreamData);
}
