/*
 * Describes one ad click: the ad type, the target URL, an optional deep link, and a flag,
 * isTencent, exposed through isTencent and setIsTencent.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class ClickMsg {
    public int adType;
    public String url;
    public boolean isTencent;
    public String deepLink;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTencent() {
        return isTencent;
    }

    /**
     * The setter is named setIsTencent, while the getter is isTencent.
     */
    public void setIsTencent(boolean tencent) {
        isTencent = tencent;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
