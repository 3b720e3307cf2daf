package com.mivaro.mobile.mp.qrcodecore;

public class ScanResult {
}
