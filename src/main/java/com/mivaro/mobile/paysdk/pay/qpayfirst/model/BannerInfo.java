package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

public class BannerInfo {

    private String bannerImage;
    private String applyUrl;
    private String signWithOutCardNoUnimark;

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getSignWithOutCardNoUnimark() {
        return signWithOutCardNoUnimark;
    }

    public void setSignWithOutCardNoUnimark(String signWithOutCardNoUnimark) {
        this.signWithOutCardNoUnimark = signWithOutCardNoUnimark;
    }
}
