package com.mivaro.mobile.paysdk.pay.config;

/**
 * The host app the cashier runs in; the wallet (EPA) is the one host here.
 */
public enum AccessApp {
    EPA
}
