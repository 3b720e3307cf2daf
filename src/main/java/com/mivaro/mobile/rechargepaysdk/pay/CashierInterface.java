package com.mivaro.mobile.rechargepaysdk.pay;

public interface CashierInterface {
}
