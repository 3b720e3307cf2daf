/*
 * Gathers the values for one statistics report: page and timing values, the user and location
 * fields, the cid, sid and vid ids and the recommendation parameters. Every field is public and
 * each accessor only reads or assigns it, so nothing here formats, checks or defaults a value; all
 * fields start as null, or 0 for the two ints. Timing values such as timeAll and detailCost are
 * held as strings, so callers turn numbers into text before setting them.
 */
package com.mivaro.oneplayer.commonutils.control.model;

/**
 * @FileName: SNStatsInfoBean
 * @Description: 统计Bean
 */
public class SNStatsInfoBean {

    /**
     * usermode and userKind below are two separate ints with their own accessors; setting one
     * leaves the other unchanged.
     */
    public int usermode;// 用户模式
    public String tvSection;//电视段维度 电视当前小节
    public String detailCost;//到达详情页播放页用时
    public String previousId;// 上一页面ID
    public String setName;// 联播短名
    public String thirdSource;//来源
    public String referpage;//来源
    /**
     * The BPP fields carry the cid, sid and vid under these names, so code that maps PlayInfo ids
     * into this bean has to match them by those comments, not by similar names.
     */
    public String BPPInfoID;//视频ID（cid）
    public String BPPSecendId;//sid
    public String BPPTopId;//vid
    /**
     * A string, not a number, so any unit or formatting is up to the caller that sets it.
     */
    public String playFailureDuration;// 播放失败时长 点击播放到失败的卡顿总时间
    public String detailReady;// 到达播放页面计时
    public String recstats;// 推荐参数
    public String cityCode;// 城市代码
    public String playForm;// 播放分类参数
    public String channelChineseName;// 频道中文名
    public String passportid;// 用户唯一id（游客有的）
    public String yxid;// 用户唯一id（登录用户才有的）
    public String location;//播放页、泛积分定位参数
    /**
     * Meant to hold seconds as text; this bean does no conversion, so a value measured in
     * milliseconds has to be converted before it is set.
     */
    public String timeAll;    //页面总时长 page变换到下一个page （单位s）
    public String timeBetweenAndReturn;// 事件时间 当前时间与return之间的时间间隔
    public String timeDetail;// 页面时间 当前page的整个驻留时长
    public String lianBo;
    public String vipType;// 用户等级
    public String tab;// 标签
    public String baikeId;// 泛积分定位参数
    public String roomId;
    /**
     * devicePushType and devicepushtype differ only in letter case, yet they are two independent
     * fields with their own getter and setter pairs; a value set through one pair is not visible
     * through the other.
     */
    public String devicePushType;
    public String devicepushtype; // 推送推荐设备类别
    public int userKind;//用户类型

    public String getReferpage() {
        return referpage;
    }

    public void setReferpage(String referpage) {
        this.referpage = referpage;
    }

    /**
     * Reads the lower-case devicepushtype field, not devicePushType.
     */
    public String getDevicepushtype() {
        return devicepushtype;
    }

    public void setDevicepushtype(String devicepushtype) {
        this.devicepushtype = devicepushtype;
    }

    public String getChannelChineseName() {
        return channelChineseName;
    }

    public void setChannelChineseName(String channelChineseName) {
        this.channelChineseName = channelChineseName;
    }

    public String getPassportid() {
        return passportid;
    }

    public void setPassportid(String passportid) {
        this.passportid = passportid;
    }

    public String getYxid() {
        return yxid;
    }

    public void setYxid(String yxid) {
        this.yxid = yxid;
    }

    public String getPlayForm() {
        return playForm;
    }

    public void setPlayForm(String playForm) {
        this.playForm = playForm;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRecstats() {
        return recstats;
    }

    public void setRecstats(String recstats) {
        this.recstats = recstats;
    }

    public String getTvSection() {
        return tvSection;
    }

    public void setTvSection(String tvSection) {
        this.tvSection = tvSection;
    }

    public String getPreviousId() {
        return previousId;
    }

    public void setPreviousId(String previousId) {
        this.previousId = previousId;
    }

    public String getThirdSource() {
        return thirdSource;
    }

    public void setThirdSource(String thirdSource) {
        this.thirdSource = thirdSource;
    }

    public String getBaikeId() {
        return baikeId;
    }

    public void setBaikeId(String baikeId) {
        this.baikeId = baikeId;
    }


    public String getBPPInfoID() {
        return BPPInfoID;
    }

    public String getBPPTopId() {
        return BPPTopId;
    }

    public void setBPPInfoID(String BPPInfoID) {
        this.BPPInfoID = BPPInfoID;
    }

    public void setBPPTopId(String BPPTopId) {
        this.BPPTopId = BPPTopId;
    }

    public int getUserKind() {
        return userKind;
    }

    public void setUserKind(int userKind) {
        this.userKind = userKind;
    }

    public String getBPPSecendId() {
        return BPPSecendId;
    }

    public void setBPPSecendId(String BPPSecendId) {
        this.BPPSecendId = BPPSecendId;
    }

    public String getPlayFailureDuration() {
        return playFailureDuration;
    }

    public void setPlayFailureDuration(String playFailureDuration) {
        this.playFailureDuration = playFailureDuration;
    }

    public String getDetailReady() {
        return detailReady;
    }

    public void setDetailReady(String detailReady) {
        this.detailReady = detailReady;
    }

    public String getDetailCost() {
        return detailCost;
    }

    public void setDetailCost(String detailCost) {
        this.detailCost = detailCost;
    }


    public int getUsermode() {
        return usermode;
    }

    public void setUsermode(int usermode) {
        this.usermode = usermode;
    }

    public String getSetName() {
        return setName;
    }

    /**
     * The parameter is called name, but it is stored in setName, the short name of the series.
     */
    public void setSetName(String name) {
        this.setName = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimeAll() {
        return timeAll;
    }

    public void setTimeAll(String timeAll) {
        this.timeAll = timeAll;
    }

    public String getTimeBetweenAndReturn() {
        return timeBetweenAndReturn;
    }

    public void setTimeBetweenAndReturn(String timeBetweenAndReturn) {
        this.timeBetweenAndReturn = timeBetweenAndReturn;
    }

    /**
     * Reads the mixed-case devicePushType field, not the lower-case one used by getDevicepushtype.
     */
    public String getDevicePushType() {
        return devicePushType;
    }

    public void setDevicePushType(String devicePushType) {
        this.devicePushType = devicePushType;
    }

    public String getTimeDetail() {
        return timeDetail;
    }

    public void setTimeDetail(String timeDetail) {
        this.timeDetail = timeDetail;
    }

    public String getLianBo() {
        return lianBo;
    }

    public void setLianBo(String lianBo) {
        this.lianBo = lianBo;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
