package com.mivaro.mobile.mp.snmodule.pulltorefresh;

public class SPullRefreshModule {
}
