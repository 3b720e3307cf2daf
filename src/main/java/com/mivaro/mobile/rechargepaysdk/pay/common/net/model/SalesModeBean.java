package com.mivaro.mobile.rechargepaysdk.pay.common.net.model;

public class SalesModeBean {
}
