package com.mivaro.mobile.mp.sloader.preloadreact;

public class PreLoadReactDelegate {
}
