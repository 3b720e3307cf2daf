package com.mivaro.mobile.paysdk.kernel.config;

public class SNPayCookieType {

    public static final String PWDSDK = "pwdsdk";

    public static final String IFAASDK = "ifaasdk";
}
