package com.mivaro.mobile.mp.snmodule.navigator;

public class SNavigatorModule {
}
