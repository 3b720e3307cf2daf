/*
 * Plain data holder for an ad click: ad type, target url, optional deep link and a tencent flag,
 * each read and written through a matching getter and setter.
 */
package com.mivaro.oneplayer.control.bridge.adModel;

public class AdClickMsg {
    public int adType;    //广告类型
    public String url;       //点击后的Url
    public boolean tencent;  //是否为腾讯广告
    public String deepLink;

    public int getAdType() {
        return adType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTencent() {
        return tencent;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setIsTencent(boolean isTencent) {
        this.tencent = isTencent;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
