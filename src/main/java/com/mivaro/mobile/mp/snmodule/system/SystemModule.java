package com.mivaro.mobile.mp.snmodule.system;

public class SystemModule {
}
