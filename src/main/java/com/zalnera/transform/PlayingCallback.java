/*
 * Translates playback events from the bridge player into calls on an app-supplied status listener,
 * and records stream details into the shared play parameters. Each callback calls the base
 * listener first and, when the listener is a PPTVPlayerStatusListener, also calls a richer
 * overload with extra data. onStreamingDataUpdate builds the play info that onError later reuses,
 * so it persists until the next stream update. onStartAndShowIndeed starts progress updates and
 * schedules a delayed prepared notice; onStatusChanged cancels both on pause, stop or error.
 * setStatusListener supplies the listener and the view together, and most events are dropped until
 * it is called.
 */
package com.zalnera.transform;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.PPTVPlayInfo;
import com.zalnera.sdk.PPTVSdkError;
import com.zalnera.sdk.SdkErrorData;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVView;
import com.zalnera.videoplayer.bean.BoxPlay;
import com.zalnera.videoplayer.bean.ErrorSourceEnum;
import com.zalnera.videoplayer.bean.PlayParams;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.PlayParamManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipBitStreamData;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

public class PlayingCallback extends AbsPlayingCallback {
    private static final String TAG = "snbridge#PlayingCallback::";
    public static final String Play_PPYUN_Type = "phone.android.cloudplay";
    /**
     * Reported as the 'what' code when the player fails to start in time; see onPrepareTimeout.
     */
    public static final int ERROR_PLAYER_STARTTIMEOUT = 97001;
    private final OnePlayerHandler playerHandler;
    private BasePlayerStatusListener statusListener;
    private PPTVView pptvView;
    /**
     * Built in onStreamingDataUpdate and reused by onError when a stream error is reported, so it
     * reflects the most recent stream update.
     */
    private PPTVPlayInfo pptvPlayInfo;
    private PPTVSdkError pptvSdkError;
    /**
     * Kept so onStatusChanged can remove the pending prepared/loading notice if playback pauses,
     * stops or fails before it runs.
     */
    private Runnable delayCallback;
    private PlayParamManager paramManager;

    public PlayingCallback(OnePlayerHandler playerHandler, @NonNull PlayParamManager paramManager) {
        this.playerHandler = playerHandler;
        this.paramManager = paramManager;
    }


    /**
     * Never returns null: without a manager or stored params it returns a new PlayParams on each
     * call, so values assigned through it in that case are not kept between calls.
     */
    private PlayParams getPlayParams() {
        PlayParams params = paramManager != null ? paramManager.getPlayParams() : null;
        return (params != null) ? params : new PlayParams();
    }

    @Override
    public void onBoxplaySuccess() {

    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (statusListener != null) {
            LogUtils.info(TAG + "onBufferingUpdate before：percent：" + percent);
            statusListener.onBufferingUpdate(percent);
            LogUtils.info(TAG + "onBufferingUpdate after：percent：" + percent);
        }
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
        if (statusListener != null) {
            LogUtils.error(TAG + "onCompletion before");
            statusListener.onCompletion();
            LogUtils.error(TAG + "onCompletion after");
        }
    }

