package com.mivaro.epa_plugin.quickpay.model;

/** The card holder's real-name data that the card signing sends along. */
public class CardHolderInfo {

    public String productId;

    public String certNo;

    public String userName;
}
