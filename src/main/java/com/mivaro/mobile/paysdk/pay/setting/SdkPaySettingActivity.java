package com.mivaro.mobile.paysdk.pay.setting;

public class SdkPaySettingActivity {
}
