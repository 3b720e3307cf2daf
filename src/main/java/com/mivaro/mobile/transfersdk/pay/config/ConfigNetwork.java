package com.mivaro.mobile.transfersdk.pay.config;

public class ConfigNetwork {
}
