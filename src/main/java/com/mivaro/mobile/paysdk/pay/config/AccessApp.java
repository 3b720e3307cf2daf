package com.mivaro.mobile.paysdk.pay.config;

public class AccessApp {
}
