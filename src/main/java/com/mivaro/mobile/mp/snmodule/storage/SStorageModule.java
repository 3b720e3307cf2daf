package com.mivaro.mobile.mp.snmodule.storage;

public class SStorageModule {
}
