package com.mivaro.mobile.mp.snmodule.share;

public class ShareModule {
}
