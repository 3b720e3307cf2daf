package com.mivaro.mobile.mp.config;

public class FrescoConfig {
}
