package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

public class ScapApplyResponse {

    private String sn;
    private String cerReqId;
    private String dn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCerReqId() {
        return cerReqId;
    }

    public void setCerReqId(String cerReqId) {
        this.cerReqId = cerReqId;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
