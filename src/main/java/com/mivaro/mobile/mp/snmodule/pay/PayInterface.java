package com.mivaro.mobile.mp.snmodule.pay;

public interface PayInterface {
}
