/*
 * Source-retained annotation holding integer network access codes; the value 1 means Wi-Fi, not a
 * network generation.
 */
package com.mivaro.dialtest.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 接入模式定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AccessMode {
    int AM_NONE = -1;
    int AM_OTHER = 0;
    int AM_2G = 2;
    int AM_3G = 3;
    int AM_4G = 4;
    int AM_5G = 5;
    int AM_WIFI = 1;
}