    /**
     * 播放器上报集合
     */
    @Override
    public void onError(ArrayList<ErrMsg> errorMsgs) {
        if (statusListener != null) {
            // err stays 0 unless the network check below sets it; what and extra are filled only
            // when no stream error is present.
            int errorCode = 0, err = 0, what = 0, extra = 0;
            int streamErrorCode = 0;
            String streamerrorMsg = "";
            int playErrorCode = 0;
            String playerrorMsg  = "";
            PPTVSdkError playerError = null;
            int hasStreamError = 0;
            // A missing view or context skips the network check, leaving err at 0.
            if (this.pptvView != null && this.pptvView.getContext() != null && !NetworkUtils.isNetworkAvailable(this.pptvView.getContext())) {
                err = 1; //网络原因
            }
            // When several messages share a source, the later one overwrites the earlier values;
            // null entries are skipped.
            for (ErrMsg errorMsg : errorMsgs) {
                if (errorMsg == null) continue;
             // Source 2 fills the player error, source 1 the streaming code and source 4 the
             // stream-parsing error; other sources matter only for the first-message fallback
             // below.
             if (errorMsg.getSource() == 2) {//播放器
                    playErrorCode = errorMsg.getWhat();
                    playerrorMsg = errorMsg.getExtra()+"";
                    playerError = new PPTVSdkError(playErrorCode, playerrorMsg, ErrorSourceEnum.PLAYER_ERROR);
                } else if (errorMsg.getSource() == 1) {
                    errorCode = errorMsg.getWhat();
                } else if (errorMsg.getSource() == 4) {//流解析
                    hasStreamError = 1;
                    streamerrorMsg = errorMsg.getErrMsg();
                    streamErrorCode = errorMsg.getWhat();
                }
            }
            // The P2P error is read from MediaSDK's last-error state at this moment, not from the
            // received messages.
            PPTVSdkError p2pError = new PPTVSdkError(MediaSDK.getPPBoxLastError(), MediaSDK.getPPBoxLastErrorMsg(), ErrorSourceEnum.P2P_ERROR);
            SdkErrorData sdkErrorData =  new SdkErrorData();
            sdkErrorData.sdk_p2psdk_error_code = MediaSDK.getPPBoxLastError();
            sdkErrorData.sdk_peer_error_code = 0;
            sdkErrorData.sdk_player_error_code = playErrorCode;
            sdkErrorData.sdk_streaming_error_code = errorCode;
            sdkErrorData.sdk_union_error_code = err;
            sdkErrorData.vvid =getPlayParams().s_vvid;
            sdkErrorData.timestamp = System.currentTimeMillis()+"";
            sdkErrorData.p2psdkErrorMsg = MediaSDK.getPPBoxLastErrorMsg();
            sdkErrorData.playerErrorMsg = playerrorMsg;
            sdkErrorData.getErrorData();

           // A stream-parsing error takes precedence: it is reported as a play-info error instead
           // of onError, so a list holding both player and stream errors yields only the stream
           // report.
           if (hasStreamError != 0) {
                LogUtils.error(TAG + "onPlayInfoErrorCode before：error：" + streamErrorCode +",errMsgStr:"+streamerrorMsg);
                statusListener.onPlayInfoErrorCode(streamErrorCode+"", streamerrorMsg);
                if (statusListener instanceof PPTVPlayerStatusListener) {
                    PPTVSdkError sdkError = new PPTVSdkError(streamErrorCode, streamerrorMsg, ErrorSourceEnum.STREAMSDK_ERROR);
                    ((PPTVPlayerStatusListener) statusListener).onPlayInfoErrorCode(sdkError, pptvPlayInfo);
                }
                LogUtils.error(TAG + "onPlayInfoErrorCode after：error：" + streamErrorCode +",errMsgStr:"+streamerrorMsg);
            }else {
                // what and extra come from the first message whatever its source; an empty list or
                // a null first entry reports 0 for both.
                if (errorMsgs.size() > 0 && errorMsgs.get(0) != null) {
                    ErrMsg errorMsg = errorMsgs.get(0);
                    what = errorMsg.getWhat();
                    extra = errorMsg.getExtra();
                }
                LogUtils.error(TAG + "onError before：err：" + err + "，what：" + what + "，extra：" + extra);
                statusListener.onError(err, what, extra);
                if (statusListener instanceof PPTVPlayerStatusListener) {
                    ((PPTVPlayerStatusListener) statusListener).onError(err, playerError, p2pError);
                }
                LogUtils.error(TAG + "onError after：err：" + err + "，what：" + what + "，extra：" + extra);
            }
            // During a seamless bitrate switch the switch is ended with the source-1 code, or the
            // stream code when that is 0; e.g. errorCode 0 and streamErrorCode 12 end it with 12.
            if (statusListener instanceof PPTVPlayerStatusListener && pptvView != null && pptvView.isSeamlessChangeFt()) {
                //切码率异常，结束切码率，重试在后面调用
                ((PPTVPlayerStatusListener) statusListener).onChangFtSeamlessEnd(pptvView.getCurrentFt(), errorCode == 0 ? streamErrorCode : errorCode);
            }
        }
    }


