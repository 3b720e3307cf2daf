package com.mivaro.mobile.paysdk.pay;

public interface CashierInterface {
}
