package com.mivaro.epa_plugin.utils;

public class LogUtils {
}
