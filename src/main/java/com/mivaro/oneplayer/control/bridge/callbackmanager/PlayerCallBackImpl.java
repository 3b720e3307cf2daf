package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the control's player events on to the host's {@link IPlayingCallback}s. */
public class PlayerCallBackImpl extends IPlayerCallBack.SimpleIPlayerCallBack {
    private final List<IPlayingCallback> outs = new CopyOnWriteArrayList<>();

    public PlayerCallBackImpl(IPlayingCallback out) {
        setOutPlayerCallBack(out);
    }

    public void setOutPlayerCallBack(IPlayingCallback out) {
        if (out != null && !outs.contains(out)) {
            outs.add(out);
        }
    }

    /** Removes callback, or all of them when it is null. */
    public void clearCallBack(IPlayingCallback callback) {
        if (callback == null) {
            outs.clear();
        } else {
            outs.remove(callback);
        }
    }

    private static PlayCallBackInfo info(PlaySource source) {
        PlayCallBackInfo info = new PlayCallBackInfo();
        if (source != null) {
            info.setUrl(source.getUrl());
            info.setDuration(source.getDuration());
            info.setCurrentPosition(source.getCurrentPosition());
            info.setId(source.getCid());
            info.setLive(source.isLive());
        }
        return info;
    }

    @Override
    public void onStateChange(int state) {
        for (IPlayingCallback c : outs) {
            c.onStatusChanged(state);
        }
    }

    @Override
    public void onStarted(PlaySource playSource, Map<String, String> params) {
        PlayCallBackInfo info = info(playSource);
        for (IPlayingCallback c : outs) {
            c.onStartPlay(info);
        }
    }

    @Override
    public void onStartIndeed() {
        for (IPlayingCallback c : outs) {
            c.onStartIndeed();
        }
    }

    @Override
    public void onStartAndShowIndeed() {
        for (IPlayingCallback c : outs) {
            c.onStartAndShowIndeed();
        }
    }

    @Override
    public void onCompletion(PlaySource playSource) {
        PlayCallBackInfo info = info(playSource);
        for (IPlayingCallback c : outs) {
            c.onCompletion(info);
        }
    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
        for (IPlayingCallback c : outs) {
            c.onError(errMsgs);
        }
    }

    @Override
    public void onSeekComplete() {
        for (IPlayingCallback c : outs) {
            c.onSeekComplete();
        }
    }

    @Override
    public void onGotFirstKeyFrame(int costMs, SNStatsStartPlayParams startPlayParams) {
        for (IPlayingCallback c : outs) {
            c.onFirstFramePrepare(costMs, startPlayParams);
        }
    }

    @Override
    public void onFtChanged(int ft) {
        for (IPlayingCallback c : outs) {
            c.onFtChanged(ft);
        }
    }

    @Override
    public void onFtFinalPlay(int ft) {
        for (IPlayingCallback c : outs) {
            c.onFtFinalPlay(ft);
        }
    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
        for (IPlayingCallback c : outs) {
            c.onGrabDisPlayShot(success);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // 701/702: buffering start/end, reported as 0 and 100 percent.
        if (what == 701 || what == 702) {
            int percent = what == 701 ? 0 : 100;
            for (IPlayingCallback c : outs) {
                c.onBufferingUpdate(percent);
            }
        }
    }

    @Override
    public void onPlayInfo(BoxPlayInfo boxPlayInfo, PlayInfo playInfo) {
        MipStreamData data = PlayHelper.convertMipStreamData(boxPlayInfo, playInfo);
        if (data == null) {
            return;
        }
        for (IPlayingCallback c : outs) {
            c.onStreamingDataUpdate(data);
        }
    }
}
