package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayModesPDPOcpsBean {

    private String ocpsDetailTitleTipsOne;
    private String ocpsDetailTitleTipsTwo;
    private String ocpsDetailTitleIconUrl;

    public String getOcpsDetailTitleTipsOne() {
        return ocpsDetailTitleTipsOne;
    }

    public void setOcpsDetailTitleTipsOne(String ocpsDetailTitleTipsOne) {
        this.ocpsDetailTitleTipsOne = ocpsDetailTitleTipsOne;
    }

    public String getOcpsDetailTitleTipsTwo() {
        return ocpsDetailTitleTipsTwo;
    }

    public void setOcpsDetailTitleTipsTwo(String ocpsDetailTitleTipsTwo) {
        this.ocpsDetailTitleTipsTwo = ocpsDetailTitleTipsTwo;
    }

    public String getOcpsDetailTitleIconUrl() {
        return ocpsDetailTitleIconUrl;
    }

    public void setOcpsDetailTitleIconUrl(String ocpsDetailTitleIconUrl) {
        this.ocpsDetailTitleIconUrl = ocpsDetailTitleIconUrl;
    }
}
