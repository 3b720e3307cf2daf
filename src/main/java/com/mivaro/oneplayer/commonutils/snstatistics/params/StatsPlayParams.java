/*
 * Holds the statistics values for one play as public fields, extending StatsBaseParams, with a
 * getter and setter for most of them. Most setters store their argument as given, but a few work
 * out the value: setPlayMode and setPlayProtocol turn a play address into numeric code strings,
 * setMobileServer stores a CDN host reported by MediaSDK instead of its argument, and the
 * buffer-time and stuck setters add to running totals instead of replacing them. Some getters
 * return a default code when their field is empty. resetData returns most fields to empty or fixed
 * values after the base reset. resetOnlineStuckData clears only the four Online stuck counters, so
 * the whole-play counters keep their totals.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.params;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 统计参数
 */
public class StatsPlayParams extends StatsBaseParams {
    public String cdnIp;
    public String detailCost;
    /**
     * 播放文件名称
     */
    public String mp4FileName;
    public String playReturnBwType;
    public String romChannel;
    public String sdkVersion;
    public String sdkRuning;
    public String tab;
    public String playMode;
    public String playModeType;
    public String playerType;
    public String playStopReason;
    public String playProtocol;
    public String playForm;
    public String thirdSource;
    public String timeBetweenAndReturn;
    public String tvSection;
    public String mobileOrderFetch;
    public String timeAd;
    public String drSeq;
    /**
     * Starts at "2", and resetData sets it back to "2" rather than to empty.
     */
    public String ftNow = "2";
    public String channelChineseName;
    public String adSeconds;
    public String mobileStatus;
    public String previousId;
    public String decodeMode;
    public String recStats;
    public String devicePushType;
    public String timeDetail;
    public String detailReady;
    public int errorCode;
    public String videoSecond;
    public String mobilePlaySource;
    // cdn host
    public String mobileServer;
    // 播放器的版本
    public String playerVersion;
    public String timeAll;
    /**
     * Read and written through getChannelType and setChannelType. It starts at "1", and resetData
     * restores "1".
     */
    public String channelType1 = "1";
    public String sectionId;
    public String seriesId;
    public String baikeId;
    // 视频名称
    public String videoName;
    // 视频类型
    public String videoCate;
    public String videoTopCateId;
    public String videoTopCateName;
    public String videoSecondCateId;
    public String videoSecondCateName;
    public String cityCode;
    // 码率缓冲时间
    public long bitrateBufferTime;
    public String lianBo;
    public String playFailureDuration;
    public String setId;
    public String setName;
    /**
     * Starts as "0", but resetData sets it to the empty string, so a new object and a reset one
     * report different values until setStartPlayTime is called.
     */
    public String startPlayTime = "0";
    /**
     * Starts as null, while resetData sets it to "0".
     */
    public String mobileResponseTime;
    public String mobileResponseCode;
    // 是否请求广告
    public String isAdRequest = "2";
    public String preAdPlayType;
    public String adResponseTime;
    public String adResponseFailMsg;
    //广告请求次数
    public String adRequestCount;
    public String fAdLoadTime;
    public String adDownLoadTimeOutReason;
    // 广告下载次数
    public String adDownLoadCount;
    public String adUnRequestReason;
    public String allAdPlayFinish;
    public String adPlayFail;

    /**
     * 统计相关sdk错误
     */
    public String sdkStreamingErrorCode;
    /**
     * Like sdkStreamingErrorCode and sdkPeerErrorCode, this reads back as "0" when null or empty.
     * sdkPlayerErrorCode has no such default in its getter.
     */
    public String sdkPpboxErrorCode;
    public String sdkPeerErrorCode;
    public String sdkPlayerErrorCode;

