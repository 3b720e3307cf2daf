package com.mivaro.mobile.mp.snmodule.customapi;

public interface SCustomApiInterface {
}