    @Override
    public void onFirstFramePrepare(int type, SNStatsStartPlayParams params) {
        if (statusListener != null) {
            // Type 0 becomes 1 and any other type becomes 2 before reaching the listener.
            int isSuccess = (type == 0) ? 1 : 2;
            LogUtils.error(TAG + "onGetFirstKeyFrame before：type：" + isSuccess);
            statusListener.onGetFirstKeyFrame(isSuccess);
            if (statusListener instanceof PPTVPlayerStatusListener) {
                // Without start-play params both first-frame figures are sent as 0; the long
                // values are narrowed to int.
                int firstFrameDownloadSize = params != null ? (int) params.getSdk_firstFrameDownloadSize() : 0;
                int firstFrameDownloadTime = params != null ? (int) params.getSdk_firstFrameDownloadTime() : 0;
                ((PPTVPlayerStatusListener) statusListener).onGetFirstKeyFrame(isSuccess, firstFrameDownloadSize, firstFrameDownloadTime);
            }
            LogUtils.error(TAG + "onGetFirstKeyFrame after：type：" + isSuccess);
        }
    }

    @Override
    public void onFtChanged(int ft) {
        if (statusListener != null) {
            LogUtils.error(TAG + "onResolutionChanged before：ft：" + ft);
            statusListener.onResolutionChanged(ft);
            LogUtils.error(TAG + "onResolutionChanged after：ft：" + ft);
            //回调切换完成,不需要切码率
            if (pptvView != null) {
                LogUtils.error(TAG + "changFtEnd before：ft：" + ft);
                statusListener.changFtEnd(ft);
                // The seamless end is reported only during a seamless switch, with -1 in the code
                // slot, unlike the error path, which passes a real code.
                if (pptvView.isSeamlessChangeFt() && statusListener instanceof PPTVPlayerStatusListener) {
                    ((PPTVPlayerStatusListener) statusListener).onChangFtSeamlessEnd(ft, -1);
                }
                LogUtils.error(TAG + "changFtEnd after：ft：" + ft);
            }
        }
    }

    /**
     * 码率发生转变
     */
    @Override
    public void onFtFinalPlay(int ft) {
        // Only records the final bitrate in play params; no listener is notified.
        getPlayParams().s_ft = ft;
    }

    /**
     * 当前播放器可以直播/点播缓存完整数据时触发
     */
    @Override
    public void onFullBufferComplete() {
        LogUtils.error("snbridge#PlayingCallback#onFullBufferComplete");
        if (statusListener != null && statusListener instanceof PPTVPlayerStatusListener) {
            ((PPTVPlayerStatusListener) statusListener).onFullBufferComplete();
        }
    }

    /**
     * 当前播放器直播缓存已停止下载，任意时间可播放
     *
     * @param percent 当前直播缓存满额百分比
     */
    @Override
    public void onMaxBufferComplete(int percent) {
        LogUtils.error("snbridge#PlayingCallback#onMaxBufferComplete");
        if (statusListener != null && statusListener instanceof PPTVPlayerStatusListener) {
            ((PPTVPlayerStatusListener) statusListener).onMaxBufferComplete();
        }
    }

    @Override
    public void onGrabDisPlayShot(boolean isSuccess) {

    }

    @Override
    public void onPrepareTimeout() {
        if (statusListener != null) {
            // Uses err 2 with the fixed timeout code; the richer listener also gets play info
            // built from the current play params.
            LogUtils.error(TAG + "onError before：err：" + 2 + "，what：" + ERROR_PLAYER_STARTTIMEOUT + "，extra：" + 0);
            statusListener.onError(2, ERROR_PLAYER_STARTTIMEOUT, 0);
            LogUtils.error(TAG + "onError after：err：" + 2 + "，what：" + ERROR_PLAYER_STARTTIMEOUT + "，extra：" + 0);
            if (statusListener instanceof PPTVPlayerStatusListener) {
                ((PPTVPlayerStatusListener) statusListener).onPlayerStartTimeout(ERROR_PLAYER_STARTTIMEOUT, "player start timeout", OneplayerUtils.getPPtvPlayInfo(getPlayParams()));
            }
        }
    }

