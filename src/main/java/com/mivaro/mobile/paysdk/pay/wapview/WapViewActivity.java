package com.mivaro.mobile.paysdk.pay.wapview;

import com.mivaro.mobile.paysdk.kernel.wap.CommonWapActivity;

/**
 * The cashier's web page for protocols and portal links ("url"; "protolTag" marks a protocol page):
 * shown like any plain page of the cashier.
 */
public class WapViewActivity extends CommonWapActivity {
}
