/*
 * Wraps a player bridge in a FrameLayout so a host can start, control and query playback through
 * one view. A play call parses a parameter string into the shared PlayParamManager, pushes app
 * info to the SDK manager, creates the PlayerSDKBridge on first use with the callbacks built in
 * the constructor, and then turns the parsed params into a VOD, live, URL or local-segment
 * request. Later controls such as seek, pause, format change, volume, ads and recording go to the
 * bridge, and events are mirrored to the status listener, which setOnPlayerStatusListener hands to
 * every callback and the handler. The bridge is built once and reused until release or
 * unInitVideoView destroys it.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.PPTVSdkHelper;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.PlayType;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.transform.EndeAdCallback;
import com.zalnera.transform.GlobalParam;
import com.zalnera.transform.OnePlayerHandler;
import com.zalnera.transform.OneplayerInfoProvider;
import com.zalnera.transform.OneplayerUtils;
import com.zalnera.transform.PauseAdCallback;
import com.zalnera.transform.PlayingCallback;
import com.zalnera.transform.PreAdCallback;
import com.zalnera.unionsdk.p2psdk.PeerLogCallback;
import com.zalnera.videoplayer.bean.BoxPlay;
import com.zalnera.videoplayer.bean.PPTVMediaInfo;
import com.zalnera.videoplayer.bean.PPTVPlayCost;
import com.zalnera.videoplayer.bean.PPTVPrePlayInfo;
import com.zalnera.videoplayer.bean.PPboxInfo;
import com.zalnera.videoplayer.bean.PlayParams;
import com.zalnera.videoplayer.utils.PkgUtils;
import com.zalnera.videoplayer.utils.PlayParamManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.PPIUtils;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.params.StatsBaseCommonParams;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.deepGlint.AbsDeepGlintWrapper;
import com.mivaro.oneplayer.utils.deepGlint.DeepGlintHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PPTVView extends FrameLayout {
    /**
     * Shared by every instance and returned as is by getScaleTypeList, so a caller that changes
     * the list changes it for all views; the static block fills it once.
     */
    private static ArrayList<Integer> sScaleTypes;
    private AbsDeepGlintWrapper glintWrapper;
    /**
     * Set true by both changeFtSeamless overloads and cleared by play, playUrl and the
     * two-argument changeFt; the single-argument changeFt leaves it unchanged.
     */
    private boolean isSeamlessChangeFt;
    /**
     * Created together with the bridge in createPlayerBridge, so it stays null until the first
     * play and the methods that use it check for null.
     */
    private OneplayerInfoProvider oneplayerInfoProvider;
    /**
     * Last request sent by play or playUrl; replay sends it again unchanged.
     */
    private BaseRequest playRequest;
    /**
     * Built once by createPlayerBridge and reused for later plays; nearly every public control
     * does nothing while it is null.
     */
    private PlayerSDKBridge playeBridge;
    private BasePlayerStatusListener playerStatusListener;
    private String tag;
    private final EndeAdCallback endeAdCallback;
    private OnePlayerHandler handler;
    /**
     * Its params are replaced on each play or playUrl, and the same instance is handed to the
     * playing callback and the info provider, so they read the current session's values.
     */
    private final PlayParamManager playParamManager;
    private final OneplayerPeerLogCallback oneplayerPeerLogCallback;
    private PauseAdCallback pauseAdCallback;
    private PlayingCallback playingCallback;
    private PreAdCallback preAdCallback;

    /**
     * Builds all callbacks before any bridge exists so that createPlayerBridge can pass them to
     * the bridge builder. The peer-log callback is registered with MediaSDK under slot 0, which
     * release and unInitVideoView set back to null. The SDK manager is auto-initialized here if it
     * is not yet initialized.
     */
    public PPTVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = "snbridge#PPTVView::" + this.toString();
        LogUtils.error(tag + "\u521d\u59cb\u5316");
        playParamManager = new PlayParamManager();
        handler = new OnePlayerHandler(this);
        oneplayerPeerLogCallback = new OneplayerPeerLogCallback();
        MediaSDK.setCallback(0, oneplayerPeerLogCallback);
        playingCallback = new PlayingCallback(handler, playParamManager);
        preAdCallback = new PreAdCallback(this);
        pauseAdCallback = new PauseAdCallback(this);
        endeAdCallback = new EndeAdCallback(this);
        if (PPTVSdkMgr.getInstance().isInited() == false) {
            PPTVSdkMgr.getInstance().autoInited(getContext());
        }
    }

    /**
     * Local-segment playback takes priority over the play type; otherwise VOD, LIVE and URL each
     * copy their own id or url fields into a matching request subtype. Any other type logs and
     * returns null before the common fields are set.
     */
    private BaseRequest buildPlayParam() {
        BaseRequest request;
        request = null;
        if (getPlayParams().isLocalSegmentPlay) {
            LocalSegmentRequest localSegmentRequest = new LocalSegmentRequest();
            request = localSegmentRequest;
            localSegmentRequest.playlist = getPlayParams().player_url;
        } else if (getPlayParams().s_playType == PlayType.VOD) {
            VodRequest vodRequest = new VodRequest();
            request = vodRequest;
            vodRequest.vid = getPlayParams().s_cid;
            vodRequest.sid = getPlayParams().s_sid;
        } else if (getPlayParams().s_playType == PlayType.LIVE) {
            LiveRequest liveRequest = new LiveRequest();
            request = liveRequest;
            liveRequest.videoId = getPlayParams().s_cid;
            liveRequest.sectionId = getPlayParams().s_sid;
        } else if (getPlayParams().s_playType == PlayType.URL) {
            UrlPlayRequest urlPlayRequest = new UrlPlayRequest();
            request = urlPlayRequest;
            urlPlayRequest.url = getPlayParams().player_url;
        }
        if (request == null) {
            LogUtils.error("PPTVView buildPlayParam() \u672a\u77e5\u64ad\u653e\u7c7b\u578b");
            return null;
        }
        // Audio-only is set only for the exact string "1".
        request.isAudio = TextUtils.equals(getPlayParams().s_isaudio, "1");
        // Seek time is given in seconds and sent in milliseconds, so s_seekTime "30" gives seekTo
        // 30000.
        request.seekTo = ParseUtil.parseInt(getPlayParams().s_seekTime) * 1000;
        request.viewFrom = getPlayParams().s_source;
        request.ft = getPlayParams().s_ft;
        request.sourceType = SourceType.play;
        int i = getPlayParams().terminalCategory;
        request.terminalCategory = i;
        // A terminalCategory of 0 is treated as unset and falls back to
        // GlobalParam.sTerminalCategory; any other value, including -1, is kept.
        request.terminalCategory = i == 0 ? GlobalParam.sTerminalCategory : i;
        request.cataId = getPlayParams().s_cataId;
        request.programNature = getPlayParams().programNature;
        request.tokenId = getPlayParams().s_tokenid;
        // Only the first matching flag counts: low delay gives mode 7 even when live-back or
        // looping is also set, and when none is set the mode is 3.
        if (getPlayParams().isLowDelay) {
            request.streamMode = 7;
        } else if (getPlayParams().isLiveBack) {
            request.streamMode = 11;
        } else if (getPlayParams().isLooping) {
            request.streamMode = 12;
        } else {
            request.streamMode = 3;
        }
        return request;
    }

    /**
     * Only the first call on a view builds the bridge, so the app id, scene, timeouts and player
     * type from later params are not applied again. Every call still re-enables play on the
     * provider and, when the conditions hold, runs the glint setup again.
     */
    private void createPlayerBridge(Context context) {
        if (playeBridge == null) {
            // An empty app id in the params falls back to the app id of the global app info.
            String str = getPlayParams().appid;
            AppInfo globalAppInfo = PPTVSdkMgr.getInstance().getGlobalAppInfo();
            if (TextUtils.isEmpty(str)) {
                str = globalAppInfo.getAppId();
            }
            int i;
            // s_playerType "1" selects player type 2; any other value, including null, selects 1.
            if (TextUtils.equals(getPlayParams().s_playerType, "1")) {
                i = 2;
            } else {
                i = 1;
            }
            // Fall back to a built-in PPI when neither the params nor the device provide one
            String ppi;
            if (TextUtils.isEmpty(getPlayParams().s_ppi)) {
                if (TextUtils.isEmpty(PPIUtils.getPPI(context))) {
                    ppi = "AQEBAAAD5wAACZIAAAPnAAAAAPSDQ4AwLgIVAJBLjtwFh2tKb_Y_SQ30Z63OT6vVAhUAjTPiql6F6bJd3TbJiYESDJUbqlI";
                } else {
                    ppi = PPIUtils.getPPI(context);
                }
            } else {
                ppi = getPlayParams().s_ppi;
            }
            String scene;
            // For PkgUtils.isYigouPkg() the scene depends only on the app id; otherwise the parsed
            // scence is used, or default.oneplayer when it is empty.
            if (PkgUtils.isYigouPkg()) {
                if (TextUtils.equals(str, "pptv.aphone.yigou.sports")) {
                    scene = "xcx.sportsdk";
                } else {
                    scene = "yg.pptvsdk";
                }
            } else {
                scene = getPlayParams().scence;
                if (TextUtils.isEmpty(scene)) {
                    scene = "default.oneplayer";
                }
            }
            String s = scene;
            // A non-empty currentscene overrides the scene chosen above in every branch.
            if (!TextUtils.isEmpty(getPlayParams().currentscene)) {
                s = getPlayParams().currentscene;
            }
            // The logo is enabled only when PkgUtils.isYigouPkg() is true.
            boolean bool = PkgUtils.isYigouPkg();

            PlayerParam.Builder params = new PlayerParam.Builder();
            // The provider receives the resolved ppi and the shared params manager, and is
            // recreated only together with the bridge.
            this.oneplayerInfoProvider = new OneplayerInfoProvider(this.playParamManager, ppi);
            params.setAppId(str).outerInfoProvider(this.oneplayerInfoProvider)
                    .playingCallback(this.playingCallback)
                    .preAd(this.preAdCallback)
                    .pauseAd(this.pauseAdCallback)
                    .setUtm(getPlayParams().s_source_channel)
                    .setParallelProcessing(1)
                    .setScene(s).setNetChangeResponse(false)
                    .fitType(Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT)
                    .codec(1).playerType(i)
                    .viewType(1)
                    .netOvertime((int) getPlayParams().playTimeOut)
                    .retryNum(getPlayParams().retryTimes)
                    .setPlayerPrepareTimeout((long) getPlayParams().playerStartTimeOut)
                    .setLogoEnable(bool)
                    .isNeedSendStat(true)
                    .bipSend(getPlayParams().bipSend)
                    .setPpType(getPlayParams().appType);

            // When the param is empty, async DNS keeps the builder default; "1" turns it on and
            // any other non-empty value turns it off.
            if (!TextUtils.isEmpty(getPlayParams().asyncDNSResolver)) {
                params.enableAsyncDNSResolver(TextUtils.equals(getPlayParams().asyncDNSResolver, "1"));
            }
            this.playeBridge = new PlayerSDKBridge(this, params.build());

            this.playeBridge.setVideoMute(getPlayParams().s_isplayermute);
            this.playeBridge.setLooping(this.getPlayParams().isLooping);
        }
        // Runs on every call, so a cantPlay(false) from an earlier session is undone when the next
        // play starts.
        this.oneplayerInfoProvider.setCanPlay(true);

        // The glint wrapper is set up only when isSt is true and both stContentId and stAppId are
        // non-empty. The wrapper is fetched once and cached, but init runs on every play with the
        // current ids.
        if (this.playParamManager.getPlayParams().isSt && !TextUtils.isEmpty(this.playParamManager.getPlayParams().stContentId) && !TextUtils.isEmpty(this.playParamManager.getPlayParams().stAppId)) {
            if (this.glintWrapper == null) {
                this.glintWrapper = DeepGlintHelper.getDeepGlintWrapper(context);
            }
            if (this.glintWrapper != null) {
                LogUtils.error("PPTVView#glintWrapper#init: ");
                this.glintWrapper.init(this.playeBridge, this.playParamManager.getPlayParams().stContentId, this.playParamManager.getPlayParams().stAppId);
            }
        }
    }

    private PlayParams getPlayParams() {
        if (this.playParamManager != null) {
            return this.playParamManager.getPlayParams();
        }
        return new PlayParams();
    }

    /**
     * An empty string yields 0; any other text goes through Integer.parseInt, which throws
     * NumberFormatException if it is not an integer.
     */
    private int getSeekTime() {
        if (TextUtils.isEmpty(getPlayParams().s_seekTime)) {
            return 0;
        }
        return Integer.parseInt(getPlayParams().s_seekTime);
    }

    /**
     * Called after each normal play so that the stored video volume and the user kind, parsed with
     * ParseUtil.parseInt, reach the bridge.
     */
    private void playConfig() {
        playeBridge.setVideoVolume(getPlayParams().videoVolume);

        SNStatsInfoBean snStatsInfoBean = new SNStatsInfoBean();
        snStatsInfoBean.setUserKind(ParseUtil.parseInt(getPlayParams().userKind));
        playeBridge.setSsaBeanInfo(snStatsInfoBean);
    }

    /**
     * When the params carry the same app id as the global info, only their non-empty fields
     * overwrite the global object, which is changed in place. A different app id builds a fresh
     * AppInfo from the params and copies only the version code from the global one. Either result
     * is pushed to the SDK manager, and the stream SDK config is refreshed.
     */
    private void updateAppInfo() {
        if (!TextUtils.isEmpty(getPlayParams().appid)) {
            AppInfo globalInfo = PPTVSdkMgr.getInstance().getGlobalAppInfo();
            AppInfo appInfo = new AppInfo();
            if (getPlayParams().appid.equals(globalInfo.getAppId())) {
                globalInfo.setAppPlt(TextUtils.isEmpty(getPlayParams().appplt) ? globalInfo.getAppPlt() : getPlayParams().appplt);
                globalInfo.setAdPlatfrom(TextUtils.isEmpty(getPlayParams().adPlatform) ? globalInfo.getAdPlatfrom() : getPlayParams().adPlatform);
                globalInfo.setMipChannel(TextUtils.isEmpty(getPlayParams().mipChannel) ? globalInfo.getMipChannel() : getPlayParams().mipChannel);
                globalInfo.setPlatform("android3");
                globalInfo.setAdPreloadEnable(false);
                globalInfo.setAppVerName(TextUtils.isEmpty(getPlayParams().appver) ? globalInfo.getAppVerName() : getPlayParams().appver);
                globalInfo.setChannel(TextUtils.isEmpty(getPlayParams().channel) ? globalInfo.getChannel() : getPlayParams().channel);
                globalInfo.setContCoprChl(TextUtils.isEmpty(getPlayParams().contCoprChl) ? globalInfo.getContCoprChl() : getPlayParams().contCoprChl);
                globalInfo.setCdnJumpType(TextUtils.isEmpty(getPlayParams().cdnJumpType) ? globalInfo.getCdnJumpType() : getPlayParams().cdnJumpType);
                // A value of -1 keeps the global terminal category; any other value, including 0,
                // replaces it.
                globalInfo.setTerminalCategory("" + (getPlayParams().terminalCategory == -1 ? globalInfo.getTerminalCategory() : Integer.valueOf(getPlayParams().terminalCategory)));
            } else {
                appInfo.setAppPlt(getPlayParams().appplt);
                appInfo.setAppId(getPlayParams().appid);
                appInfo.setAdPlatfrom(getPlayParams().adPlatform);
                appInfo.setMipChannel(getPlayParams().mipChannel);
                appInfo.setPlatform("android3");
                appInfo.setAdPreloadEnable(false);
                appInfo.setAppVerName(getPlayParams().appver);
                appInfo.setChannel(getPlayParams().channel);
                appInfo.setContCoprChl(getPlayParams().contCoprChl);
                appInfo.setCdnJumpType(getPlayParams().cdnJumpType);
                appInfo.setTerminalCategory("" + getPlayParams().terminalCategory);
                appInfo.setAppVerCode(globalInfo.getAppVerCode());
                globalInfo = appInfo;
            }
            LogUtils.error("PPTVView#updateAppInfo: " + globalInfo.toString());
            PPTVSdkMgr.getInstance().updateAppInfo(globalInfo);
            StreamSdkManager.getInstance().setConfig(getContext());
        }
        // Needs the provider that createPlayerBridge makes, and play calls this method before
        // that, so it takes effect only once a bridge already exists.
        if (this.oneplayerInfoProvider != null && !TextUtils.isEmpty(getPlayParams().platform)) {
            this.oneplayerInfoProvider.setAdPlatform(getPlayParams().platform);
        }
    }

    public void cancleRecord() {
        LogUtils.error(tag + "cancleRecord");
        if (playeBridge != null) {
            playeBridge.stopRecord(true);
        }
    }

    /**
     * Passes the flag straight to the provider; createPlayerBridge sets it back to true on every
     * play.
     */
    public void cantPlay(boolean cantPlay) {
        if (oneplayerInfoProvider != null) {
            oneplayerInfoProvider.setCanPlay(cantPlay);
        }
    }

    /**
     * Notifies the listener first, then asks the bridge for the format with an empty protocol and
     * mode 2.
     */
    public void changeFt(Integer ft) {
        LogUtils.error(tag + "changeFt ft:" + ft);
        if (playeBridge != null) {
            if (playerStatusListener != null) {
                LogUtils.error(tag + "changFtStart before\uff1a" + "ft" + ft);
                playerStatusListener.changFtStart(ft);
                LogUtils.error(tag + "changFtStart after\uff1a" + "ft" + ft);
            }
            playeBridge.changeFt(ft.intValue(), "", 2);
        }
    }

    /**
     * Reports the current and target format to listeners of the extended type, then switches with
     * the protocol stored in the params and mode 1.
     */
    public void changeFtSeamless(Integer ft) {
        LogUtils.error(tag + "changeFtSeamless::ft= " + ft);
        isSeamlessChangeFt = true;
        if (playerStatusListener instanceof PPTVPlayerStatusListener) {
            ((PPTVPlayerStatusListener) playerStatusListener).onChangFtSeamlessStart(getCurrentFt(), ft);
        }
        if (playeBridge != null) {
            playeBridge.changeFt(ft.intValue(), getPlayParams().protocol, 1);
        }
    }

    public void changeScaleType(Integer scaleType) {
        LogUtils.error(tag + "changeScaleType::type= " + scaleType);
        if (playeBridge != null) {
            playeBridge.changeFitType(scaleType.intValue());
        }
    }

    public float getADVolume() {
        LogUtils.error(tag + "getADVolume");
        return getPlayParams().adVolume;
    }

    /**
     * Whole seconds from the millisecond position; with no bridge the -1 sentinel becomes 0
     * through integer division.
     */
    public long getAbsTime() {
        return getCurrentPosition() / 1000;
    }

    /**
     * Response time of the play request taken from the bridge's play stats; 0 when the bridge or
     * the stats are missing.
     */
    public long getBoxplayTimeOffset() {
        long j = 0L;
        StatsBaseCommonParams playStats;
        if (playeBridge != null) {
            playStats = playeBridge.getPlayStats();
            if (playStats != null) {
                j = playStats.playResponseConsuming;
            }
        }
        LogUtils.error(tag + "getBoxplayTimeOffset:" + j);
        return j;
    }

    public Integer getCurrentFt() {
        int i = 0;
        if (playeBridge != null) {
            i = playeBridge.getCurrentFt();
        }
        LogUtils.error(tag + "getCurrentFt:" + i);
        return i;
    }

    /**
     * Linear search of ftList for the entry whose ft equals the current s_ft; returns null when
     * none matches.
     */
    public BoxPlay.Channel.Item getCurrentFtAndProtocol() {
        LogUtils.error(tag + "getCurrentFtAndProtocol");
        List<BoxPlay.Channel.Item> ftList = getPlayParams().ftList;
        for (BoxPlay.Channel.Item item : ftList) {
            if (item.ft == getPlayParams().s_ft.intValue()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Milliseconds; live playback reads the live position and casts it from long to int, and -1
     * means there is no bridge.
     */
    public int getCurrentPosition() {
        LogUtils.debug(tag + "getCurrentPosition");
        if (playeBridge != null) {
            if (getPlayParams().s_playType == PlayType.LIVE) {
                return (int) playeBridge.getLiveCurrentPosition();
            }
            return playeBridge.getCurrentPosition();
        }
        return -1;
    }

    public Integer getCurrentScaleType() {
        // Without a bridge, the fit mode that createPlayerBridge configures is reported.
        int scaleMode = playeBridge != null ? playeBridge.getScaleMode() : Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT;
        LogUtils.error(tag + "getCurrentScaleType\uff1a" + scaleMode);
        return scaleMode;
    }

    /**
     * Returns -1 when there is no bridge or it has no player string yet. The speed is zeroed
     * before MediaSDK.getPlayInfoEx fills the structure for that player string.
     */
    public int getDownLoadSpeed() {
        LogUtils.error(tag + "getDownLoadSpeed");
        if (playeBridge == null || TextUtils.isEmpty(playeBridge.getPlayerStr())) {
            return -1;
        }
        MediaSDK.Play_StatisticEx info = new MediaSDK.Play_StatisticEx();
        info.speed = 0;
        MediaSDK.getPlayInfoEx(playeBridge.getPlayerStr(), info);
        return info.speed;
    }

    /**
     * Seconds by integer division, so 90500 ms gives 90; -1 without a bridge.
     */
    public long getDuration() {
        if (playeBridge != null) {
            int duration = playeBridge.getDuration() / 1000;
            LogUtils.debug(tag + "getDuration:" + duration + "s");
            return (long) (duration);
        }
        return -1;
    }

    public List<BoxPlay.Channel.Item> getFtList() {
        LogUtils.error(tag + "getFtList");
        return getPlayParams().ftList;
    }

    public BoxPlay.Logo getLogoInfo() {
        LogUtils.error(tag + "getLogoInfo");
        return getPlayParams().logo;
    }

    public String getPPBoxPeerStartTimeStatic() {
        LogUtils.error(tag + "getPPBoxPeerStartTimeStatic");
        return PPTVSdkHelper.getPPBoxPeerStartTimeStatic(PlayHelper.mStreamNum);
    }

    /**
     * Without a server time, bid and currentServerTime are both 0. Otherwise server seconds minus
     * delay and seek time are rounded down to a multiple of 5, and then the play position is
     * added: rounded to 5 for bid, in whole seconds for currentServerTime.
     */
    public PPTVMediaInfo getPPTVMediaInfo() {
        LogUtils.error(tag + "getPPTVMediaInfo");
        PPTVMediaInfo pptvMediaInfo = new PPTVMediaInfo();
        pptvMediaInfo.ps = getPlayState();
        pptvMediaInfo.pos = getCurrentPosition();
        long serverMillis = getPlayParams().svrTime;
        long delay = getPlayParams().delay;
        if (serverMillis == 0) {
            pptvMediaInfo.bid = 0;
            pptvMediaInfo.currentServerTime = 0;
        } else {
            // For example, svrTime 100000 ms, delay 7 and seek 0 give 93, rounded down to 90; at
            // position 12345 ms, bid is 90 + 10 = 100 and currentServerTime is 90 + 12 = 102.
            pptvMediaInfo.bid = (serverMillis / 1000 - delay - getSeekTime()) / 5 * 5 + getCurrentPosition() / 1000 / 5 * 5;
            pptvMediaInfo.currentServerTime = (serverMillis / 1000 - delay - getSeekTime()) / 5 * 5 + getCurrentPosition() / 1000;
        }
        if (playeBridge != null && playeBridge.getPlayStats() != null) {
            // The buffer time and drag count strings are parsed with ParseUtil.parseLong into
            // buftm and bufsz.
            pptvMediaInfo.buftm = ParseUtil.parseLong(playeBridge.getPlayStats().getPlayBufferTime());
            pptvMediaInfo.bufsz = ParseUtil.parseLong(playeBridge.getPlayStats().getDragCount());
        }
        pptvMediaInfo.rid = getPlayParams().s_rid;
        pptvMediaInfo.vvid = getPlayParams().s_vvid;
        return pptvMediaInfo;
    }

    /**
     * With no bridge, the method returns a cost object with default values and skips the ad-type
     * logic below; otherwise it copies the SDK start-play consumption figures first.
     */
    public PPTVPlayCost getPPTVPlayCost() {
        LogUtils.error(tag + "getPPTVPlayCost");
        PPTVPlayCost playCost = new PPTVPlayCost();
        if (playeBridge == null) {
            return playCost;
        }
        SNStatsStartPlayParams pptvPlayCost = playeBridge.getStartPlayStats();
        if (pptvPlayCost != null) {
            com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams.PPTVPlayCost pptvPlayCost2 = pptvPlayCost.getPPTVPlayCost();
            if (pptvPlayCost2 != null) {
                playCost.streamSdkCost = pptvPlayCost2.getSdk_streamSdkConsuming();
                playCost.requestAdCost = pptvPlayCost2.getSdk_requestAdConsuming();
                playCost.p2pFristKeyCost = pptvPlayCost2.getSdk_p2pFirstFrameConsuming();
                playCost.videoPlayCost = pptvPlayCost2.getSdk_videoPlayConsuming();
                playCost.downloadFristAdCost = pptvPlayCost2.getSdk_downloadAdConsuming();
            }
        }
        // Ad type is 0 when no ad is needed, which also clears the ad request cost. It is 2 when
        // ads are needed but the first ad download cost is 0, and 1 otherwise.
        if (!getPlayParams().s_isneedplayad) {
            playCost.playADType = 0;
            playCost.requestAdCost = 0;
        } else if (playCost.downloadFristAdCost == 0) {
            playCost.playADType = 2;
        } else {
            playCost.playADType = 1;
        }
        return playCost;
    }

    public int getPlayState() {
        LogUtils.error(tag + "getPlayState");
        if (playeBridge != null) {
            // The bridge state is mapped through OneplayerUtils.getTransformState; -1 without a
            // bridge.
            return OneplayerUtils.getTransformState(playeBridge.getCurrentState());
        }
        return -1;
    }

    public int getPlayType() {
        return getPlayParams().s_playType.getValue();
    }

    public long getRelTime() {
        long current = (long) (getCurrentPosition() / 1000);
        LogUtils.info(tag + "getRelTime::getRelTime:" + current);
        return current;
    }

    public List<Integer> getScaleTypeList() {
        LogUtils.error(tag + "getScaleTypeList\uff1a" + (sScaleTypes == null ? "" : sScaleTypes));
        return sScaleTypes;
    }

    public long getSvrTime() {
        long serverMillis = getPlayParams().svrTime;
        // Server time in ms from the params, or the device clock when it is 0.
        return serverMillis == 0 ? System.currentTimeMillis() : serverMillis;
    }

    public TextureView getTextureView() {
        // Searches depth-first from this view and returns the first TextureView, or null if none
        // is found.
        return getTextureView(this);
    }

    public float getVolume() {
        LogUtils.error(tag + "getVolume");
        return getPlayParams().videoVolume;
    }

    /**
     * Only the image's parent is used, as the container for the pause ad; the context and the
     * image itself are not kept.
     */
    public void initVideoView(Context context, ImageView imageView) {
        LogUtils.error(tag + "initVideoView");
        if (oneplayerInfoProvider != null && imageView != null && imageView.getParent() != null) {
            oneplayerInfoProvider.setPauseAdParent((ViewGroup) imageView.getParent());
        }
    }

    public boolean isAdPlaying() {
        boolean isPlaying = false;
        if (playeBridge != null) {
            isPlaying = playeBridge.isAdPlaying(1);
        }
        LogUtils.error(tag + "isAdPlaying:" + isPlaying);
        return isPlaying;
    }

    public boolean isSeamlessChangeFt() {
        return isSeamlessChangeFt;
    }

    /**
     * The offset is in seconds and sent in ms, so 15 becomes 15000; the listener hears of the seek
     * even when there is no bridge.
     */
    public void liveSeek(int timeOffset) {
        LogUtils.error(tag + "seek::timeOffset= " + timeOffset);
        if (playeBridge != null) {
            playeBridge.liveSeek(timeOffset * 1000);
        }
        if (playerStatusListener != null) {
            playerStatusListener.onSeekStartFromUser();
        }
    }

    public void onAdLast5Second() {
    }

    /**
     * The listener is told of the pause only when a bridge exists.
     */
    public void pause(boolean isShowPauseAD) {
        LogUtils.error(tag + "pause::isShowPauseAD= " + isShowPauseAD);
        if (playeBridge != null) {
            playeBridge.pause(isShowPauseAD);
            if (playerStatusListener != null) {
                LogUtils.error(tag + "onPaused before");
                playerStatusListener.onPaused();
                LogUtils.error(tag + "onPaused after");
            }
        }
    }

    public void pleasePlayVideo(boolean isFromAd, boolean isWait) {
    }

    public void pleaseRequestAd() {
    }

    /**
     * Params must be parsed before updateAppInfo, createPlayerBridge and buildPlayParam run,
     * because all three read them. Loading is reported to the listener before parsing starts, and
     * a parse failure returns false.
     */
    public boolean play(Context context, String playParams) {
        LogUtils.error(tag + "play::param= " + playParams);
        isSeamlessChangeFt = false;
        if (playerStatusListener != null) {
            LogUtils.error(tag + "onLoading before\uff1a" + "show\uff1a" + "true");
            playerStatusListener.onLoading(true);
            LogUtils.error(tag + "onLoading before\uff1a" + "show\uff1a" + "true");
        }
        try {
            // A parse failure is printed and play returns false without playing.
            playParamManager.parsePlayParams(context, playParams);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        updateAppInfo();
        createPlayerBridge(context);
        playRequest = buildPlayParam();
        // When onlyPlayLink is "1", only the play link is requested through requestBoxplay. The
        // normal path plays, resets the stats info and then lets playConfig set the volume and
        // user kind.
        if (TextUtils.equals(getPlayParams().onlyPlayLink, "1")) {
            playeBridge.requestBoxplay(playRequest);
        } else {
            if (playRequest != null) {
                // prebuffering is copied from limtedLoad only on the normal path and only when the
                // play type was recognized.
                playRequest.prebuffering = getPlayParams().limtedLoad;
            }
            playeBridge.play(playRequest);
            playeBridge.setSsaBeanInfo(new SNStatsInfoBean());
            playConfig();
        }
        return true;
    }

    public void playAdDetail() {
        LogUtils.error(tag + "playAdDetail");
        if (playeBridge != null) {
            playeBridge.performClickAd(0);
        }
    }

    public boolean playUrl(Context context, String url, String param) {
        LogUtils.error(tag + "playUrl::url= " + url + "::param= " + param);
        isSeamlessChangeFt = false;
        // A running video or ad is stopped before the new params are parsed.
        if (playeBridge != null && (playeBridge.isPlaying() || playeBridge.isAdPlaying(0))) {
            playeBridge.stop();
        }
        try {
            playParamManager.parsePlayParams(context, param);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Forces URL playback with the given url over whatever the param string said, so
        // buildPlayParam takes the URL branch unless isLocalSegmentPlay is set.
        getPlayParams().isPlayUrl = true;
        getPlayParams().s_playType = PlayType.URL;
        getPlayParams().player_url = url;
        updateAppInfo();
        createPlayerBridge(context);
        if (playeBridge != null) {
            playRequest = buildPlayParam();
            if (TextUtils.equals(getPlayParams().onlyPlayLink, "1")) {
                playeBridge.requestBoxplay(playRequest);
            } else {
                playeBridge.play(playRequest);
                playConfig();
            }
        }
        return false;
    }

    public void preLoadVideo() {
        if (playeBridge != null) {
            playeBridge.preLoadStart();
        }
    }

    public void release() {
        LogUtils.error(tag + "release");
        if (playeBridge != null) {
            // Only when a bridge exists: clears the MediaSDK slot-0 callback, destroys the bridge,
            // and then destroys the cached glint wrapper.
            MediaSDK.setCallback(0, null);
            playeBridge.destroy();
            if (glintWrapper != null) {
                glintWrapper.destroy();
            }
        }
    }

    public void replay() {
        LogUtils.error(tag + "replay");
        // Resends the last request unchanged, so its seekTo and stream mode from the original
        // params apply again.
        if (playRequest != null && playeBridge != null) {
            playeBridge.play(playRequest);
        }
    }

    public void resume() {
        LogUtils.error(tag + "resume");
        if (playeBridge == null) {
            return;
        }
        playeBridge.resume();
        // onStarted is skipped while an ad is playing; progress updates restart through the
        // handler in either case.
        if (!(playerStatusListener == null || isAdPlaying())) {
            LogUtils.error(tag + "onStarted before\uff1a");
            playerStatusListener.onStarted();
            LogUtils.error(tag + "onStarted after\uff1a");
        }
        if (handler != null) {
            handler.progressUpdate();
        }
    }

    public void seek(int position) {
        LogUtils.error(tag + "seek::position= " + position);
        if (playeBridge != null) {
            // The position is in seconds and sent to vodSeek in ms.
            playeBridge.vodSeek(position * 1000);
        }
        if (playerStatusListener != null) {
            LogUtils.error(tag + "onSeekStartFromUser before\uff1a" + "position\uff1a" + position);
            playerStatusListener.onSeekStartFromUser();
            LogUtils.error(tag + "onSeekStartFromUser after\uff1a" + "position\uff1a" + position);
        }
    }

    public void setADVolume(float volume) {
        LogUtils.error(tag + "setADVolume= " + volume);
        if (playeBridge != null) {
            // The stored ad volume that getADVolume reads changes only when a bridge exists.
            getPlayParams().adVolume = volume;
            playeBridge.setAdVolume(volume);
        }
    }

    public void setAdScaleType(int scaleType) {
        LogUtils.error(tag + "setAdScaleType::adScaleType= " + scaleType);
        if (playeBridge != null) {
            // Applies the same fit type through the two-argument changeFitType for the values 2, 3
            // and 4.
            playeBridge.changeFitType(scaleType, 2);
            playeBridge.changeFitType(scaleType, 3);
            playeBridge.changeFitType(scaleType, 4);
        }
    }

    public void setKeepLastFrame(boolean isKeepLastFrame) {
        LogUtils.error(tag + "setKeepLastFrame::isKeepLastFrame= " + isKeepLastFrame);
        if (playeBridge != null) {
            playeBridge.keepLastFrame(isKeepLastFrame);
        }
    }

    /**
     * Passes the listener weakly to the peer-log callback and directly to the playing, pre-ad,
     * pause-ad and end-ad callbacks and the handler. Callbacks already given to the bridge are
     * updated in place, so this works before or after play.
     */
    public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
        LogUtils.error(tag + "setOnPlayerStatusListener");
        if (oneplayerPeerLogCallback != null) {
            oneplayerPeerLogCallback.setPlayerStatusListener(listener);
        }
        this.playerStatusListener = listener;
        if (playingCallback != null) {
            playingCallback.setStatusListener(listener, this);
        }
        if (preAdCallback != null) {
            preAdCallback.setStatusListener(listener);
        }
        if (pauseAdCallback != null) {
            pauseAdCallback.setStatusListener(listener);
        }
        if (endeAdCallback != null) {
            endeAdCallback.setStatusListener(listener);
        }
        if (handler != null) {
            handler.setStatusListener(listener);
        }
    }

    public void setStPlayRate(float rate) {
        LogUtils.error("PPTVView#setPlayRate: " + rate);
        if (glintWrapper == null) {
            return;
        }
        // Forwarded only when a glint wrapper was set up and the rate is positive; a rate of 0 or
        // below is ignored.
        if (glintWrapper != null && rate > 0.0f) {
            glintWrapper.setPlayRate(rate);
        }
    }

    public void setVideoScaleRate(float scaleRate) {
        LogUtils.error(tag + "setVideoScaleRate::scaleRate= " + scaleRate);
        if (playeBridge != null) {
            playeBridge.setVideoScaleRate(scaleRate);
        }
    }

    public void setVolume(float volume) {
        LogUtils.error(tag + "setVolume= " + volume);
        // Stored even without a bridge, so playConfig applies it on the next play.
        getPlayParams().videoVolume = volume;
        if (playeBridge != null) {
            playeBridge.setVideoVolume(volume);
        }
    }

    public void skipAd() {
        LogUtils.error(tag + "skipAd");
        if (playeBridge != null) {
            playeBridge.stopAd(0);
        }
    }

    public void startRecord(String path, int duration) {
        LogUtils.error(tag + "startRecord::path= " + path + "::mode= " + duration);
        if (playeBridge != null) {
            playeBridge.startRecord(path);
        }
    }

    public void stop(boolean isSavePosition) {
        LogUtils.error(tag + "stop::savePosition= " + isSavePosition);
        if (playeBridge != null) {
            playeBridge.stop();
        }
        // The listener hears onStoped even when no bridge exists.
        if (playerStatusListener != null) {
            LogUtils.error(tag + "onStoped before\uff1a");
            playerStatusListener.onStoped();
            LogUtils.error(tag + "onStoped after\uff1a");
        }
    }

    public void stopPauseAD() {
        LogUtils.error(tag + "stopPauseAD");
        if (playeBridge != null) {
            playeBridge.stopAd(3);
        }
    }

    public void stopRecord() {
        LogUtils.error(tag + "stopRecord");
        if (playeBridge != null) {
            playeBridge.stopRecord(false);
        }
    }

    public void unInitVideoView() {
        LogUtils.error(tag + "unInitVideoView");
        if (playeBridge != null) {
            MediaSDK.setCallback(0, null);
            playeBridge.destroy();
            // Unlike release, the wrapper destroyed here is the one DeepGlintHelper returns for
            // the application context, and only when the isSt conditions used at setup hold for
            // the current params.
            if (playParamManager.getPlayParams().isSt && !TextUtils.isEmpty(playParamManager.getPlayParams().stContentId) && !TextUtils.isEmpty(playParamManager.getPlayParams().stAppId)) {
                AbsDeepGlintWrapper deepGlintWrapper = DeepGlintHelper.getDeepGlintWrapper(getContext().getApplicationContext());
                if (deepGlintWrapper != null) {
                    deepGlintWrapper.destroy();
                }
            }
        }
    }

    private TextureView getTextureView(ViewGroup group) {
        // Checks each child in order, recursing into groups, and returns the first TextureView
        // found.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextureView found = getTextureView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
            if (child instanceof TextureView) {
                return (TextureView) child;
            }
        }
        return null;
    }

    public void changeFtSeamless(Integer ft, String protocol) {
        LogUtils.error(tag + "changeFtSeamless::ft= " + ft + "::protocol= " + protocol);
        isSeamlessChangeFt = true;
        // Stores the protocol in the params so that a later one-argument changeFtSeamless reuses
        // it until the next parse replaces the params.
        getPlayParams().protocol = protocol;
        if (playerStatusListener instanceof PPTVPlayerStatusListener) {
            ((PPTVPlayerStatusListener) playerStatusListener).onChangFtSeamlessStart(getCurrentFt(), ft);
        }
        if (playeBridge != null) {
            playeBridge.changeFt(ft.intValue(), protocol, 1);
        }
    }

    public void changeFt(final Integer ft, final String protocol) {
        // Non-seamless switch with an explicit protocol and mode 2; it clears the seamless flag
        // and does not notify the listener.
        isSeamlessChangeFt = false;
        if (playeBridge != null) {
            playeBridge.changeFt(ft.intValue(), protocol, 2);
        }
    }

    public PPboxInfo getPPBoxRestBufferTimeAndSpeed() {
        return null;
    }

    public PPTVPrePlayInfo getPPTVPrePlayInfo() {
        return null;
    }

    /**
     * Relays peer log lines from MediaSDK to the status listener through a weak reference, so the
     * callback does not keep the listener alive. Lines are dropped while no listener is set or
     * after it has been collected, and the level is ignored.
     */
    public static class OneplayerPeerLogCallback implements PeerLogCallback {
        private WeakReference<BasePlayerStatusListener> playerStatusListenerRef;

        private OneplayerPeerLogCallback() {
        }

        @Override
        public void invoke(int level, String log) {
            if (playerStatusListenerRef != null && playerStatusListenerRef.get() != null) {
                playerStatusListenerRef.get().onSubmitPeerLog(log);
            }
        }

        public void setPlayerStatusListener(final BasePlayerStatusListener listener) {
            playerStatusListenerRef = new WeakReference<>(listener);
        }
    }

    static {
        // The order of insertion here is the order getScaleTypeList reports.
        sScaleTypes = new ArrayList ();
        sScaleTypes.add(Integer.valueOf(Constant.ScreenFitType.VIDEO_SCALE_MODE_FILL));
        sScaleTypes.add(Integer.valueOf(Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT));
        sScaleTypes.add(Integer.valueOf(Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT_CROP));
    }
}
