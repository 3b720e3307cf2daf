package com.mivaro.epa_plugin.quickpay.model;

public class CardBindParams implements java.io.Serializable {

    public String cardNo;

    public String userName;

    public String payChannelCode;

    public String rcsCode;

    public String payTypeCode;

    public String providerCode;

    public String cardType;

    public String cardHolderName;

    public String cvv;

    public String bankName;

    public String protocolUrl;
}
