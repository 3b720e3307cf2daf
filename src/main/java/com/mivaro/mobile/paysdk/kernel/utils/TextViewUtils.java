package com.mivaro.mobile.paysdk.kernel.utils;

public class TextViewUtils {
}
