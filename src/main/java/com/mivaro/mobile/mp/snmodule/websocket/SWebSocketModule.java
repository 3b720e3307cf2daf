package com.mivaro.mobile.mp.snmodule.websocket;

public class SWebSocketModule {
}
