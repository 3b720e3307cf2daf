package com.mivaro.mobile.mp.sloader.utils;

public class NetUtil {
}
