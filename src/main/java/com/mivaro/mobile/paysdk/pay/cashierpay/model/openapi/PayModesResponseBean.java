package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

public class PayModesResponseBean {
}
