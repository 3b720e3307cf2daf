package com.mivaro.mobile.transfersdk.pay.cashierpay.model;

public class SalesModeBean {
}
