package com.mivaro.mobile.paysdk.kernel.config;

/**
 * Which kind of trust-login cookie a page needs: the pay-password SDK's or the IFAA SDK's.
 */
public enum SNPayCookieType {
    PWDSDK,
    IFAASDK
}
