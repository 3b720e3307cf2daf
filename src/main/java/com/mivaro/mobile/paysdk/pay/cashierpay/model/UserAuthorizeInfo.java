package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class UserAuthorizeInfo {

    private String locationInfo;
    private String authorizeInfoTitle;
    private String authorizeInfoContent;
    private String maxPopUpTimes;

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getAuthorizeInfoTitle() {
        return authorizeInfoTitle;
    }

    public void setAuthorizeInfoTitle(String authorizeInfoTitle) {
        this.authorizeInfoTitle = authorizeInfoTitle;
    }

    public String getAuthorizeInfoContent() {
        return authorizeInfoContent;
    }

    public void setAuthorizeInfoContent(String authorizeInfoContent) {
        this.authorizeInfoContent = authorizeInfoContent;
    }

    public String getMaxPopUpTimes() {
        return maxPopUpTimes;
    }

    public void setMaxPopUpTimes(String maxPopUpTimes) {
        this.maxPopUpTimes = maxPopUpTimes;
    }
}
