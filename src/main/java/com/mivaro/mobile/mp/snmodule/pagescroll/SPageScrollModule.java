package com.mivaro.mobile.mp.snmodule.pagescroll;

public class SPageScrollModule {
}