    @Override
    public void onRecordFail(int code) {
        // Record results reach only the richer listener; a plain listener or no listener gets
        // nothing.
        if (statusListener instanceof PPTVPlayerStatusListener) {
            LogUtils.error("snbridge,onRecordFail before");
            ((PPTVPlayerStatusListener) statusListener).onRecordFail(code);
            LogUtils.error("snbridge,onRecordFail after");
        }
    }

    @Override
    public void onRecordSuccess() {
        if (statusListener instanceof PPTVPlayerStatusListener) {
            LogUtils.error("snbridge,onRecordSuccess before");
            ((PPTVPlayerStatusListener) statusListener).onRecordSuccess();
            LogUtils.error("snbridge,onRecordSuccess after");
        }
    }

    @Override
    public void onSeekComplete() {
        if (statusListener != null) {
            // Without a view both values are 0; otherwise the view's values are divided by 1000
            // with truncation, so 65400 becomes 65.
            int time = 0, duration = 0;
            if (pptvView != null) {
                time = pptvView.getCurrentPosition();
                duration = (int) pptvView.getDuration();
            }
            int currentTime = (int) (time / 1000);
            int durationTime = (int) (duration / 1000);
            LogUtils.error(TAG + "onSeekComplete before：current：" + currentTime + "，duration：" + durationTime);
            statusListener.onSeekComplete(currentTime, durationTime);
            LogUtils.error(TAG + "onSeekComplete after：current：" + currentTime + "，duration：" + durationTime);
        }
    }

