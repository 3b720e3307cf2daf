/*
 * Holds the parameters of one playback request as mutable public fields: source type, stream mode
 * and quality codes, start position, live flag, media and section ids, ad buffer percentages and
 * volume, short-clip bounds, carrier package timings and a per-instance random playback id. Each
 * getter returns its field and each setter assigns it directly, with no checks or copying, so
 * writing the public field and calling the setter have the same effect. The playStr accessors are
 * the only ones that also log, and updateVvid is the only method that generates a new value.
 * toString renders a chosen subset of the fields for logging.
 */
package com.mivaro.oneplayer.commonutils.control.model;

import com.zalnera.sdk.carrieroperator.SourceType;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.UUID;

/**
 * @功能：播放信息
 */
public class PlayInfo {

    /**
     * Null until setSourceType is called, and toString leaves it out, so log lines from this class
     * never show it.
     */
    public SourceType sourceType;
    /**
     * Created together with the instance, so it starts non-null; the only accessor is a getter
     * that hands back this same object, so changes made through it are seen by every holder of
     * this PlayInfo.
     */
    public StatisticsStartPlay statisticsStartPlay = new StatisticsStartPlay();

    public boolean prebuffering = false;
    
    public int streamMode;//播放视频的码流模式
    public boolean live;//true 直播 false 点播
    public boolean audioMode = false;// 是否音频模式
    /**
     * A long, unlike beginTime and endTime below, which are int; nothing here converts between
     * them or checks that seekTime falls inside that range.
     */
    public long seekTime;//播放的开始时间
    /**
     * ft and lastFt are independent fields: setFt does not copy the old value into lastFt, so code
     * that switches quality has to call setLastFt itself to keep the previous value.
     */
    public int ft;//清晰度
    public int lastFt;//上一次的清晰度
    public String url;//播放地址
    public boolean keepLastFrame;//设置跳转到新的位置时，是否保存最后一帧画面
    public int playMode;//播放模式
    public String viewFrom;//播放渠道
    public String vid;//聚合媒资id
    public String playlist;//视频连播段信息
    public String sName;//短名
    /**
     * pushId and username start as empty strings rather than null, so toString prints '' for them
     * until they are set.
     */
    public String pushId = "";// 推荐位ID
    public String username = "";// 用户名
    public String title;//标题 用于统计的
    
    public int downloadFt;//下载清晰度
    public boolean resumeDmc;

    public String sectionId;//联播段Id
    public String fileName;
    public String sid;//联播id

    /**
     * Starts at -1 until setstartedp2psdk is called; isstartedp2psdk returns this int unchanged.
     */
    public int startedP2pSdk = -1;//是否启动p2p SDK
    public String playStr;
    public long requestId;

    /**
     * Starts at -1 until setStreamFormat is called; like playProtocol and cid2url below, it is
     * left out of toString.
     */
    public int streamFormat = -1;// 视频格式
    public String playProtocol = ""; //播放协议
    public boolean cid2url = false;

    public boolean isLive() {
        return live;
    }

    /**
     * 设置直播还是点播
     *
     * @param live
     *         直播还是点播
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    public long getSeekTime() {
        return seekTime;
    }

    /**
     * 设置播放的起始时间
     *
     * @param seekTime
     *         起始时间
     */
    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public int getFt() {
        return ft;
    }

    /**
     * 设置播放的码流
     *
     * @param ft
     *         码流
     */
    public void setFt(int ft) {
        this.ft = ft;
    }

    public int getLastFt() {
        return lastFt;
    }

