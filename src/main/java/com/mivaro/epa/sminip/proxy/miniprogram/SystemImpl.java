package com.mivaro.epa.sminip.proxy.miniprogram;

public class SystemImpl {
}
