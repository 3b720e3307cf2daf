/*
 * Holds one host app's identity and channel settings as public fields with plain getters and
 * setters. GlobalConfig stores these objects by appId and reads their fields for the current app.
 * paramIllegal logs the main fields and reports whether the two required ones are missing.
 * toString gives a similar one-line summary.
 */
package com.mivaro.oneplayer.commonutils.localconfig;

import android.text.TextUtils;

import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.ArrayList;

public class AppInfo {

    public String appId; // 	应用ID
    public String appVerName; //应用版本名称
    public String appPlt; //应用平台
    /**
     * Still read by GlobalConfig.getAdPlatform and included in both text summaries.
     */
    @Deprecated
    public String adPlatfrom; //广告平台
    public String mipChannel; //小米应用市场甩出来的渠道
    public String platform; //平台
    public String channel; //自有渠道
    public String appVerCode;   //应用版本code
    /**
     * Kept by reference: GlobalConfig.setScenes may append to this list in place, and getScenes
     * returns the same list.
     */
    public ArrayList<String> scenes; // 应用场景值
    public String contCoprChl; // 资源方渠道
    public String terminalCategory;//终端类型
    public String cdnJumpType; //cdn加速跳转类型
    // 广告预加载开关 true 打开 false 关闭
    public boolean adPreloadEnable;

    public String getAdPlatfrom() {
        return adPlatfrom;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppPlt() {
        return appPlt;
    }

    public String getAppVerCode() {
        return appVerCode;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public String getCdnJumpType() {
        return cdnJumpType;
    }

    public String getChannel() {
        return channel;
    }

    public String getContCoprChl() {
        return contCoprChl;
    }

    public String getMipChannel() {
        return mipChannel;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here too.
     */
    public ArrayList<String> getScenes() {
        return scenes;
    }

    public String getTerminalCategory() {
        return terminalCategory;
    }

    public boolean isAdPreloadEnable() {
        return adPreloadEnable;
    }

    /**
     * Returns true, meaning the info is unusable, when appId or appVerName is null or empty; no
     * other field is checked. Example: appId "a1" with appVerName "" gives true. Both non-empty
     * gives false even if every other field is null.
     */
    public boolean paramIllegal() {
        StringBuilder sb = new StringBuilder();
        sb.append(" appInfo: ");
        sb.append(" appId: ");
        sb.append(appId);
        sb.append(" appPlt: ");
        sb.append(appPlt);
        sb.append(" appVerName: ");
        sb.append(appVerName);
        sb.append(" adPlatfrom: ");
        sb.append(adPlatfrom);
        sb.append(" mipChannel: ");
        sb.append(mipChannel);
        sb.append(" platform: ");
        sb.append(platform);
        sb.append(" channel: ");
        sb.append(channel);
        sb.append(" appVerCode: ");
        sb.append(appVerCode);
        sb.append(" contCoprChl: ");
        sb.append(contCoprChl);
        sb.append(" adPreloadEnable\uff1a ");
        sb.append(adPreloadEnable);

        // The summary is logged before the checks, so it is written on every call whatever the
        // result. It leaves out scenes, terminalCategory and cdnJumpType.
        LogUtils.error(sb.toString());
        if (TextUtils.isEmpty(appId)) {
            return true;
        }
        if (TextUtils.isEmpty(appVerName)) {
            return true;
        }

        return false;
    }

    public void setAdPlatfrom(String adPlatfrom) {
        this.adPlatfrom = adPlatfrom;
    }

    public void setAdPreloadEnable(boolean adPreloadEnable) {
        this.adPreloadEnable = adPreloadEnable;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppPlt(String appPlt) {
        this.appPlt = appPlt;
    }

    public void setAppVerCode(String appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setCdnJumpType(String cdnJumpType) {
        this.cdnJumpType = cdnJumpType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContCoprChl(String contCoprChl) {
        this.contCoprChl = contCoprChl;
    }

    public void setMipChannel(String mipChannel) {
        this.mipChannel = mipChannel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScenes(ArrayList<String> scenes) {
        this.scenes = scenes;
    }

    public void setTerminalCategory(String terminalCategory) {
        this.terminalCategory = terminalCategory;
    }

    /**
     * Unlike the paramIllegal log, this includes terminalCategory and cdnJumpType but leaves out
     * scenes and adPreloadEnable.
     */
    @Override
    public String toString() {
        return " appInfo: " +
                " appId: " + appId +
                " appPlt: " + appPlt +
                " appVerName: " + appVerName +
                " adPlatfrom: " + adPlatfrom +
                " mipChannel: " + mipChannel +
                " platform: " + platform +
                " channel: " + channel +
                " appVerCode: " + appVerCode +
                " contCoprChl: " + contCoprChl +
                " terminalCategory: " + terminalCategory +
                " cdnJumpType: " + cdnJumpType;
    }
}
