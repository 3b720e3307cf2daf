/*
 * Gathers per-program playback data in one object: status code and message, ids, pay and trial
 * details, timing values, DRM and VIP flags, and nested BoxPlayInfo beans for points, logo and
 * pull-stream data. It extends the base stream data, so the live flag and the bit stream list
 * travel with these fields. Every member is a public field with plain accessors and no logic, so
 * callers fill it field by field and readers see whatever was last assigned.
 */
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;

import java.util.List;

/**
 * The inherited live and bitList fields sit alongside the fields below. The rid here is separate
 * from the resourceId held on each bit stream item in bitList.
 */
public class MipStreamData extends BaseStreamData {
    /**
     * 1-其它；2-激发文件；3-专辑；4-视频；5-音频
     */
    public int videoType;

    /**
     * code and msg are kept as strings exactly as set, with no parsing, so any comparison or
     * mapping is up to the reader.
     */
    public String code;

    public String msg;

    public String vvid;

    /**
     * Both hasDrm and needToPay default to false, so a stream reads as unprotected and free until
     * a setter says otherwise.
     */
    public boolean hasDrm;

    public String rid;

    /**
     * The points, logo and pull-stream fields reuse BoxPlayInfo nested bean types. They are stored
     * as passed, so they share state with the beans they came from.
     */
    public List<BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean> pointBeanList;

    public BoxPlayInfo.DataBean.ProgramBean.LogoBean logoBean;

    public boolean needToPay;

    public String sectionID;

    public String collectionID;

    /**
     * srvTime, programStartTime, programEndTime and delay are long values, and this class fixes no
     * unit for them.
     */
    public long srvTime;

    public String playType;

    public String programName;

    /**
     * trialWatchDuration and duration are int, unlike the long program times, so mixing them in
     * arithmetic needs a widening or a cast.
     */
    public int trialWatchDuration;

    public String channelID;

    public long tbcid;

    public boolean sportsPlay;

    public int pt;

    public int duration;

    public long programStartTime;

    public long programEndTime;

    public long delay;

    public long cataId;

    /**
     * Defaults to false. getCanPlayVipQuality and isCanPlayVipQuality both return this same field,
     * so either accessor gives the same answer.
     */
    public boolean canPlayVipQuality;

    /**
     * Holds the play string as set. This class never parses it, so it can drift from the typed
     * fields if only one side is updated.
     */
    public String rawPlayString;

    public BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceBean.Data pullStreamData;



    public BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceBean.Data getPullStreamData() {
        return pullStreamData;
    }

    public String getRawPlayString() {
        return rawPlayString;
    }

    public boolean getCanPlayVipQuality() {
        return canPlayVipQuality;
    }

    public boolean isCanPlayVipQuality() {
        return canPlayVipQuality;
    }

    public long getCataId() {
        return cataId;
    }

    public long getDelay() {
        return delay;
    }

    public List<BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean> getPointBeanList() {
        return pointBeanList;
    }

    public long getProgramEndTime() {
        return programEndTime;
    }

    public long getProgramStartTime() {
        return programStartTime;
    }

    public void setCanPlayVipQuality(boolean canPlayVipQuality) {
        this.canPlayVipQuality = canPlayVipQuality;
    }

    public void setCataId(long cataId) {
        this.cataId = cataId;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Stores the given list itself. A null list is accepted and is later returned by
     * getPointBeanList.
     */
    public void setPointBeanList(List<BoxPlayInfo.DataBean.ProgramBean.MediaBean.PointBean> point) {
        this.pointBeanList = point;
    }

    public void setProgramEndTime(long programEndTime) {
        this.programEndTime = programEndTime;
    }

    public void setProgramStartTime(long programStartTime) {
        this.programStartTime = programStartTime;
    }

    public void setPullStreamData(BoxPlayInfo.DataBean.ProgramBean.MediaBean.ResourceBean.Data pullStreamData) {
        this.pullStreamData = pullStreamData;
    }

    public void setRawPlayString(String rawPlayString) {
        this.rawPlayString = rawPlayString;
    }

    public boolean isSportsPlay() {
        return sportsPlay;
    }

    public void setSportsPlay(boolean sportsPlay) {
        this.sportsPlay = sportsPlay;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasDrm() {
        return hasDrm;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHasDrm(boolean hasDrm) {
        this.hasDrm = hasDrm;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getRid() {
        return rid;
    }


    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(String collectionID) {
        this.collectionID = collectionID;
    }

    public boolean isNeedToPay() {
        return needToPay;
    }

    public String getPlayType() {
        return playType;
    }

    public String getProgramName() {
        return programName;
    }

    public int getTrialWatchDuration() {
        return trialWatchDuration;
    }

    public int getPt() {
        return pt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setNeedToPay(boolean needToPay) {
        this.needToPay = needToPay;
    }

    public void setTrialWatchDuration(int trialWatchDuration) {
        this.trialWatchDuration = trialWatchDuration;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }


    /**
     * videoType uses the numeric codes listed on the field; the setter does not reject values
     * outside them.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVvid() {
        return vvid;
    }

    public  void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public BoxPlayInfo.DataBean.ProgramBean.LogoBean getLogoBean() {
        return logoBean;
    }

    public void setLogoBean(BoxPlayInfo.DataBean.ProgramBean.LogoBean logoBean) {
        this.logoBean = logoBean;
    }

    public long getTbcid() {
        return tbcid;
    }

    public void setTbcid(long tbcid) {
        this.tbcid = tbcid;
    }
    public long getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(long srvTime) {
        this.srvTime = srvTime;
    }
}
