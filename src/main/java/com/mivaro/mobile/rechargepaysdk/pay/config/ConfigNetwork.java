package com.mivaro.mobile.rechargepaysdk.pay.config;

public class ConfigNetwork {
}
