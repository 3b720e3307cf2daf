package com.mivaro.mobile.mp.snmodule.navigator;

public interface NativeNavigatorInterface {
}
