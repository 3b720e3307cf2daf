package com.mivaro.mobile.mp.snview.swebview;

public class SWebViewModule {
}
