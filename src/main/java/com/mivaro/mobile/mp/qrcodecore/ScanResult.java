package com.mivaro.mobile.mp.qrcodecore;

public class ScanResult {

    public String result;

    public String format;
}
