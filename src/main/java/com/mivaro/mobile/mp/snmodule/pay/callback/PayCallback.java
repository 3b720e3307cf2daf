package com.mivaro.mobile.mp.snmodule.pay.callback;

public class PayCallback {
}
