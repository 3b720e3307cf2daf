package com.mivaro.mobile.mp.snmodule.exception;

public class ExceptionsManagerModule {
}
