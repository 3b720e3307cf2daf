/*
 * Plain holder for an ad click target: a web URL, a deep link and the tencent flag, each read and
 * written through an unchecked getter and setter.
 */
package com.mivaro.oneplayer.ad.common.clickrule;

public class ClickMsg {
    public String url;
    public String deepLink;
    public boolean tencent;

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTencent() {
        return tencent;
    }

    public void setIsTencent(boolean tencent) {
        this.tencent = tencent;
    }
}
