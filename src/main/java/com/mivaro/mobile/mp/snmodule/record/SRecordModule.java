package com.mivaro.mobile.mp.snmodule.record;

public class SRecordModule {
}
