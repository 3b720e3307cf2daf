package com.mivaro.mobile.mp.snmodule.common;

public class LifecycleModule {
}
