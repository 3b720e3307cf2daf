package com.mivaro.mobile.mp.snmodule.pay;

public class PayModule {
}
