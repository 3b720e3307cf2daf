package com.mivaro.epa_plugin.quickpay.model;

public class CardHolderInfo {

    public String certNo;
}
