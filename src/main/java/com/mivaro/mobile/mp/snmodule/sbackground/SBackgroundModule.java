package com.mivaro.mobile.mp.snmodule.sbackground;

public class SBackgroundModule {
}