    /**
     * 设置播放的上一次流
     *
     * @param lastFt
     *         码流
     */
    public void setLastFt(int lastFt) {
        this.lastFt = lastFt;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置播放的地址
     *
     * @param url
     *         播放的地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getViewFrom() {
        return viewFrom;
    }

    /**
     * 设置播放来源
     *
     * @param viewFrom
     *         视频来源
     */
    public void setViewFrom(String viewFrom) {
        this.viewFrom = viewFrom;
    }

    public String getVid() {
        return vid;
    }

    /**
     * 设置媒资id
     *
     * @param vid
     *         媒资id
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * 取出联播段id
     *
     * @return 联播段id
     */
    public String getSectionId() {
        return sectionId;
    }

    /**
     * 设置联播段id
     *
     * @param sectionId
     *         联播段id
     */
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPushId() {
        return pushId;
    }

    /***
     * 设置推送ID
     *
     * @param pushId
     *         推送ID
     */
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isKeepLastFrame() {
        return keepLastFrame;
    }

    /**
     * 设置是否在结束的时候保存最后一帧图像
     *
     * @param keepLastFrame
     *         是否在结束的时候保存最后一帧图像
     */
    public void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public int getStreamMode() {
        return streamMode;
    }

    /**
     * 设置码流的模式
     *
     * @param streamMode
     *         码流的模式
     */
    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    /**
     * 是否是音频模式
     *
     * @return True为音频模式，False为视频模式
     */
    public boolean isAudioMode() {
        return audioMode;
    }

    /**
     * 是否是音频模式
     *
     * @param audioMode
     *         是否是音频模式
     */
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    /**
     * The buffer-percentage and volume fields these accessors use are declared further down; field
     * order in the class does not affect them.
     */
    public long getMainVideoBufferPercentage() {
        return mainVideoBufferPercentage;
    }

    public void setMainVideoBufferPercentage(long mainVideoBufferPercentage) {
        this.mainVideoBufferPercentage = mainVideoBufferPercentage;
    }

    public long getPreAdBufferPercentage() {
        return preAdBufferPercentage;
    }

    public void setPreAdBufferPercentage(long preAdBufferPercentage) {
        this.preAdBufferPercentage = preAdBufferPercentage;
    }
    /**
     * The setter stores any float as given, with no clamping; the field starts at 1.0f, not 0.
     */
    public float getAdVolume() {
        return adVolume;
    }

    /**
     * 设置播放器音量
     *
     * @param adVolume
     *         音量
     */
    public void setAdVolume(float adVolume) {
        this.adVolume = adVolume;
    }
    public long getMidAdBufferPercentage() {
        return midAdBufferPercentage;
    }

    /**
     * 设置中贴当前缓冲百分比
     *
     * @param midAdBufferPercentage
     *         缓冲百分比
     */
    public void setMidAdBufferPercentage(long midAdBufferPercentage) {
        this.midAdBufferPercentage = midAdBufferPercentage;
    }

    public long getEndAdBufferPercentage() {
        return endAdBufferPercentage;
    }

    /**
     * 设置后贴缓冲百分比
     *
     * @param endAdBufferPercentage
     *         缓冲百分比
     */
    public void setEndAdBufferPercentage(long endAdBufferPercentage) {
        this.endAdBufferPercentage = endAdBufferPercentage;
    }

    /**
     * The per-ad buffer percentages are longs that start at 0, and nothing in this class bounds
     * them to 0 to 100.
     */
    public long preAdBufferPercentage;//前贴当前缓冲百分比
    public long mainVideoBufferPercentage;//主视频当前缓冲百分比
    public float adVolume = 1.0f;
    public long midAdBufferPercentage;//中贴当前缓冲百分比

    public long endAdBufferPercentage;//后贴当前缓冲百分比

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getProgramNature() {
        return programNature;
    }

    public void setProgramNature(String programNature) {
        this.programNature = programNature;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isApiModEnable() {
        return apiModEnable;
    }

    public void setApiModEnable(boolean apiModEnable) {
        this.apiModEnable = apiModEnable;
    }

    public String getPlaylist() {
        return playlist;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Logs the current value at info level on every read, including when it is null, so each call
     * adds a log line.
     */
    public String getPlayStr() {
        LogUtils.info("PlayInfo getPlayStr(): " + playStr);
        return playStr;
    }

    /**
     * Logs the new value, then overwrites the old one without comparing the two.
     */
    public void setPlayStr(String rs) {
        LogUtils.info("PlayInfo setPlayStr(): " + rs);
        playStr = rs;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPlayProtocol() {
        return playProtocol;
    }

    public void setPlayProtocol(String playProtocol) {
        this.playProtocol = playProtocol;
    }

    public boolean isCid2url() {
        return cid2url;
    }

    public void setCid2url(boolean cid2url) {
        this.cid2url = cid2url;
    }

    public long getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(long serialNum) {
        this.serialNum = serialNum;
    }

    public String tokenId = "";
    public String cataId = "";
    /**
     * Stored as a string; no setter here checks it, so any text passed to setNeedPay is kept as
     * is.
     */
    public String needPay = "0";// 0 不收费； 1 收费
    public String programNature = "";
    public boolean dlnaPlay;
    /**
     * 短点点播参数
     */
    public int beginTime;// 短点播放起始时间
    /**
     * Both bounds default to 0 and nothing in this class checks that endTime is not below
     * beginTime.
     */
    public int endTime;// 短点播放终止时间

    public int terminalCategory;// 终端分类

    public String appVersionCode;// APK的versionCode
    /**
     * Starts as an empty string, so getSource returns "" rather than null until it is set.
     */
    public String source = "";

    public boolean apiModEnable = false;// 联播段接口分流开关

    public String protocol;

    public boolean lowDelay;

    /**
     * 前贴广告播放标记
     */
    public boolean preAdPlay;

    /**
     * Starts at -1 until setSerialNum is called, and toString does not include it.
     */
    public long serialNum = -1;

    /*包天包月相关字段----start*/
    public boolean fromCarrier ;// 播放是否来自于运营商
    /**
     * The carrier timing fields are longs that default to 0; this class only stores them and
     * computes none of them.
     */
    public long carrierShowTime;// 运营商弹框时显示时间
    public long carrierBeginToContinueTime; // 从一开始就是继续观看,并且继续观看成功的点
    public long carrierChoiceToContinueTime; // 从选择运营商套餐,到继续观看,间隔的时间
    public boolean carrierChoice ;// 运营商弹框用户选择套餐，点击继续观看
    /*包天包月相关字段----end*/

    public String vvid = UUID.randomUUID().toString().toLowerCase();

    /**
     * Replaces vvid with a new random UUID string in the same lower-case form the field gets when
     * the object is created; since each instance already has one, a call is only needed to give an
     * existing object a different id.
     */
    public void updateVvid(){
        this.vvid = UUID.randomUUID().toString().toLowerCase();
    }
    public String getVvid(){
        return this.vvid;
    }

    public boolean getIsPreAdPlay() {
        return preAdPlay;
    }

    public void setIsPreAdPlay(boolean preAdPlay) {
        this.preAdPlay = preAdPlay;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isLowDelay() {
        return lowDelay;
    }

    public void setLowDelay(boolean lowDelay) {
        this.lowDelay = lowDelay;
    }

    public boolean isResumeDmc() {
        return resumeDmc;
    }

    public void setResumeDmc(boolean resumeDmc) {
        this.resumeDmc = resumeDmc;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDlnaPlay() {
        return dlnaPlay;
    }

    public void setDlnaPlay(boolean dlnaPlay) {
        this.dlnaPlay = dlnaPlay;
    }

    public int isstartedp2psdk() {
        return startedP2pSdk;
    }

    public void setstartedp2psdk(int startedP2pSdk) {
        this.startedP2pSdk = startedP2pSdk;
    }

    public int getTerminalCategory() {
        return terminalCategory;
    }

    public void setTerminalCategory(int terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    public int getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(int streamFormat) {
        this.streamFormat = streamFormat;
    }


    public boolean isPrebuffering() {
        return prebuffering;
    }

    public void setPrebuffering(boolean prebuffering) {
        this.prebuffering = prebuffering;
    }
    
    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the object created with this instance, not a copy, and there is no matching setter.
     */
    public StatisticsStartPlay getStatisticsStartPlay() {
        return statisticsStartPlay;
    }


    public int getDownloadFt() {
        return downloadFt;
    }

    public void setDownloadFt(int downloadFt) {
        this.downloadFt = downloadFt;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Starts as an empty string, so toString prints an empty downloadPath rather than null until
     * it is set.
     */
    public String downloadPath = "";

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isCarrierChoice() {
        return carrierChoice;
    }

    public void setCarrierChoice(boolean carrierChoice) {
        this.carrierChoice = carrierChoice;
    }


    public long getCarrierShowTime() {
        return carrierShowTime;
    }

    public void setCarrierShowTime(long carrierShowTime) {
        this.carrierShowTime = carrierShowTime;
    }

    public long getCarrierChoiceToContinueTime() {
        return carrierChoiceToContinueTime;
    }

    public void setCarrierChoiceToContinueTime(long carrierChoiceToContinueTime) {
        this.carrierChoiceToContinueTime = carrierChoiceToContinueTime;
    }

    public long getCarrierBeginToContinueTime() {
        return carrierBeginToContinueTime;
    }

    public void setCarrierBeginToContinueTime(long carrierBeginToContinueTime) {
        this.carrierBeginToContinueTime = carrierBeginToContinueTime;
    }

    public boolean isFromCarrier() {
        return fromCarrier;
    }

    public void setFromCarrier(boolean fromCarrier) {
        this.fromCarrier = fromCarrier;
    }

    public boolean isCidPreload() {
        return cidPreload;
    }

    public void setCidPreload(boolean cidPreload) {
        this.cidPreload = cidPreload;
    }

    /**
     * Defaults to false and is not part of toString.
     */
    public boolean cidPreload;

    /**
     * Builds one line from a subset of fields; sourceType, playlist, sName, playStr, requestId,
     * serialNum, streamFormat, playProtocol, protocol, terminalCategory, the ad buffer
     * percentages, adVolume, fromCarrier and cidPreload, among others, are left out, so log output
     * will not show them.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlayInfo{");
        sb.append("audioMode=").append(audioMode);
        sb.append(", ft=").append(ft);
        // String values are wrapped in single quotes, and a null one shows as 'null' because
        // StringBuilder appends the text null for a null reference; title and downloadPath further
        // down are appended without quotes.
        sb.append(", url='").append(url).append('\'');
        sb.append(", lastFt=").append(lastFt);
        sb.append(", isLive=").append(live);
        sb.append(", seekTime=").append(seekTime);
        sb.append(", viewFrom='").append(viewFrom).append('\'');
        sb.append(", vid='").append(vid).append('\'');
        sb.append(", sectionId='").append(sectionId).append('\'');
        sb.append(", sid='").append(sid).append('\'');
        sb.append(", pushId='").append(pushId).append('\'');
        sb.append(", username='").append(username).append('\'');
        sb.append(", keepLastFrame=").append(keepLastFrame);
        sb.append(", tokenId='").append(tokenId).append('\'');
        sb.append(", cataId='").append(cataId).append('\'');
        sb.append(", needPay='").append(needPay).append('\'');
        sb.append(", programNature='").append(programNature).append('\'');
        sb.append(", beginTime=").append(beginTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", source='").append(source).append('\'');
        sb.append(", fileName='").append(fileName).append('\'');
        sb.append(", vvid='").append(vvid).append('\'');
        sb.append(", carrierShowTime=").append(carrierShowTime);
        sb.append(", carrierBeginToContinueTime=").append(carrierBeginToContinueTime);
        sb.append(", carrierChoiceToContinueTime=").append(carrierChoiceToContinueTime);
        sb.append(", isCarrierChoice=").append(carrierChoice);
        sb.append(", appVersionCode='").append(appVersionCode).append('\'');
        sb.append(", isLowDelay='").append(lowDelay).append('\'');
        sb.append(", isPreAdPlay=").append(preAdPlay);
        sb.append(", playMode=").append(playMode);
        sb.append(", isResumeDmc=").append(resumeDmc);
        sb.append(", title=").append(title);
        sb.append(", isDlnaPlay=").append(dlnaPlay);
        sb.append(", streamMode=").append(streamMode);
        sb.append(", prebuffering=").append(prebuffering);
        sb.append(", downloadPath=").append(downloadPath);
        sb.append(", downloadFt=").append(downloadFt);
        // The closing brace is appended last, so any new field has to be appended before this
        // line.
        sb.append('}');
        return sb.toString();
    }
}
