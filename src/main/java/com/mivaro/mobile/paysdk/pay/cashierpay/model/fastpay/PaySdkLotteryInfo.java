package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class PaySdkLotteryInfo {
}
