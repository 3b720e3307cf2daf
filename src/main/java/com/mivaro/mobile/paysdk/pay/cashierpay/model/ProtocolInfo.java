package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class ProtocolInfo {

    private String protocolProCopy;
    private String protocolTitle;
    private String protocolLink;
    private String userStatus;

    public String getProtocolProCopy() {
        return protocolProCopy;
    }

    public void setProtocolProCopy(String protocolProCopy) {
        this.protocolProCopy = protocolProCopy;
    }

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public void setProtocolLink(String protocolLink) {
        this.protocolLink = protocolLink;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
