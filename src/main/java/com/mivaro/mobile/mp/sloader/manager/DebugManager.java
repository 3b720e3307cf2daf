package com.mivaro.mobile.mp.sloader.manager;

public class DebugManager {
}
