package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

import com.alibaba.fastjson.JSONObject;

/**
 * The pay modes (and installment pay modes) the open API reports for an order, kept whole: the caller receives every field as it came.
 */
public class PayModesResponseBean extends JSONObject {
}
