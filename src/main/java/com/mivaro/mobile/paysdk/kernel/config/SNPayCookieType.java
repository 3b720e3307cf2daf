package com.mivaro.mobile.paysdk.kernel.config;

/**
 * Which SDK's trust-login cookie a page needs; each SDK has its own request queue (cookie store):
 * the cashier's, the IFAA SDK's, the pay-password SDK's, the account unfreeze SDK's and the
 * authentication SDK's.
 */
public enum SNPayCookieType {
    PAYSDK,
    IFAASDK,
    PWDSDK,
    UNFREEZESDK,
    AUTHSDK
}
