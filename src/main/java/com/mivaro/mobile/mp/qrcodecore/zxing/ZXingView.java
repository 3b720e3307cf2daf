package com.mivaro.mobile.mp.qrcodecore.zxing;

public class ZXingView {
}
