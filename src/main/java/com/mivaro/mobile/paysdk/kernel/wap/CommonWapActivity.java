package com.mivaro.mobile.paysdk.kernel.wap;

public class CommonWapActivity {
}
