package com.mivaro.mobile.transfersdk.pay;

public class SNTransferPay {
}
