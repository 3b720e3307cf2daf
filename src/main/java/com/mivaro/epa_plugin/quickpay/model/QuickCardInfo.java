package com.mivaro.epa_plugin.quickpay.model;

public class QuickCardInfo {

    public String productId;

    public String certNo;

    public String userName;
}
