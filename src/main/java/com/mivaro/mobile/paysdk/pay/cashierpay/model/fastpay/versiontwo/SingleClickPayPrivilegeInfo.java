package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class SingleClickPayPrivilegeInfo {

    private String scpPrivilegeLogoUrl;
    private String scpPrivilegeName;
    private String scpPrivilegeDesc;

    public String getScpPrivilegeLogoUrl() {
        return scpPrivilegeLogoUrl;
    }

    public void setScpPrivilegeLogoUrl(String scpPrivilegeLogoUrl) {
        this.scpPrivilegeLogoUrl = scpPrivilegeLogoUrl;
    }

    public String getScpPrivilegeName() {
        return scpPrivilegeName;
    }

    public void setScpPrivilegeName(String scpPrivilegeName) {
        this.scpPrivilegeName = scpPrivilegeName;
    }

    public String getScpPrivilegeDesc() {
        return scpPrivilegeDesc;
    }

    public void setScpPrivilegeDesc(String scpPrivilegeDesc) {
        this.scpPrivilegeDesc = scpPrivilegeDesc;
    }
}
