package com.mivaro.mobile.paysdk.pay.config;

public class AccessApp {

    public static final String EPA = "epa";
}
