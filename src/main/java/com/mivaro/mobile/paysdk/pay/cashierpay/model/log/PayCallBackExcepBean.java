package com.mivaro.mobile.paysdk.pay.cashierpay.model.log;

public class PayCallBackExcepBean {

    private String actName;
    private String businessName;
    private String errInterface;
    private String errCode;
    private String errDetail;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getErrInterface() {
        return errInterface;
    }

    public void setErrInterface(String errInterface) {
        this.errInterface = errInterface;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }
}