    public long programShowConsuming;
    public long adShowConsuming;
    public String playConsuming;
    public String opver;
    public String adPlay;
    public String playre;
    public String oldAndNewPlay;
    public int opErrorCode;
    public String mr3;
    public String mr4;
    public String mr5;
    public String adResponse1;
    public String fad2;
    public String opcj;
    public String opUnion;
    public String adRequest3;
    public String drmPlay;
    public String vvidType1;
    public int errorType = 0;
    public String xkxAdRequestTime;
    public long sdkP2pFirstFrameConsuming;
    public long sdkVideoPlayConsuming;
    public long stuckData;
    //电量消耗
    public int powerexpend = -1;
    public int apiMode = 0;
    /**
     * Stuck counters: the Pbc fields count events and the Pbt fields sum durations over the whole
     * play. Each has an Online twin that the same setter call feeds with the same amount, and
     * resetOnlineStuckData clears only those twins.
     */
    public int overPbc;
    public long overPbt;
    public int underPbc;
    public long underPbt;
    public int overPbcOnline;
    public long overPbtOnline;
    public int underPbcOnline;
    public long underPbtOnline;
    public String urlScheme;
    public String urlHost;
    public String urlExt;
    public String urlFileName;
    public String contentSource;
    public String segmentDownloadPlay;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Backed by the field channelType1.
     */
    public String getChannelType() {
        return channelType1;
    }

