package com.mivaro.mobile.mp.snmodule.device;

public class NetworkModule {
}
