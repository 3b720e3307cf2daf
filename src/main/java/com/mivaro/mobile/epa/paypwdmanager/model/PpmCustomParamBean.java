package com.mivaro.mobile.epa.paypwdmanager.model;

/**
 * Options of a set-password flow; fpPayGuideFlag asks for the fingerprint-pay guide after setting.
 */
public class PpmCustomParamBean {
    public boolean fpPayGuideFlag = true;

    public PpmCustomParamBean setFpPayGuideFlag(boolean flag) {
        this.fpPayGuideFlag = flag;
        return this;
    }

    public boolean isFpPayGuideFlag() {
        return fpPayGuideFlag;
    }
}
