package com.mivaro.mobile.paysdk.kernel.config;

public class SNPayCookieType {
}
