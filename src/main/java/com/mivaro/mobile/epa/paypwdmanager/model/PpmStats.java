package com.mivaro.mobile.epa.paypwdmanager.model;

/**
 * Extra statistics of one tracked step of the password flow.
 */
public class PpmStats {
    public String pageName = "";
    public String detail = "";
}
