package com.mivaro.mobile.mp.snmodule.network;

public class NewCall {
}
