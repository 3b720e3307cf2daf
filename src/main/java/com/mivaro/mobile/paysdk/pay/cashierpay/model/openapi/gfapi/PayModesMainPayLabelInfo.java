package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import com.alibaba.fastjson.JSONObject;

/**
 * The main pay label of a recommended pay mode, kept whole: it goes back to the caller with the
 * chosen pay mode as the gateway sent it.
 */
public class PayModesMainPayLabelInfo extends JSONObject {
}