    public void setChannelType(String channelType) {
        this.channelType1 = channelType;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public String getDetailCost() {
        return detailCost;
    }

    public void setDetailCost(String detailCost) {
        this.detailCost = detailCost;
    }

    public String getMp4FileName() {
        return mp4FileName;
    }

    public void setMp4FileName(String mp4FileName) {
        this.mp4FileName = mp4FileName;
    }

    public String getPlayReturnBWType() {
        return playReturnBwType;
    }

    public void setPlayReturnBWType(String playReturnBWType) {
        this.playReturnBwType = playReturnBWType;
    }

    public String getRomChannel() {
        return romChannel;
    }

    public void setRomChannel(String romChannel) {
        this.romChannel = romChannel;
    }

    public String getPlayMode() {
        // Null or empty reads as "0". This covers a new object, where the field is null, and the
        // empty string that resetData stores.
        if (TextUtils.isEmpty(playMode)) {
            return "0";
        }
        return playMode;
    }

    /**
     * 根据播放地址判断播放模式：4 本地文件，1 无端口的http，3 本地代理，2 其他带端口的http
     */
    public void setPlayMode(String playUrl) {
        TextUtils.isEmpty(playMode);
        // The argument is the play address, not a mode code. A null or empty address stores "0".
        if (TextUtils.isEmpty(playUrl)) {
            playMode = "0";
            return;
        }
        // The prefix test ignores case through toLowerCase. "https" also starts with "http", so
        // secure addresses take the parsing branch too. An address with any other prefix leaves
        // playMode at its previous value.
        if (playUrl.toLowerCase().startsWith("file")) {
            playMode = "4";
        } else if (playUrl.toLowerCase().startsWith("http")) {
            try {
                // URL.getPort returns -1 when no port is written. An http address without a port
                // therefore gives "1" even when its host is local, because the host is checked
                // only when a port is present.
                URL url = new URL(playUrl);
                if (url.getPort() < 0) {
                    playMode = "1";
                } else {
                    String host = url.getHost();
                    if (host != null && host.length() > 0) {
                        if (!host.toLowerCase().equals("127.0.0.1") && !host.toLowerCase().equals("localhost")) {
                            playMode = "2";
                        } else {
                            playMode = "3";
                        }
                    } else {
                        playMode = "0";
                    }
                }
            } catch (MalformedURLException e) {
                // A string that starts with http but cannot be parsed by java.net.URL has its
                // stack trace printed and is stored as "0".
                e.printStackTrace();
                playMode = "0";
            }
        }
    }

    public void setPlayModeType(String playModeType) {
        this.playModeType = playModeType;
    }

    public String getPlayModeType() {
        return playModeType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayStopReason(String playStopReason) {
        this.playStopReason = playStopReason;
    }

    public String getPlayStopReason() {
        return playStopReason;
    }

    public void setPlayProtocol(String protocol) {

        // The argument is the play address. A null or empty address gives "5", the same code used
        // for an unknown scheme.
        if (TextUtils.isEmpty(protocol)) {
            playProtocol = "5";
            return;
        }

        if (!TextUtils.isEmpty(playProtocol)) {
            if (playProtocol.equals("5")) {

            }
        }

        // Uri.parse does not reject bad input. A string without a scheme, such as a bare path,
        // gets a null scheme and so gives "5".
        Uri url = Uri.parse(protocol);
        String scheme = url.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            playProtocol = "5";
            return;
        }
        // The scheme match ignores case but is exact, so "https" does not match "http" and falls
        // through to "5". For http, an address containing "m3u8?" (an m3u8 name followed by a
        // query) gives "2", while one ending in .m3u8 with no query gives "0".
        if (scheme.equalsIgnoreCase("http")) {
            if (protocol.contains("m3u8?")) {
                playProtocol = "2";
            } else {
                playProtocol = "0";
            }
        } else if (scheme.equalsIgnoreCase("file")) {
            playProtocol = "4";
        } else if (scheme.equalsIgnoreCase("rtsp")) {
            playProtocol = "1";
        } else if (scheme.equalsIgnoreCase("capi")) {
            playProtocol = "3";
        } else {
            // Any scheme other than http, file, rtsp or capi gives "5".
            playProtocol = "5";
        }
    }

    /**
     * No default is applied here, unlike getPlayMode. A new object returns null until
     * setPlayProtocol runs, and a reset one returns the empty string.
     */
    public String getPlayProtocol() {
        return playProtocol;
    }


    public void setPlayForm(String playForm) {
        this.playForm = playForm;
    }

    public String getPlayForm() {
        return playForm;
    }

    public void setThirdSource(String thirdSource) {
        this.thirdSource = thirdSource;
    }

    public String getThirdSource() {
        return thirdSource;
    }

    public void setTimeBetweenAndReturn(String timeBetweenAndReturn) {
        this.timeBetweenAndReturn = timeBetweenAndReturn;
    }

    public String getTimeBetweenAndReturn() {
        return timeBetweenAndReturn;
    }

    public String getTvSection() {
        return tvSection;
    }

    public void setTvSection(String tvSection) {
        this.tvSection = tvSection;
    }

    public String getMobileOrderFetch() {
        return mobileOrderFetch;
    }

    public void setMobileOrderFetch(String mobileOrderFetch) {
        this.mobileOrderFetch = mobileOrderFetch;
    }

    /**
     * Stores the argument in drSeq only; sdkVersion is not touched.
     */
    public void setDrSeq(String SdkVer) {

        this.drSeq = SdkVer;
    }

    public String getDrSeq() {
        return this.drSeq;
    }


    public String getFtNow() {
        return ftNow;
    }

    public void setFtNow(String ftNow) {
        this.ftNow = ftNow;
    }


    public String getChannelChineseName() {
        return channelChineseName;
    }

    public void setChannelChineseName(String channelChineseName) {
        this.channelChineseName = channelChineseName;
    }

    public String getAdSeconds() {
        return adSeconds;
    }

    public void setAdSeconds(String adSeconds) {
        this.adSeconds = adSeconds;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public String getPreviousId() {
        return previousId;
    }

    public void setPreviousId(String previousId) {
        this.previousId = previousId;
    }

    public String getDecodeMode() {
        return decodeMode;
    }

    public void setDecodeMode(String decodeMode) {
        this.decodeMode = decodeMode;
    }

    public String getRecstats() {
        return recStats;
    }

    public void setRecstats(String recstats) {
        this.recStats = recstats;
    }

    public String getDevicePushType() {
        return devicePushType;
    }

    public void setDevicePushType(String devicePushType) {
        this.devicePushType = devicePushType;
    }

    public String getDetailReady() {
        return detailReady;
    }

    public void setDetailReady(String detailReady) {
        this.detailReady = detailReady;
    }

    public int getOPerrorCode() {
        return opErrorCode;
    }

    public void setOPerrorCode(int oPerrorCode) {
        this.opErrorCode = oPerrorCode;
    }

    public String getVideoSecond() {
        return videoSecond;
    }

    public void setVideoSecond(String videoSecond) {
        this.videoSecond = videoSecond;
    }

    public String getMobilePlaySource() {
        return mobilePlaySource;
    }

    public void setMobilePlaySource(String mobilePlaySource) {
        this.mobilePlaySource = mobilePlaySource;
    }

    public String getMobileServer() {
        return mobileServer;
    }

    public void setMobileServer(String mobileServer) {
        // 取联通信息中的cdn host
        MediaSDK.Play_UnicomInfo info1 = new MediaSDK.Play_UnicomInfo();
        // The "" + prefix turns a null argument into the text "null" before it reaches the SDK.
        // The SDK is given a new Play_UnicomInfo, and its cdn_host field is read afterwards.
        MediaSDK.getUnicomInfo("" + mobileServer, info1);
        LogUtils.error("getUnicomInfo  cdn host ==> " + info1.cdn_host);
        // The stored value is the cdn_host read from the info object, not the argument.
        // getMobileServer can therefore return something other than what was passed in.
        this.mobileServer = info1.cdn_host;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getTimeDetail() {
        return timeDetail;
    }

    public void setTimeDetail(String timeDetail) {
        this.timeDetail = timeDetail;
    }

    public String getTimeAd() {
        return timeAd;
    }

    public void setTimeAd(String timeAd) {
        this.timeAd = timeAd;
    }

    public String getTimeAll() {
        return timeAll;
    }

    public void setTimeAll(String timeAll) {
        this.timeAll = timeAll;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getBaikeId() {
        return baikeId;
    }

    public void setBaikeId(String baikeId) {
        this.baikeId = baikeId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoCate() {
        return videoCate;
    }

    public void setVideoCate(String videoCate) {
        this.videoCate = videoCate;
    }

    public String getVideoTopCateId() {
        return videoTopCateId;
    }

    public void setVideoTopCateId(String videoTopCateId) {
        this.videoTopCateId = videoTopCateId;
    }

    public String getVideoTopCateName() {
        return videoTopCateName;
    }

    public void setVideoTopCateName(String videoTopCateName) {
        this.videoTopCateName = videoTopCateName;
    }

    public String getVideoSecendCateId() {
        return videoSecondCateId;
    }

    public void setVideoSecendCateId(String videoSecendCateId) {
        this.videoSecondCateId = videoSecendCateId;
    }

    public String getVideoSecendCateName() {
        return videoSecondCateName;
    }

    public void setVideoSecendCateName(String videoSecendCateName) {
        this.videoSecondCateName = videoSecendCateName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Returns the running total as text, for example "0" after resetData or "500" after adds of
     * 200 and 300.
     */
    public String getBitrateBufferTime() {
        return String.valueOf(bitrateBufferTime);
    }

    public void setBitrateBufferTime(long bitrateBufferTime) {
        // Adds to the stored total instead of replacing it: calls with 200 and then 300 leave 500.
        // Only resetData brings it back to 0, and a negative argument lowers the total.
        this.bitrateBufferTime = this.bitrateBufferTime + bitrateBufferTime;
    }

    public String getLianBo() {
        return lianBo;
    }

    public void setLianBo(String lianBo) {
        this.lianBo = lianBo;
    }

    public String getPlayFailureDuration() {
        return playFailureDuration;
    }

    public void setPlayFailureDuration(String playFailureDuration) {
        this.playFailureDuration = playFailureDuration;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(String playTime) {
        this.startPlayTime = playTime;
    }

    public String getUrlscheme() {
        return urlScheme;
    }

    public void setUrlscheme(String urlscheme) {
        this.urlScheme = urlscheme;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setMobileResponseTime(String mobileResponseTime) {
        this.mobileResponseTime = mobileResponseTime;
    }

    public String getMobileResponseTime() {
        return mobileResponseTime;
    }

    public void setMobileResponseCode(String mobileResponseCode) {
        this.mobileResponseCode = mobileResponseCode;
    }

    public String getMobileResponseCode() {
        return mobileResponseCode;
    }

    public String getIsAdRequest() {
        return isAdRequest;
    }

    public void setIsAdRequest(String isAdRequest) {
        this.isAdRequest = isAdRequest;
    }

    public void setPreAdPlayType(String preAdPlayType) {
        this.preAdPlayType = preAdPlayType;
    }

    public String getPreAdPlayType() {
        return preAdPlayType;
    }

    public String getAdResponseTime() {
        return adResponseTime;
    }

    public void setAdResponseTime(String adResponseTime) {
        this.adResponseTime = adResponseTime;
    }

    public String getAdResponseFailMsg() {
        return adResponseFailMsg;
    }

    public void setAdResponseFailMsg(String adResponseFailMsg) {
        this.adResponseFailMsg = adResponseFailMsg;
    }

    public String getAdRequestCount() {
        return adRequestCount;
    }

    public void setAdRequestCount(String adRequestCount) {
        this.adRequestCount = adRequestCount;
    }

    public String getfAdLoadTime() {
        return fAdLoadTime;
    }

    public void setfAdLoadTime(String fAdLoadTime) {
        this.fAdLoadTime = fAdLoadTime;
    }

    public String getAdDownLoadTimeOutReason() {
        return adDownLoadTimeOutReason;
    }

    public void setAdDownLoadTimeOutReason(String adDownLoadTimeOutReason) {
        this.adDownLoadTimeOutReason = adDownLoadTimeOutReason;
    }

    public String getAdDownLoadCount() {
        return adDownLoadCount;
    }

    public void setAdDownLoadCount(String adDownLoadCount) {
        this.adDownLoadCount = adDownLoadCount;
    }

    public String getAdUnRequestReason() {
        return adUnRequestReason;
    }

    public void setAdUnRequestReason(String adUnRequestReason) {
        this.adUnRequestReason = adUnRequestReason;
    }

    public String getAllAdPlayFinish() {
        return allAdPlayFinish;
    }

    public void setAllAdPlayFinish(String allAdPlayFinish) {
        this.allAdPlayFinish = allAdPlayFinish;
    }

    public String getAdPlayFail() {
        return adPlayFail;
    }

    public void setAdPlayFail(String adPlayFail) {
        this.adPlayFail = adPlayFail;
    }

    public String getSdkStreamingErrorCode() {
        // Null or empty reads as "0". resetData also stores "0" here directly, so the empty case
        // arises mainly on a new object or after an explicit empty set.
        if (TextUtils.isEmpty(sdkStreamingErrorCode)) {
            return "0";
        }
        return sdkStreamingErrorCode;
    }

    public void setSdkStreamingErrorCode(String sdkStreamingErrorCode) {
        this.sdkStreamingErrorCode = sdkStreamingErrorCode;
    }

    public String getSdkPpboxErrorCode() {
        if (TextUtils.isEmpty(sdkPpboxErrorCode)) {
            return "0";
        }
        return sdkPpboxErrorCode;
    }

    public void setSdkPpboxErrorCode(String sdkPpboxErrorCode) {
        this.sdkPpboxErrorCode = sdkPpboxErrorCode;
    }

    public String getSdkPeerErrorCode() {
        if (TextUtils.isEmpty(sdkPeerErrorCode)) {
            return "0";
        }
        return sdkPeerErrorCode;
    }

    public void setSdkPeerErrorCode(String sdkPeerErrorCode) {
        this.sdkPeerErrorCode = sdkPeerErrorCode;
    }

    public String getSdkPlayerErrorCode() {
        // No empty check here, unlike the three SDK error-code getters above, so a new object
        // returns null. After resetData this reads "0".
        return sdkPlayerErrorCode;
    }

    public void setSdkPlayerErrorCode(String sdkPlayerErrorCode) {
        this.sdkPlayerErrorCode = sdkPlayerErrorCode;
    }

    public long getProgramShowConsuming() {
        return programShowConsuming;
    }

    public void setProgramShowConsuming(long programShowConsuming) {
        this.programShowConsuming = programShowConsuming;
    }

    public long getAdShowConsuming() {
        return adShowConsuming;
    }

    public void setAdShowConsuming(long adShowConsuming) {
        this.adShowConsuming = adShowConsuming;
    }

    public String getPlayConsuming() {
        return playConsuming;
    }

    public void setPlayConsuming(String playConsuming) {
        this.playConsuming = playConsuming;
    }


    public String getPlayre() {
        return playre;
    }

    public void setPlayre(String playre) {
        this.playre = playre;
    }

    public String getAdPlay() {
        return adPlay;
    }

    public void setAdPlay(String adPlay) {
        this.adPlay = adPlay;
    }

    public String getOldAndNewPlay() {
        return oldAndNewPlay;
    }

    public void setOldAndNewPlay(String oldAndNewPlay) {
        this.oldAndNewPlay = oldAndNewPlay;
    }

    public void setDrmPlay(String drmplay) {
        this.drmPlay = drmplay;
    }

    public String getDrmPlay() {
        // Returns one of two values. Exactly "1" is returned as stored; anything else, including
        // null, "", "0" or "01", reads as "2".
        if (TextUtils.isEmpty(drmPlay) || !drmPlay.equals("1")) {
            return "2";
        }
        return drmPlay;
    }

    public void setFad2(String fad2) {
        this.fad2 = fad2;
    }

    public String getFad2() {
        return fad2;
    }

    public String getAdresponse1() {
        return adResponse1;
    }

    public void setAdresponse1(String adresponse1) {
        this.adResponse1 = adresponse1;
    }

    public String getAdrequest3() {
        return adRequest3;
    }

    public void setAdrequest3(String adrequest3) {
        this.adRequest3 = adrequest3;
    }

    public String getMr3() {
        return mr3;
    }

    public void setMr3(String mr3) {
        this.mr3 = mr3;
    }

    public String getMr4() {
        return mr4;
    }

    public void setMr4(String mr4) {
        this.mr4 = mr4;
    }

    public String getMr5() {
        return mr5;
    }

    public void setMr5(String mr5) {
        this.mr5 = mr5;
    }

    public String getOpcj() {
        return opcj;
    }

    public void setOpcj(String opcj) {
        this.opcj = opcj;
    }

    public String getOpunion() {
        return opUnion;
    }

    public void setOpunion(String opunion) {
        this.opUnion = opunion;
    }

    public String getVvidtype1() {
        return vvidType1;
    }

    public void setVvidtype1(String vvidtype1) {
        this.vvidType1 = vvidtype1;
    }

    public String getXKXAdRequestTime() {
        return xkxAdRequestTime;
    }

    public void setXKXAdRequestTime(String xkxAdRequestTime) {
        this.xkxAdRequestTime = xkxAdRequestTime;
    }

    public long getSdk_videoPlayConsuming() {
        return sdkVideoPlayConsuming;
    }

    public void setSdk_videoPlayConsuming(long sdk_videoPlayConsuming) {
        this.sdkVideoPlayConsuming = sdk_videoPlayConsuming;
    }

    public long getSdk_p2pFirstFrameConsuming() {
        return sdkP2pFirstFrameConsuming;
    }

    public void setSdk_p2pFirstFrameConsuming(long sdk_p2pFirstFrameConsuming) {
        this.sdkP2pFirstFrameConsuming = sdk_p2pFirstFrameConsuming;
    }

    public long getStuckData() {
        return stuckData;
    }

    public void setStuckData(long stuckData) {
        this.stuckData = stuckData;
    }

    public int getUnderpbc() {
        return underPbc;
    }

    public void setUnderpbc() {
        // Takes no argument. Each call adds one event to underPbc and, through setUnderpbcOnline,
        // to underPbcOnline. For example, three calls, then resetOnlineStuckData, then one more
        // call leave underPbc at 4 and underPbcOnline at 1.
        this.underPbc += 1;
        setUnderpbcOnline();
    }

    public int getOverpbc() {
        return overPbc;
    }

    public void setOverpbc() {
        // Same pairing as setUnderpbc, for the over counters: each call adds one to overPbc and
        // one to overPbcOnline.
        this.overPbc += 1;
        setOverpbcOnline();
    }

    public long getUnderpbt() {
        return underPbt;
    }

    public void setUnderpbt(long underpbt) {
        // Adds the duration to both the whole-play and Online totals. Calls with 120 and then 80
        // give 200 in underPbt, and also 200 in underPbtOnline if no online reset happened between
        // them.
        this.underPbt += underpbt;
        setUnderpbtOnline(underpbt);
    }

    public long getOverpbt() {
        return overPbt;
    }

    public void setOverpbt(long overpbt) {
        // Adds to overPbt and overPbtOnline in the same way as setUnderpbt does for the under
        // totals.
        this.overPbt += overpbt;
        setOverpbtOnline(overpbt);
    }

    public int getApimode() {
        return apiMode;
    }

    public void setApimode(int apimode) {
        this.apiMode = apimode;
    }

    public String getUrlhost() {
        return urlHost;
    }

    public void setUrlhost(String urlhost) {
        this.urlHost = urlhost;
    }

    public String getUrlext() {
        return urlExt;
    }

    public void setUrlext(String urlext) {
        this.urlExt = urlext;
    }

    public String getUrlfilename() {
        return urlFileName;
    }

    public void setUrlfilename(String urlfilename) {
        this.urlFileName = urlfilename;
    }

    public String getContentsource() {
        return contentSource;
    }

    public void setContentsource(String contentsource) {
        this.contentSource = contentsource;
    }

    public String getSegmentdownloadplay() {
        return segmentDownloadPlay;
    }

    public void setSegmentdownloadplay(String segmentdownloadplay) {
        this.segmentDownloadPlay = segmentdownloadplay;
    }

    public int getUnderpbcOnline() {
        return underPbcOnline;
    }

    public void setUnderpbcOnline() {
        // Public, so a caller can raise only the online count. setUnderpbc raises both counts on
        // every call.
        this.underPbcOnline += 1;
    }

    public int getOverpbcOnline() {
        return overPbcOnline;
    }

    public void setOverpbcOnline() {
        this.overPbcOnline += 1;
    }

    public long getUnderpbtOnline() {
        return underPbtOnline;
    }

    public void setUnderpbtOnline(long underpbtOnline) {
        // Accumulates like setUnderpbt, but changes only the Online total, so it is not reflected
        // in underPbt.
        this.underPbtOnline += underpbtOnline;
    }

    public long getOverpbtOnline() {
        return overPbtOnline;
    }

    public void setOverpbtOnline(long overpbtOnline) {
        this.overPbtOnline += overpbtOnline;
    }

    public String getSdkRuning() {
        return sdkRuning;
    }

    public void setSdkRuning(String sdkrunning) {
        this.sdkRuning = sdkrunning;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkver) {
        this.sdkVersion = sdkver;
    }

    public String getOpver() {
        return opver;
    }

    public void setOpver(String opver) {
        this.opver = opver;
    }

    public void setErrorCode(int errorcode) {
        this.errorCode = errorcode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * powerexpend starts at -1 and is not set by resetData, so the last value stored here stays
     * across resets until this setter is called again.
     */
    public void setPowerExpend(int powerexpend) {
        this.powerexpend = powerexpend;
    }

    public int getPowerExpend() {
        return powerexpend;
    }

    /**
     * Calls the base reset first, then sets each listed field back. Most strings become empty, but
     * some get fixed codes: ftNow "2", channelType1 "1", isAdRequest "2", mobileResponseTime "0",
     * playConsuming "0", and the four SDK error codes "0". Numeric fields become 0. powerexpend is
     * not in the list.
     */
    @Override
    public void resetData() {
        super.resetData();
        cdnIp = "";
        detailCost = "";
        mp4FileName = "";
        playReturnBwType = "";
        romChannel = "";
        sdkVersion = "";
        sdkRuning = "";
        tab = "";
        // An empty playMode reads back as "0" through getPlayMode, while an empty playProtocol is
        // returned as empty.
        playMode = "";
        playModeType = "";
        playerType = "";
        playStopReason = "";
        playProtocol = "";
        playForm = "";
        thirdSource = "";
        timeBetweenAndReturn = "";
        tvSection = "";
        mobileOrderFetch = "";
        timeAd = "";
        drSeq = "";
        ftNow = "2";
        channelChineseName = "";
        adSeconds = "";
        mobileStatus = "";
        previousId = "";
        decodeMode = "";
        recStats = "";
        devicePushType = "";
        timeDetail ="";
        detailReady = "";
        errorCode = 0;
        videoSecond = "";
        mobilePlaySource = "";
        mobileServer = "";
        playerVersion = "";
        timeAll = "";
        channelType1 = "1";
        sectionId = "";
        seriesId = "";
        baikeId = "";
        videoName = "";
        videoCate = "";
        videoTopCateId = "";
        videoTopCateName = "";
        videoSecondCateId = "";
        videoSecondCateName = "";
        cityCode = "";
        // Clears the accumulated buffer time that setBitrateBufferTime adds to.
        bitrateBufferTime = 0;
        lianBo = "";
        playFailureDuration= "";
        setId = "";
        setName = "";
        // Set to empty here, although the field starts as "0" on a new object.
        startPlayTime = "";
        mobileResponseTime = "0";
        mobileResponseCode = "";
        isAdRequest = "2";
        preAdPlayType = "";
        adResponseTime = "";
        adResponseFailMsg = "";
        adRequestCount = "";
        fAdLoadTime = "";
        adDownLoadTimeOutReason = "";
        adDownLoadCount = "";
        adUnRequestReason = "";
        allAdPlayFinish = "";
        adPlayFail = "";
        sdkStreamingErrorCode = "0";
        sdkPpboxErrorCode = "0";
        sdkPeerErrorCode = "0";
        sdkPlayerErrorCode = "0";
        programShowConsuming = 0;
        adShowConsuming = 0;
        playConsuming = "0";
        opver = "";
        adPlay = "";
        playre = "";
        oldAndNewPlay = "";
        opErrorCode = 0;
        mr3 = "";
        mr4 = "";
        mr5 = "";
        adResponse1 = "";
        fad2 = "";
        opcj = "";
        opUnion = "";
        adRequest3 = "";
        vvidType1 = "";
        errorType = 0;
        xkxAdRequestTime = "";
        sdkP2pFirstFrameConsuming = 0;
        sdkVideoPlayConsuming = 0;
        stuckData = 0;
        apiMode = 0;
        // Both the whole-play and the Online stuck counters are cleared here, whereas
        // resetOnlineStuckData clears only the Online ones.
        overPbc = 0;
        overPbt = 0;
        underPbc = 0;
        underPbt = 0;
        overPbcOnline = 0;
        overPbtOnline = 0;
        underPbcOnline = 0;
        underPbtOnline = 0;
        urlScheme = "";
        urlHost = "";
        urlExt = "";
        urlFileName = "";
        contentSource = "";
        segmentDownloadPlay = "";
    }

    /**
     * Clears only the four Online stuck counters after the base method runs. overPbc, overPbt,
     * underPbc and underPbt keep their totals, so the whole-play values keep growing while the
     * Online values start again from 0.
     */
    @Override
    public void resetOnlineStuckData() {
        super.resetOnlineStuckData();
        overPbcOnline = 0;
        overPbtOnline = 0;
        underPbcOnline = 0;
        underPbtOnline = 0;
    }
}
