package com.mivaro.mobile.paysdk.pay.common.imagework;

public class ImageNetListener {
}
