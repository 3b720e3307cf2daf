package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.fastpay;

import com.alibaba.fastjson.JSONObject;

/**
 * The single-click (fast) pay status the server reports, kept whole: its fields go on to the web page as they came.
 */
public class PaySdkFPQueryResult extends JSONObject {
}
