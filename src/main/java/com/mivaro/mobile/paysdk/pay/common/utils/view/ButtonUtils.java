package com.mivaro.mobile.paysdk.pay.common.utils.view;

public class ButtonUtils {
}