    @Override
    public void onStartAndShowIndeed() {
        if (statusListener != null) {
            //延时通知准备完成+loading界面
            if (pptvView != null) {
                // Prepared and hide-loading are sent 200 ms after start, so they arrive after
                // onStarted; the runnable rechecks the listener because setStatusListener may
                // replace or clear it meanwhile.
                delayCallback = new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            LogUtils.error(TAG + "onPrepared before：onPrepared");
                            statusListener.onPrepared();
                            LogUtils.error(TAG + "onPrepared after：onPrepared");
                            LogUtils.error(TAG + "onLoading before：show：false");
                            statusListener.onLoading(false);
                            LogUtils.error(TAG + "onLoading after：show：false");
                        }
                    }
                };
                // Without a view, neither onPrepared nor onLoading(false) is sent at all.
                pptvView.postDelayed(delayCallback, 200);
            }
            LogUtils.error(TAG + "onStarted before：");
            statusListener.onStarted();
            LogUtils.error(TAG + "onStarted after：");
        }
        // Progress updates start even when no listener is set.
        if (playerHandler != null) {
            playerHandler.progressUpdate();
        }
    }

    @Override
    public void onStatisticInfo(Map<String, String> map, Map<String, String> extMap, int type) {
        if (statusListener != null) {
            LogUtils.error(TAG + "onStatisticInfo before：map：" + map + "，extMap：" + extMap + "，type：" + type);
            statusListener.onStatisticInfo(map, extMap, type);
            LogUtils.error(TAG + "onStatisticInfo after：map：" + map + "，extMap：" + extMap + "，type：" + type);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (null != statusListener) {
            // With a listener, every status is forwarded after conversion by OneplayerUtils;
            // statuses 8 and 9 also trigger buffer start and end.
            statusListener.onStatus(OneplayerUtils.getTransformState(status));
            if (status == 8) {
                LogUtils.error(TAG + "onBufferStart before");
                statusListener.onBufferStart();
                LogUtils.error(TAG + "onBufferStart after");
            } else if (status == 9) {
                LogUtils.error(TAG + "onBufferEnd before");
                statusListener.onBufferEnd();
                LogUtils.error(TAG + "onBufferEnd after");
            }
        }
        // Pause, stop and error halt progress updates and drop any pending prepared notice so it
        // does not fire after playback ends; this runs even without a listener.
        if (null != playerHandler && (status == Constant.PlayState.STATE_PAUSED || status == Constant.PlayState.STATE_STOPED || status == Constant.PlayState.STATE_ERROR)) {
            playerHandler.cancelProgressUpdate();
            if (pptvView != null && delayCallback != null) {
                pptvView.removeCallbacks(delayCallback);
            }
        }
    }

    @Override
    public void onStreamingDataUpdate(BaseStreamData baseStreamData) {
        // Clears the previous stream's info and error first, so a non-Mip update leaves both null
        // for later callbacks such as onError.
        pptvSdkError = null;
        pptvPlayInfo = null;
        if (baseStreamData instanceof MipStreamData) {
            MipStreamData mipStreamData = (MipStreamData) baseStreamData;
            getPlayParams().delay = mipStreamData.getDelay();
            getPlayParams().svrTime = mipStreamData.getSrvTime();
            getPlayParams().s_vvid = mipStreamData.getVvid();
            getPlayParams().s_rid = mipStreamData.getRid();
            getPlayParams().sectionId = mipStreamData.getSectionID();//更新sectionID
            getPlayParams().pt = mipStreamData.getPt();//更新pay状态
            getPlayParams().trialWatchDuration = mipStreamData.getTrialWatchDuration();
            getPlayParams().sectionStart = mipStreamData.getProgramStartTime();
            getPlayParams().sectionEnd = mipStreamData.getProgramEndTime();
            // The bitrate list is rebuilt from scratch on each update; only MipBitStreamData items
            // are added and others are skipped.
            getPlayParams().ftList = new ArrayList<>();
            //ftList回调
            ArrayList<BaseBitStreamItem> items = baseStreamData.getBitList();
            if (items != null) {
                for (BaseBitStreamItem item : items) {
                    if (item instanceof MipBitStreamData) {
                        BoxPlay.Channel.Item baseItem = new BoxPlay.Channel.Item();
                        if (getPlayParams().ftList != null) {
                            getPlayParams().ftList.add(baseItem);
                        }
                        baseItem.bitrate = String.valueOf(((MipBitStreamData) item).getBitrate());
                        baseItem.ft = item.getFt();
                        baseItem.rid = item.getRid();
                        baseItem.width = ((MipBitStreamData) item).getWidth();
                        baseItem.height = ((MipBitStreamData) item).getHeight();
                        baseItem.vip = ((MipBitStreamData) item).getVip();
                        baseItem.watch = ((MipBitStreamData) item).isWatchable() ? 1 : 0;
                        baseItem.protocol = ((MipBitStreamData) item).getProtocol();//xieyi
                    }
                }
            }
            // The list is pushed to the richer listener only when onlyPlayLink equals "1";
            // otherwise it is just stored.
            if (statusListener instanceof PPTVPlayerStatusListener && TextUtils.equals(getPlayParams().onlyPlayLink, "1")) {
                ((PPTVPlayerStatusListener) statusListener).onGetFtList(0, getPlayParams().ftList, mipStreamData.getDuration());
            }

            // Also copied to the global vvid, so code outside this instance sees the latest value.
            GlobalParam.sVvid = mipStreamData.getVvid();

            String episode = "";
            String cid = mipStreamData.getChannelID();
            String sid = mipStreamData.getSectionID();
            long sectionStart = mipStreamData.getProgramStartTime();
            long sectionEnd = mipStreamData.getProgramEndTime();
            long serverTime = mipStreamData.getSrvTime();
            int needPay = mipStreamData.getPt();
            long trialWatchDuration = mipStreamData.getTrialWatchDuration();
            // Any non-zero trial duration marks the source as a trial, which also disables ads
            // below.
            int isTry = mipStreamData.getTrialWatchDuration() != 0 ? 1 : 0;
            getPlayParams().s_need_pay = needPay + "";

            // Starts true and is cleared only for non-sports content with all three times non-zero
            // whose server time is not past the section start; e.g. serverTime 100 and
            // sectionStart 150 give false and error 96001.
            boolean isLiveStart = true;
            //逻辑看是否可以播放
            if (!(sectionEnd == 0 || sectionStart == 0 || serverTime == 0) && !getPlayParams().isSportsLive) {
                //直播的时候要判断是否可以播放,点播不操作
                isLiveStart = serverTime > sectionStart;
                if (!isLiveStart) {
                    pptvSdkError = new PPTVSdkError(96001, null, ErrorSourceEnum.STREAMSDK_ERROR);
                }
            }
            LogUtils.error("snbridge#serverTime =" + serverTime + ",sectionStart =" + sectionStart + ",sectionEnd =" + sectionEnd + ",isLiveStart =" + isLiveStart);

            // The cloud-play type takes the channel id from play params and leaves episode empty;
            // other types keep the stream's channel id and use the section id as episode.
            if (getPlayParams().s_ppType.equals(Play_PPYUN_Type)) {
                cid = getPlayParams().s_cid;
            } else {
                episode = sid;
            }

            //免费试看片源不投放广告
            if (isTry == 1) {
                getPlayParams().s_isneedplayad = false;
            }
            // The play type comes from play params, while the remaining fields come from this
            // update.
            pptvPlayInfo = new PPTVPlayInfo(episode, cid, sectionStart, sectionEnd, serverTime, getPlayParams().s_playType.getValue(), needPay, isTry, trialWatchDuration);
            // Code rewriting and reporting happen only with a listener; the play info and error
            // built above are kept either way.
            if (statusListener != null) {
                //如果是错误值，才拼48
                if (ParseUtil.parseInt(mipStreamData.getCode()) != 0 && !mipStreamData.getCode().startsWith("48")) {
                    // A non-zero code gains a "48" prefix unless it already has one, so "301"
                    // becomes "48301" and a second pass leaves it unchanged; a zero code is left
                    // as is.
                    mipStreamData.setCode("48" + mipStreamData.getCode());
                }
                /**AS 映射成错误 收费片源错误码*/
                if (TextUtils.equals(mipStreamData.getCode(), "48301") || TextUtils.equals(mipStreamData.getCode(), "48302") || TextUtils.equals(mipStreamData.getCode(), "48303")) {
                    // The three prefixed paid-source codes mark the view as unable to play before
                    // the code is reported.
                    if (pptvView != null) {
                        pptvView.cantPlay(false);
                    }
                }
                LogUtils.error("snbridge,PlayingCallback#onPlayInfoErrorCode:code:" + mipStreamData.getCode() + ",msg:" + mipStreamData.getMsg());

                LogUtils.error(TAG + "onPlayInfoErrorCode before：error：" + mipStreamData.getCode() +",errMsgStr:"+mipStreamData.getMsg());
                // The code is reported on every Mip update, including zero codes.
                statusListener.onPlayInfoErrorCode(mipStreamData.getCode(), mipStreamData.getMsg());
                if (statusListener instanceof PPTVPlayerStatusListener) {
                    // The live-not-started error wins over the code-derived one; otherwise the
                    // parsed code is wrapped with an unknown source.
                    if (pptvSdkError == null) {
                        pptvSdkError = new PPTVSdkError(ParseUtil.parseInt(mipStreamData.getCode()), mipStreamData.getMsg(), ErrorSourceEnum.UNKNOWN);
                    }
                    ((PPTVPlayerStatusListener) statusListener).onPlayInfoErrorCode(pptvSdkError, pptvPlayInfo);
                }
                LogUtils.error(TAG + "onPlayInfoErrorCode after：error：" + mipStreamData.getCode() +",errMsgStr:"+mipStreamData.getMsg());
            }
        }
    }

    @Override
    public void onVideoLoop() {
        if (statusListener != null) {
            LogUtils.error(TAG + "onVideoLoop before");
            statusListener.onVideoLoop();
            LogUtils.error(TAG + "onVideoLoop after");
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (statusListener != null) {
            LogUtils.error(TAG + "onVideoSizeChanged before：width：" + width + "，height：" + height);
            statusListener.onSizeChanged(width, height);
            LogUtils.error(TAG + "onVideoSizeChanged after：width：" + width + "，height：" + height);
        }
    }

    /**
     * Sets the listener and the view together; the view drives the network check, seek positions,
     * seamless-switch state and the delayed prepared notice.
     */
    public void setStatusListener(BasePlayerStatusListener mCallBack, PPTVView pView) {
        this.statusListener = mCallBack;
        this.pptvView = pView;
    }


}
