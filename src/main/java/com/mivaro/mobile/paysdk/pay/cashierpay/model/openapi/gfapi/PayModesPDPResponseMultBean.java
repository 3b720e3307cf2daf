package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import com.alibaba.fastjson.JSONObject;

/**
 * The recommended pay modes the finance gateway reports for an order, kept whole: the caller receives every field as it came.
 */
public class PayModesPDPResponseMultBean extends JSONObject {
}
