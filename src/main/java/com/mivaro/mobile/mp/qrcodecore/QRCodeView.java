package com.mivaro.mobile.mp.qrcodecore;

public class QRCodeView {
}
